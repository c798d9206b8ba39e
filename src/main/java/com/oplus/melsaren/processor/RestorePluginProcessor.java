/*
 * Restore-side processor: after the inherited package selection it saves the currently received
 * key and IV for the chosen root path, and forceStop halts the engine when it is a BREngine.
 */
package com.oplus.melsaren.processor;

import android.content.Context;

import com.oplus.backup.sdk.v2.host.process.BREngine;
import com.oplus.backup.sdk.v2.host.process.IBREngine;

import crypto.CryptoFileUtils;
import crypto.CryptoUtils;

public class RestorePluginProcessor extends AbsMelsaRenPluginProcessor {
    public RestorePluginProcessor(Context context, int backupType) {
        super(context, backupType);
    }

    /**
     * After the package is selected, the received key and IV are saved for that restore root path.
     */
    @Override
    public void selectPackage(String rootPath) {
        super.selectPackage(rootPath);
        CryptoFileUtils.saveKeyAndIv(this.mContext, CryptoUtils.getReceiveKey(), CryptoUtils.getReceivedIv(), rootPath);
    }

    public void forceStop() {
        IBREngine iBREngine = this.mBREngine;
        // Any other engine type makes forceStop a no-op.
        if (iBREngine instanceof BREngine) {
            ((BREngine) iBREngine).forceStopBREngine();
        }
    }
}
