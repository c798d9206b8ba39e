/*
 * Encrypts a string for the market host only when the installed host's version code is below a
 * threshold; otherwise it returns the string unchanged. encrypt asks isNeedEncrype, which resolves
 * the host package and reads its version code. If encryption is needed, the key and text bytes go
 * through a Cipher and the result is hex-encoded.
 */
package com.fenrenia.oaps.api.encoder;

import android.content.Context;
import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import util.PackageNames;

import app.market.MarketPackageUtils;

/**
 * AES 加密类
 */
public class AESEncoder {
	private final static String HEX = "0123456789ABCDEF";

	public static String encrypt(Context context, String rawKey, String src) {
		if(isNeedEncrype(context)){
			try {
				// Any failure returns null rather than src: a null key, or a key length the cipher
				// rejects, is caught below.
				final byte[] keyBytes = rawKey.getBytes();
				final byte[] srcBytes = src.getBytes();
				return toHex(encrypt(keyBytes, srcBytes));
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return null;
		}
		return src;
	}

	private static int getOapsHostVersionCode(Context context) throws IllegalStateException {
		if (context == null) {
			throw new IllegalStateException("the context is null");
		}
		String pkg = "com.heytap.market";
		if (!MarketPackageUtils.isPackageInstalled(context, pkg)) {
			// Falls back to the alternate package, or null if neither is installed, which throws
			// below.
			pkg = MarketPackageUtils.isPackageInstalled(context, PackageNames.getAlternatePackage()) ? PackageNames.getAlternatePackage() : null;
		}
		if (pkg == null) {
			throw new IllegalStateException("the host package is not exist");
		}
		return MarketPackageUtils.getPackageVersionCode(context, pkg);
	}

	private static boolean isNeedEncrype(Context context) {
		boolean isNeed = false;
		try {
			// A missing context or host is caught and leaves isNeed false, so the text stays
			// plain. A version of 82029 encrypts, while 82030 does not.
			isNeed = getOapsHostVersionCode(context) < 82030;
		} catch (Exception ignored) {
		}
		return isNeed;
	}

	private static String toHex(byte[] buf) {
		if (buf == null) {
			return "";
		}
		final StringBuffer result = new StringBuffer(2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			appendHex(result, buf[i]);
		}
		return result.toString();
	}

	private static void appendHex(StringBuffer sb, byte b) {
		// Masking with 0x0f discards the sign extension from the shift. For example, byte 0xA5
		// gives (b>>4)&0x0f = 10, which is 'A', and b&0x0f = 5, giving "A5".
		sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
	}

	private static byte[] encrypt(byte[] raw, byte[] clear) throws Exception {
		// The decoded name is used for both the key spec and Cipher.getInstance, so the key and
		// the cipher always agree.
		String algorithmName = new String(Base64.decode("QUVT".getBytes(), Base64.DEFAULT));
		SecretKeySpec skeySpec = new SecretKeySpec(raw, algorithmName);
		Cipher cipher = Cipher.getInstance(algorithmName);
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

		return cipher.doFinal(clear);
	}
}
