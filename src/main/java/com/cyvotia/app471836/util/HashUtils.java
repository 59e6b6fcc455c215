/*
 * Produces lowercase hex MD5 digests of strings from one shared MessageDigest, created when the
 * class loads and again on first use if that failed.
 */
package com.cyvotia.app471836.util;

import com.cyvotia.app471836.error.ErrorHandler;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class HashUtils {

	static MessageDigest md = null;
	static {
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (final NoSuchAlgorithmException e) {
			ErrorHandler.handleException(e);
		}
	}

	public static String getMd5Hash(final String s) {
		try {
			if (md == null) {
				md = MessageDigest.getInstance("MD5");
			}
			byte[] messageDigest = md.digest(s.getBytes());
			BigInteger number = new BigInteger(1, messageDigest);
			// BigInteger drops leading zeros, so the hex is left-padded to 32 characters; e.g. a
			// digest whose first byte is 0x0a gives 31 hex digits and needs one zero.
			String md5 = number.toString(16);

			while (md5.length() < 32)
				md5 = "0" + md5;

			return md5;
		} catch (final NoSuchAlgorithmException e) {
			ErrorHandler.handleException(e);
		}
		// If MD5 is unavailable, the input is returned unchanged.
		return s;
	}
}
