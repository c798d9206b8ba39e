// Stand-in for the vendor account SDK's JSON helper (Gson).
package com.platform.usercenter.common.util;

import com.google.gson.Gson;

public class JsonHelper {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
