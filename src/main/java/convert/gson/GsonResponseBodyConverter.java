/*
 * Turns a response body into a value by running the adapter over a Gson JsonReader on the body's
 * character stream, and accepts only a single complete JSON value.
 */
package convert.gson;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
	public final Gson gson;
	public final TypeAdapter<T> adapter;

	public GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
		this.gson = gson;
		this.adapter = adapter;
	}

	@Override
	public T convert(ResponseBody body) throws IOException {
		JsonReader jsonReader = gson.newJsonReader(body.charStream());
		try {
			T result = adapter.read(jsonReader);
			// Any non-whitespace content after the first value keeps the reader from END_DOCUMENT,
			// so the call fails instead of ignoring the trailing data.
			if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
				throw new JsonIOException("JSON document was not fully consumed.");
			}
			return result;
		} finally {
			// The body is closed whether reading succeeds or throws.
			body.close();
		}
	}
}
