/*
 * Restore-side PC plugin processor that reports the fixed source name DorvaVikRestore with flag 4.
 * It only logs each filter message it receives at verbose level, and its reset does nothing.
 */
package app.pc.receive;

import android.content.Context;

import com.oplus.backuprestore.common.utils.BackupLogger;

import app.chain.FilterMessage;
import app.pc.plugin.AbsPcPluginProcessor;

public class PcRestorePluginProcessor extends AbsPcPluginProcessor {

    public static final String TAG = "PcRestorePluginProcessor";

    public PcRestorePluginProcessor(Context context, int brType) {
        super(context, brType);
    }

    @Override
    public String getSource() {
        return "DorvaVikRestore";
    }

    /**
     * Flag value this processor reports alongside the DorvaVikRestore source name.
     */
    @Override
    public int getSourceFlag() {
        return 4;
    }

    @Override
    public void onMessage(FilterMessage msg) {
        BackupLogger.v(TAG, "sendMessage : " + msg);
    }

    @Override
    public void onReset() {

    }
}
