package app.pinyin;

public class PinyinLauncher {
    /**
     * Passes the given options on to the PinYin configuration.
     */
    public static void convert(PinyinOptions pinyinOptions) {
        // Argument order is engine name, tone, first letter, then polyphone; reordering the
        // boolean flags would still compile while silently swapping their meaning.
        PinyinConfig.configure(pinyinOptions.engineName, pinyinOptions.tone,
                pinyinOptions.firstLetter,
                pinyinOptions.polyphone);
    }
}
