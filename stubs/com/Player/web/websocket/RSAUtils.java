// Stand-in for the camera platform SDK (not served): RSA encryption of local data with a key pair
// kept in the app's private files (rsa_key.pub / rsa_key under getFilesDir()).
package com.Player.web.websocket;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {
	private static final String ALG = "RSA/ECB/PKCS1Padding";
	private static final int KEY_BITS = 1024, BLOCK = KEY_BITS / 8, CHUNK = BLOCK - 11;
	private static KeyPair keys;
	private static File keysDir;

	public static String localDataEncryptWithRSA(String data) throws Exception {
		Cipher c = Cipher.getInstance(ALG);
		c.init(Cipher.ENCRYPT_MODE, keys().getPublic());
		return Base64.encodeToString(run(c, data.getBytes("UTF-8"), CHUNK), Base64.NO_WRAP);
	}

	public static String localDataDecryptWithRSA(String data) throws Exception {
		Cipher c = Cipher.getInstance(ALG);
		c.init(Cipher.DECRYPT_MODE, keys().getPrivate());
		return new String(run(c, Base64.decode(data, Base64.NO_WRAP), BLOCK), "UTF-8");
	}

	private static byte[] run(Cipher c, byte[] in, int size) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < in.length; i += size) out.write(c.doFinal(in, i, Math.min(size, in.length - i)));
		return out.toByteArray();
	}

	/** The app's key pair: read from its files, made and stored on first use. */
	private static synchronized KeyPair keys() throws Exception {
		Context ctx = ClientCore.getInstance().context();
		if (ctx == null) throw new IllegalStateException("ClientCore.init not called");
		File dir = ctx.getFilesDir();
		if (keys != null && dir.equals(keysDir)) return keys;
		File pub = new File(dir, "rsa_key.pub"), pri = new File(dir, "rsa_key");
		KeyFactory f = KeyFactory.getInstance("RSA");
		if (pub.exists() && pri.exists()) {
			PublicKey pk = f.generatePublic(new X509EncodedKeySpec(Files.readAllBytes(pub.toPath())));
			PrivateKey sk = f.generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(pri.toPath())));
			keys = new KeyPair(pk, sk);
		} else {
			KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
			g.initialize(KEY_BITS);
			keys = g.generateKeyPair();
			dir.mkdirs();
			Files.write(pub.toPath(), keys.getPublic().getEncoded());
			Files.write(pri.toPath(), keys.getPrivate().getEncoded());
		}
		keysDir = dir;
		return keys;
	}
}
