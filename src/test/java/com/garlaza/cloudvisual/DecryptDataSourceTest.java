/*
 * Encrypts a copy of a video segment and of a playlist with AES-CBC, writes them where the local
 * HTTP host serves them, and reads them back through a source from DecryptDataSourceFactory to
 * match the plaintext. The key is chosen by path: ".ts" names use the inner pair, other files the
 * outer pair. With no KeyDesc, or no inner pair, a segment passes unchanged. read makes a new
 * source for each call, and the written folder is removed afterward.
 */
package com.garlaza.cloudvisual;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSourceUtil;
import com.google.android.exoplayer2.upstream.DataSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The ".ts" segments decrypt with the inner pair, other files with the outer pair, unkeyed pass. */
@RunWith(RobolectricTestRunner.class)
public class DecryptDataSourceTest {
    /**
     * Each string is 16 ASCII bytes, the AES-128 key size and the CBC block size that the IV must
     * match.
     */
    static final byte[] OUTER_KEY = "outer-key-16byte".getBytes(), OUTER_IV = "outer-iv-16bytes".getBytes();
    static final byte[] INNER_KEY = "inner-key-16byte".getBytes(), INNER_IV = "inner-iv-16bytes".getBytes();

    /**
     * Opens a loopback URL for the path with a fresh source; close runs in finally even when open
     * or the read throws.
     */
    static byte[] read(KeyDesc keyDesc, String path) throws Exception {
        DataSource source = new DecryptDataSourceFactory(RuntimeEnvironment.getApplication(), "test", keyDesc).createDataSource();
        try {
            source.open(new DataSpec(Uri.parse("http://127.0.0.1:18765" + path)));
            return DataSourceUtil.readToEnd(source);
        } finally {
            source.close();
        }
    }

    @Test
    public void keyedSegmentAndPlaylistDecryptUnkeyedPassesThrough() throws Exception {
        // files put in the folder the world's file host serves
        File dir = new File("stubs/files/k");
        dir.mkdirs();
        try {
            byte[] segment = Files.readAllBytes(new File("stubs/files/cloud/F1001/seg0.ts").toPath());
            byte[] playlist = Files.readAllBytes(new File("stubs/files/cloud/F1001/index.m3u8").toPath());
            // The segment goes under the inner pair and the playlist under the outer pair, the
            // pairing the reads below expect.
            Files.write(new File(dir, "seg0.ts").toPath(), aes(INNER_KEY, INNER_IV, segment));
            Files.write(new File(dir, "index.m3u8").toPath(), aes(OUTER_KEY, OUTER_IV, playlist));
            KeyDesc keys = new KeyDesc(OUTER_KEY, OUTER_IV, INNER_KEY, INNER_IV);

            assertArrayEquals(segment, read(keys, "/k/seg0.ts"));
            // The playlist is compared as text so that a mismatch prints readably.
            assertEquals(new String(playlist), new String(read(keys, "/k/index.m3u8")));
            assertArrayEquals(segment, read(null, "/cloud/F1001/seg0.ts"));
            // without an inner pair a segment comes as it is, even when the playlist is keyed
            assertArrayEquals(segment, read(new KeyDesc(OUTER_KEY, OUTER_IV, null, null), "/cloud/F1001/seg0.ts"));
        } finally {
            // Deletes each written file and then the folder, so the next run starts with none.
            for (File f : dir.listFiles()) {
                f.delete();
            }
            dir.delete();
        }
    }

    /**
     * PKCS5 padding always adds 1 to 16 bytes, up to the next multiple of 16: 100 bytes give 112,
     * and 32 give 48.
     */
    static byte[] aes(byte[] key, byte[] iv, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return c.doFinal(data);
    }
}
