/*
 * Acts as an OkHttp interceptor that copies each outgoing request. It adds the host app's package
 * name, its version name, a fixed SDK version and an SDK type header, then passes the request on.
 * Header building sits in a try, so if a step throws, the error is logged. The request then
 * proceeds with the headers added before that point.
 */
package com.platform.usercenter.common.net.newnet.interceptor;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import app.net.interceptor.BaseInterceptor;
import com.platform.usercenter.common.util.AcLogUtil;
import com.platform.usercenter.common.util.AppInfoUtils;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;

/**
 * @Description 自定义请求头，给所有接口请求都加上
 */
@Keep
public class AcIdSdkPreHeaderInterceptor extends BaseInterceptor {
    /**
     * Read on every request to look up the package name and its version.
     */
    private Context mContext;
    private static final String TAG = "AcIntercept."+"_"+AcIdSdkPreHeaderInterceptor.class.getSimpleName();


    //请求头名称
    public static final String HEADER_BIZ_APPKEY = "X-Biz-AppKey";
    private static final String HEADER_BIZ_PACKAGE = "X-Biz-Package";
    private static final String HEADER_BIZ_VERSION = "X-Biz-Version";
    public static final String HEADER_BIZ_APPID = "";



    public AcIdSdkPreHeaderInterceptor(Context context) {
        this.mContext = context;
    }

    @NonNull
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();

        try {

            //业务包名与版本请求头
            builder.addHeader(HEADER_BIZ_PACKAGE, mContext.getPackageName() + "");
            // Appending "" turns a null version name into the text "null", so addHeader never
            // receives null.
            builder.addHeader(HEADER_BIZ_VERSION, AppInfoUtils.getVersionName(mContext, mContext.getPackageName()) + "");
            //追加SDK标识
            builder.addHeader("X-SDK-VERSION", "1.4.5");
            builder.addHeader("X-SDK-TYPE", "ID_SDK");

        } catch (Exception e) {
            AcLogUtil.e(TAG, "intercept exception e = " + e);
        }
        // Called outside the try, so IOExceptions from the rest of the chain propagate to the
        // caller.
        return chain.proceed(builder.build());
    }



}
