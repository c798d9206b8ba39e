package app.pinyin;

/**
 * Entries of code point, pinyin and a CJK stroke character, sorted by code point.
 */
public class PinyinIndexTable {
    /**
     * Each row holds an Integer code point, a pinyin string and a stroke string, so readers must
     * cast by position.
     */
    public static Object[][] indexEntries = {
            {20167, "qiu", "丿"},
            {21306, "ou", "一"},
            {21333, "shan", "丶"},
            {26597, "zha", "一"},
            {35299, "xie", "丿"}};
}
