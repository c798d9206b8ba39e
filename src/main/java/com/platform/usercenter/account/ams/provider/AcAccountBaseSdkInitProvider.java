/*
 * Initialises SDK info when the provider is created, then hands receiver registration to a
 * background executor and attaches a trace storage to the chain manager before deferring to the
 * parent provider. The receiver listens for two logout actions taken from AcConstants, and only
 * senders holding the named permission can reach it. On API 33 and later the overload that takes
 * an export flag is used, and the receiver is marked exported so broadcasts from other apps still
 * arrive.
 */
package com.platform.usercenter.account.ams.provider;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.calnotec.AcTraceStorage;
import com.heytap.usercenter.accountsdk.utils.UCAccountSDKInitProvider;
import com.platform.usercenter.account.ams.broadcast.AcIDAccountOperateReceiver;
import com.platform.usercenter.account.ams.trace.AcChainManager;
import com.platform.usercenter.common.constants.AcConstants;
import com.platform.usercenter.common.util.AcLogUtil;
import com.platform.usercenter.common.util.SdkInfoUtil;

import executor.TaskExecutor;

public class AcAccountBaseSdkInitProvider extends UCAccountSDKInitProvider {

    /**
     * Each call registers a new receiver instance for both actions: the one decoded on each call
     * by getProviderUsercenterAccountLogoutXor8 and the one decoded once at class load.
     */
    public final void registerLogoutReceiver() {
        Context context = getContext();
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(AcConstants.getProviderUsercenterAccountLogoutXor8());
        localIntentFilter.addAction(AcConstants.ACTION_USERCENTER_ACCOUNT_LOGOUT);
        AcIDAccountOperateReceiver receiver = new AcIDAccountOperateReceiver();
        // Below API 33 the overload without an export flag is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            AcLogUtil.i("AcAccountBaseSdkInitProvider", "registerLogoutReceiver, SDK < TIRAMISU");
            context.registerReceiver(receiver, localIntentFilter,
                    "com.usercenter.permission.COMPONENT_SAFE", null);
        } else {
            AcLogUtil.i("AcAccountBaseSdkInitProvider", "registerLogoutReceiver, SDK >= TIRAMISU");
            context.registerReceiver(receiver, localIntentFilter,
                    "com.usercenter.permission.COMPONENT_SAFE", null, Context.RECEIVER_EXPORTED);
        }
    }

    @Override
    public boolean onCreate() {
        AcLogUtil.i("AcAccountBaseSdkInitProvider", "onCreate");
        SdkInfoUtil.init(getContext());
        // Registration runs off the calling thread, so onCreate returns without waiting for it and
        // a broadcast sent right after start-up may arrive before the receiver is registered.
        TaskExecutor.getExecutor().execute(() -> registerLogoutReceiver());
        AcChainManager.INSTANCE.setTraceStorage(
                new AcTraceStorage(getContext())
        );
        return super.onCreate();
    }

}
