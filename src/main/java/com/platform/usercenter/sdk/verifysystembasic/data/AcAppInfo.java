/*
 * Holds a package name and an integer app version and converts them to and from JSON text with
 * org.json. fromGson builds a new instance from a string, skipping absent or null keys so those
 * fields keep their defaults; toJson writes both fields plus two keys taken from AcConstants, one
 * set to the package name and one to an empty string. Both return null for null input or a
 * JSONException, which is logged.
 */
package com.platform.usercenter.sdk.verifysystembasic.data;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.platform.usercenter.common.constants.AcConstants;
import com.platform.usercenter.common.util.AcLogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App信息
 *
 */
@Keep
public class AcAppInfo {

    public int appVersion;

    public String packageName;

    public AcAppInfo() {
    }

    /**
     * Key names used by both fromGson and toJson; they are public and not final, so reassigning
     * one changes reading and writing alike.
     */
    public static String appVersionStr = "appVersion";
    public static String packageNameStr = "packageName";

    /**
     * Json 转换
     *
     * @param json 序列化的字符串
     * @return AcAppInfo
     */
    public static AcAppInfo fromGson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        AcAppInfo acAppInfo = new AcAppInfo();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // isNull is true for a missing key as well as a JSON null, so either case leaves
            // packageName null.
            if (!jsonObject.isNull(packageNameStr) && !(jsonObject.get(packageNameStr) == JSONObject.NULL)) {
                acAppInfo.setPackageName(jsonObject.getString(packageNameStr));
            }

            if (!jsonObject.isNull(appVersionStr) && !(jsonObject.get(appVersionStr) == JSONObject.NULL)) {
                try {
                    // getString turns a number into text, so 12 and "12" both give 12; a value
                    // like 1.2 fails parseInt, is only logged, and appVersion stays 0 while
                    // parsing goes on.
                    acAppInfo.setAppVersion(Integer.parseInt(jsonObject.getString(appVersionStr)));
                } catch (Exception versionException) {
                    AcLogUtil.e("AcAppInfo", "fromGson", versionException);
                }
            }
        } catch (JSONException jsonException) {
            AcLogUtil.e("AcAppInfo", "fromGson", jsonException);
            // Malformed JSON gives null rather than a partly filled object.
            return null;
        }

        return acAppInfo;
    }

    /**
     * 序列化
     *
     * @param acAppInfo 要序列化的App信息
     * @return 序列化的字符串
     */
    public static String toJson(AcAppInfo acAppInfo) {
        if (acAppInfo == null) {
            return null;
        } else {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put(AcConstants.getProviderNameAppCodXor8(), acAppInfo.getPackageName());
                jsonObject.put(AcConstants.getProviderSecreXor8(), "");
                jsonObject.put(packageNameStr, acAppInfo.getPackageName());
                jsonObject.put(appVersionStr, acAppInfo.getAppVersion());
                return jsonObject.toString();
            } catch (JSONException jsonException) {
                AcLogUtil.e("AcAppInfo", "toJson", jsonException);
                return null;
            }
        }
    }

    public int getAppVersion() {
        return this.appVersion;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
