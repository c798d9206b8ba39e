// Stand-in for the vendor account SDK's JSON helper (Gson underneath); returns null on malformed input.
package com.heytap.usercenter.accountsdk.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public final class GsonUtil {
    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
