package sms.backup;

import java.io.UnsupportedEncodingException;

/**
 * Charset names of the MIBenum codes (IANA) that MMS headers carry, e.g. the subject charset.
 */
public class CharacterSets {
    /**
     * CODES and NAMES are read in pairs: CODES[i] is the MIBenum of NAMES[i], e.g. 106 gives
     * "utf-8", so both arrays must keep the same length and order.
     */
    private static final int[] CODES = {3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 17, 18, 36, 38, 39, 106, 1000, 1013, 1014, 1015, 2025, 2026};
    private static final String[] NAMES = {"us-ascii", "iso-8859-1", "iso-8859-2", "iso-8859-3", "iso-8859-4",
            "iso-8859-5", "iso-8859-6", "iso-8859-7", "iso-8859-8", "iso-8859-9", "iso-8859-10", "shift_jis",
            "euc-jp", "euc-kr", "euc-kr", "iso-2022-jp", "utf-8", "iso-10646-ucs-2", "utf-16be", "utf-16le",
            "utf-16", "gb2312", "big5"};

    public static String getCharsetName(int mibEnum) throws UnsupportedEncodingException {
        // The first match wins; two codes may share a name, as 36 and 38 both give "euc-kr".
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i] == mibEnum) {
                return NAMES[i];
            }
        }
        // An unknown code throws rather than falling back to some default charset.
        throw new UnsupportedEncodingException("charset " + mibEnum);
    }
}
