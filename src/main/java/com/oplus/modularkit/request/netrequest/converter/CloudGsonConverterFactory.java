/*
 * Supplies Gson-backed converters to Retrofit: responseBodyConverter returns
 * CloudGsonResponseBodyConverter and requestBodyConverter returns CloudGsonRequestBodyConverter,
 * and both use this factory's single Gson instance.
 */
package com.oplus.modularkit.request.netrequest.converter;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.b0_2;
import okhttp3.z_2;

import retrofit2.f_2;
import retrofit2.s_2;

@Keep
public class CloudGsonConverterFactory extends f_2.a_2 {

    private Gson gson;

    private CloudGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    /**
     * Uses a Gson with default settings; pass a configured Gson to create(Gson) for custom
     * adapters.
     */
    public static CloudGsonConverterFactory create() {
        return create(new GsonBuilder().create());
    }

    public static CloudGsonConverterFactory create(Gson gson) {
        return new CloudGsonConverterFactory(gson);
    }

    @Override
    public f_2<b0_2, ?> responseBodyConverter(Type type, Annotation[] annotations, s_2 retrofit) {
        return new CloudGsonResponseBodyConverter<>(gson,type);
    }

    @Override
    public f_2<?, z_2> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, s_2 retrofit) {
        // The TypeAdapter is looked up now, so a type Gson cannot handle fails here instead of
        // when the body is written.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new CloudGsonRequestBodyConverter<>(gson, adapter);
    }
}
