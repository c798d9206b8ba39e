/*
 * Collects the data chosen for transfer on the sending device and turns it into command and file
 * messages that are passed to a TransferController. startMelsaRen resets the per-session state,
 * attaches SendTailFilter and sends the setup commands. backup() then starts the plugins.
 * SendTailFilter's callbacks send each plugin's files, while prepareRestore sends installed apps
 * through sendApplicationFile. Each group of files is tracked by a SendFileRecord whose token is
 * stamped on every file message: onCountsReady adds the confirmed counts, and handleCommand
 * removes the record so its follow-up command is forwarded once. Every outgoing message goes
 * through onMessage, which drops it after onReset sets released or while no controller is set.
 */
package com.oplus.melsaren.processor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.VisibleForTesting;

import app.clone.stats.CertAlgorithmUtils;
import app.clone.stats.MultiUserUtils;
import app.clone.stats.PathConstants;
import app.clone.stats.SDCardUtils;

import app.chain.DefaultFilter;
import app.chain.DefaultFilterChain;
import app.chain.FilterChain;
import app.chain.FilterMessage;
import app.chain.TransferFilter;

import app.transfer.FileWriteDelegate;
import app.untar.TarFileTaskManager;
import app.optimize.legacy.OldPhoneAppOptimizer;
import app.superapp.SuperAppHelper;
import app.acquire.AppDataManager;
import app.pc.transfer.TransferData;

import crypto.CryptoUtils;
import crypto.RsaUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.oplus.backup.sdk.common.bean.TransferFile;
import com.oplus.backup.sdk.common.utils.ApplicationFileInfoWrapper;
import com.oplus.backup.sdk.v2.event.Event;
import com.oplus.backup.sdk.v2.host.PluginInfo;
import com.oplus.backup.sdk.v2.host.SimplePluginInfo;
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.CloseableUtils;
import com.oplus.backuprestore.common.utils.FileUtilsCompat;
import com.oplus.backuprestore.common.utils.SdkVersionUtils;
import com.oplus.backuprestore.compat.backupsdk.ApplicationFileInfoCompat;
import com.oplus.backuprestore.compat.brplugin.NoteAppCompat;
import com.oplus.backuprestore.compat.constant.ConstantCompat;
import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompat;
import com.oplus.backuprestore.compat.exsystemservice.appdata.BaseFileWrapper;
import com.oplus.backuprestore.compat.feature.PeldaLor;
import com.oplus.backuprestore.compat.multiapp.MultiAppManagerCompat;
import com.oplus.backuprestore.compat.os.OSVersionCompat;
import com.oplus.backuprestore.compat.os.UsbEnvironmentCompat;
import com.oplus.backuprestore.compat.pathconvert.PathConvertCompat;
import com.oplus.foundation.app.SimpleAppInfo;
import com.oplus.foundation.app.optimizer.AppOptimizeInfo;
import com.oplus.foundation.utils.AcquireHelper;
import com.oplus.foundation.utils.TaskExecutorManager;
import com.oplus.foundation.utils.Version;
import com.oplus.foundation.utils.VersionUtils;
import com.oplus.foundation.utils.ModuleTypeHelper;
import com.oplus.melsaren.appmanager.AppManagerFactory;
import com.oplus.melsaren.feature.AllAndroidDataFeature;
import com.oplus.melsaren.feature.FeatureConfig;
import com.oplus.melsaren.feature.OptimizeAppFeature;
import com.oplus.melsaren.feature.SimplifyTransferAppFeature;
import com.oplus.melsaren.file.scan.FileScannerManager;
import com.oplus.melsaren.file.scan.entity.ApkInfo;
import com.oplus.melsaren.file.scan.entity.AppSizeBean;
import com.oplus.melsaren.file.transfer.FileClient;
import com.oplus.melsaren.file.transfer.FileInfo;
import com.oplus.melsaren.file.transfer.JsonUtils;
import com.oplus.melsaren.file.transfer.TransferController;
import com.oplus.melsaren.file.transfer.TransferDebugFlags;
import com.oplus.melsaren.model.SkipAppInfo;
import com.oplus.melsaren.msg.AppOptimizePolicy;
import com.oplus.melsaren.msg.CommandMessage;
import com.oplus.melsaren.msg.FileMessage;
import com.oplus.melsaren.msg.MessageFactory;
import com.oplus.melsaren.romupdate.MelsaRenFeatureConfig;
import com.oplus.melsaren.romupdate.MelsaRenTransferFilterList;
import com.oplus.melsaren.romupdate.RomUpdateListManager;
import com.oplus.melsaren.statistics.PerformanceStatisticsManager;
import com.oplus.melsaren.storage.TmpStorageHelper;
import com.oplus.melsaren.utils.StatisticsUtils;
import com.oplus.melsaren.utils.PrivacyDataContainer;
import com.oplus.melsaren.utils.BreakResumeUtils;

import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataCallback;

import java.io.File;
import java.security.KeyPair;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class MelsaRenSendProcessor extends AbsMelsaRenPluginProcessor implements CommandHandler {
    public static final boolean DEBUG = true;
    /**
     * Same value as the literal 15 that both app-data error callbacks in sendAppDataDirectory
     * compare errorCount against.
     */
    public static final int MAX_ERROR_COUNT = 15;
    public static final String TAG = "MelsaRenSendProcessor";
    /**
     * Written only by onStateChanged and returned unchanged by getSpecialAppList; it stays null
     * until the first state change arrives.
     */
    public List<String> clientState;
    /**
     * Assigned from isSupportNativeBinder only while it is still false, so a false answer is asked
     * again on the next send and a true answer is kept. When true, app data is sent through the
     * app-data service (sendAppDataDirectory, sendTransferFile) rather than through plain
     * java.io.File walks.
     */
    public boolean fdSupported;
    /**
     * Stays 1 until backup() queries the service; it is reported as old_phone_appdata_service_ver
     * in every uploaded app-data error event.
     */
    public int appDataServiceVersion = 1;
    /**
     * Set from transferData.items in startMelsaRen and passed to exportAppSizeBeans when the
     * clone-app size detail is built.
     */
    public ArrayList<String> extraTransferList;
    /**
     * Set from VersionUtils.isBothSupportBit2000 in startMelsaRen. When true, APKs of apps that
     * have data get packageName and split extras plus flag bit 2048, even when the package is not
     * on the Android/data white list.
     */
    public boolean isSupportFastPath;
    /**
     * Taken from transferData.flagMap. A false value removes a package from the clone lists in
     * getFilteredCloneList and filterCloneAppInfoMaps. A null or empty map turns both filters off.
     */
    public HashMap<String, Boolean> shouldTransferMap;
    /**
     * Counts app-data service errors that were uploaded as statistics, and backup() resets it to
     * 0. An upload happens only while the count is at most 15, so after 16 errors the count is 16
     * and later errors are only logged.
     */
    public volatile AtomicInteger errorCount = new AtomicInteger(0);
    /**
     * Maps each SendFileRecord token to its record. Senders add an entry when they start a batch,
     * and handleCommand removes it when that token's command is handled. startMelsaRen and onReset
     * clear the map, and SendTailFilter.onCountsReady reads it to credit confirmed files.
     */
    public final ConcurrentHashMap<String, SendFileRecord> sendRecords = new ConcurrentHashMap<>();
    public int cachedVersion = -1;
    /**
     * Single-thread pool created on demand by SendTailFilter.onBegin, so plugin file lists are
     * handled one at a time in submission order. onReset stops it with shutdownNow.
     */
    public ExecutorService sendExecutor = null;
    /**
     * The app package list from the last startMelsaRen. backup() uses it for the optimize policy
     * and the package signature map.
     */
    public ArrayList<String> transferPackages = new ArrayList<>();
    /**
     * Filled by sendNoNeedInstallAppList with apps whose APK need not be sent. Entries stay until
     * onReset clears them. sendApplicationFile skips APK and dm files for these packages, and
     * sendAppOptimizePolicy leaves them out of its frequency lists.
     */
    public ArrayList<SkipAppInfo> skipAppInfos = new ArrayList<>();
    /**
     * Set to true by onReset and to false by setFileTransfer. The send loops check it to stop
     * early, and onMessage checks it to drop messages. It is volatile so that a reset on one
     * thread is seen by loops running on sender threads.
     */
    public volatile boolean released;
    /**
     * Set in startMelsaRen from the selected type ids. backup() mounts temporary storage only when
     * this is true and the helper reports the cached capability.
     */
    public boolean useTmpStorage = false;
    /**
     * Root prefix that toRelativePath strips from plugin backup paths before they are put into
     * command 1.
     */
    public final String cloneStoragePath = PathConstants.INSTANCE.getInternalRootDir();
    /**
     * Size bean per package for apps of user 0. It is filled by prepareRestore and reported by
     * sendAppPluginFiles.
     */
    public final ConcurrentHashMap<String, AppSizeBean> appSizeMap = new ConcurrentHashMap<>();
    /**
     * Size beans for the same package under other user ids. Each wrapper with a non-zero user id
     * adds one bean to the package's list.
     */
    public final ConcurrentHashMap<String, List<AppSizeBean>> brineToAppSizeMap = new ConcurrentHashMap<>();

    public MelsaRenSendProcessor(Context context, int engineType) {
        super(context, engineType);
    }

    /**
     * Walks sourceFile depth first and sends one FileMessage per regular file, stamped with the
     * record's token and fromDirection. Each file raises the record's send count, and the method
     * returns the total byte length. A null or empty destPath makes each file use its own absolute
     * path. A non-empty destPath is passed unchanged to every file under a directory. An
     * unreadable or empty directory adds 0, and a path that is neither file nor directory is
     * logged and adds 0. The walk does not check released.
     */
    private long sendFileRecursive(File sourceFile, SendFileRecord record, String destPath, int fromDirection) {
        long result = 0;
        if (sourceFile.isFile()) {
            if (TextUtils.isEmpty(destPath)) {
                destPath = sourceFile.getAbsolutePath();
            }
            FileMessage message = MessageFactory.INSTANCE.createFileMessageWithToken(sourceFile, destPath, VersionUtils.getPairedPackageName(), VersionUtils.getPackageName(), fromDirection, record.getToken());
            record.incrementSendCount();
            result = sourceFile.length();
            if (TransferDebugFlags.detailsLogEnabled) {
                BackupLogger.debugObject(TAG, "sendFile sendMessage fileMsg=" + message + ", len:" + result + ", record:" + record.describe());
            }
            onMessage(message);
        } else if (sourceFile.isDirectory()) {
            File[] fileArray = sourceFile.listFiles();
            if (fileArray != null && fileArray.length > 0) {
                for (File childFile : fileArray) {
                    result += sendFileRecursive(childFile, record, destPath, fromDirection);
                }
            }
        } else {
            BackupLogger.errorObject(TAG, "sendFile, unknown file " + sourceFile.getAbsolutePath());
        }
        return result;
    }

    /**
     * Called from SendTailFilter.onPluginStart for every plugin except id 16. A record is created
     * first so that every file message carries its token. The record holds command 1 with the
     * plugin id and the relative backup path. Then the backup tree is sent with direction 7, along
     * with any app data for certain plugin ids. Finally command 29 reports the plugin id and the
     * total bytes, and the record is marked complete once every message has been queued.
     */
    private void sendNotAppPluginFiles(PluginInfo plugin, Bundle bundle) {
        String backupFileOrFolder = plugin.getBackupPath();
        File file = new File(backupFileOrFolder);
        BackupLogger.debugObject(TAG, "sendNotAppPluginFilesAndRestoreCmd backupFileOrFolder:" + backupFileOrFolder + ",plugin =" + plugin.getUniqueID());
        // The package segment of the path is switched to the paired package name, and
        // toRelativePath then strips the clone storage root. For a root R, the path R/x/y is sent
        // as /x/y.
        String path = PathConvertCompat.getInstance().replacePackageSegment(backupFileOrFolder, VersionUtils.getPairedPackageName());
        String[] argsData = {"" + plugin.getUniqueID(), toRelativePath(path)};
        CommandMessage originalAppMessage = MessageFactory.INSTANCE.createCommandWithArgs(1, argsData);
        SendFileRecord record = new SendFileRecord(plugin, originalAppMessage, this, plugin.getPackageName());
        this.sendRecords.put(record.getToken(), record);
        BackupLogger.debugObject(TAG, "sendNotAppPluginFilesAndRestoreCmd.bundle =" + bundle + ", token =" + record.getToken());
        long result = sendFileRecursive(file, record, null, 7);
        // Only these seven plugin ids read ApplicationFileInfo entries from the bundle. Every
        // other plugin sends just its backup path.
        if (String.valueOf(900).equals(plugin.getUniqueID()) || String.valueOf(950).equals(plugin.getUniqueID())
                || String.valueOf(960).equals(plugin.getUniqueID()) || String.valueOf(1320).equals(plugin.getUniqueID())
                || String.valueOf(2).equals(plugin.getUniqueID()) || String.valueOf(4).equals(plugin.getUniqueID())
                || String.valueOf(1040).equals(plugin.getUniqueID())) {
            List<ApplicationFileInfoWrapper> appDataList = ApplicationFileInfoCompat.getInstance().getApplicationFileInfoList(bundle, "ApplicationFileInfo");
            if (appDataList != null && appDataList.size() > 0) {
                if (!this.fdSupported) {
                    // fdSupported must be settled before sendApplicationFile runs, because that
                    // method chooses the service-based data path from it.
                    this.fdSupported = AppDataServiceCompat.getInstance().isSupportNativeBinder();
                }
                for (ApplicationFileInfoWrapper appData : appDataList) {
                    BackupLogger.debug(TAG, "sendNotAppPluginFilesAndRestoreCmd ApplicationFileInfo: " + appData);
                    // isFromPlugin is false here, so the tar decision stays false and no dm file
                    // is generated. dest 0 adds no extra flag bits, and a null appSizeBean records
                    // no sizes.
                    result += sendApplicationFile(appData, record, 0, null, null, false);
                }
            }
        }
        // result holds the bytes of the backup tree plus every app-data entry, and it is sent as
        // the second argument of command 29.
        String[] argsData2 = {plugin.getUniqueID(), "" + result};
        CommandMessage backupComplete = MessageFactory.INSTANCE.createCommandWithArgs(29, argsData2);
        onMessage(backupComplete);
        record.markSendCompleted();
    }

    /**
     * Removes the first occurrence of cloneStoragePath from path. replaceFirst reads that prefix
     * as a regular expression, so the match can be anywhere in the string. An empty or null path
     * is logged and returned unchanged.
     */
    private String toRelativePath(String path) {
        if (TextUtils.isEmpty(path)) {
            BackupLogger.warnObject(TAG, "absolutePath is empty, " + path);
            return path;
        }
        return path.replaceFirst(this.cloneStoragePath, "");
    }

    public AtomicInteger getErrorCounter() {
        return this.errorCount;
    }

    @Override
    public List<String> getSpecialAppList() {
        return this.clientState;
    }

    /**
     * Copies allCloneApps and removes each package whose shouldTransferMap value is false or that
     * MelsaRenFeatureConfig lists as black-listed. Packages missing from the map are kept, and the
     * black list is checked only for packages present in the map. For the map {a=true, b=false}
     * and input [a, b, c], the result is [a, c], or [c] when a is black-listed. ArrayList.remove
     * drops only the first copy of a duplicated name.
     */
    public final ArrayList<String> getFilteredCloneList(ArrayList<String> allCloneApps) {
        ArrayList<String> filteredList = new ArrayList<>();
        filteredList.addAll(allCloneApps);
        if (this.shouldTransferMap == null || this.shouldTransferMap.isEmpty()) {
            BackupLogger.debug(TAG, "getFilteredCloneList: shouldTransferCloneDataMap is null, skip filtering");
            return filteredList;
        }
        for (Map.Entry<String, Boolean> entry : this.shouldTransferMap.entrySet()) {
            String packageName = entry.getKey();
            Boolean shouldTransfer = entry.getValue();
            if (!shouldTransfer.booleanValue() || MelsaRenFeatureConfig.isPackageInBlackList(packageName)) {
                filteredList.remove(packageName);
            }
        }
        return filteredList;
    }

    /**
     * Runs on sendExecutor, from SendTailFilter.onBegin. It reuses a record whose token begins
     * with the plugin id and an underscore. When several match, the last one met in map iteration
     * order wins. Without a match, it creates and registers a new record with a null remark.
     * Unlike sendNotAppPluginFiles, it never marks the record complete. An empty or null list
     * returns before any record is made.
     */
    public void handlePluginFiles(PluginInfo plugin, ArrayList<TransferFile> fileList) {
        if (fileList == null || fileList.size() == 0) {
            BackupLogger.debug(TAG, "handleSendPluginFile  list is empty");
            return;
        }
        SendFileRecord record = null;
        for (String key : this.sendRecords.keySet()) {
            // Relies on tokens starting with "<pluginId>_"; a plugin id that is a prefix of
            // another id followed by "_" would not be confused, because the underscore ends the
            // match.
            if (key.startsWith(plugin.getUniqueID() + "_")) {
                record = this.sendRecords.get(key);
            }
        }
        if (record == null) {
            String backupFileOrFolder = plugin.getBackupPath();
            BackupLogger.debugObject(TAG, "handleSendPluginFile backupFileOrFolder:" + backupFileOrFolder + ",plugin =" + plugin.getUniqueID());
            String path = PathConvertCompat.getInstance().replacePackageSegment(backupFileOrFolder, VersionUtils.getPairedPackageName());
            String[] argsData = {"" + plugin.getUniqueID(), toRelativePath(path)};
            CommandMessage originalAppMessage = MessageFactory.INSTANCE.createCommandWithArgs(1, argsData);
            SendFileRecord newRecord = new SendFileRecord(plugin, originalAppMessage, this, null);
            this.sendRecords.put(newRecord.getToken(), newRecord);
            record = newRecord;
        }
        if (!this.fdSupported) {
            this.fdSupported = AppDataServiceCompat.getInstance().isSupportNativeBinder();
        }
        BackupLogger.debug(TAG, "handleSendPluginFile plugin:" + plugin.getUniqueID() + ", listSize:" + fileList.size());
        for (TransferFile transferFile : fileList) {
            if (transferFile != null) {
                // Null entries in the parsed list are skipped; the current fdSupported value
                // decides whether app-data paths go through the service.
                sendTransferFile(record, transferFile, this.fdSupported);
            }
        }
    }

    @Override
    public Version getDefaultVersion() {
        TransferController transferController = this.fileTransfer;
        if (transferController != null) {
            return transferController.getLocalVersion();
        }
        return null;
    }

    @Override
    public List<SimplePluginInfo> getSimplePluginInfoList() {
        TransferController transferController = this.fileTransfer;
        if (transferController != null) {
            return transferController.getPluginInfos();
        }
        return null;
    }

    public void increaseErrorCount() {
        this.errorCount.getAndAdd(1);
    }

    /**
     * Sends the no-need-install list synchronously first, so skipAppInfos is filled before any APK
     * is sent. The rest runs on a new thread because awaitAppScanResult blocks until the app scan
     * finishes. On that thread it sets up clone app data from the filtered list, prunes the clone
     * info maps and sends command 1057 with size details. It then sends command 14 with "true" or
     * "false", depending on whether clone app-data folders exist.
     */
    public void initAndSendCloneAppData(final ArrayList<String> allCloneApps) {
        BackupLogger.debug(TAG, "initMultiUserAndSendCloneAppData ");
        sendNoNeedInstallAppList(allCloneApps);
        new Thread(new Runnable() {
            @Override
            public void run() {
                BackupLogger.debug(MelsaRenSendProcessor.TAG, "initMultiUserAndSendCloneAppData appList " + String.valueOf(allCloneApps));
                // Calls the base class's initCloneAppData directly, so any override in this class
                // is bypassed.
                MelsaRenSendProcessor.super.initCloneAppData(MelsaRenSendProcessor.this.getFilteredCloneList(allCloneApps));
                MelsaRenSendProcessor.this.filterCloneAppInfoMaps();
                // The size export uses the unfiltered allCloneApps list, not the list filtered by
                // shouldTransferMap.
                CommandMessage appSizeDetailMessage = MessageFactory.INSTANCE.createCommand(1057, FileScannerManager.getInstance().awaitAppScanResult().exportAppSizeBeans(allCloneApps, MelsaRenSendProcessor.this.extraTransferList));
                MelsaRenSendProcessor.this.onMessage(appSizeDetailMessage);
                BackupLogger.debug(MelsaRenSendProcessor.TAG, " send APP_SIZE_DETAIL_MESSAGE " + appSizeDetailMessage);
                if (MelsaRenSendProcessor.this.hasCloneAppDataFiles().booleanValue()) {
                    CommandMessage startClone = MessageFactory.INSTANCE.createCommand(14, "true");
                    List<PluginInfo> plugins = MelsaRenSendProcessor.this.getPlugins();
                    PluginInfo tmpPlugin = null;
                    if (plugins != null && plugins.size() > 0) {
                        String cacheRestoreId = String.valueOf(840);
                        // Scans every plugin without breaking, so when more than one plugin has id
                        // 840 the last one is used.
                        for (PluginInfo p : plugins) {
                            if (cacheRestoreId.equals(p.getUniqueID())) {
                                tmpPlugin = p;
                            }
                        }
                    }
                    if (tmpPlugin != null) {
                        String backupFileOrFolder = tmpPlugin.getBackupPath();
                        File file = new File(backupFileOrFolder);
                        BackupLogger.infoObject(MelsaRenSendProcessor.TAG, "initAndSendCloneAppData :" + backupFileOrFolder + ", plugin =" + tmpPlugin.getPackageName());
                        // With plugin 840 present, command 14 "true" is not sent at once. It
                        // becomes the record's command, and the plugin's backup files are sent
                        // under that record with direction 2, each keeping its own absolute path.
                        SendFileRecord record = new SendFileRecord(tmpPlugin, startClone, MelsaRenSendProcessor.this, null);
                        MelsaRenSendProcessor.this.sendRecords.put(record.getToken(), record);
                        MelsaRenSendProcessor.this.sendFileWithRecord(file, record, null);
                        record.markSendCompleted();
                        return;
                    }
                    // Without plugin 840, the start command goes out immediately and no record is
                    // created.
                    MelsaRenSendProcessor.this.onMessage(startClone);
                    return;
                }
                CommandMessage startClone2 = MessageFactory.INSTANCE.createCommand(14, "false");
                BackupLogger.debugObject(MelsaRenSendProcessor.TAG, "initAndSendCloneAppData, no clone app, send start melsaren command: " + startClone2);
                MelsaRenSendProcessor.this.onMessage(startClone2);
            }
        }).start();
    }

    @Override
    public String getSource() {
        return "MelsaRen";
    }

    /**
     * Chooses how to send a TransferFile from its source path. Type 8 is treated as a file and
     * type 4 as a directory. For an app-data path with fd support, files and listings come from
     * the app-data service and carry flag bit 64. Otherwise, only emulated paths are handled,
     * through java.io.File. Any other path sends nothing. Each file message uses direction 6 and
     * the record's token, and it raises the record's send count before onMessage.
     */
    public void sendTransferFile(SendFileRecord record, TransferFile transferFile, boolean fdSupported) {
        String path = transferFile.getSrcPath();
        String dest = transferFile.getDestPath();
        int transferType = transferFile.getType();
        if (SDCardUtils.isAppDataPath(path) && fdSupported) {
            if (transferType == 8) {
                // The descriptor is only read for its size in the detail log and is closed before
                // the message is queued. A null descriptor here still lets the message be sent,
                // with "null" logged as the length.
                ParcelFileDescriptor pfd = AppDataServiceCompat.getInstance().openAppDataFile(path);
                FileMessage fileMsg = MessageFactory.INSTANCE.createFileMessageWithToken(new File(path), dest, VersionUtils.getPairedPackageName(), VersionUtils.getPackageName(), 6, record.getToken());
                fileMsg.setFlag(fileMsg.getFlag() | 64);
                record.incrementSendCount();
                if (TransferDebugFlags.detailsLogEnabled) {
                    BackupLogger.debugObject(TAG, "innerSendPluginFile sendMessage,fileMsg=" + fileMsg + ", len:" + (pfd != null ? pfd.getStatSize() : "null") + ", record:" + record.describe());
                }
                CloseableUtils.closeAll(false, pfd);
                onMessage(fileMsg);
            } else if (transferType == 4) {
                // A null or empty listing from the service ends this call and sends nothing for
                // the directory.
                List<BaseFileWrapper> fileList = AppDataServiceCompat.getInstance().getAppDataFileList(path);
                if (fileList == null || fileList.size() == 0) {
                    BackupLogger.debug(TAG, "innerSendPluginFile skip :" + path);
                    return;
                }
                for (BaseFileWrapper file : fileList) {
                    if (file == null) {
                        continue;
                    } else if (file.getType() == 8) {
                        ParcelFileDescriptor pfd2 = AppDataServiceCompat.getInstance().openAppDataFile(file.getPath());
                        // Inside a service listing, a file whose descriptor cannot be opened is
                        // skipped and does not count toward the record.
                        if (pfd2 == null) {
                            BackupLogger.debug(TAG, "innerSendPluginFile fd is null skip :" + file.getPath());
                        } else {
                            // String.replace swaps every literal occurrence of the source
                            // directory path. With path /a, dest /b and a child /a/x, the
                            // destination is /b/x.
                            String fileDestPath = file.getPath().replace(path, dest);
                            FileMessage fileMsg2 = MessageFactory.INSTANCE.createFileMessageWithToken(new File(file.getPath()), fileDestPath, VersionUtils.getPairedPackageName(), VersionUtils.getPackageName(), 6, record.getToken());
                            fileMsg2.setFlag(fileMsg2.getFlag() | 64);
                            record.incrementSendCount();
                            if (TransferDebugFlags.detailsLogEnabled) {
                                BackupLogger.debugObject(TAG, "innerSendPluginFile sendMessage,fileMsg=" + fileMsg2 + ", len:" + pfd2.getStatSize() + ", record:" + record.describe());
                            }
                            CloseableUtils.closeAll(false, pfd2);
                            onMessage(fileMsg2);
                        }
                    } else if (file.getType() == 4) {
                        // Subdirectories from the service recurse with fd support forced to true,
                        // so they stay on the service path.
                        sendTransferFile(record, new TransferFile(file.getPath(), file.getPath().replace(path, dest), 4), true);
                    }
                }
            }
        } else if (SDCardUtils.isEmulatedPath(path)) {
            File file2 = new File(path);
            if (transferType == 4) {
                File[] files = file2.listFiles();
                if (files != null) {
                    for (File f : files) {
                        // Each child becomes a TransferFile of type 4 (directory) or 8 (file), and
                        // recursion picks the branch. The destination is rebuilt by literal
                        // replacement of the parent path, as in the service branch.
                        int tmpType = f.isDirectory() ? 4 : 8;
                        TransferFile transferFile2 = new TransferFile(f.getAbsolutePath(), f.getAbsolutePath().replace(path, dest), tmpType);
                        sendTransferFile(record, transferFile2, this.fdSupported);
                    }
                }
            } else if (transferType == 8) {
                // Emulated files get direction 6 but no bit 64, which marks the service-read files
                // above. The file length is not logged here.
                FileMessage fileMsg3 = MessageFactory.INSTANCE.createFileMessageWithToken(new File(path), dest, VersionUtils.getPairedPackageName(), VersionUtils.getPackageName(), 6, record.getToken());
                record.incrementSendCount();
                if (TransferDebugFlags.detailsLogEnabled) {
                    BackupLogger.debugObject(TAG, "handleSendPluginFile sendMessage,fileMsg=" + fileMsg3 + ", record:" + record.describe());
                }
                onMessage(fileMsg3);
            }
        }
    }

    @Override
    public int getSourceFlag() {
        return 2;
    }

    /**
     * Without multi-app user support, the answer is whether the multi-user internal root directory
     * exists. Otherwise, it is true as soon as the external path of any user id returned by
     * MultiAppManagerCompat exists. A null or empty id list gives false.
     */
    public final Boolean hasCloneAppDataFiles() {
        boolean result = false;
        if (!OSVersionCompat.getInstance().isMultiAppUserSupported()) {
            File appDataRootFile = new File(PathConstants.INSTANCE.getMultiUserInternalRootDir());
            return Boolean.valueOf(appDataRootFile.exists());
        }
        List<Integer> mutliUserIds = MultiAppManagerCompat.getInstance().getUserIds();
        if (mutliUserIds != null && mutliUserIds.size() > 0) {
            Iterator<Integer> iterator = mutliUserIds.iterator();
            while (iterator.hasNext()) {
                Integer userId = iterator.next();
                String userRootDir = UsbEnvironmentCompat.getInstance().getExternalPathForId(userId.intValue());
                if (userRootDir != null && new File(userRootDir).exists()) {
                    result = true;
                    break;
                }
            }
        }
        return Boolean.valueOf(result);
    }

    public boolean isReleasedFlag() {
        return this.released;
    }

    /**
     * A null cancel check never cancels, so callers may pass null to send without interruption.
     */
    public final boolean isCancelled(AbsMelsaRenPluginProcessor.CancelCheck cancel) {
        return cancel != null && cancel.isCancel();
    }

    /**
     * Does nothing unless prepareRestore has set a listener record on the writer. Otherwise, the
     * writer, its record and its ready flag are wrapped in a FileWriteDelegate and queued like any
     * other message.
     */
    public void sendAbFile(ABFileDataWriter abFileDataWriter) {
        SendFileRecord record = abFileDataWriter.getListener();
        if (record != null) {
            BackupLogger.debug(TAG, "sendAbFile " + record.getToken());
            onMessage(new FileWriteDelegate(abFileDataWriter, true, record, abFileDataWriter.getReady()));
        }
    }

    /**
     * Sends every file under sourceFile with direction 6 and its own absolute path as destination.
     * dest is ORed into each message's flag, and the total length is returned. Descent into
     * further children stops once released is set. A path that is neither file nor directory is
     * logged and adds 0.
     */
    public final long sendApkDataFile(File sourceFile, SendFileRecord record, String fromDirection, int dest) {
        long result = 0;
        if (sourceFile.isFile()) {
            String destPath = sourceFile.getAbsolutePath();
            FileMessage message = MessageFactory.INSTANCE.createFileMessageWithToken(sourceFile, destPath, VersionUtils.getPairedPackageName(), VersionUtils.getPackageName(), 6, record.getToken());
            message.setFlag(message.getFlag() | dest);
            record.incrementSendCount();
            result = sourceFile.length();
            if (TransferDebugFlags.detailsLogEnabled) {
                BackupLogger.debugObject(TAG, "sendApkDataFile sendMessage fileMsg=" + message + ", len:" + result + ", record:" + record.describe());
            }
            onMessage(message);
        } else if (sourceFile.isDirectory()) {
            File[] fileArray = sourceFile.listFiles();
            if (fileArray != null && fileArray.length > 0) {
                for (File childFile : fileArray) {
                    if (!this.released) {
                        result += sendApkDataFile(childFile, record, fromDirection, dest);
                    }
                }
            }
        } else {
            BackupLogger.errorObject(TAG, "sendApkDataFile, unknown file " + sourceFile.getAbsolutePath());
        }
        return result;
    }

    @VisibleForTesting
    public long sendAppDataDirectory(final String pkgName, String dataDir, final FileReplaceRule sendFileMetaInfo) {
        BackupLogger.debug(TAG, "sendAppDataDirectoryByFd packageName=" + pkgName + " dataFolderPath=" + dataDir);
        if (ModuleTypeHelper.isMessagingApp(pkgName)) {
            AppDataIterateTask iterateTask = new AppDataIterateTask(this);
            long filesLength = iterateTask.runIterateTask(dataDir, sendFileMetaInfo);
            iterateTask.reset();
            return filesLength;
        }
        // A one-element array lets the anonymous callbacks add to the running total, since Java
        // lambdas and inner classes can only capture effectively final locals.
        final long[] filesLength2 = {0};
        final ArrayDeque<BaseFileWrapper> folderList = new ArrayDeque<>();
        AppDataServiceCompat.getInstance().getAppDataFileWithCallback(dataDir, ConstantCompat.getPackageName(), 0, new AppDataCallback() {
            @Override
            public void onResult(@NonNull List<? extends BaseFileWrapper> result) {
                for (BaseFileWrapper folder : result) {
                    if (folder != null) {
                        folderList.push(folder);
                    }
                }
            }

            @Override
            public void onError(int errCode, @NonNull String reason) {
                // Errors are uploaded only while errorCount is at most 15, which caps the uploads
                // per backup at 16. Every error is still logged below.
                if (MelsaRenSendProcessor.this.errorCount.get() <= 15) {
                    HashMap<String, String> errMap = new HashMap<>();
                    errMap.put("appdata_service_err_code", "" + errCode);
                    errMap.put("appdata_service_err_reason", reason);
                    errMap.put("old_phone_appdata_service_ver", String.valueOf(MelsaRenSendProcessor.this.appDataServiceVersion));
                    StatisticsUtils.uploadInfoMap("event_appdata_service_error", errMap);
                    MelsaRenSendProcessor.this.increaseErrorCount();
                    PerformanceStatisticsManager.addErrorLog(errCode, reason);
                }
                BackupLogger.warn(MelsaRenSendProcessor.TAG, "sendAppDataDirectoryByFd onError errCode:" + errCode + " , " + reason);
            }
        });
        // The loop reads folderList right after each service call, so it covers the entries the
        // callbacks have pushed by the time that call returns. Setting released stops the walk
        // between entries.
        while (!folderList.isEmpty() && !this.released) {
            BaseFileWrapper folder = folderList.pop();
            if (folder.getType() == 8) {
                filesLength2[0] = filesLength2[0] + sendAppDataDataFile(folder.getPath(), folder.getLength(), sendFileMetaInfo);
            } else if (folder.getType() == 4) {
                // A "/" is appended so that patterns written for directory prefixes also match the
                // directory itself. A null rule or null patterns means nothing is skipped.
                if (sendFileMetaInfo != null && sendFileMetaInfo.getPatterns() != null && MelsaRenTransferFilterList.isBlackDataDataFile(folder.getPath() + "/", sendFileMetaInfo.getPatterns())) {
                    BackupLogger.debug(TAG, "sendAppDataDirectoryByFd isBlackDataDataFile folder " + folder.getPath());
                } else {
                    AppDataServiceCompat.getInstance().getAppDataFileWithCallback(folder.getPath(), ConstantCompat.getPackageName(), 0, new AppDataCallback() {
                        @Override
                        public void onResult(@NonNull List<? extends BaseFileWrapper> result) {
                            for (BaseFileWrapper folder2 : result) {
                                if (!(folder2 == null || MelsaRenSendProcessor.this.released)) {
                                    if (folder2.getType() == 8) {
                                        BackupLogger.debug(MelsaRenSendProcessor.TAG, "sendAppDataDirectoryByFd file " + folder2.getPath());
                                        filesLength2[0] = filesLength2[0] + MelsaRenSendProcessor.this.sendAppDataDataFile(folder2.getPath(), folder2.getLength(), sendFileMetaInfo);
                                    } else if (folder2.getType() == 4) {
                                        folderList.push(folder2);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onError(int errCode, @NonNull String reason) {
                            if (MelsaRenSendProcessor.this.errorCount.get() <= 15) {
                                HashMap<String, String> errMap = new HashMap<>();
                                errMap.put("appdata_service_err_code", "" + errCode);
                                errMap.put("appdata_service_err_reason", reason);
                                errMap.put("old_phone_appdata_service_ver", String.valueOf(MelsaRenSendProcessor.this.appDataServiceVersion));
                                StatisticsUtils.uploadInfoMap("event_appdata_service_error", errMap);
                                MelsaRenSendProcessor.this.increaseErrorCount();
                                PerformanceStatisticsManager.addErrorLog(errCode, reason);
                            }
                            BackupLogger.warn(MelsaRenSendProcessor.TAG, "sendAppDataDirectoryByFd onError errCode:" + errCode + " , " + reason);
                        }
                    });
                }
            }
        }
        return filesLength2[0];
    }

    /**
     * Sends the Android/data folder or an external folder tree and returns the bytes sent. A
     * cancel at any point returns 0, which drops the partial sum. Callers in this class pass the
     * tar decision as fdSupported, so this flag decides whether file messages carry bit 256. A
     * directory with more than 15000 entries whose path allows delayed init is sorted, directories
     * first and newer files first. Its files are then sent with fromDirection | 256, and the files
     * after the 15000th get the delay extra.
     */
    public final long sendAppExFile(File sourceFile, String srcFolderName, String folderName, SendFileRecord record, String destPackageName, boolean fdSupported, int fromDirection, AbsMelsaRenPluginProcessor.CancelCheck cancel, boolean use7AppChangeFileChmod, boolean isAndroidData, int userId) {
        if (use7AppChangeFileChmod) {
            // Permissions are set before the type test, so directories and files are both changed
            // when use7AppChangeFileChmod is true.
            FileUtilsCompat.getInstance().setPermissions(sourceFile.getAbsolutePath(), 1528, -1, 1078);
        }
        if (sourceFile.isDirectory()) {
            // Android/data directories that the filter list marks as not needed are skipped before
            // listing, together with everything beneath them.
            if (isAndroidData && MelsaRenTransferFilterList.isAndroidDataNoNeed(destPackageName, sourceFile.getAbsolutePath())) {
                BackupLogger.debugObject(TAG, "sendAppExFile skip " + sourceFile.getAbsolutePath());
                return 0L;
            }
            File[] fileArray = sourceFile.listFiles();
            if (fileArray == null || fileArray.length <= 0) {
                return 0L;
            }
            // Directories above 2000 entries are only logged; the count has no effect on how they
            // are sent.
            if (fileArray.length > 2000) {
                BackupLogger.debugObject(TAG, "sendAppExFile " + sourceFile.getAbsolutePath() + " count =" + fileArray.length);
            }
            // Without the flag, children are sent in listing order, and each file goes out with
            // dest 0 through the final branch below.
            if (!fdSupported) {
                long result2 = 0;
                for (File childFile : fileArray) {
                    if (!this.released) {
                        if (isCancelled(cancel)) {
                            return 0L;
                        }
                        result2 += sendAppExFile(childFile, srcFolderName, folderName, record, destPackageName, fdSupported, fromDirection, cancel, use7AppChangeFileChmod, isAndroidData, userId);
                    }
                }
                return result2;
            } else if (fileArray.length <= 15000 || !MelsaRenTransferFilterList.isAndroidDataCanDelayInit(destPackageName, sourceFile.getAbsolutePath())) {
                long result3 = 0;
                for (File childFile2 : fileArray) {
                    if (!this.released) {
                        if (isCancelled(cancel)) {
                            return 0L;
                        }
                        result3 += sendAppExFile(childFile2, srcFolderName, folderName, record, destPackageName, fdSupported, fromDirection, cancel, use7AppChangeFileChmod, isAndroidData, userId);
                    }
                }
                return result3;
            } else {
                BackupLogger.debugObject(TAG, "sendAppExFile start sort files " + sourceFile.getAbsolutePath());
                // Arrays.parallelSort exists only from API 24 (Android 7), so older releases fall
                // back to the sequential Arrays.sort with the same ordering.
                if (SdkVersionUtils.isAndroid7OrLater()) {
                    Arrays.parallelSort(fileArray, (o1, o2) -> compareFilesForParallelSort(o1, o2));
                } else {
                    Arrays.sort(fileArray, (o1, o2) -> compareFilesForSort(o1, o2));
                }
                if (isCancelled(cancel)) {
                    return 0L;
                }
                int i = 0;
                BackupLogger.debug(TAG, "sendAppExFile end sort files");
                boolean needDelay = false;
                long result4 = 0;
                for (File childFile3 : fileArray) {
                    if (childFile3.isDirectory()) {
                        if (!this.released) {
                            if (isCancelled(cancel)) {
                                return 0L;
                            }
                            result4 += sendAppExFile(childFile3, srcFolderName, folderName, record, destPackageName, fdSupported, fromDirection, cancel, use7AppChangeFileChmod, isAndroidData, userId);
                        }
                    } else if (isCancelled(cancel)) {
                        return 0L;
                    } else {
                        if (use7AppChangeFileChmod) {
                            FileUtilsCompat.getInstance().setPermissions(childFile3.getAbsolutePath(), 1528, -1, 1078);
                        }
                        // Only files advance i, so subdirectories in the sorted array never count
                        // toward the 15000 limit. With 20000 files, files 1 to 15000 go without
                        // the delay extra and files 15001 to 20000 carry it.
                        result4 += sendAppExFileOnlyFile(childFile3, srcFolderName, folderName, record, fromDirection | 256, destPackageName, needDelay, isAndroidData, userId);
                        i++;
                        // Files beyond this count are untarred later on the receiving side
                        if (i == 15000) {
                            BackupLogger.debug(TAG, "sendAppExFile need delay init files");
                            needDelay = true;
                        }
                    }
                }
                return result4;
            }
        } else if (isCancelled(cancel)) {
            return 0L;
        } else {
            // A single file reached here carries 256 only when the flag is set, and fromDirection
            // is not included.
            return sendAppExFileOnlyFile(sourceFile, srcFolderName, folderName, record, fdSupported ? 256 : 0, destPackageName, false, isAndroidData, userId);
        }
    }

    /**
     * Sends one file and returns its length, or 0 when the Android/data filter excludes it. The
     * destination is the source path with the first match of srcFolderName replaced by folderName.
     * srcFolderName is read as a regular expression, and the replacement happens only when both
     * names are non-empty. When dest has bit 256, the message also carries the tar user id,
     * package name and type ("5" for Android/data, "6" otherwise), plus the delay marker if
     * isDelay is set.
     */
    public final long sendAppExFileOnlyFile(File sourceFile, String srcFolderName, String folderName, SendFileRecord record, int dest, String destPackageName, boolean isDelay, boolean isAndroidData, int userId) {
        if (isAndroidData && MelsaRenTransferFilterList.isAndroidDataNoNeed(destPackageName, sourceFile.getAbsolutePath())) {
            BackupLogger.debugObject(TAG, "sendAppExFileOnlyFile skip " + sourceFile.getAbsolutePath());
            return 0L;
        }
        String destPath = sourceFile.getAbsolutePath();
        if (!TextUtils.isEmpty(destPath) && !TextUtils.isEmpty(srcFolderName) && !TextUtils.isEmpty(folderName)) {
            destPath = destPath.replaceFirst(srcFolderName, folderName);
        }
        long result = 0;
        FileMessage message = MessageFactory.INSTANCE.createFileMessageWithToken(sourceFile, destPath, VersionUtils.getPairedPackageName(), VersionUtils.getPackageName(), 6, record.getToken());
        int dest2 = message.getFlag() | dest;
        message.putExtra("packageName", destPackageName);
        if ((dest & 256) == 256) {
            message.putExtra("tar_file_user_id", userId + "");
            message.putExtra("tar_file_package_name", destPackageName);
            message.putExtra("tar_file_type", isAndroidData ? "5" : "6");
            if (isDelay) {
                message.putExtra("untar_file_delay", "1");
            }
        }
        message.setFlag(dest2);
        // The modification time is sent in whole seconds. A lastModified of 12345678 ms becomes
        // "12345".
        message.putExtra("last_modify_time", Long.toString(sourceFile.lastModified() / 1000));
        record.incrementSendCount();
        result = sourceFile.length();
        if (TransferDebugFlags.detailsLogEnabled) {
            BackupLogger.debugObject(TAG, "sendAppExFile fileMsg=" + message + ", len:" + result + ", record:" + record.describe());
        }
        onMessage(message);
        return result;
    }

    /**
     * Sends regular files with the given direction, extras and dest bits, and returns their total
     * length. extras apply only to the file named by sourceFile itself. Children found by
     * recursion get null extras, and all of them share the same non-empty targetPath. An empty
     * targetPath makes each file use its own absolute path. Recursion stops once released is set.
     */
    public final long sendAppNormalFile(File sourceFile, SendFileRecord record, String targetPath, int fromDirection, Map<String, String> extras, int dest) {
        long result = 0;
        if (sourceFile.isFile()) {
            if (TextUtils.isEmpty(targetPath)) {
                targetPath = sourceFile.getAbsolutePath();
            }
            FileMessage message = MessageFactory.INSTANCE.createFileMessageWithExtras(sourceFile, targetPath, VersionUtils.getPairedPackageName(), VersionUtils.getPackageName(), fromDirection, record.getToken(), extras);
            message.setFlag(message.getFlag() | dest);
            record.incrementSendCount();
            result = sourceFile.length();
            if (TransferDebugFlags.detailsLogEnabled) {
                BackupLogger.debugObject(TAG, "sendAppNormalFile fileMsg=" + message + ", len:" + result + ", record:" + record.describe());
            }
            onMessage(message);
        } else if (sourceFile.isDirectory()) {
            File[] fileArray = sourceFile.listFiles();
            if (fileArray != null && fileArray.length > 0) {
                for (File childFile : fileArray) {
                    if (!this.released) {
                        result += sendAppNormalFile(childFile, record, targetPath, fromDirection, null, dest);
                    }
                }
            }
        } else {
            BackupLogger.errorObject(TAG, "sendAppNormalFile, unknown file " + sourceFile.getAbsolutePath());
        }
        return result;
    }

    /**
     * Runs only for a non-empty transfer list, when the optimize feature is on and an enabled
     * policy with a current model exists. Packages in skipAppInfos are excluded while the
     * frequency lists are computed. Overlaps are then removed from the low-frequency list, and
     * super apps are removed from both lists. With frequent [a, b], low [b, c] and super [a], the
     * model gets frequent [b] and low [c]. The whole policy is then sent as JSON in command 1082.
     */
    public final void sendAppOptimizePolicy(final ArrayList<String> transferAppList, final ArrayList<SkipAppInfo> skipAppInfos) {
        if (transferAppList != null && transferAppList.size() != 0 && FeatureConfig.hasFeature(OptimizeAppFeature.INSTANCE)) {
            ArrayList<String> skipList = null;
            if (skipAppInfos != null && skipAppInfos.size() > 0) {
                skipList = new ArrayList<>();
                for (SkipAppInfo info : skipAppInfos) {
                    skipList.add(info.getPackageName());
                }
            }
            AppOptimizePolicy appOptimizePolicy = OldPhoneAppOptimizer.INSTANCE.getAppOptimizePolicy();
            if (appOptimizePolicy != null && appOptimizePolicy.getCurModel() != null && appOptimizePolicy.isPolicyEnable()) {
                List<String> superAppList = appOptimizePolicy.getCurModel().getSuperAppList();
                final ArrayList<String> frequentAppList = OldPhoneAppOptimizer.getFrequentlyUseAppList(this.mContext, transferAppList, skipList);
                final ArrayList<String> lowFrequentAppList = OldPhoneAppOptimizer.getLowFrequentlyUseAppList(this.mContext, transferAppList, skipList);
                lowFrequentAppList.removeAll(frequentAppList);
                if (superAppList != null) {
                    frequentAppList.removeAll(superAppList);
                    lowFrequentAppList.removeAll(superAppList);
                }
                appOptimizePolicy.getCurModel().setFrequentAppList(frequentAppList);
                appOptimizePolicy.getCurModel().setLowFrequentAppList(lowFrequentAppList);
                CommandMessage appOptimizePolicyMessage = MessageFactory.INSTANCE.createCommand(1082, JsonUtils.toJson(appOptimizePolicy));
                BackupLogger.debug(TAG, "sendAppOptimizePolicy MSG_APP_OPTIMIZE_POLICY " + appOptimizePolicyMessage);
                onMessage(appOptimizePolicyMessage);
            }
        }
    }

    /**
     * Maps each package to its signature hash, leaving out packages whose hash is empty. Command
     * 1096 is sent only when at least one hash was found, and a null list sends nothing.
     */
    public final void sendPackageNameMap(ArrayList<String> transferAppList) {
        if (transferAppList != null) {
            HashMap<String, String> packageNameHashMap = new HashMap<>();
            for (String pkgName : transferAppList) {
                String sign = CertAlgorithmUtils.getPackageSignatureHash(pkgName, true);
                if (!TextUtils.isEmpty(sign)) {
                    packageNameHashMap.put(pkgName, sign);
                }
            }
            if (!packageNameHashMap.isEmpty()) {
                String pkgNameMapJson = JsonUtils.toJson(packageNameHashMap);
                CommandMessage pkgNameMapMsg = MessageFactory.INSTANCE.createCommand(1096, pkgNameMapJson);
                onMessage(pkgNameMapMsg);
            }
        }
    }

    /**
     * Builds the size bean list for cacheApp: the user-0 bean first, then every bean of other
     * users. It sends that list with command 29, along with the plugin id, the given size and the
     * package. An empty cacheApp sends an empty list.
     */
    public final void sendAppPluginFiles(String cacheApp, long cacheAppSize, String cacheUniqueId) {
        List<AppSizeBean> multiApps;
        ArrayList<AppSizeBean> appSendList = new ArrayList<>();
        if (!TextUtils.isEmpty(cacheApp)) {
            if (this.appSizeMap.get(cacheApp) != null) {
                appSendList.add(this.appSizeMap.get(cacheApp));
            }
            if (this.brineToAppSizeMap.get(cacheApp) != null && (multiApps = this.brineToAppSizeMap.get(cacheApp)) != null) {
                appSendList.addAll(multiApps);
            }
        }
        BackupLogger.debug(TAG, "sendAppPluginFiles appSendList:" + appSendList + "mBrineToAppSizeEntityMap " + this.brineToAppSizeMap);
        String[] argsData = {cacheUniqueId, cacheAppSize + "", cacheApp, JsonUtils.toJson(appSendList)};
        BackupLogger.debugObject(TAG, "sendAppPluginFiles send BACKUP_COMPLETE msg:" + Arrays.toString(argsData));
        CommandMessage commandMessage = MessageFactory.INSTANCE.createCommandWithArgs(29, argsData);
        onMessage(commandMessage);
    }

    @Override
    public void onMessage(FilterMessage msg) {
        TransferController transferController;
        if (!this.released && (transferController = this.fileTransfer) != null) {
            transferController.setAppScanCallback(msg);
        }
    }

    /**
     * Sends one app and returns its total bytes. The steps run in a fixed order: dm file, base
     * APK, split APKs, /data files, Android/data, external folders and obb. Each step is skipped
     * once released is set. A cancel between steps returns 0 and drops the bytes already counted.
     * For each section, appSizeBean, when present, receives the bytes sent. The tar extras and the
     * end-of-tar commands "4", "5" and "6" depend on the tar decision below.
     */
    public final long sendApplicationFile(ApplicationFileInfoWrapper appData, SendFileRecord record, int dest, AbsMelsaRenPluginProcessor.CancelCheck cancel, AppSizeBean appSizeBean, boolean isFromPlugin) {
        boolean hasExFolder = false;
        int userId = appSizeBean != null ? appSizeBean.getUserId() : 0;
        BackupLogger.debug(TAG, "sendApplicationFile, appSizeBean userId " + userId);
        getDefaultVersion();
        boolean tar = false;
        // The tar decision only applies to plugin sends and needs enough storage. Both sides
        // supporting bit 2000 gives true. Otherwise, both sides lacking bit 200 gives false. With
        // bit 200 but without the AllAndroidData feature, the Android/data white list decides.
        // With the feature, membership in getTransferAppList decides. The note app is always
        // excluded.
        if (isFromPlugin) {
            boolean enoughPace = TarFileTaskManager.getManager().isStorageEnoughWhenTar();
            boolean tarFeature = VersionUtils.isBothSupportBit2000();
            boolean tarAllFeature = VersionUtils.isBothSupportBit200();
            if (enoughPace) {
                if (tarFeature) {
                    tar = true;
                } else if (!tarAllFeature) {
                    tar = false;
                } else if (!FeatureConfig.hasFeature(AllAndroidDataFeature.INSTANCE)) {
                    tar = RomUpdateListManager.isTransferAndroidDataWhitePackage(appData.mPackageName);
                } else {
                    ArrayList<String> mAppDataPackageList = getTransferAppList();
                    tar = mAppDataPackageList != null && mAppDataPackageList.contains(appData.mPackageName);
                }
            }
            if (NoteAppCompat.getInstance().getNotePackageName().equals(appData.mPackageName)) {
                tar = false;
            }
            BackupLogger.debug(TAG, "sendApplicationFile notifyTar " + enoughPace + "," + tarFeature + "," + tarAllFeature + "," + tar + "," + isFromPlugin);
        } else {
            BackupLogger.debugObject(TAG, "sendApplicationFile " + isFromPlugin);
        }
        if (isCancelled(cancel)) {
            return 0;
        }
        boolean hasAppData = !TextUtils.isEmpty(appData.mDataFileSrc) && !TextUtils.isEmpty(appData.mDataFileSplit) && !TextUtils.isEmpty(appData.mDataReplace);
        boolean supportSkipApk = FeatureConfig.hasFeature(SimplifyTransferAppFeature.INSTANCE);
        boolean is_need_skip_apk = false;
        // The APK and dm file are skipped only when the simplify feature is on and the package
        // appears in skipAppInfos. Data, Android/data, external and obb files are still sent.
        for (SkipAppInfo skipAppInfo : this.skipAppInfos) {
            if (skipAppInfo.getPackageName() != null && skipAppInfo.getPackageName().equals(appData.mPackageName)) {
                is_need_skip_apk = true;
            }
        }
        boolean skip_apk = supportSkipApk && is_need_skip_apk;
        if (skip_apk) {
            BackupLogger.debugObject(TAG, "sendApplicationFile skip apk:" + appData.mPackageName);
        }
        long result = 0;
        // A dm file is generated and sent only for plugin sends with fd support and a non-skipped,
        // named package. It goes with dest | 128, and command 1083 then carries the optimize info
        // JSON.
        if (isFromPlugin && !this.released && this.fdSupported && !skip_apk && !TextUtils.isEmpty(appData.mPackageName)) {
            int version = VersionUtils.getPairedVersion().getOsVersionInt();
            AppOptimizeInfo optimizeInfo = OldPhoneAppOptimizer.generateDmFile(appData.mPackageName, version);
            if (optimizeInfo != null && !TextUtils.isEmpty(optimizeInfo.getOutputDmPath())) {
                File dmFile = new File(optimizeInfo.getOutputDmPath());
                int dest2 = dest | 128;
                result = sendApkDataFile(dmFile, record, appData.mPackageName, dest2);
                CommandMessage cache = MessageFactory.INSTANCE.createCommand(1083, optimizeInfo.convertExposedFieldToJson());
                onMessage(cache);
            }
        }
        long apkLength = 0;
        if (!this.released && !skip_apk && !TextUtils.isEmpty(appData.mApkFileSrc) && !TextUtils.isEmpty(appData.mApkFileDest)) {
            Map<String, String> extras = new HashMap<>();
            int dest3 = dest;
            // Extras and bit 2048 are added only when the app has /data to send, and only if it is
            // white-listed or the fast path is on. The base APK takes the last split index: with 2
            // split APKs, it gets split_count 3 and split_index 2.
            if (hasAppData && (RomUpdateListManager.isTransferAndroidDataWhitePackage(appData.mPackageName) || this.isSupportFastPath)) {
                extras.put("packageName", appData.mPackageName);
                int splitApkCount = appData.mSplitApkFileSrc != null ? appData.mSplitApkFileSrc.length : 0;
                if (splitApkCount > 0) {
                    extras.put("is_split_apk", "true");
                    extras.put("split_count", String.valueOf(splitApkCount + 1));
                    extras.put("split_index", String.valueOf(splitApkCount));
                }
                dest3 |= 2048;
            }
            apkLength = sendAppNormalFile(new File(appData.mApkFileSrc), record, appData.mApkFileDest, 7, extras, dest3);
            result += apkLength;
            if (appSizeBean != null) {
                appSizeBean.setApkSize(apkLength);
            }
        }
        if (!this.released && !skip_apk && appData.mSplitApkFileSrc != null) {
            // The count includes the base APK only when its source and destination are set. With 2
            // splits and a base, each split gets split_count 3 and split_index 0 or 1.
            // mSplitApkFileDest must be at least as long as mSplitApkFileSrc.
            int split_count = !TextUtils.isEmpty(appData.mApkFileSrc) && !TextUtils.isEmpty(appData.mApkFileDest) ? appData.mSplitApkFileSrc.length + 1 : appData.mSplitApkFileSrc.length;
            for (int i = 0; i < appData.mSplitApkFileSrc.length; i++) {
                String splitApkFileSrc = appData.mSplitApkFileSrc[i];
                String splitApkFileDest = appData.mSplitApkFileDest[i];
                Map<String, String> extras2 = new HashMap<>();
                int dest4 = dest;
                if (hasAppData && (RomUpdateListManager.isTransferAndroidDataWhitePackage(appData.mPackageName) || this.isSupportFastPath)) {
                    extras2.put("packageName", appData.mPackageName);
                    extras2.put("is_split_apk", "true");
                    extras2.put("split_count", String.valueOf(split_count));
                    extras2.put("split_index", String.valueOf(i));
                    dest4 |= 2048;
                }
                long splitApkLength = sendAppNormalFile(new File(splitApkFileSrc), record, splitApkFileDest, 7, extras2, dest4);
                apkLength += splitApkLength;
                result += splitApkLength;
                if (appSizeBean != null) {
                    // setApkSize receives the running total, so after the loop the bean holds the
                    // base plus all split lengths.
                    appSizeBean.setApkSize(apkLength);
                }
            }
        }
        if (isCancelled(cancel)) {
            return 0;
        }
        // /data is sent only when the source, split and replace strings are all present. With fd
        // support, the files go through the service walk with a FileReplaceRule carrying the
        // black-list patterns, followed by end-of-tar command "4". Without it, each file is sent
        // with its own absolute path and no tar end is sent.
        if (!this.released && !TextUtils.isEmpty(appData.mDataFileSrc) && !TextUtils.isEmpty(appData.mDataFileSplit) && !TextUtils.isEmpty(appData.mDataReplace)) {
            if (this.fdSupported) {
                FileReplaceRule fileReplaceRule = new FileReplaceRule(appData.mDataReplace, appData.mDataFileSplit, record, appData.mPackageName, tar, dest, userId);
                fileReplaceRule.setPatterns(MelsaRenTransferFilterList.getBlackDataDataFilesPatterns(appData.mPackageName));
                long dataLength = sendAppDataDirectory(appData.mPackageName, appData.mDataFileSrc, fileReplaceRule);
                CommandMessage tarEnd = FileClient.buildTarEndMessage(userId, "4", appData.mPackageName);
                onMessage(tarEnd);
                result += dataLength;
                if (appSizeBean != null) {
                    appSizeBean.addDataDataSize(dataLength);
                }
            } else {
                long dataLength2 = sendApkDataFile(new File(appData.mDataFileSrc), record, appData.mPackageName, dest);
                result += dataLength2;
                if (appSizeBean != null) {
                    appSizeBean.addDataDataSize(dataLength2);
                }
            }
        }
        if (isCancelled(cancel)) {
            return 0;
        }
        if (!this.released && !TextUtils.isEmpty(appData.mAndroidDataFolder) && !TextUtils.isEmpty(appData.mAndroidDataTargetFolder)) {
            long androidDataTime = SystemClock.uptimeMillis();
            // Permissions are changed during the walk only where FUSE is supported. The end-of-tar
            // command "5" follows whatever the walk sent. The logged backupSize does not yet
            // include androidDataSize.
            boolean setPermission = PeldaLor.getInstance().isFuseSupported();
            long androidDataSize = sendAppExFile(new File(appData.mAndroidDataFolder), appData.mAndroidDataFolder, appData.mAndroidDataTargetFolder, record, appData.mPackageName, tar, dest, cancel, setPermission, true, userId);
            CommandMessage tarEnd2 = FileClient.buildTarEndMessage(userId, "5", appData.mPackageName);
            onMessage(tarEnd2);
            BackupLogger.debug(TAG, "sendAppExFile, cost time:" + (SystemClock.uptimeMillis() - androidDataTime) + ", backupSize:" + result + ", androidDataSize = " + androidDataSize + ", setPermission = " + setPermission);
            result += androidDataSize;
            if (appSizeBean != null) {
                appSizeBean.addAndroidDataSize(androidDataSize);
            }
        }
        if (isCancelled(cancel)) {
            return 0;
        }
        long externalFileSize = 0;
        if (!this.released && appData.mExFolder != null) {
            // Target folders are used only when the two arrays have the same length. Otherwise,
            // destFolder is null, and sendAppExFileOnlyFile keeps each file's own path.
            boolean needChangeExTargetFolder = appData.mExTargetFolder != null && appData.mExTargetFolder.length == appData.mExFolder.length;
            for (int folderIndex = 0; folderIndex < appData.mExFolder.length; folderIndex++) {
                if (!this.released) {
                    File extFilesFolder = new File(appData.mExFolder[folderIndex]);
                    String cacheFolder = appData.mExFolder[folderIndex];
                    String destFolder = needChangeExTargetFolder ? appData.mExTargetFolder[folderIndex] : null;
                    BackupLogger.debug(TAG, "sendApplicationFile fileInfo.mExFolder: " + cacheFolder + ", exTargetFolder:" + destFolder);
                    long folderSize = sendAppExFile(extFilesFolder, cacheFolder, destFolder, record, appData.mPackageName, tar, dest, cancel, false, false, userId);
                    externalFileSize += folderSize;
                    result += folderSize;
                }
            }
            hasExFolder = true;
        }
        if (isCancelled(cancel)) {
            return 0;
        }
        // The end-of-tar command "6" is sent whenever mExFolder is non-null, even if released cut
        // the loop short.
        if (hasExFolder) {
            CommandMessage tarEnd3 = FileClient.buildTarEndMessage(userId, "6", appData.mPackageName);
            onMessage(tarEnd3);
        }
        if (appSizeBean != null) {
            appSizeBean.addExtendFolderSize(externalFileSize);
        }
        if (isCancelled(cancel)) {
            return 0;
        }
        if (!this.released && !TextUtils.isEmpty(appData.mObbFolder)) {
            // obb files go with direction 6 and their own absolute paths; their size is added to
            // the result but not to the size bean.
            result += sendAppNormalFile(new File(appData.mObbFolder), record, null, 6, null, dest);
        }
        return result;
    }

    /**
     * Sends the tree with direction 2 and returns its total length.
     */
    public final long sendFileWithRecord(File sourceFile, SendFileRecord record, String destPath) {
        return sendFileRecursive(sourceFile, record, destPath, 2);
    }

    @Override
    public void onStateChanged(List<String> specialAppList) {
        this.clientState = specialAppList;
    }

    /**
     * Runs only when the simplify feature is on. It waits for the app scan and compares each clone
     * app's scanned versionCode with the version that getSimpleAppInfoList reports for it. The app
     * is added to skipAppInfos when the scanned version is not higher: scanned 120 against listed
     * 130 is skipped, while scanned 140 is kept. Apps missing from either source are kept. Command
     * 1065 is sent with every skip entry collected so far, including those from earlier calls.
     */
    public void sendNoNeedInstallAppList(final ArrayList<String> allCloneApps) {
        boolean supportSkipApkFeature = FeatureConfig.hasFeature(SimplifyTransferAppFeature.INSTANCE);
        BackupLogger.debug(TAG, "sendNoNeedInstallAppList supportSkipApkFeature:" + supportSkipApkFeature);
        if (supportSkipApkFeature) {
            Map<String, ApkInfo> apkInfoList = FileScannerManager.getInstance().awaitAppScanResult().getFilteredApkInfos();
            List<SimpleAppInfo> packageInfoList = getSimpleAppInfoList();
            HashMap<String, Long> oldPackageInfo = new HashMap<>();
            if (packageInfoList != null) {
                for (SimpleAppInfo info : packageInfoList) {
                    oldPackageInfo.put(info.getPkgName(), Long.valueOf(info.getVersionCode()));
                }
            }
            if (allCloneApps != null && allCloneApps.size() > 0) {
                String oldVersionName = null;
                for (String packageName : allCloneApps) {
                    Long newVer = oldPackageInfo.get(packageName);
                    ApkInfo info2 = apkInfoList.get(packageName);
                    Long oldVer = null;
                    if (info2 != null) {
                        oldVer = Long.valueOf(info2.versionCode);
                        oldVersionName = info2.versionName;
                    }
                    if (newVer != null && oldVer != null && oldVer.longValue() <= newVer.longValue()) {
                        BackupLogger.debugObject(TAG, "sendNoNeedInstallAppList no need install " + packageName + ", old:" + oldVer + ", new:" + newVer);
                        this.skipAppInfos.add(new SkipAppInfo(packageName, oldVer.longValue(), oldVersionName));
                    }
                }
                if (this.skipAppInfos.size() > 0) {
                    CommandMessage commandMessage = MessageFactory.INSTANCE.createCommandWithArgs(1065, new String[]{app.json2.JsonUtils.toExposedJson(this.skipAppInfos)});
                    onMessage(commandMessage);
                }
            }
        }
    }

    /**
     * Starts a session. It clears records, restarts token numbering, attaches SendTailFilter and
     * stores the lists and flags that later steps read. It then sends, in order: commands 7 and 8,
     * optional command 1091, and commands 16, 9, 28, 50 and 10. After that, if a controller is
     * set, it stores the selected paths, sends message 1055 and saves the package list for
     * resuming. Finally, it gives a DefaultFilterChain the selected plugin types as its run-alone
     * list.
     */
    public void startMelsaRen(TransferData transferData, ArrayList<String> selectType, HashMap<String, Integer> countMap, String cloneCacheFolder) {
        this.sendRecords.clear();
        SendFileRecord.Companion.resetSequence();
        SendTailFilter tailFilter = new SendTailFilter();
        getFilterChain().attachFilter(tailFilter);
        ArrayList<String> applicationList = transferData.appPackages;
        ArrayList<String> dataTypeList = transferData.dataItems;
        ArrayList<String> packageList = transferData.items;
        HashMap<String, String> appNameMap = transferData.jsonMap;
        List<String> specialAppList = transferData.selectedPkgs;
        List<String> specialAppDataList = transferData.selectedDataItems;
        this.transferPackages = applicationList;
        this.extraTransferList = packageList;
        this.shouldTransferMap = transferData.flagMap;
        HashMap<String, Long> initBackupSize = transferData.sizeByType;
        long backupSize = transferData.totalSize;
        this.appSizeMap.clear();
        this.brineToAppSizeMap.clear();
        this.isSupportFastPath = VersionUtils.isBothSupportBit2000();
        this.useTmpStorage = TmpStorageHelper.hasSelectedTypeIds(transferData.selectTypes);
        Gson gson = new Gson();
        CommandMessage cloneApps = MessageFactory.INSTANCE.createCommandWithArgs(7, new String[]{gson.toJson(applicationList), gson.toJson(appNameMap), gson.toJson(specialAppList)});
        onMessage(cloneApps);
        CommandMessage cloneDataTypes = MessageFactory.INSTANCE.createCommandWithArgs(8, new String[]{gson.toJson(dataTypeList)});
        onMessage(cloneDataTypes);
        boolean hasProtectedApp = PrivacyDataContainer.isSupportPrivacyData();
        boolean hasSupportPrivacyApp = selectType.contains(String.valueOf(60001));
        boolean hasHidedSuperApp = !PrivacyDataContainer.getExcludedPackages().isEmpty();
        BackupLogger.debugObject(TAG, "startMelsaRen, isSupportPrivacyData=" + hasProtectedApp + ", selectType=" + selectType + ", containsPrivacyApp=" + hasSupportPrivacyApp + "hasHidedSuperApp=" + hasHidedSuperApp);
        // The privacy command needs privacy-data support, and either type 60001 selected or
        // excluded packages present. When 60001 is not selected, the pending and supported sets
        // are sent as empty sets.
        if (!hasProtectedApp || (!hasSupportPrivacyApp && !hasHidedSuperApp)) {
            BackupLogger.warn(TAG, "startMelsaRen, not send APP_PRIVACY_DATA_PKG message, isSupportPrivacyData=" + hasProtectedApp + ", containsPrivacyApp=" + hasSupportPrivacyApp);
        } else {
            CommandMessage privacyData = MessageFactory.INSTANCE.createCommandWithArgs(1091, new String[]{
                    gson.toJson(hasSupportPrivacyApp ? PrivacyDataContainer.getPendingPackages() : new CopyOnWriteArraySet<>()),
                    gson.toJson(hasSupportPrivacyApp ? PrivacyDataContainer.getSupportedPackages() : new CopyOnWriteArraySet<>()),
                    gson.toJson(PrivacyDataContainer.getSyncedPackages()),
                    gson.toJson(PrivacyDataContainer.getExcludedPackages()),
                    gson.toJson(PrivacyDataContainer.getPackageNames()),
                    gson.toJson(PrivacyDataContainer.getPackageDataTypes()),
                    gson.toJson(PrivacyDataContainer.getFailedPackages())});
            onMessage(privacyData);
        }
        HashMap<String, Long> alreadySentSize = new HashMap<>();
        HashMap<String, Integer> alreadySentCount = new HashMap<>();
        // When resuming, the bytes already sent for each media type present in the size map are
        // taken off the total. A total of 1000 with 300 already sent gives 700. Counts already
        // sent are collected for the types in countMap.
        if (transferData.completed) {
            BackupLogger.debug(TAG, "startMelsaRen reduce the sent size");
            for (int type : ModuleTypeHelper.MEDIA_GROUP) {
                String typeKey = String.valueOf(type);
                if (initBackupSize.get(typeKey) != null) {
                    long sentSize = BreakResumeUtils.getAlreadySentSize(type);
                    alreadySentSize.put(typeKey, Long.valueOf(sentSize));
                    backupSize -= sentSize;
                    BackupLogger.debug(TAG, "startMelsaRen " + type + "sentSizeByType=" + sentSize);
                }
                if (countMap.get(typeKey) != null) {
                    int sentCount = BreakResumeUtils.getAlreadySentCount(type);
                    alreadySentCount.put(typeKey, Integer.valueOf(sentCount));
                    BackupLogger.debug(TAG, "startMelsaRen " + type + "sentSizeByType=" + sentCount);
                }
            }
        }
        String sizeMapJson = gson.toJson(initBackupSize);
        String alreadySentSizeJson = gson.toJson(alreadySentSize);
        BackupLogger.info(TAG, "startMelsaRen, INIT_BACKUP_SIZE: " + sizeMapJson);
        CommandMessage initBackupSizeCommand = MessageFactory.INSTANCE.createCommandWithArgs(16, new String[]{sizeMapJson, backupSize + "", alreadySentSizeJson});
        onMessage(initBackupSizeCommand);
        BackupLogger.debugObject(TAG, "startMelsaRen, APP_SELECT_TYPE: " + gson.toJson(selectType));
        CommandMessage appSelectType = MessageFactory.INSTANCE.createCommandWithArgs(9, new String[]{gson.toJson(selectType), gson.toJson(specialAppDataList)});
        onMessage(appSelectType);
        CommandMessage cacheDirectory = MessageFactory.INSTANCE.createCommandWithArgs(28, new String[]{cloneCacheFolder});
        onMessage(cacheDirectory);
        // A new RSA key pair is made for each session. The key and a random nonce are encrypted
        // with its public key, and command 50 carries the private key string together with both
        // ciphertexts.
        KeyPair keyPair = RsaUtils.generateKeyPair();
        String encKey = RsaUtils.encryptString(CryptoUtils.getKey("MelsaRen", true), keyPair.getPublic());
        String additionalData = RsaUtils.encryptString(CryptoUtils.getRandomNonce(), keyPair.getPublic());
        String privateKey = RsaUtils.keyToString(keyPair.getPrivate());
        CommandMessage privateKeyCommand = MessageFactory.INSTANCE.createCommandWithArgs(50, new String[]{privateKey, encKey, additionalData});
        onMessage(privateKeyCommand);
        String countMapStr = gson.toJson(countMap);
        String sentCountMapStr = gson.toJson(alreadySentCount);
        BackupLogger.debugObject(TAG, "startMelsaRen, countMapStr: " + countMapStr);
        BackupLogger.debugObject(TAG, "startMelsaRen, sentCountMapStr: " + sentCountMapStr);
        CommandMessage selectDataType = MessageFactory.INSTANCE.createCommandWithArgs(10, new String[]{countMapStr, sentCountMapStr, String.valueOf(transferData.completed)});
        onMessage(selectDataType);
        TransferController transferController = this.fileTransfer;
        if (transferController != null) {
            transferController.setSelectedPaths(packageList);
            transferController.sendMessage(1055, gson.toJson(packageList), 0);
            BreakResumeUtils.saveTransferAppDataPackages(this.mContext, packageList);
        } else {
            BackupLogger.warn(TAG, "startMelsaRen mFileTransfer not init !");
        }
        FilterChain chain = getFilterChain();
        if (chain instanceof DefaultFilterChain) {
            List<String> typeList = ModuleTypeHelper.filterSelectedTypes(this.mBREngine.getSelectPluginInfo().keySet());
            ((DefaultFilterChain) chain).setRunAloneList(typeList);
        }
    }

    @Override
    public boolean isFileTransferConnected() {
        TransferController transferController = this.fileTransfer;
        if (transferController != null) {
            return transferController.isConnected();
        }
        return false;
    }

    @Override
    public void backup() {
        BackupLogger.debug(TAG, "backup");
        super.backup();
        sendAppOptimizePolicy(this.transferPackages, this.skipAppInfos);
        sendPackageNameMap(this.transferPackages);
        this.appDataServiceVersion = AppDataServiceCompat.getServiceVersion(ConstantCompat.getPackageName());
        this.errorCount.set(0);
        if (TmpStorageHelper.INSTANCE.isSupportedCached() && this.useTmpStorage) {
            TmpStorageHelper.mountTmpStorage();
        }
        FileClient.getInstance(this).setStartTransfer(true);
    }

    @Override
    public void prepareRestore(ArrayList<ApplicationFileInfoWrapper> appDataList, CommandMessage originalAppMessage, AbsMelsaRenPluginProcessor.CancelCheck cancel, String destPackageName) {
        ConcurrentHashMap<String, PluginInfo> selectPlugins = this.mBREngine.getSelectPluginInfo();
        if (this.released) {
            if (TransferDebugFlags.detailsLogEnabled) {
                BackupLogger.debug(TAG, "sendAppPluginFiles, mIsRelease = true,return ");
            }
            return;
        }
        if (selectPlugins != null) {
            PluginInfo appPlugin = selectPlugins.get(String.valueOf(16));
            if (appPlugin != null) {
                SendFileRecord record = new SendFileRecord(appPlugin, originalAppMessage, this, destPackageName);
                this.sendRecords.put(record.getToken(), record);
                BackupLogger.debug(TAG, "sendAppPluginFiles, token = " + record.getToken());
                if (!this.fdSupported) {
                    this.fdSupported = AppDataServiceCompat.getInstance().isSupportNativeBinder();
                }
                String cacheApp = null;
                long backupFileSize = 0;
                long cacheAbDataSize = 0;
                if (appDataList != null && appDataList.size() > 0) {
                    int appPluginSumUpCount = appDataList.size();
                    for (int i = 0; i < appPluginSumUpCount; i++) {
                        ApplicationFileInfoWrapper wrapper = appDataList.get(i);
                        if (i == 0) {
                            cacheApp = wrapper.mPackageName;
                        }
                        // The user id is read from the data directory path. Wrappers without
                        // ApplicationInfo count as user 0.
                        int userId = wrapper.mApplicationInfo != null ? MultiUserUtils.getUserIdFromDataPath(wrapper.mApplicationInfo.dataDir) : 0;
                        if (wrapper instanceof UniversalAppFileInfoWrapper) {
                            ABFileDataWriter fileDataWriter = ((UniversalAppFileInfoWrapper) wrapper).getFileDataWriter();
                            if (fileDataWriter != null) {
                                boolean enoughPace = TarFileTaskManager.getManager().isStorageEnoughWhenTar();
                                boolean tarAllFeature = VersionUtils.isBothSupportBit200();
                                fileDataWriter.setListener(record);
                                // The writer is marked ready only when tar storage is enough, both
                                // sides support bit 200, and the ab data is larger than the tar
                                // file length. The ab file counts as one send on the record.
                                fileDataWriter.setReady(enoughPace && tarAllFeature && fileDataWriter.getAbDataSize() > TarFileTaskManager.getManager().getTarFileLength());
                                record.incrementSendCount();
                                cacheAbDataSize = fileDataWriter.getAbDataSize();
                                BackupLogger.debug(TAG, "sendAppPluginFiles send add ab file " + cacheAbDataSize);
                            }
                        }
                        AppSizeBean appSizeBean = null;
                        if (!TextUtils.isEmpty(cacheApp)) {
                            // User 0 reuses one bean per package. Every other user always gets a
                            // new bean added to the package's list, so two wrappers for user 10
                            // add two beans.
                            if (userId == 0) {
                                appSizeBean = this.appSizeMap.get(cacheApp);
                                if (appSizeBean == null) {
                                    appSizeBean = new AppSizeBean(cacheApp, userId);
                                    this.appSizeMap.put(cacheApp, appSizeBean);
                                }
                            } else {
                                List<AppSizeBean> cloneList = this.brineToAppSizeMap.get(cacheApp);
                                appSizeBean = new AppSizeBean(cacheApp, userId);
                                if (cloneList == null) {
                                    List<AppSizeBean> multiAppSizeList = new ArrayList<>();
                                    multiAppSizeList.add(appSizeBean);
                                    this.brineToAppSizeMap.put(cacheApp, multiAppSizeList);
                                    BackupLogger.debug(TAG, "Created AppSizeBean for clone app: " + cacheApp + ", userId: " + userId);
                                } else {
                                    cloneList.add(appSizeBean);
                                }
                                BackupLogger.debug(TAG, "Created AppSizeBean for clone app mBrineToAppSizeEntityMap: " + this.brineToAppSizeMap);
                            }
                        }
                        if (appSizeBean != null) {
                            // The ab data size is counted as Android/data size before the app's
                            // own files are added.
                            appSizeBean.setAndroidDataSize(appSizeBean.getAndroidDataSize() + cacheAbDataSize);
                        }
                        backupFileSize = sendApplicationFile(wrapper, record, SuperAppHelper.getFlagsForPackage(wrapper.mPackageName), cancel, appSizeBean, true);
                        BackupLogger.debugObject(TAG, "sendAppPluginFiles ApplicationFileInfo: " + wrapper + ", appSizeBean : " + appSizeBean + " backupFileSize=" + backupFileSize);
                    }
                }
                sendAppPluginFiles(cacheApp, backupFileSize + cacheAbDataSize, appPlugin.getUniqueID());
                record.markSendCompleted();
            }
        }
    }

    @Override
    public void setOpenCheck(boolean openCheck) {
        TransferController transferController = this.fileTransfer;
        if (transferController != null) {
            transferController.setEncryptionEnabled(openCheck);
        }
    }

    @Override
    public void handleCommand(@NonNull String receiveId, @NonNull PluginInfo plugin, @NonNull CommandMessage originalAppMessage) {
        SendFileRecord record = this.sendRecords.remove(receiveId);
        if (record != null) {
            try {
                getFilterChain().dispatchCommandSent(plugin, originalAppMessage, getContext());
            } catch (Exception e) {
                BackupLogger.warn(TAG, "sendRestoreMessage exception :" + e.getMessage());
            }
            BackupLogger.debug(TAG, "sendRestoreMessage, send restore Message " + originalAppMessage);
            onMessage(originalAppMessage);
            AppManagerFactory.getAppManager().enableOldPhoneApp(record.getRemark());
            return;
        }
        BackupLogger.debug(TAG, "sendRestoreMessage, " + receiveId + " has already send !");
    }

    @Override
    public void setFileTransfer(TransferController fileTransfer) {
        this.fileTransfer = fileTransfer;
        fileTransfer.setProgressListener(this);
        this.released = false;
    }

    @Override
    public List<PluginInfo> getPlugins() {
        List<PluginInfo> pluginInfos = super.getPlugins();
        if (!VersionUtils.getLocalVersion().isClonerSystem()) {
            return pluginInfos;
        }
        List<PluginInfo> result = new CopyOnWriteArrayList<>();
        for (PluginInfo pi : pluginInfos) {
            if (MelsaRenFeatureConfig.isClonerSystemAllowType(pi.getUniqueID())) {
                result.add(pi);
            }
        }
        return result;
    }

    @Override
    public void onReset() {
        BackupLogger.debug(TAG, "destroy");
        super.onReset();
        if (this.appSizeMap != null) {
            this.appSizeMap.clear();
        }
        if (this.brineToAppSizeMap != null) {
            this.brineToAppSizeMap.clear();
        }
        if (this.skipAppInfos != null) {
            this.skipAppInfos.clear();
        }
        if (this.sendExecutor != null) {
            this.sendExecutor.shutdownNow();
        }
        this.sendRecords.clear();
        this.released = true;
        if (AcquireHelper.INSTANCE.isAcquireConfirmed()) {
            TaskExecutorManager.runInBackground(new Runnable() {
                @Override
                public void run() {
                    AppDataManager.getInstance().withContext(MelsaRenSendProcessor.this.mContext).cleanUp();
                }
            });
        }
        TmpStorageHelper.cancelTmpStorageMount();
        AppManagerFactory.getAppManager().afterTransferAppData();
        FileClient.getInstance(this).setStartTransfer(false);
    }

    @Override
    public List<SimpleAppInfo> getSimpleAppInfoList() {
        TransferController transferController = this.fileTransfer;
        if (transferController != null) {
            return transferController.getAppInfos();
        }
        return null;
    }

    /**
     * Sends one /data file and returns the fileLen passed in, or 0 when the file is skipped.
     * sendFileMetaInfo is used immediately, so it must not be null. The destination replaces every
     * literal occurrence of getSplit with getReplace. Files under /data/misc/profiles/ref/ are
     * skipped unless they end with primary.prof.
     */
    public long sendAppDataDataFile(String dataFilePath, long fileLen, FileReplaceRule sendFileMetaInfo) {
        if (sendFileMetaInfo.getPatterns() != null && MelsaRenTransferFilterList.isBlackDataDataFile(dataFilePath, sendFileMetaInfo.getPatterns())) {
            BackupLogger.debugObject(TAG, "buildAppDataDataFileMessage , isBlackDataDataFile " + dataFilePath);
            return 0;
        } else if (dataFilePath.startsWith("/data/misc/profiles/ref" + File.separator) && !dataFilePath.endsWith("primary.prof")) {
            return 0;
        } else {
            String replacePath = dataFilePath.replace(sendFileMetaInfo.getSplit(), sendFileMetaInfo.getReplace());
            FileMessage fileMsg = MessageFactory.INSTANCE.createFileMessageWithToken(new File(dataFilePath), replacePath, VersionUtils.getPairedPackageName(), VersionUtils.getPackageName(), 6, sendFileMetaInfo.getSendFileRecord().getToken());
            if (String.valueOf(1040).equals(sendFileMetaInfo.getSendFileRecord().getPlugin().getUniqueID())) {
                fileMsg.putExtra("last_modify_time", Long.toString(new File(dataFilePath).lastModified() / 1000));
            }
            // The flag combines the message's own bits, getCount and 64. When getEnabled is true,
            // bit 256 and the tar extras with type "4" are added, with getLimit as the user id.
            int dest = fileMsg.getFlag() | sendFileMetaInfo.getCount() | 64;
            if (sendFileMetaInfo.getTag() != null) {
                fileMsg.putExtra("packageName", sendFileMetaInfo.getTag());
            }
            if (sendFileMetaInfo.getEnabled()) {
                dest |= 256;
                fileMsg.putExtra("tar_file_user_id", sendFileMetaInfo.getLimit() + "");
                fileMsg.putExtra("tar_file_package_name", sendFileMetaInfo.getTag());
                fileMsg.putExtra("tar_file_type", "4");
            }
            fileMsg.setFlag(dest);
            sendFileMetaInfo.getSendFileRecord().incrementSendCount();
            if (TransferDebugFlags.detailsLogEnabled) {
                BackupLogger.debugObject(TAG, "sendApkDataFilesByFD sendMessage,fileMsg=" + fileMsg + ", len:" + fileLen + ", record:" + sendFileMetaInfo.getSendFileRecord().describe());
            }
            onMessage(fileMsg);
            return fileLen;
        }
    }

    /**
     * Asks every record still in sendRecords to re-check completion; with no records it does
     * nothing.
     */
    public void checkRemainSendFileRecord() {
        if (this.sendRecords.size() > 0) {
            BackupLogger.debug(TAG, "checkRemainSendFileRecord");
            for (SendFileRecord record : this.sendRecords.values()) {
                record.checkSendCompleted();
            }
        }
    }

    @Override
    public Version getOldPhoneVersion() {
        TransferController transferController = this.fileTransfer;
        if (transferController != null) {
            return transferController.getPeerVersion();
        }
        return null;
    }

    /**
     * Removes, in place through the map's iterator, every clone app whose shouldTransferMap value
     * is explicitly false. Apps missing from the map are kept. Unlike getFilteredCloneList, this
     * method does not consult the black list. Nothing is filtered when either map is null or
     * empty.
     */
    public final void filterCloneAppInfoMaps() {
        if (this.shouldTransferMap == null || this.shouldTransferMap.isEmpty()) {
            BackupLogger.debug(TAG, "filterCloneAppInfoMaps: shouldTransferCloneDataMap is null or empty, skip filtering");
            return;
        }
        HashMap<String, HashMap<Integer, ApplicationFileInfoWrapper>> cloneAppInfoMaps = getCloneAppInfoMaps();
        if (cloneAppInfoMaps == null || cloneAppInfoMaps.isEmpty()) {
            BackupLogger.debug(TAG, "filterCloneAppInfoMaps: cloneAppInfoMaps is null or empty, skip filtering");
            return;
        }
        Iterator<Map.Entry<String, HashMap<Integer, ApplicationFileInfoWrapper>>> iterator = cloneAppInfoMaps.entrySet().iterator();
        while (iterator.hasNext()) {
            String packageName = iterator.next().getKey();
            Boolean shouldTransferCloneData = this.shouldTransferMap.get(packageName);
            BackupLogger.debug(TAG, "filterCloneAppInfoMaps: packageName: " + packageName + ", shouldTransferCloneData: " + shouldTransferCloneData);
            if (shouldTransferCloneData != null && !shouldTransferCloneData.booleanValue()) {
                BackupLogger.debug(TAG, "filterCloneAppInfoMaps: Filter clone app: , packageName: " + packageName + ", shouldTransferCloneData: false");
                iterator.remove();
            }
        }
        BackupLogger.debug(TAG, "filterCloneAppInfoMaps:cloneAppInfoMaps: " + getCloneAppInfoMaps());
    }

    /**
     * Last filter in the chain, attached by startMelsaRen. It sends files when plugins report
     * progress, forwards errors and credits confirmed files to records.
     */
    public class SendTailFilter extends DefaultFilter {
        public static final String TAG = "MelsaRenSendTailFilter";

        @Override
        public void onPluginStart(FilterChain.NextFilter next, PluginInfo plugin, Bundle pluginBundle, Context context) throws Exception {
            BackupLogger.debugObject(TAG, "pluginEnd = " + plugin.getUniqueID() + ",bundle =" + pluginBundle);
            super.onPluginStart(next, plugin, pluginBundle, context);
            int backupResult = ProgressHelper.getBRResult(pluginBundle, 2);
            if (backupResult != 1) {
                BackupLogger.warn(TAG, "plugin backup End but failed, do not send files");
            }
            if (!String.valueOf(16).equals(plugin.getUniqueID())) {
                MelsaRenSendProcessor.this.sendNotAppPluginFiles(plugin, pluginBundle);
            }
        }

        @Override
        @RequiresApi(api = 24)
        public void onBegin(FilterChain.NextFilter next, final PluginInfo plugin, Bundle bundle) throws Exception {
            ArrayList<TransferFile> fileList;
            super.onBegin(next, plugin, bundle);
            String fileListStr = bundle.getString("file_list");
            try {
                fileList = app.json2.JsonUtils.fromJsonWithType(fileListStr, new TypeToken<ArrayList<TransferFile>>() {
                }.getType());
            } catch (JsonParseException e) {
                BackupLogger.warn(TAG, "sendPluginFile JsonParseException :" + fileListStr);
                fileList = null;
            }
            if (fileList != null) {
                if (MelsaRenSendProcessor.this.sendExecutor == null || MelsaRenSendProcessor.this.sendExecutor.isShutdown() || MelsaRenSendProcessor.this.sendExecutor.isTerminated()) {
                    MelsaRenSendProcessor.this.sendExecutor = Executors.newFixedThreadPool(1);
                }
                final ArrayList<TransferFile> pluginFiles = fileList;
                MelsaRenSendProcessor.this.sendExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        BackupLogger.debug(SendTailFilter.TAG, "sendPluginFile , submit task");
                        MelsaRenSendProcessor.this.handlePluginFiles(plugin, pluginFiles);
                    }
                });
            }
        }

        @Override
        public void onCommandSent(FilterChain.NextFilter next, PluginInfo plugin, CommandMessage message, Context context) throws Exception {
            super.onCommandSent(next, plugin, message, context);
            if (message.getCommand() == 11) {
                String[] argsArray = message.getArgs();
                if (argsArray.length > 2 && SuperAppHelper.isWeChatPackage(argsArray[1])) {
                    String stageDbCheckCmdArg = SuperAppHelper.getMd5CacheJson(1);
                    String weChatDbCheckCmdArg = SuperAppHelper.getMd5CacheJson(2);
                    CommandMessage command = MessageFactory.INSTANCE.createCommandWithArgs(1103, new String[]{stageDbCheckCmdArg, weChatDbCheckCmdArg});
                    MelsaRenSendProcessor.this.onMessage(command);
                    TaskExecutorManager.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            SuperAppHelper.uploadStageDbCheckResult(1);
                            SuperAppHelper.resetState();
                        }
                    });
                }
            }
        }

        @Override
        public void onError(FilterChain.NextFilter next, PluginInfo plugin, Bundle bundle, Context context, Throwable throwable) throws Exception {
            super.onError(next, plugin, bundle, context, throwable);
            if (throwable != null) {
                BackupLogger.warnObject(TAG, "exceptionCaught exception :" + throwable.getMessage());
            }
            int errorType = ProgressHelper.getErrorType(bundle);
            if (errorType == 1 && plugin != null) {
                CommandMessage errorMessage = MessageFactory.INSTANCE.createCommandWithArgs(27, new String[]{"" + plugin.getUniqueID()});
                MelsaRenSendProcessor.this.onMessage(errorMessage);
            }
        }

        @Override
        public void onCountsReady(FilterChain.NextFilter next, HashMap<String, TransferFilter.FileGroup> map, Context context) throws Exception {
            for (Map.Entry<String, TransferFilter.FileGroup> entry : map.entrySet()) {
                String token = entry.getKey();
                TransferFilter.FileGroup group2 = entry.getValue();
                SendFileRecord sendRecord = MelsaRenSendProcessor.this.sendRecords.get(token);
                if (sendRecord != null && group2 != null) {
                    sendRecord.addSentCount(group2.count);
                    BackupLogger.debug(TAG, "fileSent , sendFileRecord increased " + group2.count + ",now:" + sendRecord.describe());
                    for (FileInfo fileInfo : group2.files) {
                        BackupLogger.debug(TAG, "fileSent , file " + fileInfo.getFile() + ", " + fileInfo);
                        if (MelsaRenSendProcessor.this.sendRecords.containsKey(fileInfo.getToken())) {
                            PluginInfo plugin = sendRecord.getPlugin();
                            if (!plugin.getPackageName().equals(VersionUtils.getPackageName())) {
                                Intent intent = new Intent("file_confirm_action");
                                intent.putExtra("sent_file", fileInfo.getFile().getAbsolutePath());
                                Event event = new Event(intent);
                                event.setReceivePluginID(plugin.getUniqueID());
                                MelsaRenSendProcessor.this.sendEvent(event);
                            }
                        }
                    }
                }
            }
            StringBuilder sb = new StringBuilder();
            for (SendFileRecord sendRecord2 : MelsaRenSendProcessor.this.sendRecords.values()) {
                sb.append(sendRecord2.describe());
                sb.append(",");
                sendRecord2.notifyIfSent();
            }
            BackupLogger.debug(TAG, "fileSent, checkSendCompleted " + sb);
            super.onCountsReady(next, map, context);
        }
    }

    // Directories first, then newer files first.
    public static int compareFilesForParallelSort(File o1, File o2) {
        if (o1.isDirectory() && o2.isFile()) {
            return -1;
        }
        if (o2.isDirectory() && o1.isFile()) {
            return 1;
        }
        // A positive difference means o1 is newer, so -1 places it first. With o1 at 5000 ms and
        // o2 at 3000 ms, diff is 2000 and o1 sorts ahead. Two directories are also ordered by
        // time.
        long diff = o1.lastModified() - o2.lastModified();
        if (diff == 0) {
            return 0;
        }
        return diff > 0 ? -1 : 1;
    }

    // Directories first, then newer files first.
    public static int compareFilesForSort(File o1, File o2) {
        if (o1.isDirectory() && o2.isFile()) {
            return -1;
        }
        if (o2.isDirectory() && o1.isFile()) {
            return 1;
        }
        // Same ordering as compareFilesForParallelSort; sendAppExFile uses this one with
        // Arrays.sort before API 24.
        long diff = o1.lastModified() - o2.lastModified();
        if (diff == 0) {
            return 0;
        }
        return diff > 0 ? -1 : 1;
    }
}
