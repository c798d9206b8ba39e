package app.pinyin;

/**
 * Index characters used for the Taiwan region: the 37 Zhuyin (Bopomofo) symbols, U+3105 to U+3129,
 * in their standard order.
 */
public final class TaiwanCharTable {
    public static final char[] chars = build();

    private TaiwanCharTable() {
    }

    private static char[] build() {
        // U+3129 minus U+3105 plus 1 gives 37, with both ends included.
        char[] symbols = new char['\u3129' - '\u3105' + 1];
        for (int i = 0; i < symbols.length; i++) {
            symbols[i] = (char) ('\u3105' + i);
        }
        return symbols;
    }
}
