/*
 * Wraps Gson to parse JSON into a string map and to turn objects into JSON, taking null input
 * without throwing.
 */
package com.oplus.melsaren.file.transfer;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.oplus.backuprestore.common.utils.BackupLogger;

import java.util.Map;

/**
 * 提供JSON与对象之间的序列化与反序列化工具。
 *
 */
public class JsonUtils {
    public static final String TAG = "JsonUtils";

    public static final String EMPTY_JSON = "{}";

    public static final Gson GSON = new Gson();

    /**
     * 将字符串解析为键值对Map。
     *
     * @param json JSON字符串。
     * @return 解析后的Map，失败返回null。
     */
    @Nullable
    public static Map<String, String> fromJsonToMap(String json) {
        // Stays null when json is null or when malformed JSON raises JsonSyntaxException, so
        // callers must check the result.
        Map<String, String> map = null;
        if (json != null) {
            try {
                Gson gson = new Gson();
                map = gson.fromJson(
                        json, new TypeToken<Map<String, String>>() {
                        }.getType());
            } catch (JsonSyntaxException e) {
                BackupLogger.w(TAG, "fromJson exception :" + e.getMessage());
            }
        }
        return map;
    }

    /**
     * 将对象序列化为JSON字符串。
     *
     * @param o 需要序列化的对象。
     * @return JSON字符串，对象为null时返回空JSON。
     */
    public static String toJson(Object o) {
        // A null object becomes "{}" instead of Gson's "null", so an extra-info field built from
        // it always holds an object literal.
        if (o != null) {
            return GSON.toJson(o);
        }
        return EMPTY_JSON;
    }
}
