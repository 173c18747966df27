package com.jalvonex.student.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES (DESede/ECB/PKCS5Padding) with Base64 text, the cipher of the request field "biz".
 * The key text is taken as its UTF-8 bytes, repeated to the 24 bytes that DESede needs.
 */
public class Des3Util {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encodeDES(String data, String key) throws Exception {
		Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key);
		return Base64.encodeToString(cipher.doFinal(data.getBytes(UTF8)), Base64.NO_WRAP);
	}

	public static String decodeDES(String data, String key) throws Exception {
		Cipher cipher = cipher(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), UTF8);
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		byte[] text = key.getBytes(UTF8);
		byte[] keyBytes = new byte[24];
		for (int i = 0; i < keyBytes.length; i++) {
			keyBytes[i] = text[i % text.length];
		}
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(keyBytes)));
		return cipher;
	}
}
