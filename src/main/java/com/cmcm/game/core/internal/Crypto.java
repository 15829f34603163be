/*
 * Static helpers for hex encoding, random hex strings, MD5 and HMAC-SHA256 digests, RSA public-key
 * encryption and AES decryption. Checked crypto exceptions are rethrown as RuntimeException, so
 * callers only ever see unchecked failures.
 */
package com.cmcm.game.core.internal;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 提供通用的加密算法实现。
 */
public final class Crypto {
	/**
	 * Its only use is as an identity-hash input to the random seed.
	 */
	private static Crypto instance = new Crypto();

	private Crypto() {
	}

	private static final char[] HEX_CHARS = "0123456789abcdef".toCharArray();

	public static String toHex(byte[] bytes) {
		char[] c = new char[bytes.length * 2];
		int j;
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF turns a negative byte into 0..255; e.g. 0xAB gives 171, whose high
			// nibble 10 maps to 'a' and low nibble 11 to 'b'.
			j = bytes[i] & 0xFF;
			c[i * 2] = HEX_CHARS[j >>> 4];
			c[i * 2 + 1] = HEX_CHARS[j & 0x0F];
		}
		return new String(c);
	}

    /**
	 * 通过Java API生成随机的十六进制字符串
	 * 
	 * @param byteLength
	 *            生成字符串的位数
	 * @return 返回随机字符串
	 */
	public static String randomString(int byteLength) {
		if (byteLength <= 0) {
			throw new IllegalArgumentException();
		}
		Random rd = newSeededRandom();
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
		md.reset();
		int loop = 0;
		// Each round yields a 20-byte SHA-1 digest, i.e. 40 hex characters, so byteLength/40+1
		// rounds always cover the request; e.g. 50 gives 2 rounds, 80 characters, cut to 50.
		loop = byteLength / 40 + 1;
		byte seed[] = new byte[40];
		byte tmp[] = null;
		StringBuilder sb = new StringBuilder();
		String tmpStr = null;
		for (int i = 1; i < loop + 1; i++) {
			rd.nextBytes(seed);
			md.update(seed);
			tmp = md.digest();
			tmpStr = null;
			for (byte b : tmp) {
				// Adding 128 maps the signed byte -128..127 to 0..255, and single-digit results
				// are zero-padded to keep two characters per byte.
				tmpStr = Integer.toHexString(128 + Integer.valueOf(b));
				if (tmpStr.length() == 1) {
					tmpStr = "0" + tmpStr;
				}
				sb.append(tmpStr);
			}
		}
		return sb.toString().substring(0, byteLength);
	}

	private static Random newSeededRandom() {
		SecureRandom rand = new SecureRandom();
		long seed = System.currentTimeMillis() + System.identityHashCode(instance);
		rand.setSeed(seed);
		return rand;
	}

	public static byte[] hmacSha256(String keyS, String payload) {
		Mac sha256Mac;
		try {
			sha256Mac = Mac.getInstance("HmacSHA256");
			SecretKeySpec secretKey =
					new SecretKeySpec(keyS.getBytes(), sha256Mac.getAlgorithm());
			sha256Mac.init(secretKey);
		} catch (NoSuchAlgorithmException | InvalidKeyException e) {
			throw new RuntimeException(e);
		}
		return sha256Mac.doFinal(payload.getBytes());
	}

	/**
	 * 计算MD5散列
	 * 
	 * @param content
	 *            原始内容
	 * @return 散列
	 */
	static byte[] md5(byte[] content) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			return md.digest(content);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	public static String md5HexOf(byte[] bytes) {
		return toHex(md5(bytes));
	}

	public static String md5HexOf(String s) {
		return md5HexOf(s.getBytes());
	}

	/**
	 * pubKey must be Base64 of an X.509-encoded RSA key; with PKCS#1 padding the content may be at
	 * most the key size minus 11 bytes, otherwise doFinal fails and surfaces as a
	 * RuntimeException.
	 */
	public static String rsaEncrypt(String pubKey, String content) {
		try {
			// load public key
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(
					Base64.decode(pubKey, Base64.DEFAULT));
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PublicKey key = keyFactory.generatePublic(keySpec);
			String transform = "RSA/ECB/PKCS1Padding";
			Cipher cipher = Cipher.getInstance(transform);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] plainText = content.getBytes();
			byte[] cipherText = cipher.doFinal(plainText);
			return Base64.encodeToString(cipherText, Base64.NO_WRAP);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static byte[] aesDecrypt(String key, byte[] data) {
		try {
			// The string's bytes become the AES key directly, so they must number 16, 24 or 32 or
			// init fails.
			SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(),
                    "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
			return cipher.doFinal(data);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
