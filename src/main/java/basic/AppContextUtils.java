/*
 * Holds one process-wide application Context. init stores getApplicationContext() only while the
 * field is still null, so later calls keep the first value, and the constructor throws.
 */
package basic;

import android.annotation.SuppressLint;
import android.content.Context;

public final class AppContextUtils {

    @SuppressLint("StaticFieldLeak")
    public static Context appContext;
    public static final String  BASIC_NAME = "usBasic";

    public AppContextUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void init(Context context) {
        if (AppContextUtils.appContext == null) {
            AppContextUtils.appContext = context.getApplicationContext();
        }
    }

}
