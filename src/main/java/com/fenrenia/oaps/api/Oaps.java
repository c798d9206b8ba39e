/*
 * Builds oaps request maps (scheme, host, path plus extra keys) and sends them to a host app,
 * either through its content provider or, when that route is not taken, through a compatibility
 * launch. The static checks first require the host's app to be installed and enabled. They then
 * ask AppVersionChecker whether the provider is supported and choose between a provider query and
 * a launcher fallback. Provider answers come back as a Cursor whose first response item is read
 * through ResponseMapEditor, where code 1 means success, and the cursor is closed with safeClose.
 * The Builder gathers keys into one map that build() wraps, together with context, callback and
 * content values, for request().
 */
package com.fenrenia.oaps.api;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

import params.AppEditor;
import params.ModuleEditor;
import params.ParamsBase;
import params.PreDownloadEditor;
import params.ResponseMapEditor;
import params.TextParams;
import params.TraceParams;

import com.fenrenia.oaps.api.callback.Callback;
import com.fenrenia.oaps.api.encoder.ContentEncoder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import base.OapsParams;
import base.UrlParser;

import common.DataEncoder;
import common.PackageNames;

import compat.AppVersionChecker;
import compat.CompatLauncher;

import gamecenter.GameCenterLauncher;

import market.MarketLauncher;

import op.OpLauncher;

public class Oaps {
    public static final String HOST_GC = "gc";
    public static final String HOST_MK = "mk";
    public static final String HOST_INSTANT = "instant";
    public static final String SCHEME_OAPS = "oaps";

    public static final String PATH_APP = "/app";
    public static final String PATH_DETAIL = "/dt";
    public static final String PATH_DETAIL_DOWN = "/dtd";
    public static final String PATH_SEARCH = "/search";
    public static final String PATH_SEARCH_DOWN = "/searchd";
    public static final String PATH_HOME = "/home";
    public static final String PATH_VIP = "/vip";
    public static final String PATH_WELFARE = "/welfare";

    /**
     * Snapshot handed over by the Builder; request() passes all four to the static request
     * unchanged, so a context or callback never set on the Builder arrives there as null.
     */
    Context context;
    Map<String, Object> map;
    Callback callback;
    ContentValues contentValues;

    private Oaps(Context context, Map<String, Object> map, Callback callback, ContentValues contentValues) {
        this.context = context;
        this.map = map;
        this.callback = callback;
        this.contentValues = contentValues;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * 使用构建时的参数发起请求
     */
    public void request() {
        request(context, map, callback, contentValues);
    }

    /**
     * 初始化，必须代用
     *
     * @param enterId 联调获取
     * @param sec     联调获取
     */
    public static void init(String enterId, String sec) {
        // Passes null as the origin package, so this behaves like the three-argument form without
        // an origin package.
        Utilies.init(enterId, sec, null);
    }

    /**
     * 初始化，必须代用
     *
     * @param enterId 联调获取
     * @param sec     联调获取
     */
    public static void init(String enterId, String sec, String originPkg) {
        Utilies.init(enterId, sec, originPkg);
    }

    /**
     * 判断主app是否支持applovin
     */
    public static boolean isSupportApplovin(Context context, String host) {

        // Only scheme, host and path are set; the same map is both the input to the provider
        // version check and, encoded by ContentEncoder, the provider query URI.
        Map<String, Object> request = new HashMap<>();
        OapsParams.of(request).setScheme(SCHEME_OAPS)
                .setHost(host)
                .setPath("/applovin");
        // 版本过滤
        if (HOST_GC.equals(host)) {
            // Host gc needs its one package installed and enabled; hosts other than gc, mk and
            // mk_op skip this filter and go straight to the provider check.
            if (!appExistByPkgName(context, "com.nearme.gamecenter")) {
                return false;
            }
        } else if (HOST_MK.equals(host)) {
            // For mk either of the two market packages is enough; the check fails only when both
            // are missing or disabled.
            if (!appExistByPkgName(context, PackageNames.getMarketPkgName()) && !appExistByPkgName(context, "com.heytap.market")) {
                return false;
            }
        } else if ("mk_op".equals(host)) {
            if (!appExistByPkgName(context, PackageNames.getOpMarketPkgName())) {
                return false;
            }
        }
        if (AppVersionChecker.isProviderSupported(context, request)) {
            Cursor cursor = Utilies.query(context, Uri.parse(ContentEncoder.encode(context, request)));
            if (cursor != null) {
                try {
                    List<Map<String, Object>> list = Utilies.getResponse(cursor);
                    Map<String, Object> dataItem = Utilies.getDefResponse(list);
                    // Only response code 1 counts as supported; any other code, an exception while
                    // reading, or a null cursor ends in false.
                    if (1 == ResponseMapEditor.of(dataItem).getCode()) {
                        return true;
                    }
                    return false;
                } catch (Exception e) {

                } finally {
                    // Runs on every exit from the try, including both returns, so the cursor is
                    // closed before the answer leaves the method.
                    safeClose(cursor);
                }
            }
            return false;
        }
        // Reached when the installed provider does not support this request, so there is nothing
        // to query and the answer is false.
        boolean result = false;
        return result;
    }

    /**
     * 主app 用户协议状态改变
     *
     * @param state   用户点击“确定”传true,点击“取消”传false
     */
    public static void externalAgreeCta(Context context, String host, boolean state) {
        Map<String, Object> request = new HashMap<>();
        OapsParams.of(request).setScheme(SCHEME_OAPS)
                .setHost(host).setPath("/external/agree/cta");
        // The request is wrapped by Utilies.wrapperRequest before sending, while the user's choice
        // travels in ContentValues under is_agree rather than in the map.
        Map<String, Object> result = Utilies.wrapperRequest(context, request);
        ContentValues contentValues = new ContentValues();
        contentValues.put("is_agree", state);

        // No callback is passed, so the outcome of the state change is not reported back to the
        // caller.
        Utilies.request(context, result, null, contentValues);
    }

    /**
     * 判断主app是否经过了cta验证
     */
    public static boolean isCtaPassed(Context context, String host) {
        // Same filter, query and read steps as the previous check, but for the /cta path; true
        // only when the provider answers code 1.
        Map<String, Object> request = new HashMap<>();
        OapsParams.of(request).setScheme(SCHEME_OAPS)
                .setHost(host)
                .setPath("/cta");
        // 版本过滤
        if (HOST_GC.equals(host)) {
            if (!appExistByPkgName(context, "com.nearme.gamecenter")) {
                return false;
            }
        } else if (HOST_MK.equals(host)) {
            if (!appExistByPkgName(context, PackageNames.getMarketPkgName()) && !appExistByPkgName(context, "com.heytap.market")) {
                return false;
            }
        } else if ("mk_op".equals(host)) {
            if (!appExistByPkgName(context, PackageNames.getOpMarketPkgName())) {
                return false;
            }
        }
        if (AppVersionChecker.isProviderSupported(context, request)) {
            Cursor cursor = Utilies.query(context, Uri.parse(ContentEncoder.encode(context, request)));
            if (cursor != null) {
                try {
                    List<Map<String, Object>> list = Utilies.getResponse(cursor);
                    Map<String, Object> dataItem = Utilies.getDefResponse(list);
                    if (1 == ResponseMapEditor.of(dataItem).getCode()) {
                        return true;
                    }
                    return false;
                } catch (Exception e) {

                } finally {
                    safeClose(cursor);
                }
            }
            return false;
        }
        boolean result = false;
        return result;
    }

    public static void request(Context context, Map<String, Object> request, Callback callback) {
        // Supplies empty ContentValues so the four-argument form is not handed null extra data.
        request(context, request, callback, new ContentValues());
    }

    /**
     * @param callback 获取查询结果
     */
    public static void request(Context context, Map<String, Object> request, Callback callback, ContentValues contentValues) {

        // Android 10 及以上，非后台业务走兼容方式拉起
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && !Util.isBgBiz(context, OapsParams.of(request).getHost(), OapsParams.of(request).getPath())
        ) {
            // Reached on Android 10 (API 29) and later when Util.isBgBiz does not list the path as
            // background work; e.g. path /dt on gc is launched this way, while /predown falls
            // through to the provider route below.
            Map<String, Object> compatibleReq = Utilies.wrapperCompatibleRequest(request);
            boolean result = CompatLauncher.launch(context, compatibleReq);
            if (callback != null) {

                // The callback gets a synthetic response built here: code 1 with "call success" if
                // the launch returned true, otherwise code -8. It is wrapped as a Cursor by
                // Utilies.createCursor and paired with the wrapped compatible request, not the
                // caller's map.
                Map<String, Object> response = new HashMap<>();
                if (result) {
                    ResponseMapEditor.of(response).setCode(1).setMsg("call success");
                } else {
                    ResponseMapEditor.of(response).setCode(-8).setMsg("fail: fail to launch by compatibility way");
                }

                // call back
                callback.onResponse(compatibleReq, Utilies.createCursor(response));
            }

            // Stops here so a request launched the compatible way is not also sent to the
            // provider.
            return;
        }
        // Below Android 10, or for background paths, providers that support the request also
        // receive the content values; older ones go through requestOld, which takes none.
        if (AppVersionChecker.isProviderSupported(context, request)) {
            Utilies.request(context, request, callback, contentValues);
        } else {
            Utilies.requestOld(context, request, callback);
        }

    }

    /**
     * 跳转
     * @param request 跳转参数
     * @return 跳转结果
     */
    @Deprecated
    public static Map<String, Object> request(Context context, Map<String, Object> request) {
        // Synchronous form: a non-null cursor means the provider answered, and its first response
        // item is returned as it is.
        Cursor cursor = Utilies.request(context, request);
        if (cursor != null) {
            return Utilies.getDefResponse(cursor);
        } else {
            Map<String, Object> response = new HashMap<>();
            boolean launched = false;
            // The download paths /deskdown and /predown use the download launch; every other path
            // uses the plain compatible launch.
            if ("/deskdown".equals(ParamsBase.of(request).getPath()) || "/predown".equals(ParamsBase.of(request).getPath())) {
                // backward compat
                launched = CompatLauncher.launchDown(context, request);
            } else {
                launched = CompatLauncher.launch(context, request);
            }

            // Builds the same code 1 / code -8 response shape as the asynchronous branch, so
            // callers read both forms the same way.
            if (launched) {
                ResponseMapEditor.of(response).setCode(1).setMsg("call success");
            } else {
                ResponseMapEditor.of(response).setCode(-8).setMsg("fail: fail to launch by compatibility way");
            }
            return response;
        }

    }

    /**
     * 是否支持以下路径
     */
    public static boolean support(Context context, String host, String path) {

        Map<String, Object> map = new HashMap<>();

        OapsParams.of(map).setScheme(SCHEME_OAPS)
                .setHost(host)
                .setPath(path);

        return support(context, map);
    }

    public static boolean support(Context context, String host, String path, String basePkg) {
        Map<String, Object> map = new HashMap<>();

        // ParamsBase is used here so the base package key can be set alongside scheme, host and
        // path before the map-based check.
        ParamsBase.of(map).setBasePkg(basePkg)
                .setScheme(SCHEME_OAPS)
                .setHost(host)
                .setPath(path);

        return support(context, map);
    }

    /**
     * 是否支持给定url
     * 该url自调用方自行保证：不要传入非标准的oaps:xxxx类型的url
     */
    public static boolean support(Context context, String url) {
        // The parsed map goes through the same installed-app filter and provider query as the
        // other overloads.
        Map<String, Object> map = UrlParser.parse(url);
        return support(context, map);
    }

    /**
     * The installed-app filter runs first. If the provider is unsupported, the answer falls back
     * to the host's launcher (GameCenterLauncher for any host other than the markets).
     */
    public static boolean support(Context context, Map<String, Object> map) {
        String host = OapsParams.of(map).getHost();
        // 版本过滤
        if (HOST_GC.equals(host)) {
            if (!appExistByPkgName(context, "com.nearme.gamecenter")) {
                return false;
            }
        } else if (HOST_MK.equals(host)) {
            if (!appExistByPkgName(context, PackageNames.getMarketPkgName()) && !appExistByPkgName(context, "com.heytap.market")) {
                return false;
            }
        } else if ("mk_op".equals(host)) {
            if (!appExistByPkgName(context, PackageNames.getOpMarketPkgName())) {
                return false;
            }
        }

        // The caller's path is kept here because the provider query below replaces the path with
        // /support.
        String compatReqPath = OapsParams.of(map).getPath();

        if (!AppVersionChecker.isProviderSupported(context, map)) {
            if (HOST_MK.equals(host)) {
                return MarketLauncher.supports(context, compatReqPath);
            } else if ("mk_op".equals(host)) {
                // Host mk_op is judged by OpLauncher and mk by MarketLauncher, each against the
                // caller's path.
                return OpLauncher.supports(context, compatReqPath);
            }
            return GameCenterLauncher.supports(context, compatReqPath);
        }

        // Copies the caller's map so its own keys are not overwritten; the original path travels
        // as the request path of a /support query.
        Map<String, Object> request = new HashMap<>();
        request.putAll(map);
        TextParams.of(request).setRequestPath(compatReqPath)
                .setScheme(SCHEME_OAPS)
                .setHost(host)
                .setPath("/support")
        ;
        Cursor cursor = Utilies.support(context, request);
        if (cursor != null) {
            try {
                List<Map<String, Object>> list = Utilies.getResponse(cursor);
                Map<String, Object> dataItem = Utilies.getDefResponse(list);
                // Code 1 means the host app supports the original path; other codes and read
                // errors give false, and the cursor is closed in finally either way.
                if (1 == ResponseMapEditor.of(dataItem).getCode()) {
                    return true;
                }
                return false;
            } catch (Exception e) {
                return false;
            } finally {
                safeClose(cursor);
            }
        }

        // 查询不到结果时按主app判断
        if (HOST_GC.equals(host)) {
            // Without a cursor the host's launcher decides; unlike the unsupported-provider branch
            // above, hosts other than gc, mk and mk_op get false here.
            return GameCenterLauncher.supports(context, compatReqPath);
        } else if (HOST_MK.equals(host)) {
            return MarketLauncher.supports(context, compatReqPath);
        } else if ("mk_op".equals(host)) {
            return OpLauncher.supports(context, compatReqPath);
        }
        return false;
    }

    /**
     * 包名对应的应用是否已安装且可用
     */
    public static boolean appExistByPkgName(Context context, String pkg) {

        PackageInfo packageInfo = null;
        try {
            // Any exception, such as the one thrown for a package that is not installed, yields
            // false.
            packageInfo = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (Exception e) {
            return false;
        }

        // Requires application info to be present and enabled; a disabled app counts as absent.
        if (packageInfo != null && packageInfo.applicationInfo != null) {
            if (packageInfo.applicationInfo.enabled) {
                return true;
            }

        }

        return false;
    }

    // Builder pattern
    public static class Builder {
        /**
         * Every setter writes into this one map, so a later setter for the same key overwrites an
         * earlier one.
         */
        Map<String, Object> map;
        Callback callback;
        ContentValues contentValues;
        Context context;

        private Builder() {
            map = new HashMap<>();
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * @param enterModule 进入模块
         * @return
         */
        public Builder setEnterModule(String enterModule) {
            ParamsBase.of(map).setEnterModule(enterModule);
            return this;
        }

        /**
         * @param origin 来源
         * @return
         */
        public Builder setOrigin(String origin) {
            ParamsBase.of(map).setOrigin(origin);
            return this;
        }

        /**
         * @param module 目标模块
         * @return
         */
        public Builder setExtModule(String module) {
            ParamsBase.of(map).setExtModule(module);
            return this;
        }

        /**
         * @param pkg 主体包名
         * @return
         */
        public Builder setBasePkg(String pkg) {
            ParamsBase.of(map).setBasePkg(pkg);
            return this;
        }

        /**
         * e.g. "gc" or "mk"
         *
         * @param host must not be null
         * @return
         */
        public Builder setHost(String host) {
            OapsParams.of(map).setHost(host);
            return this;
        }

        /**
         * e.g. "/app"
         *
         * @param path must not be null
         * @return
         */
        public Builder setPath(String path) {
            OapsParams.of(map).setPath(path);
            return this;
        }

        public Builder setRequestUrl(String requestUrl) {
            // Keys parsed from the URL overwrite those already set, so order matters: calling this
            // after setHost replaces that host when the URL carries one.
            map.putAll(UrlParser.parse(requestUrl));
            return this;
        }

        /**
         * @param params 扩展参数
         * @return
         */
        public Builder setExt(Map<String, Object> params) {
            // Merged over existing keys in the same way, so extension parameters can overwrite
            // scheme, host or path set earlier.
            map.putAll(params);
            return this;
        }

        /**
         * @param requestType 请求分类
         * @return
         */
        public Builder setType(int requestType) {
            ParamsBase.of(map).put("tp", requestType);
            return this;
        }

        public Builder setSecret(String requestType) {
            ParamsBase.of(map).setSecret(requestType);
            return this;
        }

        /**
         * e.g "oaps"
         *
         * @param scheme
         * @return
         */
        public Builder setScheme(String scheme) {
            OapsParams.of(map).setScheme(scheme);
            return this;
        }

        public Builder setGoBack() {
            ParamsBase.of(map).setGoBack("1");
            return this;
        }

        /**
         * @param pkg 渠道包名
         * @return
         */
        public Builder setChannelPkg(String pkg) {
            ParamsBase.of(map).put("chpkg", pkg);
            return this;
        }

        /**
         * @param pos 礼包 tag
         * @return
         */
        public Builder setGiftTag(int pos) {
            ParamsBase.of(map).put("tag", pos);
            return this;
        }

        /**
         * 跳转页面
         * e.g. 1
         *
         * @param page
         * @return
         */
        public Builder setPage(String page) {
            ParamsBase.of(map).put("p", page);
            return this;
        }

        public Builder setMd5(String md5) {
            ParamsBase.of(map).put("md5", md5);
            return this;
        }

        /**
         * 直接发起下载
         */
        public Builder setAutoDown() {
            AppEditor.of(map).setAutoDown(true);
            TraceParams.of(map).setFlag(true);
            return this;
        }

        public Builder setAdId(int adId) {
            ParamsBase.of(map).put("adid", adId);
            return this;
        }

        public Builder setAdContent(String adContent) {
            ParamsBase.of(map).put("adcontent", adContent);
            return this;
        }

        public Builder setAdPos(String pos) {
            ParamsBase.of(map).put("adpos", pos);
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setData(byte[] data) {
            // The raw bytes go into ContentValues under byd for the provider call, while an
            // encoded form of the same bytes is stored in the map as the data field; a second call
            // replaces the content values of the first.
            this.contentValues = new ContentValues();
            contentValues.put("byd", data);
            ResponseMapEditor.of(map).setData(DataEncoder.encode(data));
            return this;
        }

        public Builder setKeyword(String kw) {
            TraceParams.of(map).setTextAlt(kw);
            return this;
        }

        public Builder setAppDesc(String appDesc) {
            AppEditor.of(map).setAppDesc(appDesc);
            return this;
        }

        // app
        public Builder setPkgName(String pkgName) {
            AppEditor.of(map).setPkgName(pkgName);
            return this;
        }

        public Builder setVerId(long verId) {
            AppEditor.of(map).setVerId(verId);
            return this;
        }

        public Builder setModule(String module) {
            ModuleEditor.of(map).setModule(module);
            return this;
        }

        // PredownLoad
        public Builder setPreDownType(int preDownType) {
            PreDownloadEditor.of(map).setPreDownType(preDownType);
            return this;
        }

        // wrap oaps
        public Oaps build() {
            // Without setData the request still carries empty ContentValues, never null.
            if (contentValues == null) {
                contentValues = new ContentValues();
            }
            // The Oaps object keeps the builder's own map, so later setter calls on this builder
            // change the built request too.
            Oaps oaps = new Oaps(context, map, callback, contentValues);

            return oaps;
        }
    }

    public static Map<String, Object> decode(String oapsUrl) {
        // Uses the same parser as setRequestUrl and support(url), so a decoded map can be passed
        // straight to request or support.
        return UrlParser.parse(oapsUrl);
    }

    public static String getVersion() {
        return "4.0.3_e73b9e3_230224";
    }

    public static void safeClose(Cursor cursor) {
        // Null or already closed cursors are ignored and errors from close are swallowed, so it
        // can run in any finally block.
        if (cursor == null || cursor.isClosed()) {
            return;
        }
        try {
            cursor.close();
        } catch (Exception e) {

        }
    }
}
