// Stand-in for the ad SDK's parameter encryption: AES with a key made from the hash key
// (the first 16 bytes of its SHA-256), Base64 text out.
package com.igaworks.adbrixtracersdk.cores;

import android.util.Base64;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class ATAESGetTrackParam {
	public static String encrypt(String text, String hashkey) throws Exception {
		byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(hashkey.getBytes("UTF-8")), 16);
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}

	public static String encrypt_hashkey(String text, String hashkey) throws Exception {
		return encrypt(text, hashkey);
	}
}
