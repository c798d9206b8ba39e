package convert.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * A converter factory which uses GSON to {@linkplain Gson#toJson(Object) serialize} instances of Java
 * objects to and from JSON.
 */
public final class GsonConverterFactoryProvider extends Converter.Factory {
	public final Gson gson;

	public GsonConverterFactoryProvider(Gson gson) {
		this.gson = gson;
	}

	/** Create an instance using a default {@link Gson} instance for conversion. */
	public static GsonConverterFactoryProvider createDefault() {
		return create(new Gson());
	}

	/** Create an instance using {@code gson} for conversion. */
	public static GsonConverterFactoryProvider create(Gson gson) {
		// Fails here, at setup, instead of on the first conversion. The public constructor skips
		// this check.
		if (gson == null) throw new NullPointerException("gson == null");
		return new GsonConverterFactoryProvider(gson);
	}

	/**
	 * This factory never returns null, so it accepts every type and ignores all annotations.
	 */
	@Override
	public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
		// The adapter is looked up when the converter is built, so a type Gson cannot handle fails
		// here.
		TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
		return new GsonRequestBodyConverter<>(gson, adapter);
	}

	@Override
	public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
		TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
		return new GsonResponseBodyConverter<>(gson, adapter);
	}
}
