package app;

import android.content.Context;

import logging.Logger2;
import scan.ScanTarget;

public class AppContextHolder {

    public static Context appContext;

    /**
     * A null context is logged and ignored, leaving both appContext and ScanTarget unchanged.
     */
    public static void init(Context context) {
        if (context == null){
            Logger2.i("init context is null");
            return;
        }
        appContext = context;
        ScanTarget.init(context);
    }

}
