/*
 * Turns a string argument array into a restore request for one plugin and runs it against a
 * processor. The constructor keeps args[0] as the plugin type. It builds an absolute, converted
 * path from args[1] unless that relative path contains a '..' segment, in which case path stays
 * null. execute finds the plugin whose unique ID equals the type, dispatches plugin init through
 * the processor's filter chain and restores that plugin. For restorable parent plugins it then
 * records the type and path with ReceiveBreakRestoreUtils.
 */
package app.restore.command;

import app.chain.FilterChain;

import android.text.TextUtils;

import app.clone.stats.PathConstants;

import com.oplus.backup.sdk.v2.host.PluginInfo;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.compat.pathconvert.PathConvertCompat;
import com.oplus.foundation.BackupRestoreApplication;
import com.oplus.foundation.utils.Version;
import com.oplus.melsaren.processor.AbsMelsaRenPluginProcessor;
import com.oplus.melsaren.utils.ReceiveBreakRestoreUtils;

import java.util.List;

public class RestoreCommand implements Command {
    public static final String TAG = "RestoreCommand";
    public String type;
    public String path;

    /**
     * args must hold at least one element; with only one, path stays null.
     */
    public RestoreCommand(String[] args) {
        type = args[0];
        if(args.length > 1){
            if (hasParentSegment(args[1])) {
                BackupLogger.warn(TAG, "RestoreCommand: relative path leaves root dir, ignored");
            } else {
                // Paths under /Backup/MelsaRen/ are based on the data root; all others,
                // including an empty one, are based on the internal root.
                if (TextUtils.isEmpty(args[1]) || !args[1].startsWith("/Backup/MelsaRen/")) {
                    path = PathConstants.INSTANCE.getInternalRootDir() + args[1];
                } else {
                    path = PathConstants.INSTANCE.getDataRootPath() + args[1];
                }
                path = PathConvertCompat.getInstance().convertPath(path);
            }
        }
        BackupLogger.debugObject(TAG, "RestoreCommand:" + type + ", " + path);
    }

    @Override
    public void execute(AbsMelsaRenPluginProcessor mProcessor) {
        PluginInfo restoreInfo = null;
        // Type "560" returns before any plugin lookup, so nothing is restored or recorded for it.
        if(String.valueOf(560).equals(type)){
            BackupLogger.info(TAG, "action but skip File");
            return;
        }
        List<PluginInfo> pluginServiceInfos = mProcessor.getPlugins();
        Version version = mProcessor.getDefaultVersion();
        BackupLogger.debugObject(TAG, "action: mType = " + type + ",mPath = " + path + " pluginServiceInfos = " + pluginServiceInfos+" getPairedVersion:" + version);
        // The first plugin whose unique ID equals type wins; no match leaves restoreInfo null.
        for (PluginInfo info : pluginServiceInfos) {
            if (info.getUniqueID().equals(type)) {
                restoreInfo = info;
                break;
            }
        }
        BackupLogger.debugObject(TAG, "restoreInfo:" + restoreInfo);
        FilterChain mFilterChain = mProcessor.getFilterChain();
        try {
            // Init dispatch runs even when restoreInfo is null; an exception here is only logged,
            // and the restore step still follows.
            mFilterChain.dispatchPluginInit(restoreInfo, mProcessor.getContext());
        } catch (Exception e) {
            BackupLogger.warn(TAG, "action exception :" + e.getMessage());
        }
        if (restoreInfo != null) {
            mProcessor.restore(restoreInfo);
            if(restoreInfo.isParent() && isRestorable(restoreInfo.getUniqueID())){
                ReceiveBreakRestoreUtils.addRestorePluginType(BackupRestoreApplication.getAppContext(), restoreInfo.getUniqueID(), path);
            }
        }
    }

    /**
     * Splits on both '/' and '\', so 'a/../b' and 'a\..\b' yield a '..' segment and return true,
     * while 'a/..b' does not; null returns false.
     */
    private static boolean hasParentSegment(String relative) {
        if (relative == null) {
            return false;
        }
        for (String segment : relative.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * False only for ids "800" and "850"; any other id, including null, counts as restorable.
     */
    public final boolean isRestorable(String id) {
        return !String.valueOf(800).equals(id) && !String.valueOf(850).equals(id);
    }
}
