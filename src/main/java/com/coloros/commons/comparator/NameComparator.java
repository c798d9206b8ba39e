/*
 * Orders IOrderInfo items by the string each returns, ranking characters as digits, then ASCII
 * letters, then Chinese ideographs, then everything else. COMPARATOR walks the strings with
 * compare1 and compare2. There, runs of digits compare by numeric value, letters compare
 * case-insensitively with lowercase ahead of uppercase, and differing Chinese characters hand the
 * whole strings to a Chinese collator. COMPLEX_COMPARATOR uses complexCompare instead. That first
 * maps a leading Chinese character to its pinyin initial, so Chinese names interleave with Latin
 * names by letter, then falls back to the same walk.
 */
package com.coloros.commons.comparator;

import android.util.Log;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Comparator used to compare names of each op.
 */
public class NameComparator implements Comparator<NameComparator.IOrderInfo> {
    /**
     * The values are sort ranks: every branch returns a difference of two ranks, so a smaller
     * value sorts first.
     */
    private static final int TYPE_NUMBER = 1;
    private static final int TYPE_LETTER = 2;
    private static final int TYPE_CHINESE = 3;
    private static final int TYPE_OTHER = 4;
    /**
     * Shared instances; the constructors are private, so these are the only ones.
     */
    public static final NameComparator COMPARATOR = new NameComparator();
    public static final NameComparator COMPLEX_COMPARATOR = new NameComparator(true);

    private static final String TAG = "SettingsComparator";

    private final boolean mComplex;

    private NameComparator() {
        mComplex = false;
    }

    /**
     * The argument is not read; any instance made here uses complexCompare.
     */
    private NameComparator(boolean complex) {
        mComplex = true;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public int compare(IOrderInfo lhs, IOrderInfo rhs) {
        // Every non-null info gets the same rank here, so this step only decides the order when
        // exactly one argument is null.
        int type1 = getType(lhs);
        int type2 = getType(rhs);
        if (type1 != type2) {
            return type1 - type2;
        }
        return mComplex ? complexCompare(lhs, rhs) : compare1(lhs, rhs);
    }

    /**
     * compare like Setting.
     */
    public int compare1(IOrderInfo lhs, IOrderInfo rhs) {
        // Unlike complexCompare, these strings must not be null, since length() is called on them
        // directly.
        String baseNameWithExt1 = lhs.getOrderInfo();
        String baseNameWithExt2 = rhs.getOrderInfo();
        // An empty name sorts first; two empty names are equal.
        if (baseNameWithExt1.length() == 0) {
            Log.d(TAG, "baseNameWithExt1.length==0");
            return baseNameWithExt2.length() == 0 ? 0 : -1;
        } else if (baseNameWithExt2.length() == 0) {
            Log.d(TAG, "baseNameWithExt2.length==0");
            return 1;
        }
        char c1 = baseNameWithExt1.charAt(0);
        char c2 = baseNameWithExt2.charAt(0);
        int type1 = getLetterType(c1);
        int type2 = getLetterType(c2);
        if (type1 != type2) {
            return type1 - type2;
        }
        if (type1 != type2 || type1 != TYPE_LETTER) {
            return compare2(baseNameWithExt1, baseNameWithExt2);
        }

        char leftChar = Character.toLowerCase(c1);
        char rightChar = Character.toLowerCase(c2);
        // Same letter in different case: returns c2 - c1, so lowercase comes first, e.g. 'a'(97)
        // against 'A'(65) gives 65 - 97 = -32 and "apple" sorts before "Apple".
        if (leftChar == rightChar && c1 != c2) {
            return c2 - c1;
        } else if (leftChar == rightChar) {
            return compare2(baseNameWithExt1, baseNameWithExt2);
        } else {
            return leftChar - rightChar;
        }
    }

    private int getLetterType(char c) {
        // Checked before the digit and letter tests; anything that is not in this ideograph range,
        // an ASCII digit or an ASCII letter is TYPE_OTHER.
        if ((c >= 0x4e00) && (c <= 0x9fa5)) {
            return TYPE_CHINESE;
        } else if (isNum(c)) {
            return TYPE_NUMBER;
        } else if (isLetter(c)) {
            return TYPE_LETTER;
        } else {
            return TYPE_OTHER;
        }
    }

    /**
     * compare like Setting.
     */
    private int compare2(String baseNameWithExt1, String baseNameWithExt2) {
        char[] ch1 = baseNameWithExt1.toCharArray();
        char[] ch2 = baseNameWithExt2.toCharArray();
        int len1 = ch1.length;
        int len2 = ch2.length;
        int lim = Math.min(len1, len2);
        for (int i = 0; i < lim; i++) {
            char c1 = ch1[i];
            char c2 = ch2[i];
            int type1 = getLetterType(c1);
            int type2 = getLetterType(c2);
            if (type1 != type2) {
                return type1 - type2;
            }
            if (type1 == TYPE_CHINESE) {
                if (c1 != c2) {
                    // The collator is given the full strings, not just the two differing
                    // characters, so its result decides the whole comparison.
                    return collator.compare(baseNameWithExt1, baseNameWithExt2);
                }
            } else if (type1 == TYPE_NUMBER) {
                // Each string's digit run from position i is parsed, so "file10" against "file9"
                // gives 10 and 9 and returns 1, putting "file9" first. When the values are equal,
                // the loop moves on one character and parses the shorter remaining run again.
                int num1 = getNumber(baseNameWithExt1.substring(i));
                int num2 = getNumber(baseNameWithExt2.substring(i));
                if (num1 != num2) {
                    if (num1 == -1) {
                        return 1;
                    } else if (num2 == -1) {
                        return -1;
                    } else {
                        return num1 - num2;
                    }
                }
            } else {
                if (type1 == TYPE_LETTER) {
                    char leftChar = Character.toLowerCase(c1);
                    char rightChar = Character.toLowerCase(c2);
                    if (leftChar == rightChar && c1 != c2) {
                        return c2 - c1;
                    } else if (leftChar != rightChar) {
                        return leftChar - rightChar;
                    }
                } else {
                    if (c1 != c2) {
                        return c1 - c2;
                    }
                }
            }
        }
        // When all shared positions tie, the shorter string sorts first, e.g. "ab" before "abc".
        return len1 - len2;
    }

    /**
     * Counts the leading ASCII digits of str. At most 8 digits are parsed, so the value stays
     * under 100,000,000 and Integer.parseInt cannot overflow. A run longer than that gives -3, so
     * such runs tie with each other and sort ahead of any shorter number. No leading digit gives
     * Integer.MAX_VALUE.
     */
    private int getNumber(String str) {
        int ind = 0;
        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            if (ch >= 48 && ch <= 57) {
                ind++;
            } else {
                break;
            }
        }
        if (ind > 8) {
            return -3; // number too long(too big or loss);
        }
        return ind > 0 ? Integer.parseInt(str.substring(0, ind)) : Integer.MAX_VALUE;
    }

    private boolean isNum(char ch) {
        return ch >= 48 && ch <= 57;
    }

    private boolean isLetter(char ch) {
        return ch >= 'A' && ch <= 'Z' || ch >= 'a' && ch <= 'z';
    }

    /**
     * Ranks an item rather than a character: 1 for any non-null info and 2 for null.
     */
    private int getType(IOrderInfo orderInfo) {
        if (orderInfo != null) {
            return TYPE_NUMBER;
        } else {
            return 2;
        }
    }

    /**
     * When a name starts with mDuoyin[0], String.replace swaps every occurrence in that name for
     * mDuoyin[1], not only the first character.
     */
    private final char[] mDuoyin = {'长', '常'};//多音字
    /**
     * Rules for the China locale; used only when two differing Chinese characters meet at the same
     * position in compare2.
     */
    private final Collator collator = Collator.getInstance(java.util.Locale.CHINA);

    /**
     * compare as settings.
     * 1. compare same type of each item.
     * 2. two items starting with chinese are compared character by character.
     * 3. a letter and a chinese first character are compared by the first letter of the pinyin.
     * 4. type of others,order as number, letter, chinese and others.
     * 5. special condition of"长" ,treate as"常".
     */
    public int complexCompare(IOrderInfo lhs, IOrderInfo rhs) {
        String baseName1 = lhs.getOrderInfo();
        String baseName2 = rhs.getOrderInfo();
        //替换多音字
        if (baseName1 != null && baseName1.length() != 0 && baseName1.charAt(0) == mDuoyin[0]) {
            baseName1 = baseName1.replace(mDuoyin[0], mDuoyin[1]);
        }
        if (baseName2 != null && baseName2.length() != 0 && baseName2.charAt(0) == mDuoyin[0]) {
            baseName2 = baseName2.replace(mDuoyin[0], mDuoyin[1]);
        }

        // A null or empty name sorts first, and two such names are equal.
        if (baseName1 == null || baseName1.length() == 0) {
            Log.d(TAG, "baseName1=" + baseName1);
            return (baseName2 == null || baseName2.length() == 0) ? 0 : -1;
        }
        if (baseName2 == null || baseName2.length() == 0) {
            Log.d(TAG, "baseName2=" + baseName2);
            return 1;
        }

        char c1 = baseName1.charAt(0);
        char c2 = baseName2.charAt(0);
        int type1 = getLetterType(c1);
        int type2 = getLetterType(c2);

        // Only the character is swapped for its pinyin initial, while type1 stays TYPE_CHINESE, so
        // the branches below still know a Chinese character was seen.
        if (type1 == TYPE_CHINESE) {
            Log.i(TAG, "type1 == TYPE_CHINESE c1=" + c1);
            c1 = getFirstSpell(c1);
            Log.i(TAG, "FirstSpell c1=" + c1);
        }

        if (type2 == TYPE_CHINESE) {
            Log.i(TAG, "type2 == TYPE_CHINESE c2=" + c2);
            c2 = getFirstSpell(c2);
            Log.i(TAG, "FirstSpell c2=" + c2);
        }

        if (type1 == TYPE_CHINESE && type2 == TYPE_CHINESE) {
            // The result is not used, both are compared by compare2 below.
            collator.compare(baseName1, baseName2);
        } else if (type1 == TYPE_LETTER && type2 == TYPE_CHINESE) {
            // A letter against a Chinese name compares the letter with the pinyin initial: a
            // matching letter puts the Latin name first, e.g. "b..." before a Chinese name read
            // with initial b; otherwise the alphabet distance decides.
            char leftChar = Character.toLowerCase(c1);
            char rightChar = Character.toLowerCase(c2);
            if (rightChar == leftChar) {
                return -1;
            } else {
                return leftChar - rightChar;
            }
        } else if (type1 == TYPE_CHINESE && type2 == TYPE_LETTER) {
            char leftChar = Character.toLowerCase(c1);
            char rightChar = Character.toLowerCase(c2);
            if (rightChar == leftChar) {
                return 1;
            } else {
                return leftChar - rightChar;
            }
        }

        // Mixed types not handled above fall back to rank order, and two Chinese names, having
        // equal types, continue to compare2 on their full strings.
        if (type1 != type2) {
            return type1 - type2;
        }
        if (type1 == type2 && type1 == TYPE_LETTER) {
            char leftChar = Character.toLowerCase(c1);
            char rightChar = Character.toLowerCase(c2);
            if (leftChar == rightChar && c1 != c2) {
                return c2 - c1;
            } else if (leftChar == rightChar) {
                return compare2(baseName1, baseName2);
            } else {
                return leftChar - rightChar;
            }
        }

        return compare2(baseName1, baseName2);
    }

    /**
     * Get the first letter of the pinyin of the provided char.
     * @param ch char to be handled.
     * @return the first letter of the pinyin of the provided char, or '0' if there is none.
     */
    @SuppressWarnings("unused")
    public char getFirstSpell(char ch) {
        // The initial of the first reading returned is used, so a character with several readings
        // sorts by the first one. '0' is returned when pinyin4j knows no reading or rejects the
        // output format.
        char c = '0';
        HanyuPinyinOutputFormat m_HanyuPinyinOutputFormat = new HanyuPinyinOutputFormat();
        m_HanyuPinyinOutputFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        m_HanyuPinyinOutputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        try {
            String[] SingleCharPinyin_Array = PinyinHelper.toHanyuPinyinStringArray(ch,
                    m_HanyuPinyinOutputFormat);
            if (SingleCharPinyin_Array == null || SingleCharPinyin_Array.length == 0) {
                return c;
            }
            c = SingleCharPinyin_Array[0].charAt(0);
            return c;
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Order info specifying op basic information to sort.
     */
    public interface IOrderInfo {
        /**
         * Get specify order information like name or package name about the given op.
         * @return name or other order information about the given op.
         */
        String getOrderInfo();
    }
}
