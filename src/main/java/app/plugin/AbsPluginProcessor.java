/*
 * Runs one backup or restore session on top of a plugin engine. The constructor builds a filter
 * chain and a config (type, source, source flag, log level, feature strings) and hands both to the
 * engine; later backup, restore, scan, event and stop calls are passed through to it. The path and
 * version setters change the one shared config object and push it to the engine again after each
 * change. The inner CloneAppClient keeps a map from package to user id to file-info wrapper,
 * filled by calling another plugin through the engine, and the outer clone-app methods delegate to
 * it.
 */
package app.plugin;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.chain.DefaultFilterChain;
import app.chain.FilterChain;
import app.chain.FilterMessage;
import app.clone.stats.MultiUserUtils;

import com.oplus.backup.sdk.common.utils.ApplicationFileInfoWrapper;
import com.oplus.backup.sdk.v2.common.host.BREngineConfig;
import com.oplus.backup.sdk.v2.event.Event;
import com.oplus.backup.sdk.v2.host.BRPluginSource;
import com.oplus.backup.sdk.v2.host.PluginInfo;
import com.oplus.backup.sdk.v2.host.SimplePluginInfo;
import com.oplus.backup.sdk.v2.host.process.BREngine;
import com.oplus.backup.sdk.v2.host.process.IBREngine;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.SdkVersionUtils;
import com.oplus.backuprestore.compat.app.ActivityManagerCompat;
import com.oplus.backuprestore.compat.backupsdk.ApplicationFileInfoCompat;
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat;
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat;
import com.oplus.foundation.app.SimpleAppInfo;
import com.oplus.foundation.utils.Version;
import com.oplus.foundation.utils.VersionUtils;
import com.oplus.melsaren.feature.AllAndroidDataFeature;
import com.oplus.melsaren.feature.FeatureConfig;
import com.oplus.melsaren.file.transfer.AppAndroidDataFileRestoreStrategy;
import com.oplus.melsaren.msg.CommandMessage;
import com.oplus.melsaren.romupdate.RomUpdateListManager;

import brineto.strategy.BrineToAppStrategyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Subclasses must implement getSource and getSourceFlag, and may override createFilterChain. All
 * three are called from this constructor, so they run before any subclass field initializer and
 * must not rely on subclass state.
 */
public abstract class AbsPluginProcessor implements BackupEngine {
    public static final String TAG = "AbsPluginProcessor";
    public Context mContext;
    public IBREngine mBREngine;
    public BREngineConfig mEngineConfig;
    public FilterChain mFilterChain;
    public final CloneAppClient mCloneAppClient;
    /**
     * Stays false unless setCreateMultiUserSuccessInNewPhone is called; nothing else in this class
     * writes it.
     */
    public boolean mIsCreateMultiUserSuccess;
    public AbsPluginProcessor(@NonNull Context context, int brType) {
        this.mContext = context;
        // The chain is created first because the engine is given it two lines below. The client is
        // built before mBREngine is assigned, but it only reads mBREngine when its methods run, so
        // the order is harmless here.
        mFilterChain = createFilterChain();
        mCloneAppClient = new CloneAppClient(context);
        mBREngine = new BREngine(context);
        mBREngine.setFilterChain(mFilterChain);
        mEngineConfig = new BREngineConfig();
        mEngineConfig.setBRType(brType);
        mEngineConfig.setSource(getSource());
        mEngineConfig.setSourceFlag(getSourceFlag());
        mEngineConfig.setLogLevel(BackupLogger.getLogLevel());
        mEngineConfig.setFeatures("support_direct_send", "support_list_file");
        mBREngine.setEngineConfig(mEngineConfig);
    }

    public Context getContext() {
        return mContext;
    }

    public int getBRType() {
        return mEngineConfig.getBRType();
    }

    public FilterChain getFilterChain() {
        return mFilterChain;
    }

    /**
     * The default null means "no packages". Subclasses override this to supply a list.
     */
    public List<String> getSpecialAppList() {
        return null;
    }

    /**
     * Returns null by default, and clearSuperAppData treats null as "package not listed". In the
     * branch where both versions support bit 40, nothing is cleared unless a subclass returns a
     * list.
     */
    public List<String> getTransferAppList() {
        return null;
    }

    public String getBackupRootPath() {
        return mEngineConfig.getBackupRootPath();
    }

    public String getRestoreRootPath() {
        return mEngineConfig.getRestoreRootPath();
    }

    public void onMessage(FilterMessage filterMessage) {
    }

    public void onCommandMessage(CommandMessage commandMessage) {
    }

    public void onCommandMessageDelayed(CommandMessage commandMessage, int checkDelayMillis) {
    }

    public void onReset() {
    }

    public Version getOldPhoneVersion() {
        return null;
    }

    public Version getDefaultVersion() {
        return null;
    }

    @Override
    public List<PluginInfo> getPlugins() {
        // Uses the type and source flag already stored in the config, so the result matches what
        // the constructor configured.
        return queryPlugins(mEngineConfig.getBRType(), mEngineConfig.getSourceFlag());
    }

    @Override
    public List<PluginInfo> queryPlugins(int brType, int sourceFlag) {
        BackupLogger.d(TAG, "listPlugin BRPluginServiceInfo type = " + brType + ", source = " + sourceFlag);
        CopyOnWriteArrayList<PluginInfo> pluginInfoList = BRPluginSource.getPluginInfoList(mContext, brType, sourceFlag);
        // The list from BRPluginSource is trimmed in place, so the caller gets only plugins
        // compatible with sourceFlag.
        filterPluginsBySourceFlag(pluginInfoList, sourceFlag);
        return pluginInfoList;
    }

    /**
     * Clears app data only for packages that RomUpdateListManager reports as direct-write. If both
     * the local and paired versions support bit 40, a package is cleared only when it is in
     * getTransferAppList. Otherwise it is cleared only when the paired OS version int is 6 or
     * more. Before each clear the package is marked as clearing on the restore strategy, and the
     * asynchronous callback unmarks it.
     */
    public void clearSuperAppData(ArrayList<String> appList) {
        if (appList == null || appList.isEmpty()) {
            BackupLogger.d(TAG, "clearSuperAppDataIfNeed , applist is empty");
            return;
        }
        boolean bothSupportCustomAppData = VersionUtils.isBothSupportBit40(VersionUtils.getLocalVersion(), VersionUtils.getPairedVersion());
        BackupLogger.d(TAG, "clearSuperAppDataIfNeed bothSupportCustomAppData " + bothSupportCustomAppData + ", bothSupportCloneAllAndroidData " + FeatureConfig.hasFeature(AllAndroidDataFeature.INSTANCE));
        for (String pkg : appList) {
            if (RomUpdateListManager.isAndroidDataCanDirectWrite(pkg)) {
                if (bothSupportCustomAppData) {
                    List<String> list = getTransferAppList();
                    if (list == null || !list.contains(pkg)) {
                        BackupLogger.d(TAG, "clearSuperAppDataIfNeed , transferAppData list is empty:" + appList);
                    } else {
                        BackupLogger.dStar(TAG, "clearSuperAppDataIfNeed: " + pkg);
                        AppAndroidDataFileRestoreStrategy.getInstance().addClearingDataPkg(pkg);
                        // Clears for user 0 only. The callback fires later, so the package stays
                        // in the clearing set until the system reports back.
                        ActivityManagerCompat.getInstance().clearApplicationUserData(pkg, 0, (clearedPkg, succeeded) -> onSuperAppDataCleared(clearedPkg, succeeded));
                    }
                } else {
                    Version pairedPhoneVersion = VersionUtils.getPairedVersion();
                    // A null paired version counts as below the threshold, so no clear happens.
                    // Example: an OS version int of 5 gives false and the package is skipped; 6
                    // gives true.
                    boolean isAboveOS30 = pairedPhoneVersion != null && pairedPhoneVersion.getOsVersionInt() >= 6;
                    BackupLogger.dStar(TAG, "clearSuperAppDataIfNeed: " + pkg + ", isAboveOS30:" + isAboveOS30);
                    if (isAboveOS30) {
                        AppAndroidDataFileRestoreStrategy.getInstance().addClearingDataPkg(pkg);
                        ActivityManagerCompat.getInstance().clearApplicationUserData(pkg, 0, (clearedPkg, succeeded) -> onSuperAppDataClearedAboveOS30(clearedPkg, succeeded));
                    }
                }
            }
        }
    }

    /**
     * Removes the package from the clearing set whether or not the clear succeeded, so a failed
     * clear does not leave it marked.
     */
    private static void onSuperAppDataCleared(String pkg, boolean succeeded) {
        BackupLogger.dStar(TAG, "clearSuperAppDataIfNeed complete, pkg: " + pkg + ", result: " + succeeded);
        AppAndroidDataFileRestoreStrategy.getInstance().removeClearingDataPkg(pkg);
    }

    private static void onSuperAppDataClearedAboveOS30(String pkg, boolean succeeded) {
        BackupLogger.dStar(TAG, "clearSuperAppDataIfNeed complete, pkg: " + pkg + ", result: " + succeeded);
        AppAndroidDataFileRestoreStrategy.getInstance().removeClearingDataPkg(pkg);
    }

    /**
     * Keeps only plugins whose supported flag contains every bit of sourceFlag. Example:
     * sourceFlag 0b0110 with a plugin flag of 0b0100 gives an AND of 0b0100, which is not 0b0110,
     * so the plugin is removed; 0b1110 gives 0b0110, so it is kept. A sourceFlag of 0 keeps all
     * plugins. Removals are gathered first and applied in one removeAll after the loop.
     */
    public static void filterPluginsBySourceFlag(CopyOnWriteArrayList<PluginInfo> pluginInfoList, int sourceFlag) {
        List<PluginInfo> filteredList = new ArrayList<>();
        for (PluginInfo pluginInfo : pluginInfoList) {
            if ((pluginInfo.getSupportSourceFlag() & sourceFlag) != sourceFlag) {
                BackupLogger.w(TAG, "filterPluginWithSourceFlag, filter the plugin: id = " + pluginInfo.getUniqueID() + ", plugin support source flag = " + pluginInfo.getSupportSourceFlag() + ", sourceFlag = " + sourceFlag);
                filteredList.add(pluginInfo);
            }
        }
        pluginInfoList.removeAll(filteredList);
    }

    public void onStateChanged(List<String> state) {
    }

    public void onInit() {
    }

    public List<SimplePluginInfo> getSimplePluginInfoList() {
        return null;
    }

    public Bundle invokeOtherPluginMethod(String pluginID, String method, Bundle args) {
        return mBREngine.invokeOtherPluginMethod(pluginID, method, args);
    }

    public FilterChain createFilterChain() {
        return new DefaultFilterChain();
    }

    public List<SimpleAppInfo> getSimpleAppInfoList() {
        return null;
    }

    /**
     * A null version leaves the config and the engine untouched. Otherwise the old-phone OS and
     * Android versions are copied in and the config is pushed again.
     */
    public void updatePairedVersionToConfig(Version version) {
        if (version == null) {
            BackupLogger.w(TAG, "updatePairedVersionToConfig, pairedVersion is null");
            return;
        }
        mEngineConfig.setOldPhoneOSVersionInt(version.getOsVersionInt());
        mEngineConfig.setOldPhoneAndroidVersion(version.getAndroidVersion());
        mBREngine.setEngineConfig(mEngineConfig);
    }

    /**
     * Final so subclasses cannot skip pushing the updated config to the engine. It also turns
     * migration support on every time it runs.
     */
    public final void initConfig(String rootPath) {
        BackupLogger.dStar(TAG, "initConfig engineConfig.setRestoreRootPath: restoreRootPath = " + rootPath);
        mEngineConfig.setRestoreRootPath(rootPath);
        mEngineConfig.setSupportMigration(true);
        mBREngine.setEngineConfig(mEngineConfig);
    }

    public HashMap<Integer, ApplicationFileInfoWrapper> getBackupCloneAppInfos(String pkg) {
        return mCloneAppClient.getBackupCloneAppInfos(pkg);
    }

    public ApplicationFileInfoWrapper getBackupCloneAppInfo(String pkg) {
        return mCloneAppClient.getBackupCloneAppInfo(pkg);
    }

    public HashMap<String, HashMap<Integer, ApplicationFileInfoWrapper>> initCloneAppData(ArrayList<String> appList) {
        return mCloneAppClient.initCloneAppData(appList);
    }

    /**
     * Replaces the client's map with a fresh createUserAndGetRestoreList result. Unlike
     * initMultiUser, it does not create user paths or check storage.
     */
    public void refreshRestoreAppList(ArrayList<String> appList) {
        mCloneAppClient.updateCloneAppInfoMaps(mCloneAppClient, appList);
    }

    /**
     * Returns false when the device is encrypted or, below Android 11, when the multi-user
     * directory is not writable. The map is refreshed in every case.
     */
    public boolean initMultiUser(ArrayList<String> appList) {
        return mCloneAppClient.initMultiUser(appList);
    }

    public HashMap<String, HashMap<Integer, ApplicationFileInfoWrapper>> getCloneAppInfoMaps() {
        return mCloneAppClient.getCloneAppInfoMaps();
    }

    public HashMap<Integer, ApplicationFileInfoWrapper> installAllCloneApps(String packageName) {
        return mCloneAppClient.installAllCloneApps(packageName);
    }

    public ApplicationFileInfoWrapper installCloneApp(String packageName) {
        return mCloneAppClient.installCloneApp(packageName);
    }

    public ApplicationFileInfoWrapper installCloneAppForUser(String packageName, int userId) {
        return mCloneAppClient.installCloneAppForUser(packageName, userId);
    }

    public boolean isCreateMultiUserSuccess() {
        return mIsCreateMultiUserSuccess;
    }

    public void setCreateMultiUserSuccessInNewPhone(boolean isCreateMultiUserSuccessInNewPhone) {
        mIsCreateMultiUserSuccess = isCreateMultiUserSuccessInNewPhone;
        BackupLogger.i(TAG, "setCreateMultiUserSuccessInNewPhone: " + mIsCreateMultiUserSuccess);
    }

    @Override
    public void initialize() {
    }

    @Override
    public void scanData() {
        mBREngine.scanData();
    }

    @Override
    public void updatePlugins(boolean needHandleDependency, HashMap<String, PluginInfo> pluginInfoList) {
        // Hands the selected plugins to the engine as a new task. needHandleDependency is passed
        // through unchanged.
        mBREngine.initNewTask(needHandleDependency, pluginInfoList);
    }

    @Override
    public void selectPackage(String rootPath) {
        BackupLogger.dStar(TAG, "setRootPath:" + rootPath);
        String restoreRootPath = mEngineConfig.getRestoreRootPath();
        // Re-initializes only when no restore root is set yet or the root differs. Calling twice
        // with the same path pushes the config once.
        if (restoreRootPath == null || !restoreRootPath.equals(rootPath)) {
            initConfig(rootPath);
        }
    }

    @Override
    public void backup() {
        mBREngine.backup();
    }

    @Override
    public void restore() {
        mBREngine.restore();
    }

    @Override
    public void restore(PluginInfo pluginInfo) {
        mBREngine.restore(pluginInfo);
    }

    @Override
    public void sendEvent(Event event) {
        mBREngine.sendEvent(event);
        BackupLogger.dStar(TAG, "sendEvent, action = " + event.getEventIntent());
    }

    @Override
    public void cancel() {
        // Every filter of the chain is told of the user's cancel (onContextReady); stop() then
        // cancels the plugins.
        BackupLogger.d(TAG, "cancel() mFilterChain.attachContext");
        mFilterChain.attachContext(mContext);
    }

    @Override
    public void clearCache() {
        // Clears the plugin info held statically by BRPluginSource, not only this processor's
        // state, so the next queryPlugins reloads it.
        BRPluginSource.clearAllPluginInfo();
    }

    @Override
    public void stop() {
        BackupLogger.d(TAG, "stop() mBREngine.cancelAll");
        mBREngine.cancelAll();
    }

    @Override
    public BREngineConfig getEngineConfig() {
        // initBackupPath runs before the backup root path is set from getEngineName, and the config is
        // then pushed to the engine again.
        initBackupPath();
        mEngineConfig.setBackupRootPath(getEngineName());
        mEngineConfig.setSupportMigration(true);
        mBREngine.setEngineConfig(mEngineConfig);
        return mEngineConfig;
    }


    /**
     * An inner, non-static class, so it reaches the outer mBREngine and mEngineConfig.
     * mCloneAppInfoMaps stays null until initCloneAppData, initMultiUser or loadCloneAppInfoMaps
     * replaces it as a whole. The install methods then remove each user id as its install
     * succeeds.
     */
    public class CloneAppClient {
        public static final String TAG = "CloneAppClient";
        public static final String APP_LIST_KEY = "app_list";
        public static final String CLONE_APP_LIST_KEY = "clone_app_list";
        public static final String MULTI_CLONE_APP_LIST_KEY = "multi_clone_app_list";
        public static final String GET_CLONE_APP_LIST_METHOD = "getCloneAppList";
        public static final String INSTALL_MULTI_APP_METHOD = "installMultiApp";
        public static final String CREATE_USER_AND_GET_RESTORE_LIST_METHOD = "createUserAndGetRestoreList";
        public static final String CREATE_USER_PATH_METHOD = "createUserPath";
        /**
         * Shadows the outer mContext. It holds the same Context that the outer constructor passes
         * in.
         */
        public Context mContext;
        public HashMap<String, HashMap<Integer, ApplicationFileInfoWrapper>> mCloneAppInfoMaps;
        public CloneAppClient(Context ctx) {
            this.mContext = ctx;
        }

        /**
         * Builds the backup-side map. Each package maps to its user ids, and the result is empty
         * when the plugin call returns null.
         */
        public final HashMap<String, HashMap<Integer, ApplicationFileInfoWrapper>> getCloneAppBackupList(ArrayList<String> appList) {
            HashMap<String, HashMap<Integer, ApplicationFileInfoWrapper>> cloneAppInfo = new HashMap<>();
            Bundle inputParams = new Bundle();
            inputParams.putStringArrayList(APP_LIST_KEY, appList);

            // Asks the plugin whose id is the string "840" for its clone list of appList through
            // the engine.
            Bundle resp = mBREngine.invokeOtherPluginMethod(String.valueOf(840), GET_CLONE_APP_LIST_METHOD, inputParams);

            if (resp != null) {
                // Set before any read so that parcelable ApplicationFileInfoWrapper values in the
                // bundle can be unmarshalled.
                resp.setClassLoader(ApplicationFileInfoWrapper.class.getClassLoader());

                ArrayList<String> brineToAppList = resp.getStringArrayList(MULTI_CLONE_APP_LIST_KEY);
                boolean hasBrineToData = brineToAppList != null && brineToAppList.size() > 0;
                boolean supportBrineToStrategy = BrineToAppStrategyManager.INSTANCE.isBrineToAppStrategySupported();
                
                BackupLogger.d(TAG, "getCloneAppBackupList hasBrineToData: " + hasBrineToData + 
                              ", supportBrineToStrategy: " + supportBrineToStrategy);

                // 如果有多用户数据且当前机型支持多用户策略，使用多用户逻辑
                if (hasBrineToData && supportBrineToStrategy) {
                    for (String pkgName : brineToAppList) {
                        try {
                            // Each package's user ids are stored in the bundle under the package
                            // name itself. Example: a multi list of ["a"] with "a" → [10, 11]
                            // yields a → {10: wrapper, 11: wrapper}, and each wrapper's
                            // ApplicationInfo is looked up for its own user.
                            ArrayList<Integer> userIds = resp.getIntegerArrayList(pkgName);
                            if (userIds != null && userIds.size() > 0) {
                                HashMap<Integer, ApplicationFileInfoWrapper> userInfoMap = new HashMap<>();
                                for (Integer userId : userIds) {
                                    ApplicationFileInfoWrapper wrapper = new ApplicationFileInfoWrapper();
                                    wrapper.mPackageName = pkgName;
                                    wrapper.mApplicationInfo = PackageManagerCompat.getInstance().getApplicationInfo(pkgName, userId);
                                    userInfoMap.put(userId, wrapper);
                                }
                                if (!userInfoMap.isEmpty()) {
                                    cloneAppInfo.put(pkgName, userInfoMap);
                                }
                            }
                        } catch (Exception e) {
                            // A failure on one package is logged and skipped, so the other
                            // packages are still mapped.
                            BackupLogger.e(TAG, "getCloneAppBackupList: failed to process package " + pkgName, e);
                        }
                    }
                } else {
                    // 降级：仅读取 999 数据
                    BackupLogger.d(TAG, "getCloneAppBackupList use legacy mode (999 only)");
                    try {
                        // Each non-null wrapper is filed under user 999 alone. If two wrappers
                        // share a package name, the later one overwrites the earlier.
                        List<ApplicationFileInfoWrapper> cloneAppList = ApplicationFileInfoCompat.getInstance().getApplicationFileInfoList(resp, CLONE_APP_LIST_KEY);
                        if (cloneAppList != null) {
                            for (ApplicationFileInfoWrapper wrapper : cloneAppList) {
                                if (wrapper == null) {
                                    continue;
                                }
                                HashMap<Integer, ApplicationFileInfoWrapper> userInfoMap = new HashMap<>();
                                userInfoMap.put(999, wrapper);
                                cloneAppInfo.put(wrapper.mPackageName, userInfoMap);
                            }
                        }
                    } catch (Exception e) {
                        BackupLogger.e(TAG, "getCloneAppBackupList: failed to process legacy data", e);
                    }
                }
            }
            BackupLogger.d(TAG, "getCloneAppBackupList total count: " + cloneAppInfo.size());
            return cloneAppInfo;
        }

        /**
         * Restore-side counterpart of getCloneAppBackupList. Multi-user data is used whenever the
         * response names packages, without the strategy-support check. A null response gives an
         * empty map, never null.
         */
        public final HashMap<String, HashMap<Integer, ApplicationFileInfoWrapper>> createUserAndGetRestoreList(ArrayList<String> appList) {
            BackupLogger.dStar(TAG, "createUserAndGetRestoreList appList: " + appList);
            BackupLogger.d(TAG, "createUserAndGetRestoreList appList size: " + (appList != null ? appList.size() : "null"));
            BackupLogger.d(TAG, "createUserAndGetRestoreList restoreRootPath: " + mEngineConfig.getRestoreRootPath());
            Bundle inputParams = new Bundle();
            inputParams.putStringArrayList(APP_LIST_KEY, appList);

            // The method name sent to the plugin is createUserAndGetRestoreList. The plugin's
            // reply supplies the lists parsed below.
            Bundle getResult = mBREngine.invokeOtherPluginMethod(String.valueOf(840), CREATE_USER_AND_GET_RESTORE_LIST_METHOD, inputParams);
            BackupLogger.dStar(TAG, "createUserAndGetRestoreList getResult: " + getResult);

            HashMap<String, HashMap<Integer, ApplicationFileInfoWrapper>> cloneAppInfo = new HashMap<>();
            if (getResult != null) {
                // Required before any wrapper is read from the reply, as in getCloneAppBackupList.
                getResult.setClassLoader(ApplicationFileInfoWrapper.class.getClassLoader());

                // 尝试获取多用户数据
                List<ApplicationFileInfoWrapper> brineToAppList = new ArrayList<>();
                ArrayList<String> brineToAppListPkgName = getResult.getStringArrayList(MULTI_CLONE_APP_LIST_KEY);
                BackupLogger.d(TAG, "createUserAndGetRestoreList brineToAppList: " + brineToAppListPkgName);
                if (brineToAppListPkgName != null && brineToAppListPkgName.size() > 0) {
                    // 解析多用户数据
                    cloneAppInfo = buildCloneAppInfoMaps(brineToAppListPkgName, getResult);
                } else {
                    // 仅读取 999 数据
                    List<ApplicationFileInfoWrapper> cloneAppList = ApplicationFileInfoCompat.getInstance().getApplicationFileInfoList(getResult, CLONE_APP_LIST_KEY);
                    BackupLogger.dStar(TAG, "createUserAndGetRestoreList use legacy mode (999 only): " + cloneAppList);
                    if (cloneAppList != null) {
                        for (ApplicationFileInfoWrapper wrapper : cloneAppList) {
                            HashMap<Integer, ApplicationFileInfoWrapper> userInfoMap = new HashMap<>();
                            if (wrapper != null) {
                                userInfoMap.put(999, wrapper);
                                cloneAppInfo.put(wrapper.mPackageName, userInfoMap);
                                BackupLogger.dStar(TAG, "createUserAndGetRestoreList wrapper dataDir: " + wrapper.mApplicationInfo);
                            } else {
                                BackupLogger.e(TAG, "error, getCloneAppList == null");
                            }
                        }
                    }
                }

            }

            BackupLogger.dStar(TAG, "createUserAndGetRestoreList total count: " + cloneAppInfo.size());
            return cloneAppInfo;
        }

        /**
         * Package names with a missing or empty user-id list are left out. Each user's wrapper
         * holds the package name and the ApplicationInfo for that user. An exception on one
         * package skips only that package.
         */
        public final HashMap<String, HashMap<Integer, ApplicationFileInfoWrapper>> buildCloneAppInfoMaps(ArrayList<String> brineToAppList, Bundle result) {
            HashMap<String, HashMap<Integer, ApplicationFileInfoWrapper>> cloneAppInfo = new HashMap<>();
            BackupLogger.d(TAG, "createUserAndGetRestoreList brineToAppList: " + brineToAppList);
            for (String pkgName : brineToAppList) {
                try {
                    ArrayList<Integer> userIds = result.getIntegerArrayList(pkgName);
                    if (userIds != null && userIds.size() > 0) {
                        BackupLogger.d(TAG, "createUserAndGetRestoreList package: " + BackupLogger.mask(pkgName) + ", userIds: " + userIds);
                        HashMap<Integer, ApplicationFileInfoWrapper> userInfoMap = new HashMap<>();
                        for (Integer userId : userIds) {
                            ApplicationFileInfoWrapper wrapper = new ApplicationFileInfoWrapper();
                            wrapper.mPackageName = pkgName;
                            wrapper.mApplicationInfo = PackageManagerCompat.getInstance().getApplicationInfo(pkgName, userId);
                            userInfoMap.put(userId, wrapper);
                        }
                        if (!userInfoMap.isEmpty()) {
                            cloneAppInfo.put(pkgName, userInfoMap);
                        }
                    }
                } catch (Exception e) {
                    BackupLogger.e(TAG, "createUserAndGetRestoreList: failed to process package " + pkgName, e);
                }
            }
            return cloneAppInfo;
        }

        /**
         * 创建用户路径
         *
         * @param userIdList 用户ID列表
         * @return boolean 是否是都创建成功了
         */
        public boolean createUserPath(ArrayList<Integer> userIdList) {
            BackupLogger.d(TAG, "createUserPath userIdList: " + userIdList);
            if (userIdList == null || userIdList.isEmpty()) {
                BackupLogger.w(TAG, "createUserPath userIdList is empty");
                return false;
            }
            boolean isAllSuccess = true;
            Bundle params = new Bundle();
            if (BrineToAppStrategyManager.INSTANCE.isBrineToAppStrategySupported()) {
                params.putIntegerArrayList("userId", userIdList);
            } else {
                // 仅创建 999 用户路径
                BackupLogger.d(TAG, "createUserPath not supported, put 999 only");
                ArrayList<Integer> only999 = new ArrayList<>();
                only999.add(999);
                params.putIntegerArrayList("userId", only999);
            }
            Bundle resp = mBREngine.invokeOtherPluginMethod(String.valueOf(840), CREATE_USER_PATH_METHOD, params);
            HashMap<Integer, Boolean> result = new HashMap<>();
            // Ids missing from the reply default to false, so any one of them makes isAllSuccess
            // false.
            for (Integer userId : userIdList) {
                boolean isCreated = resp != null && resp.getBoolean(userId.toString(), false);
                result.put(userId, isCreated);
                if (!isCreated) {
                    isAllSuccess = false;
                }
            }
            BackupLogger.d(TAG, "createUserPath result: " + result + "isAllSuccess: " + isAllSuccess);
            return isAllSuccess;
        }

        /**
         * HashMap iteration order is unspecified, so when a package has several users, which
         * wrapper comes back is not fixed. An unknown package returns null.
         */
        public ApplicationFileInfoWrapper getBackupCloneAppInfo(String pkg) {
            BackupLogger.dStar(TAG, "getBackupCloneAppInfo (deprecated) onBackupOne:" + pkg);
            // 兼容旧接口，返回第一个找到的克隆应用信息
            HashMap<Integer, ApplicationFileInfoWrapper> userInfoMap = getBackupCloneAppInfos(pkg);
            if (userInfoMap.size() > 0) {
                return userInfoMap.values().iterator().next();
            }
            return null;
        }

        /**
         * Returns a new map holding the stored entries, so changing the result does not alter
         * mCloneAppInfoMaps. It is empty when the maps are unset or the package is absent.
         */
        public HashMap<Integer, ApplicationFileInfoWrapper> getBackupCloneAppInfos(String pkg) {
            BackupLogger.dStar(TAG, "getBackupCloneAppInfos for: " + pkg);
            HashMap<Integer, ApplicationFileInfoWrapper> result = new HashMap<>();
            if (mCloneAppInfoMaps != null) {
                HashMap<Integer, ApplicationFileInfoWrapper> userInfoMap = mCloneAppInfoMaps.get(pkg);
                if (userInfoMap != null) {
                    result.putAll(userInfoMap);
                }
            }
            BackupLogger.dStar(TAG, "getBackupCloneAppInfos for " + pkg + ", found " + result + " clones");
            return result;
        }

        public HashMap<String, HashMap<Integer, ApplicationFileInfoWrapper>> getCloneAppInfoMaps() {
            return mCloneAppInfoMaps;
        }

        public HashMap<Integer, ApplicationFileInfoWrapper> installAllCloneApps(String pkg) {
            HashMap<Integer, ApplicationFileInfoWrapper> installedResults = new HashMap<>();
            BackupLogger.e(TAG, "installAllCloneApps mCloneAppInfoMaps: " + mCloneAppInfoMaps);
            // The ids are copied into a set before installing because installCloneAppForUser
            // removes entries from the same userInfoMap. Iterating its keySet directly would throw
            // ConcurrentModificationException.
            HashSet<Integer> allUserIds = new HashSet<>();
            if (mCloneAppInfoMaps != null && mCloneAppInfoMaps.containsKey(pkg)) {
                HashMap<Integer, ApplicationFileInfoWrapper> userInfoMap = mCloneAppInfoMaps.get(pkg);
                allUserIds.addAll(userInfoMap.keySet());
            }
            // Only successful installs reach the result. Failed users stay in mCloneAppInfoMaps
            // and can be retried.
            for (Integer userId : allUserIds) {
                ApplicationFileInfoWrapper installedWrapper = installCloneAppForUser(pkg, userId);
                if (installedWrapper != null) {
                    installedResults.put(userId, installedWrapper);
                }
            }
            BackupLogger.dStar(TAG, "installAllCloneApps for " + pkg + ", installed " + installedResults.size() + " clones");
            return installedResults;
        }

        /**
         * Installs only for user 999. A package mapped without a 999 entry makes
         * installCloneAppForUser return null.
         */
        public ApplicationFileInfoWrapper installCloneApp(String pkg) {
            BackupLogger.dStar(TAG, "installCloneApp packageName : " + pkg + ", mCloneAppInfoMaps :" + mCloneAppInfoMaps);
            ApplicationFileInfoWrapper wrapper = null;
            if (mCloneAppInfoMaps != null && mCloneAppInfoMaps.size() > 0) {
                if (mCloneAppInfoMaps.containsKey(pkg)) {
                    BackupLogger.d(TAG, "installCloneApp 999");
                    wrapper = installCloneAppForUser(pkg, 999);
                }
            }
            BackupLogger.dStar(TAG, "installCloneApp packageName : " + pkg + ", result :" + wrapper);
            return wrapper;
        }

        /**
         * Works only when both the package and the user id are present in the map. The package and
         * the user id, as a string, go to the plugin's installMultiApp method, and the installed
         * wrapper is read from the "clone_app_file_info" key.
         */
        public ApplicationFileInfoWrapper installCloneAppForUser(String pkg, int userId) {
            BackupLogger.dStar(TAG, "installCloneApp packageName: " + pkg);
            ApplicationFileInfoWrapper installedWrapper = null;
            if (mCloneAppInfoMaps != null && mCloneAppInfoMaps.containsKey(pkg)) {
                HashMap<Integer, ApplicationFileInfoWrapper> userInfoMap = mCloneAppInfoMaps.get(pkg);
                if (userInfoMap != null && userInfoMap.containsKey(userId)) {
                    BackupLogger.d(TAG, "installCloneApp is clone app, do installMultiApp for userId: " + userId);
                    Bundle params = new Bundle();
                    params.putString("package", pkg);
                    params.putString("userId", String.valueOf(userId));
                    Bundle installedResult = mBREngine.invokeOtherPluginMethod(String.valueOf(840), INSTALL_MULTI_APP_METHOD, params);

                    if (installedResult == null) {
                        BackupLogger.e(TAG, "installCloneApp invokeOtherPluginMethod error, pls check plugin 840:multiapp");
                    } else {
                        installedResult.setClassLoader(ApplicationFileInfoWrapper.class.getClassLoader());
                        installedWrapper = ApplicationFileInfoCompat.getInstance().getApplicationFileInfo(installedResult, "clone_app_file_info");
                        // The map is fetched again after the plugin call before the user id is
                        // removed.
                        userInfoMap = mCloneAppInfoMaps.get(pkg);

                        if (installedWrapper != null && userInfoMap != null) {
                            // Removing the id makes a repeat call for the same package and user do
                            // nothing and return null. The package key stays even when its inner
                            // map becomes empty.
                            userInfoMap.remove(userId);
                            BackupLogger.dStar(TAG, "installCloneApp success, packageName: " + pkg);
                        } else {
                            BackupLogger.dStar(TAG, "installCloneApp failed, packageName: " + pkg);
                        }
                    }
                }
            }
            BackupLogger.dStar(TAG, "installCloneApp packageName: " + pkg + ", result: " + installedWrapper);
            return installedWrapper;
        }

        /**
         * Private, but the outer refreshRestoreAppList can still call it because Java lets an
         * outer class use an inner class's private members.
         */
        private void updateCloneAppInfoMaps(CloneAppClient cloneAppClient, ArrayList<String> appList) {
            cloneAppClient.loadCloneAppInfoMaps(appList);
        }

        public final void loadCloneAppInfoMaps(ArrayList<String> appList) {
            mCloneAppInfoMaps = createUserAndGetRestoreList(appList);
        }

        /**
         * Backup side: replaces the map with the plugin's backup list and returns that same map
         * object, not a copy.
         */
        public HashMap<String, HashMap<Integer, ApplicationFileInfoWrapper>> initCloneAppData(ArrayList<String> appList) {
            BackupLogger.d(TAG, "initCloneAppData");
            mCloneAppInfoMaps = getCloneAppBackupList(appList);
            BackupLogger.d(TAG, "initCloneAppData mCloneAppInfoMaps" + mCloneAppInfoMaps);
            return mCloneAppInfoMaps;
        }

        public boolean initMultiUser(ArrayList<String> appList) {
            BackupLogger.d(TAG, "initMultiUser appList:" + appList);
            boolean result = true;
            // Checked before createUserAndGetRestoreList runs, so the log below reflects whether
            // user 999 existed before the plugin was asked to create users.
            boolean multiUserIdIsExist = MultiUserUtils.isUserIdExist(999);
            mCloneAppInfoMaps = createUserAndGetRestoreList(appList);
            if (!multiUserIdIsExist) {
                BackupLogger.d(TAG, "initMultiUser multi user is not exist, createUser result:" + !mCloneAppInfoMaps.isEmpty() + ", next check folder available.");
            }
            // Collects each distinct user id across all packages, so a path is requested once per
            // user. Example: a → {999, 10} and b → {10} gives [999, 10] in set order.
            HashSet<Integer> uniqueUserIds = new HashSet<>();
            if (mCloneAppInfoMaps != null && !mCloneAppInfoMaps.isEmpty()) {
                for (HashMap<Integer, ApplicationFileInfoWrapper> userInfoMap : mCloneAppInfoMaps.values()) {
                    userInfoMap.forEach((key, value) -> uniqueUserIds.add(key));
                }
            }
            if (!uniqueUserIds.isEmpty()) {
                ArrayList<Integer> userIdList = new ArrayList<>(uniqueUserIds);
                // The path result is only logged; it does not change what initMultiUser returns.
                boolean createResult = createUserPath(userIdList);
                BackupLogger.d(TAG, "initMultiUser createUserPath for userIds: " + userIdList + ", result: " + createResult);
            }
            // An encrypted device always returns false, whatever the path and directory checks
            // found.
            if (DeviceUtilCompat.getInstance().isDeviceEncrypted()) {
                return false;
            }
            boolean isSupportMultiUser = MultiUserUtils.checkMultiUserDirWritable();
            BackupLogger.d(TAG, "initMultiUser isSupportMultiUser : " + isSupportMultiUser);
            // The writable check decides the result only below Android 11. Example: Android 10
            // with an unwritable directory gives false, while Android 12 with an unwritable
            // directory gives true.
            if (!SdkVersionUtils.isAndroid11OrLater() && !isSupportMultiUser) {
                result = false;
            }
            return result;
        }
    }

    /**
     * Called from the base constructor and stored as the config's source, before any subclass
     * field is initialized.
     */
    public abstract String getSource();

    /**
     * Called from the constructor. getPlugins uses this value to filter plugins by bit
     * containment.
     */
    public abstract int getSourceFlag();
}
