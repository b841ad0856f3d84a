package com.oblaren.inputmethod.account;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The account service's request signing. getkey hands out "accessKey:sessionToken:deviceUuid";
 * a signed text is the session token, '.', and the text AES-encrypted under MD5(accessKey), so
 * the service, which knows the key of each token it gave, reads the fields back.
 */
final class RequestSigner {
	static AccountCredentials buildCredentials(String hash) {
		if (hash == null) {
			return null;
		}
		String[] parts = hash.split(":");
		if (parts.length != 3) {
			return null;
		}
		return new AccountCredentials(parts[0], parts[1], parts[2]);
	}

	static String sign(String plain, AccountCredentials credentials) {
		try {
			byte[] key = MessageDigest.getInstance("MD5").digest(credentials.getAccessKey().getBytes(StandardCharsets.UTF_8));
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
			byte[] sealed = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
			return credentials.getSessionToken() + "." + Base64.encodeToString(sealed, Base64.NO_WRAP | Base64.URL_SAFE);
		} catch (Exception e) {
			return null;
		}
	}
}
