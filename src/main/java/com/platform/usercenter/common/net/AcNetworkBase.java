/*
 * Sets up the shared request manager and a URL provider, keeps one cached Retrofit instance tied
 * to its base URL, and turns Retrofit replies and failures into AcApiResponse objects. init
 * chooses the test environment with verbose logging when AccountUrlProvider reports debug, and
 * otherwise release with no logging; subclasses can extend the setup through setNetConfig and
 * setNetworkBuilder. Requests go through handleRetrofitCall (queued) or retrofitCallSync
 * (blocking). Both send any HTTP reply to handleRetrofitResponse and any thrown failure to
 * handleRetrofitError, and both of those record a trace entry under the given chain id.
 */
package com.platform.usercenter.common.net;

import android.content.Context;

import com.google.gson.JsonSyntaxException;
import com.platform.account.net.NetRequestManager;
import com.platform.account.net.app.AppConfig;
import com.platform.account.net.app.AppEnv;
import com.platform.account.net.log.CloudLogLevel;
import com.platform.account.net.netrequest.uc.CoreResponse;
import com.platform.usercenter.ac.env.AccountUrlProvider;
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse;
import com.platform.usercenter.account.ams.ipc.ResponseEnum;
import com.platform.usercenter.account.ams.trace.AcChainManager;
import com.platform.usercenter.account.ams.trace.TraceHelper;
import com.platform.usercenter.common.util.AcLogUtil;

import network.NetworkModule;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;

public abstract class AcNetworkBase {

    private static final String TAG = "AcNetworkBase";

    protected Context mContext;

    private AccountUrlProvider mUrlProvider;

    private Retrofit mRetrofit;

    /**
     * init is overridable and runs from the constructor, so subclass overrides of isOverseaOnePlus
     * and setNetConfig execute before the subclass's own field initialisers.
     */
    public AcNetworkBase(Context context) {
        init(context);
    }

    /**
     * 初始化网络体系
     *
     * @param context 上下文
     */
    public void init(Context context) {
        AcLogUtil.i(TAG, "init start");
        long start = System.currentTimeMillis();
        // 网络相关变量置空
        mRetrofit = null;
        AppEnv env = AppEnv.RELEASE;
        CloudLogLevel level = CloudLogLevel.LEVEL_NONE;
        if (AccountUrlProvider.isDebug()) {
            env = AppEnv.TEST;
            level = CloudLogLevel.LEVEL_VERBOSE;
        }
        // 获取ApplicationContext
        mContext = context.getApplicationContext();
        // 初始化网络
        AppConfig.Builder builder = new AppConfig.Builder().setAppEnv(env).setLogLevel(level);
        AppConfig appNetConfig = setNetConfig(builder).build();
        NetRequestManager.getInstance().init(mContext, appNetConfig);
        // Built after the request manager is initialised; isOverseaOnePlus selects which set of
        // URLs the provider serves.
        mUrlProvider = new AccountUrlProvider.Builder().opUrl(isOverseaOnePlus()).create();
        AcLogUtil.i(TAG, "init NetRequestManager finish, cost time = " + (System.currentTimeMillis() - start));
    }

    /**
     * 设置网络配置
     *
     * @param builder {@link AppConfig} 的 builder
     * @return 拓展后的  {@link AppConfig} 的 builder
     */
    public AppConfig.Builder setNetConfig(AppConfig.Builder builder) {
        return builder;
    }

    /**
     * @return 是否开启
     */
    public abstract boolean isOpen();

    /**
     * @return 是否海外版
     */
    public abstract boolean isOverseaOnePlus();

    /**
     * 配置网络体系的Retrofit
     *
     * @param baseUrl 拼接的url
     * @param builder 默认的 {@link NetworkModule.Builder}
     * @return 修改后的 {@link NetworkModule.Builder}
     */
    public NetworkModule.Builder setNetworkBuilder(String baseUrl, NetworkModule.Builder builder) {
        return builder;
    }

    /**
     * 重置网络的环境
     *
     * @param isOversea 版本是否为海外版
     */
    public void setDefaultEnv(boolean isOversea) {
        AcLogUtil.i(TAG, "setDefaultEnv op " + isOversea);
        // init rebuilds the URL provider from isOverseaOnePlus, then the next line replaces it, so
        // the isOversea argument decides the final URLs.
        init(mContext);
        mUrlProvider = new AccountUrlProvider.Builder().opUrl(isOversea).create();
    }

    /**
     * @return 获取环境Url
     */
    public String getUrlByEnvironment() {
        return mUrlProvider.getServerUrl();
    }

    public String getUrlByH5() {
        return mUrlProvider.getH5StaticUrl();
    }

    /**
     * 重置网络体系相关变量
     */
    public void reset() {
        // The next getRetrofit call builds a fresh instance.
        mRetrofit = null;
    }

    /**
     * 获取网络体系的Retrofit
     *
     * @param baseUrl 拼接的url
     * @return 网络体系的Retrofit
     */
    public synchronized Retrofit getRetrofit(String baseUrl) {
        // A null baseUrl means reuse the cached instance's URL, or the environment server URL when
        // nothing is cached.
        if (baseUrl == null) {
            if (mRetrofit != null) {
                baseUrl = mRetrofit.baseUrl().toString();
            } else {
                baseUrl = getUrlByEnvironment();
            }
        }
        // The cache is rebuilt only when it is empty or holds a different URL; for example, with
        // an instance cached for URL A, a request for B replaces it, so alternating between A and
        // B rebuilds on every call, and synchronized keeps the check and the rebuild together.
        if (mRetrofit == null || !Objects.equals(mRetrofit.baseUrl().toString(), baseUrl)) {
            NetworkModule.Builder builder = new NetworkModule.Builder(baseUrl).setDebug(AccountUrlProvider.isDebug());
            mRetrofit = setNetworkBuilder(baseUrl, builder).build().getRetrofit();
            AcLogUtil.i(TAG, "getNetworkModule baseUrl: " + baseUrl);
        }
        return mRetrofit;
    }

    /**
     * 获取network网络请求模块的api
     *
     * @param clazz   使用动态代理调用接口的Class
     * @param baseUrl 拼接的url
     * @param <T>     clazz的泛型
     * @return 实例化成功后的接口
     */
    public <T> T getRetrofitApi(String baseUrl, Class<T> clazz) {
        return getRetrofit(baseUrl).create(clazz);
    }

    /**
     * 获取network网络请求模块的api
     *
     * @param clazz 使用动态代理调用接口的Class
     * @param <T>   clazz的泛型
     * @return 实例化成功后的接口
     */
    public <T> T getRetrofitApi(Class<T> clazz) {
        // This always passes the environment server URL, which replaces a cached instance built
        // for any other URL.
        return getRetrofit(getUrlByEnvironment()).create(clazz);
    }

    /**
     * A success result needs a non-null body that reports success and carries data; every other
     * reply falls through to the error mapping below.
     */
    private <T> AcApiResponse<T> handleRetrofitResponse(Response<CoreResponse<T>> retrofitResponse, Call<CoreResponse<T>> call, String chainId) {
        CoreResponse<T> response = retrofitResponse.body();
        long serverResponseTime = System.currentTimeMillis();
        // 请求成功
        if (response != null && response.isSuccess() && response.data != null) {
            AcLogUtil.i(TAG, "RetrofitCall onResponse Success, code: " + retrofitResponse.code() + ", bizCode: " + response.code);
            String url = call.request().url().toString();
            String bodyState = response.data != null ? "not empty" : "empty";
            AcChainManager.addTrace(chainId, mContext,
                    TraceHelper.buildHostErrorParams(url, response.code, response.message),
                    serverResponseTime, System.currentTimeMillis(), "AcRequestHelper_networkResponse", null, null, bodyState, null);
            return new AcApiResponse<>(ResponseEnum.SUCCESS.getCode(), ResponseEnum.SUCCESS.getMessage(), response.data);
        }
        // A non-2xx status takes priority over any error fields in the body.
        int code;
        String msg;
        // 判断是接口异常还是业务异常
        if (!retrofitResponse.isSuccessful()) {
            // 1、接口请求状态码出现不是2xx
            code = retrofitResponse.code();
            msg = retrofitResponse.message();
        } else {
            // 2、接口请求状态码正常，发生http请求异常情况
            if (response != null && response.error != null) {
                // 2.1、error不为null，直接返回
                code = response.error.code;
                msg = response.error.message;
            } else if (response != null && response.data == null) {
                // 2.2、请求网络成功、响应的data为null，直接返回
                code = ResponseEnum.NETWORK_DATA_NULL.getCode();
                msg = ResponseEnum.NETWORK_DATA_NULL.getMessage();
            } else {
                // 2.3、请求网络未识别的其他错误
                code = ResponseEnum.NETWORK_UNKNOWN_ERROR.getCode();
                msg = ResponseEnum.NETWORK_UNKNOWN_ERROR.getMessage();
            }
        }
        AcLogUtil.i(TAG, "RetrofitCall onResponse failed: code = " + code + ", bizCode: " + (response != null ? response.code : "null") + ", msg=" + msg);
        String url = call.request().url().toString();
        AcChainManager.addTrace(chainId, mContext,
                TraceHelper.buildHostErrorParams(url, code, msg),
                serverResponseTime, System.currentTimeMillis(), "AcRequestHelper_networkResponse", null, null, null, null);
        // Failure results always carry null data.
        return new AcApiResponse<>(code, msg, null);
    }

    private <T> AcApiResponse<T> handleRetrofitError(Throwable e, Call<CoreResponse<T>> call, String chainId) {
        int errorCode;
        String errorMsg;
        long serverResponseTime = System.currentTimeMillis();
        // JSON parse failures are split by cause: a NumberFormatException cause gives -1000, and
        // any other cause gives -1004.
        if (e instanceof JsonSyntaxException) {
            if (e.getCause() instanceof NumberFormatException) {
                errorCode = -1000;
            } else {
                errorCode = -1004;
            }
        } else if (e instanceof HttpException) {
            // The HTTP status code is kept as the error code.
            errorCode = ((HttpException) e).code();
        } else if (e instanceof SocketTimeoutException) {
            errorCode = -1002;
        } else if (e instanceof ConnectException) {
            errorCode = -1003;
        } else if (e instanceof UnknownHostException) {
            errorCode = -1005;
        } else {
            // Any throwable not matched above, including other IOException types, maps to -1001.
            errorCode = -1001;
        }
        // This may be null when the throwable has no message.
        errorMsg = e.getMessage();
        AcLogUtil.e(TAG, "RetrofitCall onFailure code=" + errorCode + " msg=" + errorMsg);
        String url = call.request().url().toString();
        AcChainManager.addTrace(chainId, mContext,
                TraceHelper.buildHostErrorParams(url, errorCode, errorMsg),
                serverResponseTime, System.currentTimeMillis(), "AcRequestHelper_networkResponse", null, null, null, null);
        return new AcApiResponse<>(errorCode, errorMsg, null);
    }

    /**
     * The callback is invoked on whatever thread the Retrofit instance's callback executor uses,
     * not necessarily the caller's thread.
     */
    public <T> void handleRetrofitCall(Call<CoreResponse<T>> call, String chainId, ApiCallback<T> callback) {
        call.enqueue(new Callback<CoreResponse<T>>() {
            @Override
            public void onFailure(Call<CoreResponse<T>> call, Throwable e) {
                callback.onResponse(handleRetrofitError(e, call, chainId));
            }

            @Override
            public void onResponse(Call<CoreResponse<T>> call, Response<CoreResponse<T>> response) {
                AcApiResponse<T> returnResponse = handleRetrofitResponse(response, call, chainId);
                callback.onResponse(returnResponse);
            }
        });
    }

    /**
     * This blocks the calling thread. Catching Throwable also sends exceptions thrown inside
     * handleRetrofitResponse into handleRetrofitError, which then traces them as failures.
     */
    public <T> AcApiResponse<T> retrofitCallSync(Call<CoreResponse<T>> call, String chainId) {
        try {
            Response<CoreResponse<T>> response = call.execute();
            return handleRetrofitResponse(response, call, chainId);
        } catch (Throwable e) {
            return handleRetrofitError(e, call, chainId);
        }
    }

    /**
     * Each request delivers one AcApiResponse, either from the success path or from the failure
     * path.
     */
    public interface ApiCallback<T> {
        void onResponse(AcApiResponse<T> apiResponse);
    }
}
