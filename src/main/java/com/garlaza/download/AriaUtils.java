package com.garlaza.download;

import android.net.Uri;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.M3U8Entity;
import com.arialyy.aria.core.download.m3u8.M3U8VodOption;
import com.arialyy.aria.core.download.target.HttpBuilderTarget;
import com.arialyy.aria.core.processor.IKeyUrlConverter;
import com.arialyy.aria.core.processor.ITsMergeHandler;
import com.arialyy.aria.core.processor.IVodTsUrlConverter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One Aria download for a screen. The screen is registered with Aria here, so its
 * $$DownloadListenerProxy receives the completion and failure of the task.
 */
public class AriaUtils {
    private final Object owner;
    private long taskId = -1;

    public AriaUtils(Object owner) {
        this.owner = owner;
        Aria.download(owner).register();
    }

    /**
     * Downloads url to path, replacing a file or an old task at that path. An HLS playlist (.m3u8)
     * is downloaded segment by segment and its segments, decrypted where keyed, are merged into path.
     */
    public void startDownload(String url, String path) {
        HttpBuilderTarget target = Aria.download(owner).load(url).setFilePath(path, true);
        String urlPath = Uri.parse(url).getPath();
        if (urlPath != null && urlPath.endsWith(".m3u8")) {
            target.m3u8VodOption(new M3U8VodOption().setVodTsUrlConvert(new Resolver()).setKeyUrlConverter(new Resolver())
                    .merge(true).setMergeHandler(new Merger()));
        }
        taskId = target.ignoreFilePathOccupy().create();
    }

    /** Cancels a download still running (its part file is removed) and unregisters the screen. */
    public void cancelDownload() {
        if (taskId != -1 && Aria.download(owner).load(taskId).isRunning()) {
            Aria.download(owner).load(taskId).cancel(true);
        }
        Aria.download(owner).unRegister();
    }

    /** Resolves the segment and key URIs of a playlist against the playlist's URL. */
    public static class Resolver implements IVodTsUrlConverter, IKeyUrlConverter {
        @Override
        public List<String> convert(String m3u8Url, List<String> tsUrls) {
            List<String> urls = new ArrayList<>();
            for (String ts : tsUrls) {
                urls.add(convert(m3u8Url, null, ts));
            }
            return urls;
        }

        @Override
        public String convert(String m3u8Url, String tsListUrl, String keyUrl) {
            try {
                return new URL(new URL(m3u8Url), keyUrl).toString();
            } catch (IOException e) {
                return keyUrl;
            }
        }
    }

    /** Writes the segments in order to the download's file, AES-128 decrypted when the playlist is keyed. */
    public static class Merger implements ITsMergeHandler {
        @Override
        public boolean merge(M3U8Entity m3u8, List<String> tsPaths) {
            try (OutputStream out = new FileOutputStream(m3u8.getFilePath())) {
                byte[] key = "AES-128".equals(m3u8.method) ? read(m3u8.keyPath) : null;
                for (int i = 0; i < tsPaths.size(); i++) {
                    byte[] data = read(tsPaths.get(i));
                    if (key != null) {
                        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv(m3u8.iv, i)));
                        data = cipher.doFinal(data);
                    }
                    out.write(data);
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        /** The playlist's IV (hex), or else the segment's sequence number, as HLS gives it. */
        private static byte[] iv(String hex, int sequence) {
            byte[] iv = new byte[16];
            String digits = hex == null ? String.format("%032x", sequence) : String.format("%32s", hex.replaceFirst("^0[xX]", "")).replace(' ', '0');
            for (int k = 0; k < 16; k++) {
                iv[k] = (byte) Integer.parseInt(digits.substring(2 * k, 2 * k + 2), 16);
            }
            return iv;
        }

        private static byte[] read(String path) throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = new FileInputStream(path)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            return bytes.toByteArray();
        }
    }
}
