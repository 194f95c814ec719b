package com.garlaza.cloudvisual;

/**
 * AES-128 keys of a keyed recording: the outer pair decrypts the playlist and the inner pair the
 * ".ts" segments (see DecryptDataSource). A null key or IV leaves those bytes as they come.
 */
public class KeyDesc {
    public byte[] outerKey;
    public byte[] outerIv;
    public byte[] innerKey;
    public byte[] innerIv;

    public KeyDesc(byte[] outerKey, byte[] outerIv, byte[] innerKey, byte[] innerIv) {
        this.outerKey = outerKey;
        this.outerIv = outerIv;
        this.innerKey = innerKey;
        this.innerIv = innerIv;
    }
}
