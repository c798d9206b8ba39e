/*
 * Parses a response body into the requested type with Gson.
 */
package com.oplus.modularkit.request.netrequest.converter;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.b0_2;

import retrofit2.f_2;

import z7.CloudLogger;

@Keep
public class CloudGsonResponseBodyConverter<T> implements f_2<b0_2,T> {

    private static final String TAG = "CloudGsonResponseBodyConverter";
    private Gson gson;
    private Type type;

    public CloudGsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(b0_2 value) throws IOException {
        // This String is obtained outside the try, so only errors from fromJson are caught below.
        String response = value.s();
        try {
            return gson.fromJson(response,type);
        } catch (Exception e) {
            CloudLogger.b(TAG, "convert Exception " + e.getMessage());
        } finally {
            value.close();
        }
        return null;
    }
}
