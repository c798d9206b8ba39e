/*
 * Converts Chinese characters to pinyin by looking up a per-character record keyed by the
 * character's UTF-16 code unit. lookupRecord is the hub: it rejects codes outside
 * firstCode..lastCode, tries the name dictionary first when PinyinConfig.nameMode is set, then
 * picks one of 51 data blocks by code range and binary-searches it. The single-character and
 * whole-string methods read slot 1 (pinyin) or slot 2 (plain pinyin) of the returned record and
 * treat the shared notFoundRecord as a miss. All state is static and nothing is cached between
 * calls.
 */
package app.pinyin;

import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

/**
 * 根据汉字查询拼音的类
 */
public class PinyinConverter {
    // 最小编码
    public static int firstCode = 0x3007;
    // 最大编码
    public static int lastCode = 0xf979;
    // 空格
    public static String spaceString = " ";
    // 未找到记录
    public static Object[] notFoundRecord = new Object[]{-1, null, null};

    // 各段拼音数据对应的编码范围
    public static int[][] unicodeRanges = {{12295, 20385}, {20386, 20801}, {20802, 21224}, {21225, 21642}, {21643, 22063},
            {22064, 22480}, {22481, 22897}, {22898, 23313}, {23314, 23729}, {23730, 24146}, {24147, 24562},
            {24563, 24979}, {24980, 25395}, {25396, 25811}, {25812, 26228}, {26229, 26649}, {26650, 27067},
            {27068, 27483}, {27484, 27900}, {27901, 28316}, {28317, 28732}, {28733, 29149}, {29150, 29566},
            {29567, 29989}, {29990, 30406}, {30407, 30823}, {30824, 31240}, {31241, 31657}, {31658, 32073},
            {32074, 32490}, {32491, 32907}, {32908, 33324}, {33325, 33741}, {33742, 34158}, {34159, 34576},
            {34577, 34993}, {34994, 35410}, {35411, 35826}, {35827, 36242}, {36243, 36658}, {36659, 37075},
            {37076, 37491}, {37492, 37908}, {37909, 38325}, {38326, 38744}, {38745, 39160}, {39161, 39576},
            {39577, 39992}, {39993, 40408}, {40409, 40824}, {40825, 63865}};

    public static String[] getAllPinyin(char keychar) {
        return PinyinDictionary.getPinyins(keychar);
    }

    public static String[] getAllPinyinByCode(int keycode) {
        return PinyinDictionary.getPinyinsByIndex(keycode);
    }

    /**
     * 获取字符对应拼音的第一个字母
     */
    public static char getPinyinInitial(char ch) {
        // Only the first character of the one-character string is looked up; the result's first
        // letter becomes the initial.
        String pinyin = getPinyin(String.valueOf(ch));
        if (TextUtils.isEmpty(pinyin)) {
            // '0' is the sentinel for "no pinyin", covering both unknown characters and spaces.
            return '0';
        }
        if (pinyin.length() > 0) {
            return pinyin.charAt(0);
        } else {
            return '0';
        }
    }

    /**
     * 获取字符串第一个字符的简单拼音
     */
    public static String getPlainPinyin(String s) {

        try {
            // Null or empty input returns null before any lookup; only the first character of
            // longer strings is used.
            if (TextUtils.isEmpty(s) || s.length() < 1) {
                return null;
            }
            s = s.substring(0, 1);

            // A space is treated as having no pinyin rather than being looked up.
            if (spaceString.equals(s)) {
                return null;
            }
            Object[] arr = lookupRecord(s);
            if (arr == notFoundRecord) {
                return null;
            } else {
                // Slot 2 holds the plain pinyin; concatenating with "" turns the stored value into
                // a String.
                return arr[2] + "";
            }
        } catch (Exception ex) {
            // Any exception is printed and swallowed, so callers only ever see null on failure.
            ex.printStackTrace();
        }
        return null;
    }

    public static String getPinyin(String s) {

        try {
            if (TextUtils.isEmpty(s) || s.length() < 1) {
                return null;
            }
            s = s.substring(0, 1);

            if (spaceString.equals(s)) {
                return null;
            }
            Object[] arr = lookupRecord(s);
            if (arr == notFoundRecord) {
                return null;
            } else {
                // Same path as getPlainPinyin but returns slot 1, the pinyin form.
                return arr[1] + "";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 将字符串中的中文汉字转为拼音
     */
    public static String toPinyin(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder retBuf = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            String chstr = s.substring(i, i + 1);
            // Spaces are dropped from the output entirely rather than copied through.
            if (spaceString.equals(chstr)) {
                continue;
            }

            Object[] arr = lookupRecord(chstr);

            // Characters without a record are copied unchanged, and pinyin is appended with no
            // separator; e.g. "a" followed by a known character yields "a" plus that character's
            // pinyin.
            retBuf.append(arr[1] == null ? chstr : "" + arr[1]);
        }

        return retBuf.toString();
    }


    /**
     * 将字符串中的中文汉字转为简单拼音，遇到查不到的字符即停止
     */
    public static String toPlainPinyin(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder retBuf = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            String chstr = s.substring(i, i + 1);
            // Unlike toPinyin, spaces are not skipped: a space (0x20) is below firstCode, gets
            // notFoundRecord, and its null slot 2 ends the loop.
            Object[] arr = lookupRecord(chstr);
            if (arr[2] == null) {
                // Output is the plain pinyin of the longest known prefix; a string starting with
                // an ASCII letter such as "ab" yields "".
                break;
            }
            retBuf.append(arr[2] + "");
        }

        return retBuf.toString();
    }

    public static int getCharType(char letter) {
        return PinyinDictionary.indexOfChar(letter);
    }

    /**
     * 根据字符的Unicode编码查拼音记录。查不到则返回notFoundRecord。
     */
    public static Object[] lookupRecord(String ch) {
        // Only the first char of ch is examined; ch must be non-empty or charAt throws.
        int codePoint = toCodePoint(ch);
        // Codes outside 12295..63865 miss immediately, before the name dictionary is consulted, so
        // name entries outside this span are never found.
        if (codePoint < firstCode || codePoint > lastCode)
            return notFoundRecord;
        // In name mode the name table takes priority; if it has no entry, the lookup logs a
        // warning and falls through to the general blocks instead of failing.
        if (PinyinConfig.nameMode) {
            Object[] rec = linearSearch(codePoint, NamePinyinData.NameChars);
            if (rec != notFoundRecord) {
                return rec;
            } else {
                Log.w(PinyinConfig.tag, "use Name mode, but can't find Name Pinyin in Name Dict-->" + ch);
            }
        }
        Object[] record;

        int k = 0;
        int ranges = -1;
        // Linear scan over the 51 ranges; because the ranges are contiguous over the bounds
        // checked above, a range index is always found here, e.g. code 20500 lands in entry 1
        // (20386..20801) and is searched in Block4FA2.
        while (k < unicodeRanges.length) {
            if (codePoint >= unicodeRanges[k][0]
                    && codePoint <= unicodeRanges[k][1]) {
                ranges = k;
                break;
            }
            k++;
        }

        switch (ranges) {
            case 0:
                record = binarySearch(codePoint, PinyinData.Block3007.records);
                break;

            case 1:
                record = binarySearch(codePoint, PinyinData.Block4FA2.records);
                break;

            case 2:
                record = binarySearch(codePoint, PinyinData.Block5142.records);
                break;

            case 3:
                record = binarySearch(codePoint, PinyinData.Block52E9.records);
                break;

            case 4:
                record = binarySearch(codePoint, PinyinData.Block548B.records);
                break;

            case 5:
                record = binarySearch(codePoint, PinyinData.Block5630.records);
                break;

            case 6:
                record = binarySearch(codePoint, PinyinData.Block57D1.records);
                break;

            case 7:
                record = binarySearch(codePoint, PinyinData.Block5972.records);
                break;

            case 8:
                record = binarySearch(codePoint, PinyinData.Block5B12.records);
                break;

            case 9:
                record = binarySearch(codePoint, PinyinData.Block5CB2.records);
                break;

            case 10:
                record = binarySearch(codePoint, PinyinData.Block5E53.records);
                break;

            case 11:
                record = binarySearch(codePoint, PinyinData.Block5FF3.records);
                break;

            case 12:
                record = binarySearch(codePoint, PinyinData.Block6194.records);
                break;

            case 13:
                record = binarySearch(codePoint, PinyinData.Block6334.records);
                break;

            case 14:
                record = binarySearch(codePoint, PinyinData.Block64D4.records);
                break;

            case 15:
                record = binarySearch(codePoint, PinyinData.Block6675.records);
                break;

            case 16:
                record = binarySearch(codePoint, PinyinData.Block681A.records);
                break;

            case 17:
                record = binarySearch(codePoint, PinyinData.Block69BC.records);
                break;

            case 18:
                record = binarySearch(codePoint, PinyinData.Block6B5C.records);
                break;

            case 19:
                record = binarySearch(codePoint, PinyinData.Block6CFD.records);
                break;

            case 20:
                record = binarySearch(codePoint, PinyinData.Block6E9D.records);
                break;

            case 21:
                record = binarySearch(codePoint, PinyinData.Block703D.records);
                break;

            case 22:
                record = binarySearch(codePoint, PinyinData.Block71DE.records);
                break;

            case 23:
                record = binarySearch(codePoint, PinyinData.Block737F.records);
                break;

            case 24:
                record = binarySearch(codePoint, PinyinData.Block7526.records);
                break;

            case 25:
                record = binarySearch(codePoint, PinyinData.Block76C7.records);
                break;

            case 26:
                record = binarySearch(codePoint, PinyinData.Block7868.records);
                break;

            case 27:
                record = binarySearch(codePoint, PinyinData.Block7A09.records);
                break;

            case 28:
                record = binarySearch(codePoint, PinyinData.Block7BAA.records);
                break;

            case 29:
                record = binarySearch(codePoint, PinyinData.Block7D4A.records);
                break;

            case 30:
                record = binarySearch(codePoint, PinyinData.Block7EEB.records);
                break;

            case 31:
                record = binarySearch(codePoint, PinyinData.Block808C.records);
                break;

            case 32:
                record = binarySearch(codePoint, PinyinData.Block822D.records);
                break;

            case 33:
                record = binarySearch(codePoint, PinyinData.Block83CE.records);
                break;

            case 34:
                record = binarySearch(codePoint, PinyinData.Block856F.records);
                break;

            case 35:
                record = binarySearch(codePoint, PinyinData.Block8711.records);
                break;

            case 36:
                record = binarySearch(codePoint, PinyinData.Block88B2.records);
                break;

            case 37:
                record = binarySearch(codePoint, PinyinData.Block8A53.records);
                break;

            case 38:
                record = binarySearch(codePoint, PinyinData.Block8BF3.records);
                break;

            case 39:
                record = binarySearch(codePoint, PinyinData.Block8D93.records);
                break;

            case 40:
                record = binarySearch(codePoint, PinyinData.Block8F33.records);
                break;

            case 41:
                record = binarySearch(codePoint, PinyinData.Block90D4.records);
                break;

            case 42:
                record = binarySearch(codePoint, PinyinData.Block9274.records);
                break;

            case 43:
                record = binarySearch(codePoint, PinyinData.Block9415.records);
                break;

            case 44:
                record = binarySearch(codePoint, PinyinData.Block95B6.records);
                break;

            case 45:
                record = binarySearch(codePoint, PinyinData.Block9759.records);
                break;

            case 46:
                record = binarySearch(codePoint, PinyinData.Block98F9.records);
                break;

            case 47:
                record = binarySearch(codePoint, PinyinData.Block9A99.records);
                break;

            case 48:
                record = binarySearch(codePoint, PinyinData.Block9C39.records);
                break;

            case 49:
                record = binarySearch(codePoint, PinyinData.Block9DD9.records);
                break;

            case 50:
                record = binarySearch(codePoint, PinyinData.Block9F79.records);
                break;

            // Reached only when no range matched, which the bounds check above already excludes.
            default:
                record = notFoundRecord;
                break;
        }
        return record;
    }

    /**
     * records must be sorted ascending by slot 0 for the halving to be valid. An empty array gives
     * high = -1, so the loop never runs and notFoundRecord is returned.
     */
    public static Object[] binarySearch(int codePoint, Object[][] records) {
        Object[] result = notFoundRecord;
        int low = 0;
        int high = records.length - 1;
        while (low <= high) {
            // Midpoint by shift; e.g. low 0, high 9 gives midpt 4, and a smaller target then sets
            // high to 3.
            int midpt = (low + high) >> 1;
            Object[] rec = records[midpt];
            int codePoint2 = ((Integer) rec[0]).intValue();
            if (codePoint == codePoint2) {
                result = rec;
                break;
            } else if (codePoint < codePoint2)
                high = midpt - 1;
            else
                low = midpt + 1;
        }
        return result;
    }

    /**
     * Scans in order and returns the first record whose code matches, so unlike binarySearch no
     * ordering is required and duplicates resolve to the earliest entry.
     */
    public static Object[] linearSearch(int codePoint, Object[][] records) {
        Object[] result = notFoundRecord;
        int i = 0;
        do {
            if (i >= records.length) {
                break;
            }
            int codePoint2 = ((Integer) records[i][0]).intValue();
            if (codePoint == codePoint2) {
                result = records[i];
                break;
            }
            i++;
        } while (true);
        return result;
    }

    /**
     * Returns a UTF-16 code unit, not a full code point: a character outside the Basic
     * Multilingual Plane yields its high surrogate (0xD800..0xDBFF), which lies in the last range
     * and is searched in Block9F79.
     */
    public static int toCodePoint(String ch) {
        return ch.charAt(0);
    }


    public static char[] getCharsForRegion(String regionCode) {
        // regionCode must be non-null because it is upper-cased before the comparison; the match
        // is case-insensitive against the country of Locale.TAIWAN, and every other region gets
        // null.
        if (TextUtils.equals(regionCode.toUpperCase(), Locale.TAIWAN.getCountry().toUpperCase())) {
            return TaiwanCharTable.chars;
        }
        return null;
    }
}
