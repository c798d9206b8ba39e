/*
 * Same result as XorCodec.decode: each byte is XORed with 8.
 */
package com.platform.usercenter.common.util;

public class XorStrings {
    public static String decode(String encodedString) {
        return XorCodec.xorBytes(encodedString, 8);
    }
}
