/*
 * Finds backup/restore plugins from two sources, local config files in the app's assets and
 * installed services that answer three service actions, and caches the results in static fields.
 * getPluginInfoList is the entry point: brType 0 serves the backup list and any other value the
 * restore list, and a list is rebuilt when it is null or its reload flag is set. A rebuild scans
 * services in getBRPluginServiceInfos, drops orphan children and lower-priority duplicates in
 * getValidPlugin, and merges the compat list with mergePlugins. It then removes plugins that
 * another plugin names as its original.
 */
package com.oplus.backup.sdk.v2.host;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfig;
import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfigParser;
import com.oplus.backup.sdk.v2.common.utils.BRLog;
import com.coloros.backup.sdk.v2.compat.BRPluginSourceCompatV1;
import com.oplus.backuprestore.common.utils.FileUtilsCompat;
import com.oplus.backuprestore.compat.os.OSVersionCompat;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BRPluginSource {
    private static final String ASSETS_PLUGINS_PATH = "br_plugins";

    /**
     * Name of the plugin subfolder whose path initBaseFolder builds inside the app's cache
     * directory.
     */
    public static final String BR_PLUGIN_DIR = "plugin";

    /**
     * Service actions queried by getBRService; a service matching any one of them is found.
     */
    private static final String BR_SERVICE = "com.coloros.br.service";
    private static final String BR_SERVICE_HEYTAP = "com.heytap.br.service";
    private static final String BR_SERVICE_OPLUS = "com.oplus.br.service";

    public static final String CACHE_DIR = "cache";
    /**
     * Support bits matched against each plugin in getBRPluginServiceInfos: COLOROS (1) for
     * official OS support, THIRD (2) for third-party support.
     */
    public static final int COLOROS = 1;

    private static final String TAG = "BRPluginSource";
    public static final int THIRD = 2;

    /**
     * Both start true, so the first getPluginInfoList call for each list forces a fresh service
     * scan instead of reusing sAllPlugins.
     */
    private static boolean sNeedReloadBackupPlugInfoList = true;
    private static boolean sNeedReloadRestorePlugInfoList = true;
    /**
     * Result of the last service scan, before parent, priority and original-ID filtering; shared
     * by both lists and read by isPkgExistInAllPlugins.
     */
    private static CopyOnWriteArrayList<PluginInfo> sAllPlugins;
    private static CopyOnWriteArrayList<PluginInfo> sBackupPluginInfoList;
    /**
     * Local configs from assets, cached only after a scan in getLocalBRPlugins runs to its end;
     * nothing here resets it.
     */
    private static BRPluginConfig[] sBRPluginConfigs;
    private static CopyOnWriteArrayList<PluginInfo> sRestorePluginInfoList;
    /**
     * When the device reports this system feature, the package named by PACKAGE_ENCRYPTION_FILE is
     * left out of the service scan.
     */
    private static final String FEATURE_ENTERPRISE_VERSION = "oppo.enterprise.function.multiuser";
    private static final String PACKAGE_ENCRYPTION_FILE = "com.coloros.encryption";

    public static final String LOCAL_PLUGINS_DIR = "local_plugins";

    /**
     * Reads every .config file under br_plugins/<pluginId>/ in the assets and parses each one into
     * a BRPluginConfig. The result is cached in sBRPluginConfigs only when the scan runs to its
     * end, so an early return hands back a fresh empty array and the next call scans again.
     */
    public static synchronized BRPluginConfig[] getLocalBRPlugins(Context context, String pluginDir) {
        InputStream inputStream;
        if (sBRPluginConfigs != null) {
            return sBRPluginConfigs;
        }
        // Sets default permissions on the cache directory and its plugin subfolder before the
        // assets are read.
        initBaseFolder(context);
        AssetManager assets;
        String[] localPlugins;
        BRPluginConfig[] brPluginConfigs = new BRPluginConfig[0];
        ArrayList<BRPluginConfig> configs = new ArrayList<>();
        assets = context.getAssets();
        try {
            // A listing failure is treated like an empty asset folder: the method returns the
            // empty array without caching it.
            localPlugins = assets.list(ASSETS_PLUGINS_PATH);
        } catch (IOException e) {
            BRLog.w(TAG, "get local br plugins path error." + e.getMessage());
            localPlugins = null;
        }
        if (localPlugins == null || localPlugins.length == 0) {
            return brPluginConfigs;
        }
        int length = localPlugins.length;
        for (int i = 0; i < length; i++) {
            String pluginId = localPlugins[i];
            BRLog.d(TAG, "getLocalBRPlugins, pluginId = " + pluginId);
            String[] pluginFiles;
            try {
                pluginFiles = assets.list(ASSETS_PLUGINS_PATH + "/" + pluginId);
            } catch (IOException e) {
                BRLog.w(TAG, "list local br plugins path error." + e.getMessage());
                pluginFiles = null;
            }
            // A single plugin folder with no files ends the whole scan with the empty array,
            // dropping configs already parsed from earlier folders and caching nothing.
            if (pluginFiles == null || pluginFiles.length == 0) {
                return brPluginConfigs;
            }
            int fileCount = pluginFiles.length;
            for (int j = 0; j < fileCount; j++) {
                String configName = pluginFiles[j];
                // Only files ending in .config are parsed; any other asset file in the plugin
                // folder is ignored.
                if (configName != null && configName.endsWith(".config")) {
                    BRLog.d(TAG, "getLocalBRPlugins, pluginConfig = " + configName);
                    inputStream = null;
                    try {
                        inputStream = assets.open(ASSETS_PLUGINS_PATH + "/" + pluginId + "/" + configName);
                        // A null parse result or an IOException skips only this file, and the loop
                        // continues with the next one.
                        BRPluginConfig config = BRPluginConfigParser.parse(inputStream);
                        if (config != null) {
                            configs.add(config);
                            BRLog.d(TAG, "add success");
                        } else {
                            BRLog.w(TAG, "BRPluginConfigParser.parse(inputStream) failed:" + pluginId + "/" + configName);
                        }
                    } catch (IOException e) {
                        BRLog.d(TAG, "getLocalBRPlugins IOException :" + e.getMessage());
                    } finally {
                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
            }
        }
        // Caching here lets later calls, including every isTargetPackage check, skip the asset
        // scan.
        sBRPluginConfigs = configs.toArray(new BRPluginConfig[configs.size()]);
        return sBRPluginConfigs;
    }

    /**
     * Overload that passes the local_plugins folder name and shares the same cache.
     */
    public static BRPluginConfig[] getLocalBRPlugins(Context context) {
        return getLocalBRPlugins(context, LOCAL_PLUGINS_DIR);
    }

    /**
     * Gets the app-private cache directory through Context.getDir, applies default permissions to
     * it and to its plugin subfolder path, and returns that subfolder.
     */
    private static File initBaseFolder(Context context) {
        File dir = context.getDir(CACHE_DIR, 0);
        File file = new File(dir, BR_PLUGIN_DIR);
        FileUtilsCompat.getInstance().applyDefaultPermissions(dir.getAbsolutePath());
        FileUtilsCompat.getInstance().applyDefaultPermissions(file.getAbsolutePath());
        return file;
    }

    /**
     * Builds one intent per service action. A non-empty package name limits each intent to that
     * package, while null or empty lets it match services in any package.
     */
    private static Intent[] getBRServiceIntents(String packageName) {
        Intent intent = new Intent(BR_SERVICE);
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        Intent heytapIntent = new Intent(BR_SERVICE_HEYTAP);
        if (!TextUtils.isEmpty(packageName)) {
            heytapIntent.setPackage(packageName);
        }
        Intent oplusIntent = new Intent(BR_SERVICE_OPLUS);
        if (!TextUtils.isEmpty(packageName)) {
            oplusIntent.setPackage(packageName);
        }
        return new Intent[]{intent, heytapIntent, oplusIntent};
    }

    /**
     * Queries each of the three intents for services with their meta-data and concatenates the
     * results without removing duplicates, so a service that declares two of the actions appears
     * twice.
     */
    public static List<ResolveInfo> getBRService(Context context, String packageName) {
        Intent[] brServiceIntents = getBRServiceIntents(packageName);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> back = new ArrayList<>();
        for (Intent intent : brServiceIntents) {
            List<ResolveInfo> resolveInfos = packageManager.queryIntentServices(intent, PackageManager.GET_META_DATA);
            if (resolveInfos != null && !resolveInfos.isEmpty()) {
                back.addAll(resolveInfos);
            }
        }
        return back;
    }

    /**
     * Returns the cached scan unless it is null or reload is true, so packageName and type only
     * take effect on a rebuild. type is a bit mask, and a plugin is kept only when its support
     * bits contain every bit of type. For example, type 2 keeps a plugin supporting both (1|2 = 3,
     * 3 & 2 = 2) but drops one with only official support (1 & 2 = 0).
     */
    private static synchronized CopyOnWriteArrayList<PluginInfo> getBRPluginServiceInfos(Context context, String packageName,
            int type, boolean reload) {
        BRLog.d(TAG, "getBRPluginServiceInfos forceReload = " + reload);
        if (sAllPlugins == null || reload) {
            // A new list is assigned before it is filled, so a rebuild starts empty instead of
            // appending to the previous scan.
            sAllPlugins = new CopyOnWriteArrayList<>();
            List<ResolveInfo> bRService = getBRService(context, packageName);
            // Checked once per scan rather than once per service.
            boolean hasEnterpriseFeature = context.getPackageManager().hasSystemFeature(FEATURE_ENTERPRISE_VERSION);
            for (ResolveInfo info : bRService) {
                int flags = info.serviceInfo.applicationInfo.flags;
                // A service is accepted only from a system app, this app itself, or a package
                // that a local plugin config names as its target.
                if ((flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM
                        || context.getPackageName().equals(info.serviceInfo.packageName)
                        || isTargetPackage(context, info.serviceInfo.packageName)) {
                    // With the enterprise feature present, the encryption package is skipped even
                    // when it passes the checks above.
                    if (hasEnterpriseFeature && PACKAGE_ENCRYPTION_FILE.equals(info.serviceInfo.packageName)) {
                        BRLog.d(TAG, "encryption is not support clone with enterprise version");
                    } else {
                        PluginInfo pluginInfo = new PluginInfo();
                        pluginInfo.setClass(info.serviceInfo.packageName, info.serviceInfo.name);
                        pluginInfo.setMetaData(info.serviceInfo.metaData);
                        // Support bits from the plugin's meta-data: 1 for official OS support,
                        // plus 2 for third-party support.
                        int i = 0;
                        if (pluginInfo.isOfficialOSSupport()) {
                            i = 1;
                        }
                        if (pluginInfo.isThirdSupport()) {
                            i = i | 2;
                        }
                        if ((i & type) == type) {
                            sAllPlugins.add(pluginInfo);
                            BRLog.dMask(TAG,
                                    "serviceInfos add, " + info.serviceInfo.packageName + ", " + info.serviceInfo.name
                                            + ", serviceInfo:" + pluginInfo);
                        }
                    }
                } else {
                    BRLog.wMask(TAG, "getBRPluginServiceInfos, the app (" + info.serviceInfo.packageName
                            + ") is not allowed to load for phone clone");
                }
            }
        }
        return sAllPlugins;
    }

    /**
     * Returns a new list holding all of firstList followed by those entries of secondList whose
     * unique ID matches no entry in firstList, so firstList wins on a conflict. Entries of
     * secondList are not compared with each other, so duplicates within it are all kept.
     */
    private static CopyOnWriteArrayList<PluginInfo> mergePlugins(CopyOnWriteArrayList<PluginInfo> firstList,
            CopyOnWriteArrayList<PluginInfo> secondList) {
        CopyOnWriteArrayList<PluginInfo> copyOnWriteArrayList = new CopyOnWriteArrayList<>();
        copyOnWriteArrayList.addAll(firstList);
        for (PluginInfo pluginInfo : secondList) {
            boolean isRepeat = false;
            for (PluginInfo pluginInfo2 : firstList) {
                if (pluginInfo2.getUniqueID().equals(pluginInfo.getUniqueID())) {
                    isRepeat = true;
                    BRLog.wMask(TAG, "mergeList isRepeat, " + pluginInfo2 + "," + pluginInfo);
                }
            }
            if (!isRepeat) {
                copyOnWriteArrayList.add(pluginInfo);
            }
        }
        return copyOnWriteArrayList;
    }

    /**
     * Drops plugins that another plugin replaces. Each original ID that is set and not "0" removes
     * the plugin with that unique ID: if plugin B has original ID "A", plugin A goes and B stays.
     * Returns a new list in input order.
     */
    private static CopyOnWriteArrayList<PluginInfo> deleteOriginalPlugin(CopyOnWriteArrayList<PluginInfo> infoArrayList) {
        List<String> originalIDs = new ArrayList<>();
        for (PluginInfo pluginInfo : infoArrayList) {
            String originalID = pluginInfo.getOriginalID();
            if (originalID != null && !"0".equals(originalID)) {
                originalIDs.add(originalID);
                BRLog.dMask(TAG, "deleteInfo add, " + pluginInfo);
            }
        }
        CopyOnWriteArrayList<PluginInfo> copyOnWriteArrayList = new CopyOnWriteArrayList<>();
        for (PluginInfo pluginInfo2 : infoArrayList) {
            if (!originalIDs.contains(pluginInfo2.getUniqueID())) {
                copyOnWriteArrayList.add(pluginInfo2);
            }
        }
        return copyOnWriteArrayList;
    }

    /**
     * Each list is rebuilt when it is null or flagged, and the flag is passed down so a flagged
     * rebuild also rescans services. A rebuild after clearAllPluginInfo with the flag false reuses
     * the scan cached in sAllPlugins.
     */
    public static synchronized CopyOnWriteArrayList<PluginInfo> getPluginInfoList(Context context, int brType, int type) {
        if (brType == 0) {
            if (sBackupPluginInfoList == null || sNeedReloadBackupPlugInfoList) {
                sBackupPluginInfoList = getPluginInfoListByType(context, brType, sNeedReloadBackupPlugInfoList, type);
                // Clearing the flag after the rebuild makes later calls return the same cached
                // list instance.
                sNeedReloadBackupPlugInfoList = false;
            }
            return sBackupPluginInfoList;
        }
        if (sRestorePluginInfoList == null || sNeedReloadRestorePlugInfoList) {
            sRestorePluginInfoList = getPluginInfoListByType(context, brType, sNeedReloadRestorePlugInfoList, type);
            sNeedReloadRestorePlugInfoList = false;
        }
        return sRestorePluginInfoList;
    }

    /**
     * Only sets the flags read by the next getPluginInfoList call; the cached lists stay as they
     * are until then.
     */
    public static synchronized void setNeedReloadPluginInfoList(boolean needReloadBackup, boolean needReloadRestore) {
        sNeedReloadBackupPlugInfoList = needReloadBackup;
        sNeedReloadRestorePlugInfoList = needReloadRestore;
    }

    /**
     * Empties the cached lists in place, so a caller still holding a previously returned list sees
     * it empty, then drops them so the next getPluginInfoList rebuilds. sAllPlugins and
     * sBRPluginConfigs are kept.
     */
    public static void clearAllPluginInfo() {
        if (sBackupPluginInfoList != null) {
            sBackupPluginInfoList.clear();
            sBackupPluginInfoList = null;
        }
        if (sRestorePluginInfoList != null) {
            sRestorePluginInfoList.clear();
            sRestorePluginInfoList = null;
        }
    }

    /**
     * Builds one list: the service scan filtered by getValidPlugin, merged with the compat source
     * for this brType, then stripped of replaced originals.
     */
    private static CopyOnWriteArrayList<PluginInfo> getPluginInfoListByType(Context context, int brType, boolean reload,
            int type) {
        // The support mask is 1 (COLOROS) on the device's own-brand OS and 2 (THIRD) otherwise.
        CopyOnWriteArrayList<PluginInfo> validPlugin = getValidPlugin(getBRPluginServiceInfos(context, null,
                OSVersionCompat.getInstance().isOwnBrandOs() ? 1 : 2, reload));
        CopyOnWriteArrayList<PluginInfo> compatPlugins = BRPluginSourceCompatV1.getBRPluginServiceInfos(context, brType);

        // A null compat result leaves the scanned list as it is; otherwise a scanned plugin wins
        // over a compat one with the same unique ID.
        if (compatPlugins != null) {
            validPlugin = mergePlugins(validPlugin, compatPlugins);
        }
        return deleteOriginalPlugin(validPlugin);
    }

    /**
     * Filters in two passes and returns a new list. First, parents are kept, and a child is kept
     * only if some plugin in the full input has the child's parent ID as its unique ID; that
     * plugin may itself be a child or be removed later. Second, among plugins sharing a unique ID
     * only the one with the highest service priority stays, and a tie goes to the later one.
     */
    private static CopyOnWriteArrayList<PluginInfo> getValidPlugin(CopyOnWriteArrayList<PluginInfo> pluginInfoList) {
        boolean exist;
        CopyOnWriteArrayList<PluginInfo> tempList = new CopyOnWriteArrayList<>();
        for (PluginInfo info : pluginInfoList) {
            if (info.isParent()) {
                tempList.add(info);
            } else {
                String uniqueId = info.getParentID();
                exist = false;
                for (PluginInfo other : pluginInfoList) {
                    if (other.getUniqueID().equals(uniqueId)) {
                        exist = true;
                        break;
                    }
                }
                if (exist) {
                    tempList.add(info);
                } else {
                    BRLog.w(TAG, "getValidPlugin, the parent plugin(" + uniqueId + ") of child plugin(" + info.getUniqueID()
                            + ") is not exist");
                }
            }
        }
        pluginInfoList = tempList;
        List<PluginInfo> removeInfos = new ArrayList<>();
        // unique id -> index of the plugin with the highest service priority so far
        Map<String, Integer> keptIndexById = new HashMap<>();
        // keptIndexById holds the current winner's index for each unique ID, and every loser goes
        // to removeInfos. Example: A at index 0 with priority 1, A at 2 with priority 1, A at 3
        // with priority 0; index 0 loses to 2 on the tie, then 3 loses to 2.
        int j = 0;
        int size = pluginInfoList.size();
        while (true) {
            int i = j;
            if (i >= size) {
                break;
            }
            PluginInfo info = pluginInfoList.get(i);
            if (keptIndexById.containsKey(info.getUniqueID())) {
                Integer keptIndex = keptIndexById.get(info.getUniqueID());
                PluginInfo keptInfo = pluginInfoList.get(keptIndex);
                int servicePriority = keptInfo.getServicePriority();
                // On greater or equal priority, the later plugin replaces the kept one, which
                // becomes a loser.
                if (info.getServicePriority() >= servicePriority) {
                    removeInfos.add(keptInfo);
                    BRLog.d(TAG,
                            "getValidPlugin, add to removelist, id:"
                                    + keptInfo.getUniqueID() + ",package:" + keptInfo.getPackageName());
                    keptIndexById.put(info.getUniqueID(), Integer.valueOf(i));
                } else {
                    // On lower priority, this plugin loses and the kept index stays unchanged.
                    removeInfos.add(info);
                    BRLog.d(TAG,
                            "getValidPlugin, add to removelist, id:" + info.getUniqueID() + ",package:"
                                    + info.getPackageName());
                    keptIndexById.put(info.getUniqueID(), keptIndex);
                }
            } else {
                keptIndexById.put(info.getUniqueID(), Integer.valueOf(i));
            }
            j = i + 1;
        }
        // Removing only after the loop keeps the indices stored in keptIndexById valid while it
        // runs.
        for (PluginInfo pluginInfo : removeInfos) {
            pluginInfoList.remove(pluginInfo);
            BRLog.d(TAG,
                    "getValidPlugin,  remove plugin:" + pluginInfo.getPackageName() + ", servicePriority:"
                            + pluginInfo.getServicePriority());
        }
        return pluginInfoList;
    }

    /**
     * True when a local plugin config names the package as one whose service may load it.
     */
    private static boolean isTargetPackage(Context context, String packageName) {
        // Goes through getLocalBRPlugins, which reads assets only until a completed scan is
        // cached; a config without target packages is skipped.
        for (BRPluginConfig config : getLocalBRPlugins(context)) {
            String[] targetPackages = config.getTargetPackage();
            if (targetPackages != null) {
                for (String target : targetPackages) {
                    if (target.equals(packageName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Looks only at the last service scan and does not start one, so it returns false before any
     * scan and whenever the scan found nothing.
     */
    public static boolean isPkgExistInAllPlugins(String packageName) {
        CopyOnWriteArrayList<PluginInfo> copyOnWriteArrayList = sAllPlugins;
        boolean exists = false;
        if (copyOnWriteArrayList == null || copyOnWriteArrayList.isEmpty()) {
            return false;
        }
        List plugins = new ArrayList();
        // Iterates a snapshot copy of sAllPlugins rather than the shared list itself.
        plugins.addAll(sAllPlugins);
        Iterator iterator = plugins.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            } else if (((PluginInfo) iterator.next()).getPackageName().equals(packageName)) {
                exists = true;
                break;
            }
        }
        return exists;
    }
}
