package app.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.List;

/**
 * Pinyin records looked up by PinyinConverter, one block per row of PinyinConverter.unicodeRanges,
 * each named after the first code of its range. A record is {code point, full pinyin, plain
 * pinyin}: the first reading in upper case without tone (as in PinyinDictionary) and its initial
 * letter. The readings come from pinyin4j; a block is built on first use, sorted by code point, and
 * holds only the characters that have a reading.
 */
public final class PinyinData {
    private PinyinData() {
    }

    /**
     * pinyin must not be empty, or charAt(0) throws. For example, "ZHANG" gives {codePoint,
     * "ZHANG", "Z"}.
     */
    static Object[] record(int codePoint, String pinyin) {
        return new Object[]{codePoint, pinyin, String.valueOf(pinyin.charAt(0))};
    }

    static Object[][] buildRecords(int firstCode, int lastCode) {
        // The output is upper case with no tone marks, and ü is written as V.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        List<Object[]> records = new ArrayList<>();
        // Both ends of the range are included. The loop runs in ascending order, which keeps the
        // records sorted by code point as lookups expect.
        for (int codePoint = firstCode; codePoint <= lastCode; codePoint++) {
            String[] readings;
            try {
                // The cast to char is exact here because every range below ends under U+FFFF; the
                // highest is 63865 (U+F979).
                readings = PinyinHelper.toHanyuPinyinStringArray((char) codePoint, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                // pinyin4j throws this only for a conflicting output format. The fixed format
                // above is checked once, so a failure here is rethrown unchecked rather than
                // handled per character.
                throw new IllegalStateException(e);
            }
            // Characters with no reading get null and are dropped. Only the first reading of a
            // character with several readings is kept.
            if (readings != null && readings.length > 0 && !readings[0].isEmpty()) {
                records.add(record(codePoint, readings[0]));
            }
        }
        return records.toArray(new Object[0][]);
    }

    /**
     * Each block is its own class, so its records are built only when that class is first used.
     * The JVM does this once, even with concurrent callers. This first block is wider than the
     * others: 12295 to 20385 (U+3007 to U+4FA1), which includes the start of the CJK block at
     * U+4E00.
     */
    public static final class Block3007 {
        public static final Object[][] records = buildRecords(12295, 20385);
    }

    public static final class Block4FA2 {
        /**
         * For example, this block covers 416 code points, 20386 to 20801 (U+4FA2 to U+4FC1).
         */
        public static final Object[][] records = buildRecords(20386, 20801);
    }

    public static final class Block5142 {
        public static final Object[][] records = buildRecords(20802, 21224);
    }

    public static final class Block52E9 {
        public static final Object[][] records = buildRecords(21225, 21642);
    }

    public static final class Block548B {
        public static final Object[][] records = buildRecords(21643, 22063);
    }

    public static final class Block5630 {
        public static final Object[][] records = buildRecords(22064, 22480);
    }

    public static final class Block57D1 {
        public static final Object[][] records = buildRecords(22481, 22897);
    }

    public static final class Block5972 {
        public static final Object[][] records = buildRecords(22898, 23313);
    }

    public static final class Block5B12 {
        public static final Object[][] records = buildRecords(23314, 23729);
    }

    public static final class Block5CB2 {
        public static final Object[][] records = buildRecords(23730, 24146);
    }

    public static final class Block5E53 {
        public static final Object[][] records = buildRecords(24147, 24562);
    }

    public static final class Block5FF3 {
        public static final Object[][] records = buildRecords(24563, 24979);
    }

    public static final class Block6194 {
        public static final Object[][] records = buildRecords(24980, 25395);
    }

    public static final class Block6334 {
        public static final Object[][] records = buildRecords(25396, 25811);
    }

    public static final class Block64D4 {
        public static final Object[][] records = buildRecords(25812, 26228);
    }

    public static final class Block6675 {
        public static final Object[][] records = buildRecords(26229, 26649);
    }

    public static final class Block681A {
        public static final Object[][] records = buildRecords(26650, 27067);
    }

    public static final class Block69BC {
        public static final Object[][] records = buildRecords(27068, 27483);
    }

    public static final class Block6B5C {
        public static final Object[][] records = buildRecords(27484, 27900);
    }

    public static final class Block6CFD {
        public static final Object[][] records = buildRecords(27901, 28316);
    }

    public static final class Block6E9D {
        public static final Object[][] records = buildRecords(28317, 28732);
    }

    public static final class Block703D {
        public static final Object[][] records = buildRecords(28733, 29149);
    }

    public static final class Block71DE {
        public static final Object[][] records = buildRecords(29150, 29566);
    }

    public static final class Block737F {
        public static final Object[][] records = buildRecords(29567, 29989);
    }

    public static final class Block7526 {
        public static final Object[][] records = buildRecords(29990, 30406);
    }

    public static final class Block76C7 {
        public static final Object[][] records = buildRecords(30407, 30823);
    }

    public static final class Block7868 {
        public static final Object[][] records = buildRecords(30824, 31240);
    }

    public static final class Block7A09 {
        public static final Object[][] records = buildRecords(31241, 31657);
    }

    public static final class Block7BAA {
        public static final Object[][] records = buildRecords(31658, 32073);
    }

    public static final class Block7D4A {
        public static final Object[][] records = buildRecords(32074, 32490);
    }

    public static final class Block7EEB {
        public static final Object[][] records = buildRecords(32491, 32907);
    }

    public static final class Block808C {
        public static final Object[][] records = buildRecords(32908, 33324);
    }

    public static final class Block822D {
        public static final Object[][] records = buildRecords(33325, 33741);
    }

    public static final class Block83CE {
        public static final Object[][] records = buildRecords(33742, 34158);
    }

    public static final class Block856F {
        public static final Object[][] records = buildRecords(34159, 34576);
    }

    public static final class Block8711 {
        public static final Object[][] records = buildRecords(34577, 34993);
    }

    public static final class Block88B2 {
        public static final Object[][] records = buildRecords(34994, 35410);
    }

    public static final class Block8A53 {
        public static final Object[][] records = buildRecords(35411, 35826);
    }

    public static final class Block8BF3 {
        public static final Object[][] records = buildRecords(35827, 36242);
    }

    public static final class Block8D93 {
        public static final Object[][] records = buildRecords(36243, 36658);
    }

    public static final class Block8F33 {
        public static final Object[][] records = buildRecords(36659, 37075);
    }

    public static final class Block90D4 {
        public static final Object[][] records = buildRecords(37076, 37491);
    }

    public static final class Block9274 {
        public static final Object[][] records = buildRecords(37492, 37908);
    }

    public static final class Block9415 {
        public static final Object[][] records = buildRecords(37909, 38325);
    }

    public static final class Block95B6 {
        public static final Object[][] records = buildRecords(38326, 38744);
    }

    public static final class Block9759 {
        public static final Object[][] records = buildRecords(38745, 39160);
    }

    public static final class Block98F9 {
        public static final Object[][] records = buildRecords(39161, 39576);
    }

    public static final class Block9A99 {
        public static final Object[][] records = buildRecords(39577, 39992);
    }

    public static final class Block9C39 {
        public static final Object[][] records = buildRecords(39993, 40408);
    }

    public static final class Block9DD9 {
        public static final Object[][] records = buildRecords(40409, 40824);
    }

    public static final class Block9F79 {
        /**
         * This last block runs from U+9F79 to U+F979, about 23000 code points. Most of them have
         * no reading and are dropped, so building it costs the most.
         */
        public static final Object[][] records = buildRecords(40825, 63865);
    }
}
