/*
 * Typed request options over a holder map, extending AppEditor. Each setter writes one short key
 * and each getter reads it back, with its own default when the key is absent.
 */
package app.params;

import params.AppEditor;

import com.fenrenia.oaps.exception.NotContainsKeyException;

import java.util.Map;

/**
 * @Desc: Params for this SDK
 */
public class AppRequestParams extends AppEditor {

    public static final int CODE_ONE = 1;
    public static final int CODE_TWO = 2;
    public static final int CODE_THREE = 3;
    public static final int CODE_FOUR = 4;
    public static final int CODE_FIVE = 5;
    public static final int CODE_SIX = 6;
    public static final int CODE_SEVEN = 7;
    public static final String KEY_TYPE = "dtp";
    public static final String KEY_DESC = "dsp";
    public static final String KEY_AUTO_FLAG = "dada";
    public static final String KEY_MODE = "dmc";

    public AppRequestParams(Map<String, Object> holder) {
        super(holder);
    }

    public static AppRequestParams create(Map<String, Object> holder) {
        return new AppRequestParams(holder);
    }

    public String getDesc() {
        String result;
        try {
            result = (String) get(KEY_DESC);
        } catch (NotContainsKeyException ignore) {
            // A missing description reads as an empty string.
            result = "";
        }
        return result;
    }

    public AppRequestParams setAutoFlag(boolean autoFlag) {
        // Stored as an int, 1 for true and 0 for false, which isAutoFlag compares against.
        return (AppRequestParams) put(KEY_AUTO_FLAG, autoFlag ? 1 : 0);
    }

    public AppRequestParams setMode(int mode) {
        return (AppRequestParams) put(KEY_MODE, mode);
    }

    public AppRequestParams setType(int type) {
        return (AppRequestParams) put(KEY_TYPE, type);
    }

    public AppRequestParams setDesc(String desc) {
        return (AppRequestParams) put(KEY_DESC, desc);
    }

    public boolean isAutoFlag() {
        boolean result;
        try {
            // Any stored value other than 1 reads as false, so setAutoFlag(false) stores 0 and
            // gives false.
            result = 1 == getInt(KEY_AUTO_FLAG);
        } catch (NotContainsKeyException ignore) {
            // With no stored flag the default is true, the opposite of the stored-0 case.
            result = true;
        }
        return result;
    }

    public int getMode() {
        int result;
        try {
            result = getInt(KEY_MODE);
        } catch (NotContainsKeyException ignore) {
            // A missing mode defaults to CODE_TWO, that is 2, while a missing type defaults to -1.
            result = CODE_TWO;
        }
        return result;
    }

    public int getType() {
        int result;
        try {
            result = getInt(KEY_TYPE);
        } catch (NotContainsKeyException ignore) {
            result = -1;
        }
        return result;
    }
}
