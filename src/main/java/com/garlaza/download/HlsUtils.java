package com.garlaza.download;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HlsUtils {

    /**
     * Fetches the playlist off the main thread and answers on the handler: what 200 with obj true
     * for a VOD playlist (it has an end tag) and false for a live one; otherwise what is the HTTP
     * code, or -1 when the playlist could not be fetched.
     */
    public void isVodStream(final String url, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                int code;
                boolean vod = false;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    code = connection.getResponseCode();
                    if (code == 200) {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        InputStream in = connection.getInputStream();
                        byte[] buffer = new byte[4096];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            body.write(buffer, 0, n);
                        }
                        in.close();
                        vod = body.toString("UTF-8").contains("#EXT-X-ENDLIST");
                    }
                    connection.disconnect();
                } catch (IOException e) {
                    code = -1;
                }
                handler.sendMessage(handler.obtainMessage(code, vod));
            }
        }.start();
    }
}
