/*
 * Turns text into lowercase hex cipher text and back under one DES key fixed at construction.
 * decrypt reverses encrypt only when both objects were built from key strings with the same first
 * eight bytes.
 */
package net.dalravo.mobile;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES (ECB, PKCS5 padding) over UTF-8 text, with the cipher text written as hex. The key is the
 * first eight bytes of the key string, padded with zero bytes.
 */
public class DESPlus72 {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final SecretKeySpec key;

	public DESPlus72(String key) {
		// A ten-byte key string keeps its first eight bytes, and a three-byte one gets five zero
		// bytes after it.
		this.key = new SecretKeySpec(Arrays.copyOf(key.getBytes(UTF8), 8), "DES");
	}

	public String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] bytes = cipher.doFinal(text.getBytes(UTF8));
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			// The mask keeps a byte such as -1 from printing sign-extended, so it becomes "ff".
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	public String decrypt(String hex) throws Exception {
		// Two hex digits make one byte, so a trailing odd digit is ignored.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(bytes), UTF8);
	}
}
