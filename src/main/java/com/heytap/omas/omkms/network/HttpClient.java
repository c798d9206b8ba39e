/*
 * Sends an Omkms3.Pack request synchronously as an HTTP POST and returns the raw OkHttp Response.
 * netCall encodes the request's pack with ProtoUtils and posts it as a text/plain body to the
 * request's URL with a kms_version header. Every call runs on one OkHttpClient that all calls
 * share. I/O failures are logged and rethrown as NetIOException, and a host-resolution failure
 * also clears the NetworkStateManager cache.
 */
package com.heytap.omas.omkms.network;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.heytap.omas.omkms.exception.AuthenticationException;
import com.heytap.omas.omkms.exception.NetIOException;
import com.heytap.omas.omkms.network.request.BaseOmkmsRequest;
import com.heytap.omas.proto.Omkms3;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import l3.LogUtils;
import l3.ProtoUtils;

import m3.NetworkStateManager;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 网络访问工具, 使用 okhttp3可以不用调用connect和disconnect连接
 */
@Keep
public class HttpClient {

    public static final String MEDIA_TYPE = "text/plain";

    private static final String KMS_VERSION = "kms_version";
    private static final String NETWORK_ACCESS_ON_FAILURE_MESSAGE = "abnormal network access, ";
    private static final String TAG = "HttpClient";
    /**
     * Built once in the static block and shared by every netCall; connect, write and read each
     * time out after 4000 ms.
     */
    private static OkHttpClient mOkHttpClient;

    static {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        mOkHttpClient = builder
                .connectTimeout(4000L, TimeUnit.MILLISECONDS)
                .writeTimeout(4000L, TimeUnit.MILLISECONDS)
                .readTimeout(4000L, TimeUnit.MILLISECONDS)
                .build();
    }

    private HttpClient() {
    }

    /**
     * 发起网络请求的核心方法.  同步
     *
     * @param baseRequest 本次网络请求的相关配置, 如请求url, 请求参数等.
     * @return 网络请求的结果.
     */
    @NonNull
    public static Response netCall(@Nullable Context ctx, @NonNull BaseOmkmsRequest baseRequest)
            throws NetIOException,
            AuthenticationException {

        String responsePackJson = ProtoUtils.encode(baseRequest.getPack(), Omkms3.Pack.class);

        // The encoded string is sent as bytes in the platform default charset.
        RequestBody body = RequestBody.create(MediaType.parse(MEDIA_TYPE), responsePackJson.getBytes());

        Request request = new Request.Builder()
                .url(baseRequest.getUrl())
                .post(body)
                .addHeader(KMS_VERSION, String.valueOf(10L))
                .build();

        final Call call = mOkHttpClient.newCall(request);
        try {
            // Blocks the calling thread until the response arrives; non-2xx statuses still return
            // normally, and the caller owns the Response and should close it.
            return call.execute();
        } catch (IOException e) {
            LogUtils.log(TAG, "netCall: " + NETWORK_ACCESS_ON_FAILURE_MESSAGE + "," + e);
            // Only a failure whose message reports an unresolvable host clears the network state
            // cache; other I/O errors are just wrapped.
            if (e.getMessage() != null && e.getMessage().contains("Unable to resolve host")) {
                NetworkStateManager.getInstance().clearCache();
            }
            throw new NetIOException(NETWORK_ACCESS_ON_FAILURE_MESSAGE + "," + e);
        }
    }
}
