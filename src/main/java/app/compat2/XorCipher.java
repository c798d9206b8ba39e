/*
 * Transforms a string by XORing each of its bytes with a key. Applying it twice with the same key
 * restores the input, and decode always uses XOR_KEY.
 */
package app.compat2;

import android.text.TextUtils;

public class XorCipher {
    public static final int XOR_KEY = 8;

    public static String xorWithKey(String input, int key) {
        if (TextUtils.isEmpty(input))
            return "";
        // getBytes uses the platform default charset; e.g. byte 0x61 XOR 0x08 gives 0x69. Null or
        // empty input returns "" above.
        byte[] bytes = input.getBytes();
        for (int i = 0, length = bytes.length; i < length; i++)
            bytes[i] = (byte) (bytes[i] ^ key);
        return new String(bytes);
    }

    public static String decode(String s) {
        return xorWithKey(s, XOR_KEY);
    }
}
