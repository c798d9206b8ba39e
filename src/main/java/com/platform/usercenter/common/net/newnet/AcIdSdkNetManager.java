/*
 * Keeps one lazily created manager per process that sets up ProcessorFactory once and then turns
 * synchronous Retrofit calls into AcIdSdkNetResponse values. The first getInstance runs init on a
 * new instance before storing it in the volatile field, and init hands ProcessorFactory a
 * RequestConfig, the header interceptor and a LogSink. Services come from getAcNetRequestService.
 * retrofitCallSync runs a call on the calling thread and returns the body on HTTP 200. Otherwise
 * it returns an error built from one of six negative codes, with fixed text from getMessageByCode
 * and a sub-message taken from the HTTP status or the exception.
 */
package com.platform.usercenter.common.net.newnet;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.platform.usercenter.ac.env.AccountUrlManager;
import com.platform.usercenter.common.net.newnet.constant.AcIdSdkNetConstant;
import com.platform.usercenter.common.net.newnet.data.AcIdSdkNetResponse;
import com.platform.usercenter.common.net.newnet.interceptor.AcIdSdkPreHeaderInterceptor;
import com.platform.usercenter.common.util.AcLogUtil;
import com.platform.usercenter.common.util.ApkInstallerDefaults;

import j2.LogSink;
import j2.ProcessorFactory;
import j2.RequestConfig;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Interceptor;

import pg.ScanTarget;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @Description 网络请求管理
 */
@Keep
public class AcIdSdkNetManager {

    /**
     * The trailing dot separates this prefix from the factory's own tags in LogSink, e.g. tag
     * "Conn" is logged as "AcIdSdkNetManager.Conn".
     */
    private static final String TAG = AcIdSdkNetManager.class.getSimpleName() + ".";
    /**
     * Volatile so the double-checked read in getInstance sees a fully built instance.
     */
    private static volatile AcIdSdkNetManager mInstance;

    private AcIdSdkNetManager() {
    }

    /**
     * The context is used only by the call that creates the instance; later calls ignore their
     * argument.
     */
    public static AcIdSdkNetManager getInstance(@NonNull Context context) {
        if (mInstance == null) {
            synchronized (AcIdSdkNetManager.class) {
                if (mInstance == null) {
                    // The instance is built and initialised in a local and stored only after init
                    // returns, so a thread skipping the lock never gets an unconfigured manager.
                    AcIdSdkNetManager instance = new AcIdSdkNetManager();
                    instance.init(context);
                    mInstance = instance;
                }
            }
        }

        return mInstance;
    }

    /**
     * 获取网络请求服务
     *
     * @param serviceClass
     * @param <T>
     * @return
     */
    public <T> T getAcNetRequestService(Class<T> serviceClass) {
        // ProcessorFactory was configured by init, which has run because this method is reachable
        // only through getInstance.
        return ProcessorFactory.getInstance().createService(serviceClass);
    }

    /**
     * 同步执行请求
     *
     * @param call
     * @param <T>
     * @return 响应体，失败时返回错误响应
     */
    public <T, E> AcIdSdkNetResponse<T, E> retrofitCallSync(@NonNull Call<AcIdSdkNetResponse<T, E>> call) {
        // Throwable is caught so any failure from execute, including runtime errors, is mapped by
        // handleRetrofitError instead of propagating.
        try {
            Response<AcIdSdkNetResponse<T, E>> response = call.execute();
            // Only exactly 200 counts as success; a 201 or 204 goes to the -417003 branch.
            if (isResponseSuccessful(response)) {
                AcIdSdkNetResponse<T, E> body = response.body();
                AcLogUtil.i(TAG, "RetrofitCall onResponse httpCode: "
                        + "code=" + response.code() + ""
                        + (body == null ? "null" : body.getCode()));
                // A 200 whose body is null becomes -417004 rather than a null return.
                if (body == null) {
                    int errorCode = -417004;
                    return AcIdSdkNetResponse.createError(errorCode, getMessageByCode(errorCode), getNetMessage(response));
                } else {
                    return body;
                }

            } else {
                // For example, a 404 with message "Not Found" gives code -417003 and sub-message
                // "404Not Found".
                int errorCode = -417003;
                return AcIdSdkNetResponse.createError(errorCode, getMessageByCode(errorCode),
                        getNetMessage(response));
            }
        } catch (Throwable e) {
            return handleRetrofitError(e);
        }
    }


    @NonNull
    private static <T, E> String getNetMessage(Response<AcIdSdkNetResponse<T, E>> response) {
        // Code and message are joined with no separator, and a null message adds nothing.
        String responseMsg = response.message();
        StringBuilder msgTemp = new StringBuilder();
        msgTemp.append(response.code());
        msgTemp.append(responseMsg == null ? "" : responseMsg);
        return msgTemp.toString();
    }

    /**
     * 判断网络是否请求成功
     *
     * @param response response
     * @param <T>      <T>
     * @return 是否请求成功
     */
    private static <T, E> boolean isResponseSuccessful(Response<AcIdSdkNetResponse<T, E>> response) {
        // A null response counts as failed.
        return response != null && response.code() == HttpURLConnection.HTTP_OK;
    }


    private <T, E> AcIdSdkNetResponse<T, E> handleRetrofitError(Throwable throwable) {
        int errorCode;
        String subMsg = "";
        // SSLHandshakeException and UnknownHostException are both IOExceptions, so they are tested
        // inside this branch. A handshake failure whose message does not mention an expired or
        // not-yet-valid certificate falls through to -417001.
        if (throwable instanceof IOException) {
            if (throwable instanceof SSLHandshakeException && !TextUtils.isEmpty(throwable.getMessage())
                    && (throwable.getMessage().contains("CertificateExpiredException")
                    || throwable.getMessage().contains("CertificateNotYetValidException"))) {
                errorCode = -417002;
            } else if (throwable instanceof UnknownHostException) {
                errorCode = -417006;
            } else {
                errorCode = -417001;
            }
        } else {
            // Anything that is not an IOException, such as a RuntimeException, gets -417005.
            errorCode = -417005;
        }
        // A null exception message leaves the sub-message empty.
        if (throwable.getMessage() != null) {
            subMsg = throwable.getMessage();
        }
        AcLogUtil.e(TAG, "RetrofitCall onFailure" + " code=" + errorCode + " msg=" + subMsg + "" + throwable);
        return AcIdSdkNetResponse.createError(errorCode, getMessageByCode(errorCode), subMsg);
    }

    /**
     * Codes outside the six known ones map to "unKnown".
     */
    private String getMessageByCode(int code) {
        switch (code) {
            case -417001:
                return "Connection failed. Check your network settings or try again later.";
            case -417002:
                return "SSL certificate error";
            case -417003:
                return "Network request failed";
            case -417004:
                return "Network response error";
            case -417005:
                return "Unknown error";
            case -417006:
                return "Device network is not available";
            default:
                return "unKnown";
        }
    }

    /**
     * 初始化网络请求配置
     *
     * @param context
     */
    private void init(@NonNull Context context) {
        AcLogUtil.d(TAG, "init AcIdSdkNetManager");
        String productId = AcIdSdkNetConstant.Values.PRODUCT_ID;
        String productKey = AcIdSdkNetConstant.Values.PRODUCT_KEY;
        // The server URL depends on the environment ApkInstallerDefaults reports for this context.
        String serverUrl = AccountUrlManager.getServerUrl(ApkInstallerDefaults.getEnvironment(context));
        //server 配置
        //连接参数
        int connectTimeout = 20;
        // All three timeouts are 20, in whatever unit RequestConfig uses.
        int readTimeout = 20;
        int writeTimeout = 20;
        final RequestConfig env = new RequestConfig();
        env.productId = productId;
        env.productKey = productKey;
        env.serverUrl = serverUrl;
        env.connectTimeout = connectTimeout;
        env.readTimeout = readTimeout;
        env.writeTimeout = writeTimeout;

        ArrayList<Interceptor> interceptors = new ArrayList<>();
        //添加请求头拦截器
        interceptors.add(new AcIdSdkPreHeaderInterceptor(context));

        final ProcessorFactory inst = ProcessorFactory.getInstance();
        // Each LogSink method forwards to AcLogUtil at the same level, prefixing the factory's tag
        // with TAG.
        inst.init(context, env, ScanTarget.DEFAULT_TARGETS, interceptors, new LogSink() {
            @Override
            public void d(String tag, String message) {
                AcLogUtil.d(TAG + tag, message);
            }

            @Override
            public void e(String tag, String message) {
                AcLogUtil.e(TAG + tag, message);
            }

            @Override
            public void i(String tag, String message) {
                AcLogUtil.i(TAG + tag, message);
            }

            @Override
            public void w(String tag, String message) {
                AcLogUtil.w(TAG + tag, message);
            }
        });
    }
}
