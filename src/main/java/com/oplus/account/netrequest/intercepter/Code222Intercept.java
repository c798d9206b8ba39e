/*
 * Retries a request after the server supplies a key. When the first response's w() equals 222 and
 * s() is non-null, the text from s().c() is Base64-decoded, turned into hex and stored through
 * RsaUtil.saveKey. A request rebuilt through n().b() is then sent down the chain again. Any other
 * outcome returns the first response unchanged, including a null response, another w() value or an
 * empty hex string.
 */
package com.oplus.account.netrequest.intercepter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.compat2.HexUtils;
import app.compat2.LogFacade;
import app.compat2.RsaUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class Code222Intercept extends BaseIntercept {
    public static final String TAG = "AcIntercept.Code222";

    public Context context;

    public Code222Intercept(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.a();
        if (super.isIgnoreIntercept(originalRequest)) {
            LogFacade.info(TAG, "ignore intercept!");
            return chain.proceed(originalRequest);
        }

        Request tempRequest = originalRequest;
        Response originalResponse = chain.proceed(tempRequest);

        if (null == originalResponse || 222 != originalResponse.w()) {
            LogFacade.info(TAG, "not intercept!, response http code is: " + (null != originalResponse ? Integer.valueOf(originalResponse.w()) : "null"));
            return originalResponse;
        }

        if (null == originalResponse.s()) {
            LogFacade.info(TAG, "Server Code 222 but body null return.");
            return originalResponse;
        }

        byte[] msgByte = Base64.decode(originalResponse.s().c(), Base64.NO_WRAP);
        // The stored key is the hex form of the decoded bytes, not the Base64 text from the body.
        String serverPb = HexUtils.bytesToHex(msgByte);
        if (TextUtils.isEmpty(serverPb)) {
            LogFacade.info(TAG, "decode key failed then return");
            return originalResponse;
        }
        //save the key decoded from the response body
        RsaUtil.saveKey(context, serverPb);

        // The retry goes out only after saveKey returns, and its response replaces the 222
        // response as this interceptor's result.
        Request newRequest = originalRequest.n().b();
        LogFacade.info(TAG, "Server Code 222 create newRequest proceed request.");
        return chain.proceed(newRequest);
    }
}
