/*
 * XORs every byte of a string's default-charset encoding with a mask and builds a string from the
 * result; decode uses mask 8.
 */
package com.platform.usercenter.common.util;

import android.text.TextUtils;

public class XorCodec {
    public static String decode(String encodedString) {
        return xorBytes(encodedString, 8);
    }

    public static String xorBytes(String encodedString, int mask) {
        // Null or empty input returns "" without encoding.
        if (TextUtils.isEmpty(encodedString)) {
            return "";
        } else {
            byte[] encodedBytes = encodedString.getBytes();
            byte[] decodedBytes = new byte[encodedBytes.length];

            for (int i = 0; i < encodedBytes.length; ++i) {
                byte currentByte = encodedBytes[i];
                // For example, 'A' (0x41) XOR 8 gives 0x49, 'I'. For ASCII text, applying the same
                // mask twice restores the input.
                byte decodedByte = (byte) (currentByte ^ mask);
                decodedBytes[i] = decodedByte;
            }

            return new String(decodedBytes);
        }
    }
}
