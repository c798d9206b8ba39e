/*
 * Turns a Retrofit response body into an object of the target type by reading it fully as a string
 * and handing that to Gson.
 */
package com.platform.account.net.netrequest.converter;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

import app.cloud.log.CloudNetLog;

@Keep
public class CloudGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private static final String TAG = "CloudGsonResponseBodyConverter";

    private Gson gson;
    private Type type;

    public CloudGsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {

        // Stays null when parsing throws, so callers get null rather than an exception; the
        // message is logged under TAG and the body is closed either way.
        T result = null;
        String body = value.string();

        try {
            result = gson.fromJson(body, type);
        } catch (Exception exception) {
            CloudNetLog.error(TAG, "convert Exception " + exception.getMessage());
        } finally {
            value.close();
        }

        return result;
    }
}
