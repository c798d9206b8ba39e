/*
 * Encrypts the JSON body of POST requests marked with AcNeedEncrypt before they are sent.
 * intercept passes these through unchanged: ignored requests, unannotated ones, debug-skipped
 * ones, and those with neither a Retrofit GET nor a POST annotation. GET requests are rebuilt
 * without encryption, and a POST with a body gets encryptBodyV1's output as its new body.
 * encryptBodyV1 AES-CTR encrypts the text with CryptoUtil's key and IV and RSA-OAEP wraps that key
 * and IV with the public key from RsaUtil.
 */
package com.oplus.account.netrequest.intercepter;

import android.content.Context;
import android.util.Base64;

import app.compat2.CryptoUtil;
import app.compat2.HexUtils;
import app.compat2.LogFacade;
import app.compat2.RsaUtil;
import app.compat2.AnnotationUtil;

import com.oplus.account.netrequest.annotation.AcNeedEncrypt;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.MediaType;

import okio.Buffer;

import retrofit2.http.GET;
import retrofit2.http.POST;

public class EncryptInterceptor extends BaseInterceptor {
    public static final String LOG_TAG = "AcIntercept.Encrypt";
    public Context context;

    public EncryptInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.a();

        if (isIgnoreIntercept(request)) {
            LogFacade.info(LOG_TAG, "ignore intercept!");
            return chain.f(request);
        }

        AcNeedEncrypt annotation = AnnotationUtil.getAnnotation(request, AcNeedEncrypt.class);
        if (null == annotation) {
            LogFacade.info(LOG_TAG, "ignore intercept! AcNeedEncrypt null");
            return chain.f(request);
        }

        Annotation httpMethodAnno;
        // GET is checked first, so a method carrying both annotations is handled as GET; any other
        // method annotation leaves this null.
        if (null != AnnotationUtil.getAnnotation(request, GET.class)) {
            httpMethodAnno = AnnotationUtil.getAnnotation(request, GET.class);
        } else {
            httpMethodAnno = AnnotationUtil.getAnnotation(request, POST.class);
        }
        if (null == httpMethodAnno) {
            LogFacade.info(LOG_TAG, "ignore intercept! httpMethodAnno null");
            return chain.f(request);
        }

        if (isDebugSkipInterceptor(request)) {
            LogFacade.info(LOG_TAG, "ignore intercept! debug skip");
            return chain.f(request);
        }

        if (httpMethodAnno instanceof GET) {
            LogFacade.info(LOG_TAG, "ignore intercept! Get Method Request");
            request = request.n().g()
                    .b();
            return chain.f(request);
        } else {
            LogFacade.info(LOG_TAG, "Post Method Request prepare to encrypt body:" + request.f());
            // httpMethodAnno can only be POST here, so the real test is whether a body exists;
            // without one the request goes out as is below.
            if (httpMethodAnno instanceof POST && null != request.f()) {
                LogFacade.info(LOG_TAG, "begin encrypt........");
                // 加密
                RequestBody encryptBody = RequestBody.f(MediaType.j("application/json; charset=UTF-8"),
                        encryptBodyV1(request.f()));
                // The new body is labeled application/json although it holds the dotted string
                // from encryptBodyV1.
                request = request.n().r(encryptBody).b();
                return chain.f(request);
            }

            return chain.f(request);
        }
    }

    //V1
    public final String encryptBodyV1(RequestBody body) {
        LogFacade.info(LOG_TAG, "generateEncryptV1Body begin!!!!");
        // Taken from CryptoUtil rather than generated per call; these are the same fields
        // DecryptInterceptor's key and IV are initialized from.
        byte[] aesRandomKey = CryptoUtil.randomKey;
        byte[] aesRandomIv = CryptoUtil.randomIv;
        String result = "";
        try {
            String contentStr;
            Buffer buffer = new Buffer();
            body.r(buffer);
            // The body is written into a buffer and read back as UTF-8 text, the form
            // CryptoUtil.encrypt takes.
            contentStr = buffer.readString(StandardCharsets.UTF_8);
            buffer.close();
            LogFacade.info(LOG_TAG, "read body content length is:" + contentStr.length());
            // RsaUtil supplies the public key as hex; it is turned into raw bytes for encryption.
            byte[] publicKey = HexUtils.hexToBytes(RsaUtil.getPublicKey(context));
            String encryptedKey = Base64.encodeToString(RsaUtil.encrypt("RSA/NONE/OAEPPadding", aesRandomKey, publicKey), Base64.NO_WRAP);
            String encryptedIv = Base64.encodeToString(RsaUtil.encrypt("RSA/NONE/OAEPPadding", aesRandomIv, publicKey), Base64.NO_WRAP);
            String encryptedData = CryptoUtil.encrypt("AES/CTR/NoPadding", contentStr, aesRandomKey, aesRandomIv);
            result = (encryptedKey + "." + encryptedIv + "." + encryptedData);
            LogFacade.info(LOG_TAG, "Encrypt result is:" + result);
            return result;

        } catch (Exception e) {
            LogFacade.info(LOG_TAG, "generateEncryptV1Body error：" + e.getMessage());
            e.printStackTrace();
            // Any failure returns "", so the request is still sent, with an empty body instead of
            // an error.
            return "";
        }
    }
}
