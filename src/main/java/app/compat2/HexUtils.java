/*
 * Converts between byte arrays and hex text: bytesToHex writes two lowercase digits per byte, and
 * hexToBytes uppercases its input and rebuilds each byte from a pair of digits through
 * charToNibble, so the output of one is accepted by the other.
 */
package app.compat2;

import android.text.TextUtils;

public class HexUtils {

    public static String bytesToHex(byte[] bytes) {
        StringBuilder buffer = new StringBuilder("");
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff maps a signed byte to 0..255, so byte -1 gives "ff"; 10 gives "a",
            // padded below to "0a".
            String hexString = Integer.toHexString(bytes[i] & 0xff);

            if (hexString.length() == 1) {
                hexString = '0' + hexString;
            }
            buffer.append(hexString);
        }
        return buffer.toString();
    }

    public static byte charToNibble(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static byte[] hexToBytes(String hexString) {
        if (TextUtils.isEmpty(hexString))
            return null;
        hexString = hexString.toUpperCase();
        int len = hexString.length();
        // Integer division drops an odd trailing character, e.g. "ABC" yields the single byte
        // 0xAB.
        int space = len / 2;
        char[] charArray = hexString.toCharArray();
        byte[] out = new byte[space];
        int h, l;
        int t = 0;
        for (int i = 0; i < space; i++) {
            h = charToNibble(charArray[t++]);
            l = charToNibble(charArray[t++]);
            out[i] = (byte) ((h << 4) | l);
        }
        return out;
    }
}
