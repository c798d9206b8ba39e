/*
 * Mutable settings for one conversion: every flag starts false, the engine name has a fixed
 * default, and each setter returns this so settings can be chained in one expression.
 */
package app.pinyin;

public class PinyinOptions {
    public boolean tone = false;
    public boolean firstLetter = false;
    public boolean polyphone = false;
    public String engineName = "ExamplePinYin";

    public PinyinOptions setTone(boolean tone) {
        this.tone = tone;
        return this;
    }

    public PinyinOptions setFirstLetter(boolean firstLetter) {
        this.firstLetter = firstLetter;
        return this;
    }

    public PinyinOptions setPolyphone(boolean polyphone) {
        this.polyphone = polyphone;
        return this;
    }

    public PinyinOptions setEngineName(String engineName) {
        this.engineName = engineName;
        return this;
    }
}
