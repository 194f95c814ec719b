package com.garlatia.activity;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * Loopback server of the example world's cloud files (http://127.0.0.1:18765/cloud/...): each
 * index.m3u8 is a VOD playlist of two MPEG-TS segments (F1002's AES-128 keyed through
 * EXT-X-KEY), cover.jpg a picture; plus the files a test puts. Honours Range; anything else is 404.
 */
public class CloudServer {
    public static final byte[] KEY = "0123456789abcdef".getBytes(), IV = new byte[16];
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final ServerSocket socket = new ServerSocket();

    /** A plain socket server: header names go out as written (Aria reads "Content-Length"). */
    public CloudServer() throws IOException {
        socket.setReuseAddress(true);
        // another run may still hold the port for a moment
        for (int i = 0; ; i++) {
            try {
                socket.bind(new InetSocketAddress("127.0.0.1", 18765));
                break;
            } catch (BindException e) {
                if (i == 100) {
                    throw e;
                }
                sleep();
            }
        }
        new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    new Thread(() -> serve(s)).start();
                } catch (IOException ignored) {
                }
            }
        }).start();
    }

    private static void sleep() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException ignored) {
        }
    }

    private void serve(Socket s) {
        try (Socket c = s) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
            String[] request = in.readLine().split(" ");
            String range = null;
            for (String line; (line = in.readLine()) != null && !line.isEmpty(); ) {
                if (line.toLowerCase().startsWith("range:")) {
                    range = line.substring(6).trim();
                }
            }
            String path = request[1].replaceAll("\\?.*", "");
            byte[] body;
            try {
                body = files.containsKey(path) ? files.get(path) : body(path);
            } catch (Exception e) {
                body = null;
            }
            OutputStream out = c.getOutputStream();
            if (body == null) {
                out.write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\nConnection: close\r\n\r\n".getBytes());
                return;
            }
            String status = "200 OK", headers = "";
            int from = 0, to = body.length - 1;
            Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(range));
            if (m.matches()) {
                status = "206 Partial Content";
                from = Integer.parseInt(m.group(1));
                to = m.group(2).isEmpty() ? to : Math.min(to, Integer.parseInt(m.group(2)));
                headers = "Content-Range: bytes " + from + "-" + to + "/" + body.length + "\r\n";
            }
            out.write(("HTTP/1.1 " + status + "\r\n" + headers + "Accept-Ranges: bytes\r\nContent-Length: "
                    + (to - from + 1) + "\r\nConnection: close\r\n\r\n").getBytes());
            if (!"HEAD".equals(request[0])) {
                out.write(body, from, to - from + 1);
            }
            out.flush();
        } catch (Exception ignored) {
        }
    }

    public void stop() throws IOException {
        socket.close();
    }

    static byte[] body(String path) throws Exception {
        boolean keyed = path.contains("F1002");
        if (path.endsWith("index.m3u8")) {
            return playlist(keyed ? "#EXT-X-KEY:METHOD=AES-128,URI=\"aes.key\",IV=0x00000000000000000000000000000000\n" : "", true).getBytes();
        } else if (path.endsWith(".ts")) {
            return keyed ? aes(Cipher.ENCRYPT_MODE, KEY, IV, segment()) : segment();
        } else if (path.endsWith("aes.key")) {
            return KEY;
        } else if (path.endsWith("cover.jpg")) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB), "png", png);
            return png.toByteArray();
        }
        return null;
    }

    public static String playlist(String key, boolean vod) {
        return "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n" + key
                + "#EXTINF:2.0,\nseg0.ts\n#EXTINF:2.0,\nseg1.ts\n" + (vod ? "#EXT-X-ENDLIST\n" : "");
    }

    public static byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return c.doFinal(data);
    }

    /** A TS segment of a PAT and a PMT naming one ID3 metadata stream. */
    public static byte[] segment() {
        byte[] pat = packet(0, section(0x00, 0, 1, 0xC1, 0, 0, 0, 1, 0xF0, 0));
        byte[] pmt = packet(0x1000, section(0x02, 0, 1, 0xC1, 0, 0, 0xE1, 0, 0xF0, 0, 0x15, 0xE1, 0, 0xF0, 0));
        byte[] ts = Arrays.copyOf(pat, 376);
        System.arraycopy(pmt, 0, ts, 188, 188);
        return ts;
    }

    private static byte[] section(int tableId, int... body) {
        byte[] s = new byte[body.length + 7];
        s[0] = (byte) tableId;
        s[1] = (byte) 0xB0;
        s[2] = (byte) (body.length + 4);
        for (int i = 0; i < body.length; i++) {
            s[3 + i] = (byte) body[i];
        }
        int crc = -1;
        for (int i = 0; i < s.length - 4; i++) {
            crc ^= (s[i] & 0xff) << 24;
            for (int k = 0; k < 8; k++) {
                crc = crc < 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
            }
        }
        for (int i = 0; i < 4; i++) {
            s[s.length - 4 + i] = (byte) (crc >>> (24 - 8 * i));
        }
        return s;
    }

    private static byte[] packet(int pid, byte[] section) {
        byte[] p = new byte[188];
        Arrays.fill(p, (byte) 0xff);
        p[0] = 0x47;
        p[1] = (byte) (0x40 | pid >> 8);
        p[2] = (byte) pid;
        p[3] = 0x10;
        p[4] = 0;
        System.arraycopy(section, 0, p, 5, section.length);
        return p;
    }
}
