/*
 * Decrypts an upstream byte stream with AES in CBC mode, using a key and IV fixed at construction,
 * before the bytes reach the caller. open builds the cipher and chains the upstream source through
 * a DataSourceInputStream into a CipherInputStream. read pulls decrypted bytes from that stream,
 * and close drops the stream and closes the upstream source. open must come before read, and the
 * length it reports is always unknown.
 */
package com.garlaza.cloudvisual;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Assertions;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Aes128DataSource implements DataSource {
    /**
     * Supplies the encrypted bytes; the DataSourceInputStream built in open reads from it, and
     * close closes it directly.
     */
    public final DataSource upstream;
    public final byte[] encryptionKey;
    public final byte[] encryptionIv;
    /**
     * Non-null only between open and close; read checks it before use.
     */
    public CipherInputStream cipherInputStream;

    public Aes128DataSource(DataSource upstream, byte[] encryptionKey, byte[] encryptionIv) {
        this.upstream = upstream;
        this.encryptionKey = encryptionKey;
        this.encryptionIv = encryptionIv;
    }

    public void addTransferListener(TransferListener transferListener) {
    }

    public long open(DataSpec dataSpec) {
        Cipher cipher;

        try {
            // CBC with PKCS7 padding expects whole 16-byte blocks and strips the padding from the
            // last block.
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        } catch (NoSuchAlgorithmException e) {
            // Lookup failures become unchecked exceptions because open declares no checked
            // exceptions.
            throw new RuntimeException(e);
        } catch (NoSuchPaddingException e) {
            throw new RuntimeException(e);
        }

        SecretKeySpec encryptionKeySpec = new SecretKeySpec(this.encryptionKey, "AES");
        IvParameterSpec encryptionIvParameterSpec = new IvParameterSpec(this.encryptionIv);

        try {
            // The key length selects the AES variant, and a key or IV the cipher rejects surfaces
            // as a RuntimeException.
            cipher.init(Cipher.DECRYPT_MODE, encryptionKeySpec, encryptionIvParameterSpec);
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        } catch (InvalidAlgorithmParameterException e) {
            throw new RuntimeException(e);
        }

        // The dataSpec is passed to upstream unchanged, so each read decrypts on the fly.
        this.cipherInputStream = new CipherInputStream(new DataSourceInputStream(this.upstream, dataSpec), cipher);
        // -1 reports the length as unknown, and removing the padding makes the plaintext shorter
        // than the encrypted data.
        return -1L;
    }

    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        // Throws IllegalStateException if called before open or after close.
        Assertions.checkState(this.cipherInputStream != null);
        int thisBytesRead = this.cipherInputStream.read(buffer, offset, readLength);
        // Any negative count is turned into -1, the end-of-input value.
        return thisBytesRead < 0 ? -1 : thisBytesRead;
    }

    public Uri getUri() {
        return this.upstream.getUri();
    }

    public Map<String, List<String>> getResponseHeaders() {
        return null;
    }

    public void close() throws IOException {
        // After this, read fails its state check until open is called again.
        this.cipherInputStream = null;
        this.upstream.close();
    }
}
