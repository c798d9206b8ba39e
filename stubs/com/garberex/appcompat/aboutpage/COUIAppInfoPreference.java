// Stand-in for the vendor widget library's "about" header preference (app icon, name and version).
package com.garberex.appcompat.aboutpage;

import android.content.Context;
import android.util.AttributeSet;
import com.garberex.appcompat.preference.COUIPreference;

public class COUIAppInfoPreference extends COUIPreference {
    private String mAppVersion;

    public COUIAppInfoPreference(Context context) {
        super(context);
    }

    public COUIAppInfoPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIAppInfoPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** The version line shows under the app name. */
    public void setAppVersion(String version) {
        mAppVersion = version;
        setSummary(version);
    }

    public String getAppVersion() {
        return mAppVersion;
    }
}
