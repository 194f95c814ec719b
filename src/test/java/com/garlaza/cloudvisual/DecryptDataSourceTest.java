package com.garlaza.cloudvisual;

import android.net.Uri;

import com.garlatia.activity.CloudServer;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSourceUtil;
import com.google.android.exoplayer2.upstream.DataSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import javax.crypto.Cipher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The ".ts" segments decrypt with the inner pair, other files with the outer pair, unkeyed pass. */
@RunWith(RobolectricTestRunner.class)
public class DecryptDataSourceTest {
    static final byte[] OUTER_KEY = "outer-key-16byte".getBytes(), OUTER_IV = "outer-iv-16bytes".getBytes();
    static final byte[] INNER_KEY = "inner-key-16byte".getBytes(), INNER_IV = "inner-iv-16bytes".getBytes();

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
        CloudServer server = new CloudServer();
        try {
            byte[] segment = CloudServer.segment();
            byte[] playlist = CloudServer.playlist("", true).getBytes();
            server.files.put("/k/seg0.ts", CloudServer.aes(Cipher.ENCRYPT_MODE, INNER_KEY, INNER_IV, segment));
            server.files.put("/k/index.m3u8", CloudServer.aes(Cipher.ENCRYPT_MODE, OUTER_KEY, OUTER_IV, playlist));
            server.files.put("/plain/seg0.ts", segment);
            KeyDesc keys = new KeyDesc(OUTER_KEY, OUTER_IV, INNER_KEY, INNER_IV);

            assertArrayEquals(segment, read(keys, "/k/seg0.ts"));
            assertEquals(new String(playlist), new String(read(keys, "/k/index.m3u8")));
            assertArrayEquals(segment, read(null, "/plain/seg0.ts"));
            // without an inner pair a segment comes as it is, even when the playlist is keyed
            assertArrayEquals(segment, read(new KeyDesc(OUTER_KEY, OUTER_IV, null, null), "/plain/seg0.ts"));
        } finally {
            server.stop();
        }
    }
}
