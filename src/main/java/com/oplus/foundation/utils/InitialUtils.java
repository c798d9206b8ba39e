/*
 * Gives the initial character of a string from its first character. A Chinese character in the
 * range tested by charType is replaced by its pinyin initial from PinyinConverter, and any other
 * character is returned as it is.
 */
package com.oplus.foundation.utils;

import android.text.TextUtils;

import app.pinyin.PinyinConverter;

public class InitialUtils {
    public static final int TYPE_LETTER = 1;
    public static final int TYPE_CHINESE = 2;
    public static final int TYPE_DIGIT = 3;
    public static final int TYPE_OTHER = 4;
    public static char getInitial(String chars) {

        char initial;
        // An empty or null string gives the character '0'.
        if (TextUtils.isEmpty(chars)) {
            initial = '0';
        } else {
            char c = chars.charAt(0);
            if (charType(c) == TYPE_CHINESE) {
                initial = toPinyinInitial(c);
            } else {
                initial = c;
            }
        }
        return initial;
    }

    public static char toPinyinInitial(char c) {
        return PinyinConverter.getPinyinInitial(c);
    }

    public static int charType(char c) {
        // Only the block 0x4E00 to 0x9FA5 counts as Chinese, and letters and digits are ASCII
        // only, so an accented letter falls to TYPE_OTHER.
        if (0x4E00 <= c && c <= 0x9FA5) {    // 汉字
            return TYPE_CHINESE;
        } else if (isDigit(c)) {
            return TYPE_DIGIT;
        } else if (isLetter(c)) {
            return TYPE_LETTER;
        } else {
            return TYPE_OTHER;
        }
    }
    public static boolean isLetter(char c) {
        return 'A' <= c && c <= 'Z' || 'a' <= c && c <= 'z';
    }

    public static boolean isDigit(char c) {
        return '0' <= c && c <= '9';
    }
}
