/*
 * Plugs one Gson instance into Retrofit for both directions, handing request serialization to
 * CloudGsonRequestBodyConverter and response parsing to CloudGsonResponseBodyConverter. The
 * no-argument create() uses a default GsonBuilder configuration, and create(Gson) lets callers
 * supply their own settings, which both converters then share.
 */
package com.platform.account.net.netrequest.converter;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

@Keep
public class CloudGsonConverterFactory extends Converter.Factory {
    private Gson gson;

    private CloudGsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static CloudGsonConverterFactory create() {
        return create(new GsonBuilder().create());
    }

    public static CloudGsonConverterFactory create(Gson gson) {
        return new CloudGsonConverterFactory(gson);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        // The adapter is resolved once, when Retrofit asks for this converter, and then reused for
        // every value it writes.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new CloudGsonRequestBodyConverter<>(gson, adapter);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // No adapter is resolved here; only the type is kept, and each convert call passes it to
        // gson.fromJson.
        return new CloudGsonResponseBodyConverter<>(gson, type);
    }
}
