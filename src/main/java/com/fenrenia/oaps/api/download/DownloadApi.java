/*
 * Singleton that turns host calls into download requests to the app market and tracks package
 * installs. Callers must call init() with a DownloadConfig and then support(). Each request path
 * runs assertLegality(), which throws when there is no config but only warns when support() has
 * not run. Util builds each request from the config, Utilies.request sends it, and the response
 * goes to the callback that Util.wrapper returns. register() and unRegister() also add and remove
 * an interceptor in DownloadStorageManager and a receiver for package added and replaced
 * broadcasts.
 */
package com.fenrenia.oaps.api.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import params.ParamsBase;

import com.fenrenia.oaps.api.Oaps;
import com.fenrenia.oaps.api.Utilies;
import com.fenrenia.oaps.api.callback.Callback;
import com.fenrenia.oaps.api.download.storage.DownloadStorageManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import market.PackageNames;

import com.fenrenia.oaps.api.OapsLogger;

public class DownloadApi {

    private DownloadStorageManager mStorageManager = null;
    private BroadcastReceiver packageReceiver = null;

    /**
     * The JVM creates INSTANCE only when getInstance() first touches HOLDER, so the singleton is
     * built lazily without locking.
     */
    public static class HOLDER {
        private static DownloadApi INSTANCE = new DownloadApi();

        private HOLDER() {}
    }

    private DownloadConfig config;
    private Context        context;

    /**
     * Set by support() and read only by assertLegality() to decide whether to warn; it never
     * blocks a call.
     */
    private AtomicBoolean mHasCallSupport = new AtomicBoolean(false);

    private DownloadApi() {}

    /**
     * A missing config is fatal. A missing support() call shows a toast in debug mode or logs a
     * warning otherwise, and the call then goes on.
     */
    private void assertLegality() {
        if (config == null) {
            throw new IllegalStateException(
                    "You should call method init() to set a non-null DownloadConfig param."
                    );
        }
        if (!mHasCallSupport.get()) {
            if (OapsLogger.isDebug()) {
                Toast.makeText(
                        context, "You need to call support() before using other functions.",
                        Toast.LENGTH_LONG
                        ).show();
            } else {
                Log.w("oaps_sdk", "You need to call support() before using other functions.");
            }
        }
    }

    public static DownloadApi getInstance() {
        return HOLDER.INSTANCE;
    }

    /**
     * Needs the version code of the market package named by PackageNames to be at least 5300. If
     * that package is not installed, the same check runs on a second fixed package name. Any other
     * failure, or failure of both lookups, returns false.
     */
    private boolean isVersionSupport(Context context) {
        try {
            PackageInfo pay = context.getPackageManager().getPackageInfo(PackageNames.getMarketPkgName(), 0);
            return pay.versionCode >= 5300;
        } catch (Exception e) {
            if (e instanceof PackageManager.NameNotFoundException) {
                try {
                    PackageInfo pay = context.getPackageManager()
                            .getPackageInfo("com.heytap.market", 0);
                    return pay.versionCode >= 5300;
                } catch (Exception nfe) {
                    Log.e("oaps_dl", "version check: " + e.getMessage());
                }

            }
            Log.e("oaps_dl", "version check: " + e.getMessage());
            return false;
        }
    }

    /**
     * Sends a control request for one package with only its name and type set; pause uses type 2
     * and cancel uses type 3.
     */
    private void operator(String pkgName, int type) {
        assertLegality();
        DownloadParams.newBuilder().setPkgName(pkgName).setType(type);
        request(
                DownloadParams.newBuilder().setPkgName(pkgName).setType(type).build(),
                Util.wrapper(context, null)
                );
    }

    @Deprecated
    private void request(String pkgName, int type, String module, Callback callback) {
        assertLegality();
        Utilies.request(context, Util.buildDownload(pkgName, type, module, config), callback);
    }

    // ---无特殊需求，可直接调用以下方法------
    public void cancel(String pkgName) {
        operator(pkgName, 3);
    }

    // ---初始化------
    public DownloadApi init(Context context, DownloadConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
        mStorageManager = DownloadStorageManager.getInstance();
        if (this.config != null) {
            DownloadCallback.getInstance(context).setIsolatedDownload(config.isDownloadIsolated());
        }
        return this;
    }

    public void pause(String pkgName) {
        operator(pkgName, 2);
    }

    @Deprecated
    public void redirect(
            String url, String refer, String channel, RedirectCallback callback
    ) {
        // The config check runs before the empty-URL check, so a missing config throws even when
        // url is empty.
        assertLegality();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Utilies.request(
                context, Util.buildRedirect(
                        url, refer, channel, this.config.getKey(), this.config.getSecret()
                        ), callback
                       );
    }

    public void register(IDownloadIntercepter intercepter) {
        register(intercepter, null);
    }

    // ---debug------
    public void setDebuggable(boolean debug) {
        OapsLogger.setDebug(debug);
    }

    public void start(DownloadParams params) {
        assertLegality();
        request(params, Util.wrapper(context, null));
    }

    /**
     * The flag is set first so that the check inside does not warn about this call itself. When
     * the version check passes, a map with the key, the secret and a path of "/dl/v2" for isolated
     * downloads or "/dl/x" otherwise goes to Oaps.support, whose answer is returned. Otherwise the
     * method returns false without asking.
     */
    public boolean support() {
        mHasCallSupport.set(true);
        assertLegality();
        if (isVersionSupport(this.context)) {
            Map<String, Object> params = new HashMap<String, Object>();
            ParamsBase.of(params)
                    .setKey(this.config.getKey())
                    .setSecret(this.config.getSecret())
                    .setTag("oaps")
                    .setMode("mk")
                    .setPath(
                            this.config.isDownloadIsolated() ? "/dl/v2" :
                            "/dl/x"
                            )
            ;
            return Oaps.support(
                    this.context, Utilies.wrapperRequest(this.context, params)
                    );
        }
        return false;
    }

    /**
     * The DownloadCallback singleton receives the type-4 reply and caches the parsed entry in
     * DownloadStorageManager.
     */
    public void sync(String pkgName) {
        assertLegality();
        DownloadCallback.getInstance(context).queryAsync(
                context, pkgName, config.getKey(), config.getSecret(), config.getBasePkg(),
                DownloadCallback.getInstance(context)
                );
    }

    /**
     * Undoes register() in reverse order. The receiver field is cleared even if unregistering
     * throws, so a later register() installs a fresh receiver. DownloadCallback.onResponse handles
     * the type-6 request by dropping its observer.
     */
    public void unRegister(IDownloadIntercepter intercepter) {
        mStorageManager.unRegister(intercepter);
        try {
            if (null != packageReceiver) {
                context.unregisterReceiver(packageReceiver);
                packageReceiver = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
            packageReceiver = null;
        }
        request(null, 6, null, Util.wrapper(context, null));
    }

    // ----高级接口，可控的灵活性更高------
    public void register(IDownloadIntercepter intercepter, Callback callback) {
        assertLegality();
        mStorageManager.register(intercepter);
        try {
            if (packageReceiver == null) {
                packageReceiver = new PackageReceiver();
                IntentFilter packageFilter = new IntentFilter();
                packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
                packageFilter.addDataScheme("package");
                context.registerReceiver(packageReceiver, packageFilter);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            packageReceiver = null;
        }
        Utilies.request(
                context, Util.buildRegister(config), Util.wrapper(context, callback)
                       );
    }

    @Deprecated
    private void request(
            String pkgName, String saveDir, int type, String module, Callback callback
    ) {
        assertLegality();
        Utilies.request(
                context, Util.buildDownload(pkgName, saveDir, type, module, null, config), callback
                       );
    }

    @Deprecated
    public void start(String pkgName, String module) {
        start(pkgName, module, null, false);
    }

    @Deprecated
    public void start(String pkgName, String module, boolean reserve) {
        start(pkgName, module, null, reserve);
    }

    @Deprecated
    private void request(
            String pkgName, String saveDir, int type, String module, String cpd, Callback callback
    ) {
        assertLegality();
        Utilies.request(
                context, Util.buildDownload(pkgName, saveDir, type, module, cpd, config), callback
                       );
    }

    @Deprecated
    public void start(String pkgName, String module, String cpd) {
        start(pkgName, module, cpd, false);
    }

    /**
     * Reserve selects type 7, otherwise type 1, and no save directory is passed.
     */
    @Deprecated
    public void start(String pkgName, String module, String cpd, boolean reserve) {
        assertLegality();
        request(
                pkgName, null, reserve ? 7 : 1,
                module, cpd, Util.wrapper(context, null)
               );
    }

    private void request(final DownloadParams params, Callback callback) {
        assertLegality();
        Utilies.request(context, Util.buildDownload(params, config), callback);
    }

}
