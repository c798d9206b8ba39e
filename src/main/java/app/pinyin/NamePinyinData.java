package app.pinyin;

import java.util.Locale;

/**
 * Readings of characters used as surnames, searched first in name mode (PinyinConfig.nameMode).
 * Built from PinyinIndexTable in the record shape of PinyinData: {code point, full pinyin, plain
 * pinyin}.
 */
public final class NamePinyinData {
    /**
     * This is built once, when the class is first used.
     */
    public static final Object[][] NameChars = build();

    private NamePinyinData() {
    }

    private static Object[][] build() {
        Object[][] entries = PinyinIndexTable.indexEntries;
        Object[][] records = new Object[entries.length][];
        for (int i = 0; i < entries.length; i++) {
            // Locale.ROOT makes the upper casing the same on every device locale. This keeps the
            // readings in line with the upper-case records of PinyinData.
            records[i] = PinyinData.record((Integer) entries[i][0],
                    ((String) entries[i][1]).toUpperCase(Locale.ROOT));
        }
        return records;
    }
}
