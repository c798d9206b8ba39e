package app;

import android.content.Context;

import com.oplus.backuprestore.common.utils.BackupLogger;
import basic.AppContextUtils;

public class AppContextHolder {

    public static Context appContext;

    /**
     * A null context is logged and ignored, leaving both appContext and AppContextUtils unchanged.
     */
    public static void init(Context context) {
        if (context == null){
            BackupLogger.i("AppContextHolder", "init context is null");
            return;
        }
        appContext = context;
        AppContextUtils.init(context);
    }

}
