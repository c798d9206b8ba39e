/*
 * Logs OkHttp exchanges to a pluggable Logger2 sink as "-->" request lines and "<--" response
 * lines. intercept first checks the inherited shouldIntercept rule and the current Level. It then
 * logs a request start line, plus headers and body through logRequest and logRequestBody, times
 * chain.proceed, and logs the response through logResponse. Level sets how much is logged, and
 * LevelBody picks which side's body is printed at BODY level. Bodies that are content-encoded or
 * fail the isPlaintext sample are left out.
 */
package com.platform.account.net.netrequest.interceptor;

import android.util.Log;

import httputil.HttpBodyChecker;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import app.net.interceptor.BaseInterceptor;
import app.cloud.log.CloudNetLog;

public final class CloudLoggingInterceptor extends BaseInterceptor {


    public static final String TAG = "CloudLoggingInterceptor";
    public static final String BYTE_BODY_SUFFIX = "-byte body)";
    public static final String REQUEST_END_PREFIX = "--> END ";

    public CloudLoggingInterceptor() {
        this(Logger2.DEFAULT);
    }

    /**
     * Change the level at which this interceptor logs.
     */
    public CloudLoggingInterceptor setLevel(Level level) {
        if (level == null) throw new NullPointerException("level == null. Use Level.NONE instead.");
        this.level = level;
        return this;
    }

    /**
     * Change the level body at which this interceptor logs.
     */
    public CloudLoggingInterceptor setLevelBody(LevelBody levelBody) {
        if (levelBody == null) {
            throw new NullPointerException("levelBody == null. Use Level.ALL instead.");
        }
        this.levelBody = levelBody;
        return this;
    }

    public Level getLevel() {
        return this.level;
    }

    public enum Level {
        /**
         * No logs.
         */
        NONE,
        /**
         * Logs request and response lines.
         */
        BASIC,
        /**
         * Logs request and response lines and their respective headers.
         */
        HEADERS,
        /**
         * Logs request and response lines and their respective headers and bodies (if present).
         */
        BODY
    }

    /**
     * Only consulted when Level is BODY: REQUEST suppresses the response body, and RESPONSE
     * suppresses the request body.
     */
    public enum LevelBody {
        /**
         * Logs request body and response body only
         */
        ALL,
        /**
         * Logs request body only
         */
        REQUEST,
        /**
         * Logs response body only
         */
        RESPONSE


    }

    public interface Logger2 {
        void log(String message);

        /**
         * A {@link Logger2} defaults output appropriate for the current platform.
         */
        Logger2 DEFAULT = new Logger2() {
            @Override
            public void log(String message) {

                // Every message goes to Android's info log under the fixed tag "Logger", not TAG.
                Log.i("Logger", message);

            }
        };
    }

    public final Logger2 logger;

    public CloudLoggingInterceptor(Logger2 logger) {
        this.logger = logger;
    }

    /**
     * intercept copies this into a local once per call, so a setLevel from another thread never
     * mixes levels within one exchange. The NONE default means a new interceptor passes requests
     * through unlogged.
     */
    public volatile Level level = Level.NONE;

    public volatile LevelBody levelBody = LevelBody.ALL;

    public static final Charset UTF_8 = Charset.forName("UTF-8");

    public static final String RESPONSE_END = "<-- END HTTP";

    /**
     * Any non-null value other than "identity" (ignoring case) counts as encoded, so "gzip" is
     * encoded, while "IDENTITY" or null is not.
     */
    private boolean isEncoded(Headers headers) {
        String contentEncoding = headers.e("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {

        Request request = chain.a();
        //走拦截器的
        if (!shouldIntercept(request)) {
            // Requests that shouldIntercept rejects skip all logging, even the start line, and
            // leave only a warning.
            CloudNetLog.warn(TAG, "no need intercept");
            return chain.proceed(request);
        }
        Level level = this.level;
        //不需要进行日志拦截
        if (level == Level.NONE) {
            return chain.proceed(request);
        }
        // BODY implies headers too: BODY sets both flags, HEADERS sets only logHeaders, and BASIC
        // sets neither.
        boolean logBody = level == Level.BODY;
        boolean logHeaders = logBody || level == Level.HEADERS;
        RequestBody requestBody = request.f();
        boolean hasRequestBody = requestBody != null;
        Connection connection = chain.g();
        String requestStartMessage = "--> "
                + request.m()
                + ' ' + request.q()
                + (connection != null ? " " + connection.a() : "");
        // The body size goes on the start line only when headers are not logged; otherwise
        // logRequest prints the same value on its own Content-Length line.
        if (!logHeaders && hasRequestBody) {
            requestStartMessage += " (" + requestBody.a() + BYTE_BODY_SUFFIX;
        }
        logger.log(requestStartMessage);

        if (logHeaders) {
            logRequest(hasRequestBody, requestBody, request, logBody);
        }
        //请求开始时间
        long startNs = System.nanoTime();

        Response response;
        // A failure is logged and the same exception is rethrown, so no response lines are written
        // for it.
        try {
            //实际请求这里进行了
            response = chain.proceed(request);
        } catch (Exception e) {
            logger.log("<-- HTTP FAILED: " + e);
            throw e;
        }
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);
        ResponseBody responseBody = response.s();
        long contentLength = responseBody.l();
        // A length of -1 is shown as "unknown-length"; for example, 512 becomes "512-byte". Either
        // form appears in the response line only when headers are not logged.
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
        String responseStartMessage =
                "<-- "
                        + (response.w())
                        + (response.F().isEmpty() ? "" : ' ' + response.F())
                        + ' ' + response.M().q()
                        + " (" + tookMs + "ms"
                        + (!logHeaders ? ", " + bodySize + " body" : "")
                        + ')';
        logger.log(responseStartMessage);
        if (logHeaders) {
            logResponse(response, responseBody, logBody, contentLength);
        }
        return response;
    }

    /**
     * Logs every response header, then ends in one of four ways: a plain END line when bodies are
     * off, there is no body or LevelBody is REQUEST; an encoded-body note; a binary-body note; or
     * the decoded text followed by its byte count.
     */
    private void logResponse(Response response, ResponseBody responseBody, boolean logBody, long contentLength) throws IOException {
        Headers headers = response.D();
        for (int i = 0, count = headers.size(); i < count; i++) {
            logger.log(headers.h(i) + ": " + headers.n(i));
        }
        if (!logBody || !HttpBodyChecker.hasBody(response)) {
            logger.log(RESPONSE_END);
        } else if ((levelBody == LevelBody.REQUEST)) {
            logger.log(RESPONSE_END);
        } else if (isEncoded(response.D())) {
            logger.log(RESPONSE_END + " (encoded body omitted)");
        } else {
            // Requesting Long.MAX_VALUE buffers the whole remaining body in memory before it is
            // logged, however large it is.
            BufferedSource source = responseBody.v();
            source.request(Long.MAX_VALUE); // 触发 实际 buffer
            Buffer buffer = source.buffer();
            Charset charset = UTF_8;
            MediaType contentType = responseBody.m();
            if (contentType != null) {
                charset = contentType.charset(UTF_8);
            }
            if (!isPlaintext(buffer)) {
                logger.log("");
                logger.log(RESPONSE_END + " (binary "
                        + buffer.size() + "-byte body omitted)");
                return;
            }
            // A declared length of 0 skips the text, but the end line still reports the buffered
            // size; an unknown length (-1) is still printed.
            if (contentLength != 0) {
                logger.log("");
                // Reading from a clone leaves the buffered bytes in place, so the caller still
                // receives the full body.
                logger.log(buffer.clone().readString(charset));
            }
            logger.log(RESPONSE_END + " ("
                    + buffer.size() + "-byte body)");
        }
    }

    /**
     * Prints two body values labelled Content-Type and Content-Length, each skipped when it is
     * null or -1. It then skips request headers with those names (ignoring case), so each label
     * appears once.
     */
    private void logRequest(boolean hasRequestBody, RequestBody requestBody, Request request,
                            boolean logBody) throws IOException {
        if (hasRequestBody) {
            if (requestBody.b() != null) {
                logger.log("Content-Type: " + requestBody.b());
            }
            if (requestBody.a() != -1) {
                logger.log("Content-Length: " + requestBody.a());
            }
        }
        Headers headers = request.k();
        for (int i = 0, count = headers.size(); i < count; i++) {
            String name = headers.h(i);
            if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                logger.log(name + ": " + headers.n(i));
            }
        }
        // The request body is printed only at BODY level, when a body exists and LevelBody is not
        // RESPONSE; otherwise only the END line is logged.
        if (!logBody || !hasRequestBody || levelBody == LevelBody.RESPONSE) {
            logger.log(REQUEST_END_PREFIX + request.m());
        } else if (isEncoded(request.k())) {
            logger.log(REQUEST_END_PREFIX + request.m() + " (encoded body omitted)");
        } else {
            logRequestBody(requestBody, request);
        }

    }

    /**
     * Writes the body into a fresh buffer, so readString consumes only this copy and not what the
     * chain sends.
     */
    private void logRequestBody(RequestBody requestBody, Request request) throws IOException {
        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);
        Charset charset = UTF_8;
        MediaType contentType = requestBody.b();
        if (contentType != null) {
            charset = contentType.charset(UTF_8);
        }
        logger.log("");
        if (isPlaintext(buffer)) {
            logger.log(buffer.readString(charset));
            logger.log(REQUEST_END_PREFIX + request.m()
                    + " (" + requestBody.a() + BYTE_BODY_SUFFIX);
        } else {
            logger.log(REQUEST_END_PREFIX + request.m()
                    + " (binary " + requestBody.a() + "-byte body omitted)");
        }

    }

    /**
     * Returns true if the body in question probably contains human readable text. Uses a small sample
     * of code points to detect unicode control characters commonly used in binary file signatures.
     */
    public static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Samples at most the first 64 bytes and at most 16 code points from them; for
            // example, a 10-byte buffer copies all 10 bytes and stops once they run out.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                // Tab, newline and carriage return pass as whitespace, while other control
                // characters, such as NUL, mark the body as binary.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }
}
