/*
 * Compresses outgoing request bodies with gzip. A request that has an f() body and no
 * Content-Encoding header is rebuilt with that header set to gzip and its body wrapped by
 * gzipBody, keeping the method from m(). A request that already carries the header passes through
 * untouched, so a body is not compressed twice.
 */
package com.oplus.account.netrequest.intercepter;

import app.compat2.LogFacade;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

/**
 * 拦截器使 Okhttp 拥有gzip压缩上传压缩内容的功能。
 * <p>
 * 网络库增加请求包体gzip压缩上传能力，结构压缩标识字段名为 Content-Encoding, gzip值为 gzip。
 */
public class GzipIntercept extends BaseIntercept {
    public static final String TAG = "AcIntercept.Gzip";

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.a();

        if (super.isIgnoreIntercept(originalRequest)) {
            LogFacade.info(TAG, "ignore intercept!");
            return chain.proceed(originalRequest);
        }

        if (originalRequest.f() == null || originalRequest.i("Content-Encoding") != null) {
            LogFacade.info(TAG,  "not interceptor!");
            return chain.proceed(originalRequest);
        }
        // Read before rebuilding, because gzipBody reports -1 from a().
        long originalSize = originalRequest.f().a();
        Request tempRequest = originalRequest.n()
                .n("Content-Encoding", "gzip")
                .method(originalRequest.m(), gzipBody(originalRequest.f()))
                .b();
        LogFacade.info(TAG, "compressed, body size from " + originalSize + " to " + tempRequest.f().a());
        return chain.proceed(tempRequest);
    }

    /**
     * Writes the whole body into an in-memory Buffer once. This lets a() return the exact byte
     * count and lets writeTo replay the same bytes any number of times from a snapshot.
     */
    public final RequestBody bufferBody(final RequestBody body) throws IOException {
        final Buffer buffer = new Buffer();
        body.writeTo(buffer);
        return new RequestBody() {
            @Override
            public MediaType b() {
                return body.b();
            }

            @Override
            public long a() {
                return buffer.size();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                sink.write(buffer.snapshot());
            }
        };
    }

    /**
     * Compression happens lazily while writeTo runs, so nothing is compressed until the request is
     * actually written.
     */
    public final RequestBody gzipBody(final RequestBody body) {
        return new RequestBody() {
            @Override
            public MediaType b() {
                return body.b();
            }

            @Override
            public long a() {
                return -1; // We don't know the compressed length in advance!
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                BufferedSink gzipSink = Okio.buffer(new GzipSink(sink));
                body.writeTo(gzipSink);
                // Closing gzipSink flushes the deflater and writes the gzip trailer. Without the
                // close, the written stream would be truncated.
                gzipSink.close();
            }
        };
    }
}
