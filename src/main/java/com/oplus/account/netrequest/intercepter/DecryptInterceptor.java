/*
 * Replaces the response of each AcNeedEncrypt request with its decrypted JSON. intercept sends the
 * request unchanged, then returns the response as is for ignored, unannotated and debug-skipped
 * requests and when w() returns 233 or 222. Otherwise it decrypts the response text with AES/CTR
 * using the static aesKey and aesIv, which start from the same CryptoUtil fields that
 * EncryptInterceptor encrypts request bodies with.
 */
package com.oplus.account.netrequest.intercepter;

import android.text.TextUtils;

import app.compat2.AnnotationUtil;
import app.compat2.CryptoUtil;
import app.compat2.LogFacade;

import com.oplus.account.netrequest.annotation.AcNeedEncrypt;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;

public class DecryptInterceptor extends BaseInterceptor {
    public static final String LOG_TAG = "AcIntercept.Decrypt";
    /**
     * Copied from CryptoUtil once, when the class initializes.
     */
    public static byte[] aesKey = CryptoUtil.randomKey;
    public static byte[] aesIv = CryptoUtil.randomIv;
    public final String cipherTransform;
    /**
     * Every rebuilt body is labeled JSON UTF-8, whatever the original content type was.
     */
    public final MediaType jsonMediaType = MediaType.j("application/json; charset=UTF-8");

    public DecryptInterceptor() {
        // Same transformation string EncryptInterceptor uses for request bodies.
        cipherTransform = "AES/CTR/NoPadding";
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.a();
        if (isIgnoreIntercept(request)) {
            LogFacade.info(LOG_TAG, "ignore intercept!");
            return chain.f(request);
        } else {
            Response response = chain.f(request);
            AcNeedEncrypt annotation = AnnotationUtil.getAnnotation(request, AcNeedEncrypt.class);
            if (annotation == null) {
                LogFacade.info(LOG_TAG, "ignore intercept! AcNeedEncrypt null");
                return response;
            }
             if (isDebugSkipInterceptor(request)) {
                 LogFacade.info(LOG_TAG, "ignore intercept! debug skip");
                return response;
            } else if (response != null && 233 != response.w()) {
                if (222 != response.w()) {
                    String encryptedJson = response.s().w();
                    String decryptedJson = CryptoUtil.decrypt(cipherTransform, encryptedJson, aesKey, aesIv);
                    // An empty result is only logged; the empty string still becomes the new body.
                    if (TextUtils.isEmpty(decryptedJson)) {
                        LogFacade.error(LOG_TAG, "intercept decryptedBody is empty");
                    }
                    ResponseBody decryptedBody = ResponseBody.p(jsonMediaType, decryptedJson);
                    response = response.H().b(decryptedBody).c();
                }
                return response;
            } else {
                LogFacade.info(LOG_TAG, "not intercept!, response http code is: " + (response != null ? response.d : "null"));
                return response;
            }
        }
    }
}
