package app.pinyin;

/**
 * Process-wide options of the pinyin converter, set through PinyinLauncher.convert.
 */
public class PinyinConfig {
    /** Log tag of the converter; follows the configured engine name. */
    public static String tag = "PinyinConverter";
    /** Look characters up in the name-reading table first (for converting person names). */
    public static boolean nameMode = false;
    public static boolean tone = false;
    public static boolean firstLetter = false;
    public static boolean polyphone = false;

    public static void configure(String engineName, boolean withTone, boolean onlyFirstLetter,
            boolean withPolyphone) {
        // A null engineName keeps the current tag. The three flags are always overwritten.
        if (engineName != null) {
            tag = engineName;
        }
        tone = withTone;
        firstLetter = onlyFirstLetter;
        polyphone = withPolyphone;
    }
}
