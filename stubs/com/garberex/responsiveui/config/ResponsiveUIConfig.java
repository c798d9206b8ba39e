// Stand-in for the vendor responsive-UI library's per-app screen state holder; a stock phone never unfolds.
package com.garberex.responsiveui.config;

import android.content.Context;
import android.content.res.Configuration;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class ResponsiveUIConfig {
    private static volatile ResponsiveUIConfig sInstance;
    private final MutableLiveData<UIConfig> mUiConfig = new MutableLiveData<>();

    private ResponsiveUIConfig(Context context) {
        mUiConfig.setValue(from(context.getResources().getConfiguration()));
    }

    public static ResponsiveUIConfig getDefault(Context context) {
        if (sInstance == null) {
            synchronized (ResponsiveUIConfig.class) {
                if (sInstance == null) {
                    sInstance = new ResponsiveUIConfig(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return sInstance;
    }

    public LiveData<UIConfig> getUiConfig() {
        return mUiConfig;
    }

    /** Recomputes the state from the activity's new configuration and publishes it when it changed. */
    public void onActivityConfigChanged(Configuration configuration) {
        UIConfig config = from(configuration);
        if (!config.equals(mUiConfig.getValue())) {
            if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
                mUiConfig.setValue(config);
            } else {
                mUiConfig.postValue(config);
            }
        }
    }

    private static UIConfig from(Configuration c) {
        return new UIConfig(UIConfig.Status.FOLD, c.screenWidthDp, c.screenHeightDp, c.orientation);
    }
}
