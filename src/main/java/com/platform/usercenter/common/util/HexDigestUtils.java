/*
 * Hashes strings with the MessageDigest named by DIGEST_ALGORITHM and renders the digest bytes as
 * lowercase hex.
 */
package com.platform.usercenter.common.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HexDigestUtils {
    public static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a'
            , 'b', 'c', 'd', 'e', 'f'};
    public static final String DIGEST_ALGORITHM = "";

    /**
     * Each byte becomes two chars, high nibble first. Masking with 15 after the shift drops sign
     * extension, e.g. byte -1 gives 15 and 15, so "ff".
     */
    public static String toHex(byte[] bytes) {
        int i = 0;
        char[] chars = new char[bytes.length * 2];
        for (byte b : bytes) {
            chars[i++] = HEX_DIGITS[b >> 4 & 15];
            chars[i++] = HEX_DIGITS[b & 15];
        }
        return new String(chars);
    }

    /**
     * Null input returns null. Otherwise the input's UTF-8 bytes are digested, and if the
     * algorithm or charset lookup fails, the input itself is returned unchanged.
     */
    public static String hashString(String input) {
        if (input == null) {
            AcLogUtil.e("", "");
            return null;
        } else {
            String out = input;
            try {
                MessageDigest messageDigest = MessageDigest.getInstance(DIGEST_ALGORITHM);
                byte[] result = messageDigest.digest(input.getBytes("UTF-8"));
                // An empty digest returns null rather than an empty string.
                if (result != null && result.length > 0) {
                    return toHex(result);
                }
                return null;
            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                AcLogUtil.e("", "" + e);
                return out;
            }
        }
    }
}
