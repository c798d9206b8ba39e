/*
 * Turns an outgoing value into a JSON request body. The value is written with its type's
 * TypeAdapter through a UTF-8 writer into an in-memory okio Buffer, and the bytes go to z_2.h with
 * the JSON media type.
 */
package com.oplus.modularkit.request.netrequest.converter;

import androidx.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.v_2;
import okhttp3.z_2;

import okio.Buffer;

import retrofit2.f_2;

@Keep
public class CloudGsonRequestBodyConverter<T> implements f_2<T, z_2> {
    private static final v_2 sMEDIA_TYPE = v_2.i("application/json; charset=UTF-8");
    private static final Charset sUTF_8 = Charset.forName("UTF-8");


    private Gson gson;
    private TypeAdapter<T> adapter;

    public CloudGsonRequestBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public z_2 convert(T value) throws IOException {
        Buffer buffer = new Buffer();
        Writer writer = new OutputStreamWriter(buffer.outputStream(), sUTF_8);
        JsonWriter jsonWriter = gson.newJsonWriter(writer);
        adapter.write(jsonWriter, value);
        // Closing the JsonWriter also closes the OutputStreamWriter and flushes its buffered
        // characters into the Buffer; without this, readByteArray could return few or no bytes.
        jsonWriter.close();
        return z_2.h(sMEDIA_TYPE, buffer.readByteArray());
    }
}
