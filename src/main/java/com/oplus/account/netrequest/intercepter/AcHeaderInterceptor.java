/*
 * Stamps each outgoing request with device, system, app and signing headers, then sends the
 * rebuilt request on. intercept copies the request into a builder and fills it from DeviceInfo and
 * the static fields. It reads the clock once and gets X-Sign from buildSignature, which sorts the
 * algorithm, the body MD5 and the time into key=value text, appends signKey and hashes it with
 * hmacSha1Encrypt under hmacKey. The keys and overseaClient are static, shared by every instance,
 * and should be set through the setters before the first request; a null hmacKey makes the
 * signature an empty string.
 */
package com.oplus.account.netrequest.intercepter;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import app.compat2.AnnotationUtil;
import app.compat2.DeviceInfo;
import app.compat2.Md5Util;

import com.oplus.account.netrequest.annotation.AcNeedEncrypt;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Interceptor;

import okio.Buffer;

public class AcHeaderInterceptor extends BaseInterceptor {
    public static final String LOG_TAG = "AcIntercept.AcHeader";
    /**
     * Sent as X-App-OverseaClient and passed to the Accept-Language lookup; static, so
     * setOverseaClient changes it for every instance.
     */
    public static boolean overseaClient = false;
    /**
     * Key for the HMAC-SHA1 signature; null until setHmacKey is called.
     */
    public static String hmacKey;
    /**
     * Sent twice, as X-Sign-Key and X-App-AcAppKey, and also appended to the text being signed.
     */
    public static String signKey;
    /**
     * Passed by intercept to buildSignature, where matching this name is what makes signKey part
     * of the signed text.
     */
    public static final String SIGN_ALGORITHM = "HMAC1_SK";
    public static String APP_VERSION_HEADER = "X-App-AppVersion";
    public static String APP_PACKAGE_HEADER = "X-App-AppPackage";
    public static String clientPackage = "";
    public Context context;

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.a();
        Request.Builder newBuilder = request.n();

        // Free-text values such as model, brand and ROM names are URL-encoded as UTF-8, so spaces
        // and non-ASCII characters never reach a header value; the "" + prefix turns a null result
        // into the text "null" before encoding.
        newBuilder
                .a("X-Device-Model", URLEncoder.encode("" + DeviceInfo.getModel(), StandardCharsets.UTF_8.name()))
                .a("X-Device-HT", "" + DeviceInfo.getScreenHeight(context))
                .a("X-Device-WD", "" + DeviceInfo.getScreenWidth(context))
                .a("X-Device-Brand", URLEncoder.encode("" + DeviceInfo.getBrand(), StandardCharsets.UTF_8.name()))
                .a("X-Device-HardwareType", URLEncoder.encode("" + DeviceInfo.getHardwareType(context), StandardCharsets.UTF_8.name()))
                .a("X-Device-LSD", "" + DeviceInfo.getLsd(context))
                .a("X-Context-Country", DeviceInfo.getCountry())
                .a("X-Context-TimeZone", DeviceInfo.getTimeZone())
                .a("X-Context-MaskRegion", DeviceInfo.getMaskRegion())
                .a("X-Context-Locale", DeviceInfo.getLocale())
                .a("X-Sys-RomVersion", URLEncoder.encode("" + DeviceInfo.getRomVersion(), StandardCharsets.UTF_8.name()))
                .a("X-Sys-OsVersion", DeviceInfo.getOsVersion())
                .a("X-Sys-AndroidVersion", DeviceInfo.getAndroidVersion())
                .a("X-Sys-OsVersionCode", "" + DeviceInfo.getOsVersionCode())
                .a("X-Sys-OsBuildTime", "" + DeviceInfo.getOsBuildTime())
                .a("X-Sys-RpName", URLEncoder.encode("" + DeviceInfo.getRpName(), StandardCharsets.UTF_8.name()))
                .a("X-Sys-Rotaver", URLEncoder.encode("" + DeviceInfo.getRotaVersion(), StandardCharsets.UTF_8.name()))
                .a("X-App-AcPackage", "" + DeviceInfo.getAcPackage(context))
                .a("X-App-AcVersion", "" + DeviceInfo.getAcVersion(context))
                .a("X-App-OverseaClient", "" + overseaClient)
                .a("X-App-HostPackage", DeviceInfo.getHostPackage(context))
                .a("X-App-HostVersion", DeviceInfo.getHostVersion(context))
                .a("X-App-FoldMode", DeviceInfo.getFoldMode(context))
                .a("X-Safety-DeviceName", URLEncoder.encode("" + DeviceInfo.getDeviceName(context), StandardCharsets.UTF_8.name()))
                .a("X-Safety-MarketName", URLEncoder.encode("" + DeviceInfo.getMarketName(), StandardCharsets.UTF_8.name()))
                .a("X-Envelope-Version", getEnvelopeVersion(request))
                .a("X-Sign-Key", signKey)
                .a("X-App-AcAppKey", signKey)
                .a("X-Sign-Algorithm", SIGN_ALGORITHM);

        // One timestamp string feeds both X-RequestTime and the signature, so the server can
        // rebuild the signed text from the headers; reading the clock twice could make them
        // disagree.
        long currentTime = System.currentTimeMillis();
        newBuilder.a("X-RequestTime", "" + currentTime);
        // The signature covers the original request's body, which this interceptor leaves
        // unchanged.
        String sign = buildSignature(request, SIGN_ALGORITHM, "" + currentTime);
        newBuilder.a("X-Sign", "" + sign);
        newBuilder.a("X-LanguageTag", "" + DeviceInfo.getLanguageTag());
        newBuilder.a("Accept-Language", "" + DeviceInfo.getAcceptLanguage(context, overseaClient));
        return chain.f(newBuilder.b());
    }

    // 获取加密的版本，默认V1
    public final String getEnvelopeVersion(Request originRequest) {
        // A request without the AcNeedEncrypt annotation falls through to the default.
        AcNeedEncrypt annotation = AnnotationUtil.getAnnotation(originRequest, AcNeedEncrypt.class);
        if (null != annotation) {
            return annotation.version();
        }
        return "V1";
    }

    /**
     * TreeMap keeps the keys sorted, so the text always runs requestBody, requestTime,
     * signAlgorithm; for a body MD5 of m and time 1000 it reads
     * requestBody=m&requestTime=1000&signAlgorithm=HMAC1_SK, followed directly by signKey.
     */
    public static String buildSignature(Request originRequest, String signAlgorithm, String currentTime) {
        TreeMap<String, String> map = new TreeMap<>();

        map.put("signAlgorithm", signAlgorithm);
        // A missing or unreadable body gives "", not null, so the pair still appears as
        // requestBody= in the signed text.
        map.put("requestBody", calculateBodyMd5(originRequest.f()));
        map.put("requestTime", currentTime);
        String signStr;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // On API 24 and later a stream joins the pairs with &, dropping any pair whose value
            // is null.
            signStr = map.entrySet().stream()
                    .filter(entry -> null != entry.getValue())
                    .map(entry -> entry.getKey() + "=" + entry.getValue())
                    .collect(Collectors.joining("&"));
        } else {
            // 将entrySet放入一个List中
            List<Map.Entry<String, String>> list = new ArrayList<>(map.entrySet());

            // 自定义比较器，基于Key进行升序排列
            Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
                @Override
                public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
                    return o1.getKey().compareTo(o2.getKey());
                }
            });
            // Older API levels lack streams, so the pairs are joined by hand; the sort above only
            // restates the TreeMap's own key order.
            signStr = "";
            for (int i = 0; i < list.size(); i++) {
                Map.Entry<String, String> entry = list.get(i);
                if (null != entry) {
                    String startStr = entry.getKey() + "=" + entry.getValue();
                    if (i == list.size() - 1) {
                        signStr += startStr;
                    } else {
                        signStr += (startStr + "&");
                    }
                }

            }
        }
        // The name is compared ignoring case, and signKey is appended with no separator.
        if (SIGN_ALGORITHM.equalsIgnoreCase(signAlgorithm)) {
            signStr = signStr + signKey;
        }
        return hmacSha1Encrypt(signStr, hmacKey);
    }

    /**
     * 计算body的md5
     */
    public static String calculateBodyMd5(RequestBody body) {
        byte[] bytes = null;
        Buffer buffer;
        if (null != body) {
            try {
                buffer = new Buffer();
                // The body is written into an in-memory buffer so its exact bytes can be hashed.
                body.r(buffer);
                bytes = buffer.getBuffer().readByteArray();
                buffer.close();
            } catch (IOException ex) {
                Log.e(LOG_TAG, "calculateBodyMd5 Exception " + ex.getMessage());
            }
        }
        // An empty body gives a zero-length array, which is still hashed rather than treated as
        // missing.
        if (null != bytes) {
            String md5 = Md5Util.getMd5(bytes);
            Log.i(LOG_TAG, "calculate  bytes.length:" + bytes.length + ", md5:" + md5);
            return md5;
        }
        // Reached when there is no body or writing it failed.
        Log.e(LOG_TAG, "calculateBodyMd5 readByteArray empty");
        return "";
    }

    /**
     * The 20-byte HMAC-SHA1 output is Base64-encoded with NO_WRAP into 28 characters with no line
     * break, so it fits one header value; any exception, including one from a null key or text, is
     * logged and yields "".
     */
    public static String hmacSha1Encrypt(String encryptText, String encryptKey) {
        try {
            byte[] data = encryptKey.getBytes(StandardCharsets.UTF_8);
            //根据给定的字节数组构造一个密钥,第二参数指定一个密钥算法的名称
            final SecretKeySpec secretKey = new SecretKeySpec(data, "HmacSHA1");
            //生成一个指定 Mac 算法 的 Mac 对象
            Mac mac = Mac.getInstance("HmacSHA1");
            //用给定密钥初始化 Mac 对象
            mac.init(secretKey);

            byte[] text = encryptText.getBytes(StandardCharsets.UTF_8);
            //完成 Mac 操作
            byte[] encrypt = mac.doFinal(text);
            return Base64.encodeToString(encrypt, Base64.NO_WRAP);
        } catch (Exception e) {
            Log.e(LOG_TAG, "hmacSHA1Encrypt Exception " + e.getMessage());
            return "";
        }
    }

    /**
     * Static, so the next request through any instance uses the new value.
     */
    public static void setSignKey(String signKey) {
        AcHeaderInterceptor.signKey = signKey;
    }

    public static void setHmacKey(String hmacKey) {
        AcHeaderInterceptor.hmacKey = hmacKey;
    }

    public static void setOverseaClient(boolean overseaClient) {
        AcHeaderInterceptor.overseaClient = overseaClient;
    }

    public AcHeaderInterceptor(Context context) {
        this.context = context;
    }

    /**
     * 设置master端包名
     */
    public static void setClientPackage(String clientPackage) {
        // Null or empty input leaves the previous value, initially "", in place.
        if (!TextUtils.isEmpty(clientPackage)) {
            AcHeaderInterceptor.clientPackage = clientPackage;
        }
    }
}
