/*
 * Reads and writes the accessibility, flip-font, theme and icon fields carried on an Android
 * Configuration, picking an access path by platform version. Each public getter or setter tries
 * these paths in order: the field on getOplusExtraConfiguration() when isOsVersion113OrLater
 * holds, then ConfigurationWrapper on Android 11 or later, then a ScanTarget helper on Android 10,
 * and otherwise it throws UnSupportedApiVersionException. getFlipFont adds one more tier for
 * Android 7.1. The Reflect-suffixed methods are those ScanTarget helpers, each public and marked
 * @OplusCompatibleMethod. No state is kept between calls.
 */
package app.compat;

import android.content.res.Configuration;
import android.content.res.OplusBaseConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import app.util.TypeUtils;
import com.oplus.backuprestore.common.utils.SdkVersionUtils;
import com.oplus.backuprestore.compat.os.OSVersionCompat;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compatsdk.annotation.OplusCompatibleMethod;
import com.oplus.inner.content.res.ConfigurationWrapper;

public class ConfigurationCompat {
    @RequiresApi(api = 29)
    public static int getAccessibleChanged(@NonNull Configuration config)
            throws UnSupportedApiVersionException {
        // The OS check comes first because a device that passes it also passes the Android 11 and
        // 10 checks below. The branches run from newest to oldest so that each device takes the
        // first path that fits it.
        if (OSVersionCompat.getInstance().isOsVersion113OrLater()) {
            // When the cast gives null, nothing is read and the method returns 0. The other
            // getters return -1 in that case.
            OplusBaseConfiguration oBase = TypeUtils.castTo(OplusBaseConfiguration.class, config);
            if (oBase != null) {
                return oBase.getOplusExtraConfiguration().mAccessibleChanged;
            }
            return 0;
        } else if (SdkVersionUtils.isAndroid11OrLater()) {
            return ConfigurationWrapper.getAccessibleChanged(config);
        } else if (SdkVersionUtils.isAndroid10OrLater()) {
            // The helper returns Object, so the cast and unboxing need a non-null Integer. Any
            // other result throws ClassCastException or NullPointerException.
            return (Integer) getAccessibleChangedReflect(config);
        }
        // This is reached only below Android 10, which matches @RequiresApi(29), and callers on
        // older systems must catch this checked exception.
        throw new UnSupportedApiVersionException();
    }

    /**
     * Has no version check of its own, so calling it directly bypasses the dispatch in
     * getAccessibleChanged.
     */
    @OplusCompatibleMethod
    public static Object getAccessibleChangedReflect(Configuration config) {
        return ScanTarget.getAccessibleChanged(config);
    }

    @RequiresApi(api = 25)
    public static int getFlipFont(@NonNull Configuration config)
            throws UnSupportedApiVersionException {
        // Android 10 goes to the legacy helper, while 7.1 through 9 go to getFlipFontReflect. The
        // Android 10 check must stay above the 7.1 check, because Android 10 also passes
        // isAndroid7_1OrLater.
        if (OSVersionCompat.getInstance().isOsVersion113OrLater()) {
            OplusBaseConfiguration oBase = TypeUtils.castTo(OplusBaseConfiguration.class, config);
            if (oBase != null) {
                return oBase.getOplusExtraConfiguration().mFlipFont;
            }
            // A null cast returns -1, which a caller cannot tell apart from a stored -1.
            return -1;
        } else if (SdkVersionUtils.isAndroid11OrLater()) {
            return ConfigurationWrapper.getFlipFont(config);
        } else if (SdkVersionUtils.isAndroid10OrLater()) {
            return (Integer) getFlipFontLegacyReflect(config);
        } else if (SdkVersionUtils.isAndroid7_1OrLater()) {
            return (Integer) getFlipFontReflect(config);
        }
        // Unlike the other methods, this exception carries a message naming the lowest supported
        // level.
        throw new UnSupportedApiVersionException("not supported before N_MR1");
    }

    @OplusCompatibleMethod
    public static Object getFlipFontReflect(Configuration config) {
        return ScanTarget.getFlipFont(config);
    }

    @OplusCompatibleMethod
    public static Object getFlipFontLegacyReflect(Configuration config) {
        return ScanTarget.getFlipFontLegacy(config);
    }

    @RequiresApi(api = 29)
    public static int getThemeChanged(@NonNull Configuration config)
            throws UnSupportedApiVersionException {
        if (OSVersionCompat.getInstance().isOsVersion113OrLater()) {
            OplusBaseConfiguration oBase = TypeUtils.castTo(OplusBaseConfiguration.class, config);
            if (oBase != null) {
                return oBase.getOplusExtraConfiguration().mThemeChanged;
            }
            return -1;
        } else if (SdkVersionUtils.isAndroid11OrLater()) {
            return ConfigurationWrapper.getThemeChanged(config);
        } else if (SdkVersionUtils.isAndroid10OrLater()) {
            return (Integer) getThemeChangedReflect(config);
        }
        throw new UnSupportedApiVersionException();
    }

    @OplusCompatibleMethod
    public static Object getThemeChangedReflect(Configuration config) {
        return ScanTarget.getThemeChanged(config);
    }

    /**
     * Within this class it is called only from the Android 10 branch of setThemeChanged below.
     */
    @OplusCompatibleMethod
    public static void setThemeChangedReflect(Configuration config, int val) {
        ScanTarget.setThemeChanged(config, val);
    }

    @RequiresApi(api = 29)
    public static long getThemeChangedFlags(@NonNull Configuration config)
            throws UnSupportedApiVersionException {
        if (OSVersionCompat.getInstance().isOsVersion113OrLater()) {
            OplusBaseConfiguration oBase = TypeUtils.castTo(OplusBaseConfiguration.class, config);
            if (oBase != null) {
                return oBase.getOplusExtraConfiguration().mThemeChangedFlags;
            }
            return -1;
        } else if (SdkVersionUtils.isAndroid11OrLater()) {
            return ConfigurationWrapper.getThemeChangedFlags(config);
        } else if (SdkVersionUtils.isAndroid10OrLater()) {
            // The flag getters return long: the -1 fallback widens to -1L, and this branch casts
            // to Long, so the helper must return a non-null Long rather than an Integer.
            return (Long) getThemeChangedFlagsReflect(config);
        }
        throw new UnSupportedApiVersionException();
    }

    @OplusCompatibleMethod
    public static Object getThemeChangedFlagsReflect(Configuration config) {
        return ScanTarget.getThemeChangedFlags(config);
    }

    @RequiresApi(api = 29)
    public static long getUxIconConfig(@NonNull Configuration config)
            throws UnSupportedApiVersionException {
        // Uses the same four-step dispatch as getThemeChangedFlags, reading mUxIconConfig as a
        // long.
        if (OSVersionCompat.getInstance().isOsVersion113OrLater()) {
            OplusBaseConfiguration oBase = TypeUtils.castTo(OplusBaseConfiguration.class, config);
            if (oBase != null) {
                return oBase.getOplusExtraConfiguration().mUxIconConfig;
            }
            return -1;
        } else if (SdkVersionUtils.isAndroid11OrLater()) {
            return ConfigurationWrapper.getUxIconConfig(config);
        } else if (SdkVersionUtils.isAndroid10OrLater()) {
            return (Long) getUxIconConfigReflect(config);
        }
        throw new UnSupportedApiVersionException();
    }

    @OplusCompatibleMethod
    public static Object getUxIconConfigReflect(Configuration config) {
        return ScanTarget.getUxIconConfig(config);
    }

    @RequiresApi(api = 29)
    public static void setAccessibleChanged(@NonNull Configuration config, int changed)
            throws UnSupportedApiVersionException {
        // Setters follow the getters' version order. When the cast gives null, the write does
        // nothing and no exception is thrown, so the caller cannot tell the value was dropped.
        if (OSVersionCompat.getInstance().isOsVersion113OrLater()) {
            OplusBaseConfiguration oBase = TypeUtils.castTo(OplusBaseConfiguration.class, config);
            if (oBase != null) {
                oBase.getOplusExtraConfiguration().mAccessibleChanged = changed;
            }
        } else if (SdkVersionUtils.isAndroid11OrLater()) {
            ConfigurationWrapper.setAccessibleChanged(config, changed);
        } else if (SdkVersionUtils.isAndroid10OrLater()) {
            setAccessibleChangedReflect(config, changed);
        } else {
            throw new UnSupportedApiVersionException();
        }
    }

    @OplusCompatibleMethod
    public static void setAccessibleChangedReflect(Configuration config, int changed) {
        ScanTarget.setAccessibleChanged(config, changed);
    }

    @RequiresApi(api = 29)
    public static void setThemeChanged(@NonNull Configuration config, int changed)
            throws UnSupportedApiVersionException {
        // The Android 10 branch goes through setThemeChangedReflect, which is declared among the
        // getters above rather than next to this method.
        if (OSVersionCompat.getInstance().isOsVersion113OrLater()) {
            OplusBaseConfiguration oBase = TypeUtils.castTo(OplusBaseConfiguration.class, config);
            if (oBase != null) {
                oBase.getOplusExtraConfiguration().mThemeChanged = changed;
            }
        } else if (SdkVersionUtils.isAndroid11OrLater()) {
            ConfigurationWrapper.setThemeChanged(config, changed);
        } else if (SdkVersionUtils.isAndroid10OrLater()) {
            setThemeChangedReflect(config, changed);
        } else {
            throw new UnSupportedApiVersionException();
        }
    }

    @RequiresApi(api = 29)
    public static void setThemeChangedFlags(@NonNull Configuration config, long flags)
            throws UnSupportedApiVersionException {
        // The flags stay a long through every branch here, and mThemeChangedFlags is assigned the
        // long directly.
        if (OSVersionCompat.getInstance().isOsVersion113OrLater()) {
            OplusBaseConfiguration oBase = TypeUtils.castTo(OplusBaseConfiguration.class, config);
            if (oBase != null) {
                oBase.getOplusExtraConfiguration().mThemeChangedFlags = flags;
            }
        } else if (SdkVersionUtils.isAndroid11OrLater()) {
            ConfigurationWrapper.setThemeChangedFlags(config, flags);
        } else if (SdkVersionUtils.isAndroid10OrLater()) {
            setThemeChangedFlagsReflect(config, flags);
        } else {
            throw new UnSupportedApiVersionException();
        }
    }

    @OplusCompatibleMethod
    public static void setThemeChangedFlagsReflect(Configuration config, long flags) {
        ScanTarget.setThemeChangedFlags(config, flags);
    }

    @RequiresApi(api = 29)
    public static void setUxIconConfig(@NonNull Configuration config, long uxIconConfig)
            throws UnSupportedApiVersionException {
        // Uses the same dispatch as setThemeChangedFlags, writing mUxIconConfig instead.
        if (OSVersionCompat.getInstance().isOsVersion113OrLater()) {
            OplusBaseConfiguration oBase = TypeUtils.castTo(OplusBaseConfiguration.class, config);
            if (oBase != null) {
                oBase.getOplusExtraConfiguration().mUxIconConfig = uxIconConfig;
            }
        } else if (SdkVersionUtils.isAndroid11OrLater()) {
            ConfigurationWrapper.setUxIconConfig(config, uxIconConfig);
        } else if (SdkVersionUtils.isAndroid10OrLater()) {
            setUxIconConfigReflect(config, uxIconConfig);
        } else {
            throw new UnSupportedApiVersionException();
        }
    }

    /**
     * Calls ScanTarget with no version check of its own; setUxIconConfig calls it only on Android
     * 10.
     */
    @OplusCompatibleMethod
    public static void setUxIconConfigReflect(Configuration config, long uxIconConfig) {
        ScanTarget.setUxIconConfig(config, uxIconConfig);
    }
}
