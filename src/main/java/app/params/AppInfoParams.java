/*
 * Typed accessors over a key-value holder map describing an app. Setters store values under short
 * keys and getters read them back, substituting a default when the key is absent. Numeric fields
 * fall back to -1 and text fields to an empty string, so a caller can tell an unset field only by
 * those values.
 */
package app.params;

import params.WeakMapWrapper;

import com.fenrenia.oaps.exception.NotContainsKeyException;

import java.util.Map;

/**
 * @Desc: params for AppInfo
 */

public class AppInfoParams extends WeakMapWrapper {

    /**
     * Short map keys. KEY_EMPTY is never used as a key here, only as the empty-string default for
     * the text getters.
     */
    public static final String KEY_RDT = "rdt";
    public static final String KEY_EMPTY = "";
    public static final String KEY_VERSION_CODE = "vcode";
    public static final String KEY_VERSION_NAME = "vname";
    public static final String KEY_HLT = "hlt";

    public AppInfoParams(Map<String, Object> holder) {
        super(holder);
    }

    public static AppInfoParams create(Map<String, Object> holder) {
        return new AppInfoParams(holder);
    }

    /**
     * Each setter stores through put and casts its result back to AppInfoParams, which works only
     * while put returns this same type; otherwise the cast throws ClassCastException.
     */
    public AppInfoParams setVid(long vid) {
        return (AppInfoParams) put("vid", vid);
    }

    public AppInfoParams setVersionCode(int versionCode) {
        return (AppInfoParams) put(KEY_VERSION_CODE, versionCode);
    }

    public AppInfoParams setVersionName(String versionName) {
        return (AppInfoParams) put(KEY_VERSION_NAME, versionName);
    }

    public long getAid() {
        long result;
        try {
            // The getLong, getInt and get helpers come from the base wrapper. A missing key
            // surfaces as NotContainsKeyException and becomes -1 here, so a fresh empty map gives
            // getAid() == -1.
            result = getLong("aid");
        } catch (NotContainsKeyException ignore) {
            result = -1L;
        }
        return result;
    }

    public String getName() {
        String result;
        try {
            // The raw value is cast, so a non-String stored under "name" throws ClassCastException
            // rather than taking the default.
            result = (String) get("name");
        } catch (NotContainsKeyException ignore) {
            result = KEY_EMPTY;
        }
        return result;
    }

    public long getSize() {
        long result;
        try {
            result = getLong("size");
        } catch (NotContainsKeyException ignore) {
            result = -1L;
        }
        return result;
    }

    public int getHlt() {
        int result;
        try {
            result = getInt(KEY_HLT);
        } catch (NotContainsKeyException ignore) {
            result = -1;
        }
        return result;
    }

    public String getPkg() {
        String result;
        try {
            result = (String) get("pkg");
        } catch (NotContainsKeyException ignore) {
            result = KEY_EMPTY;
        }
        return result;
    }

    public int getRdt() {
        int result;
        try {
            result = getInt(KEY_RDT);
        } catch (NotContainsKeyException ignore) {
            result = -1;
        }
        return result;
    }

    public long getVid() {
        long result;
        try {
            // Same key as setVid, so setVid(42) followed by getVid() returns 42, while an unset
            // map gives -1.
            result = getLong("vid");
        } catch (NotContainsKeyException ignore) {
            result = -1L;
        }
        return result;
    }

    public int getVersionCode() {
        int result;
        try {
            result = getInt(KEY_VERSION_CODE);
        } catch (NotContainsKeyException ignore) {
            result = -1;
        }
        return result;
    }

    public String getVersionName() {
        String result;
        try {
            result = (String) get(KEY_VERSION_NAME);
        } catch (NotContainsKeyException ignore) {
            result = KEY_EMPTY;
        }
        return result;
    }

    public AppInfoParams setAid(long aid) {
        return (AppInfoParams) put("aid", aid);
    }

    public AppInfoParams setName(String name) {
        return (AppInfoParams) put("name", name);
    }

    public AppInfoParams setSize(long size) {
        return (AppInfoParams) put("size", size);
    }

    public AppInfoParams setHlt(int hlt) {
        return (AppInfoParams) put(KEY_HLT, hlt);
    }

    public AppInfoParams setPkg(String pkg) {
        return (AppInfoParams) put("pkg", pkg);
    }

    public AppInfoParams setRdt(int rdt) {
        return (AppInfoParams) put(KEY_RDT, rdt);
    }
}
