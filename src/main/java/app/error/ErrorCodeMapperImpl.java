/*
 * Keeps one shared table from error code to string resource id in a SparseIntArray, filled through
 * register and read by getCode and getMessage.
 */
package app.error;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

@SuppressLint("StaticFieldLeak")
public class ErrorCodeMapperImpl implements ErrorCodeMapper {
    public static ErrorCodeMapperImpl instance;

    public static final int NOT_FOUND = -1;
    public final SparseIntArray codes;

    public static ErrorCodeMapperImpl getInstance() {
        if (instance == null) {
            instance = new ErrorCodeMapperImpl();
        }

        return instance;
    }

    public ErrorCodeMapperImpl() {
        this.codes = new SparseIntArray();
    }

    public int getCode(int code) {
        // Returns the registered resource id, not a translated code; -1 means the code is
        // unregistered, so a resource id of -1 cannot be told apart from a missing one.
        return codes.get(code, NOT_FOUND);
    }

    public String getMessage(Context context, int code, String defaultMsg) {
        int resId = codes.get(code, NOT_FOUND);
        if (resId != NOT_FOUND) {
            // Example: code -1001 registered to a string Timeout gives Timeout[-1001];
            // unregistered with default Failed gives Failed[-1001], and with an empty default
            // gives an empty string.
            return context.getString(resId) + "[" + code + "]";
        } else {
            if (TextUtils.isEmpty(defaultMsg)) {
                return "";
            }

            return defaultMsg + "[" + code + "]";
        }
    }

    public ErrorCodeMapper register(int code, int resId) {
        codes.append(code, resId);
        return this;
    }
}
