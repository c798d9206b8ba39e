/*
 * Holds the state of one transfer connection and moves commands between the peer and the plugin
 * processor's filter chain. onConnected sends the local version and other startup commands.
 * Incoming packets go through receiveOnePacketCommand, which records peer data such as the paired
 * version and app lists, replies with confirmations, and then passes every command on to the
 * filter chain. Outgoing messages go through setAppScanCallback, which queues commands for resend,
 * can swap in a cipher key, and drops repeat file sends using the static PathCache. Resend and
 * confirm behaviour stays off until the peer's version command (1000) has been received.
 */
package com.oplus.melsaren.file.transfer;

import android.content.Context;
import android.os.Handler;
import android.os.Parcelable;
import android.text.TextUtils;

import app.chain.TransferFilter.FileGroup;
import app.chain.FilterChain;
import app.chain.FilterMessage;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oplus.backup.sdk.v2.host.SimplePluginInfo;
import com.oplus.backuprestore.common.utils.ActivityStateChecker;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.SecureUtils;
import com.oplus.backuprestore.compat.multiapp.CloneAppInfo;
import com.oplus.foundation.BackupRestoreApplication;
import com.oplus.foundation.app.SimpleAppInfo;
import com.oplus.foundation.utils.BigSizeDataHolder;
import com.oplus.foundation.utils.ClientIdUtils;
import com.oplus.foundation.utils.ClonerSystemHelper;
import com.oplus.foundation.utils.TaskExecutorManager;
import com.oplus.foundation.utils.Version;
import com.oplus.foundation.utils.VersionUtils;
import com.oplus.melsaren.appexchange.ApkExchangeManager;
import com.oplus.melsaren.feature.Feature;
import com.oplus.melsaren.feature.FeatureConfig;
import com.oplus.melsaren.file.scan.FileScannerManager;
import com.oplus.melsaren.file.scan.apploader.AppScanResult;
import com.oplus.melsaren.filter.PriorityInstallApkFilter;
import com.oplus.melsaren.msg.CommandMessage;
import com.oplus.melsaren.msg.FileMessage;
import com.oplus.melsaren.msg.MessageFactory;
import com.oplus.melsaren.romupdate.MelsaRenFeatureConfig;
import com.oplus.melsaren.romupdate.RomUpdateListManager;
import com.oplus.melsaren.utils.AccountUtil;

import crypto.AgreementKeyUtil;

import brineto.strategy.BrineToAppStrategyManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.session.IoSession;
import org.json.JSONException;
import org.json.JSONObject;

import app.plugin.AbsPluginProcessor;
import app.plugin.BackupEngine;
import app.clone.stats.SDCardUtils;
import app.transfer.FileWriteDelegate;

/**
 * The send hooks sendMessage, sendCommand, getCipherKey, toFileInfo and createInstallApkFilter
 * only log or return null here, so the outgoing path in setAppScanCallback reaches the wire only
 * through those methods.
 */
public class BaseFileTransfer implements TransferController {

    public static final String TAG = "BaseFileTransfer";

    public static final boolean DEBUG_ENABLED = false;

    public static final int PRIORITY_NONE = 0;

    public static final int PRIORITY_MEDIUM = 2;

    public static final int PRIORITY_LOW = 3;

    public static final long HEADER_SIZE = 8L;

    public static final int RECORD_SIZE = 24;

    public static final int FLAG_HAS_PROPERTIES = 1 << 4;

    public static final int LARGE_CHUNK_SIZE = 1024 * 1024;

    public static final int BUFFER_SIZE = 10 * 1024;

    public static final int RETRY_TIMES = 3;
    // session
    public volatile IoSession session;

    public final ConcurrentHashMap<String, CommandMessage> mPendingCmdMap = new ConcurrentHashMap<>();

    public static final int STATE_IDLE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_DESTROYED = 3;
    /**
     * Written from several paths (destroy sets DESTROYED, onConnectionException sets IDLE) and
     * read by isConnecting/isConnected; volatile so a reader on another thread sees the latest
     * write without locking.
     */
    public volatile int connectionState = STATE_IDLE;

    public AbsPluginProcessor processor;
    public Version localVersion;
    public Version remoteVersion;
    public Handler handler;


    public static final String ARG_SEPARATOR_REGEX = "\\$\\$";

    public List<SimpleAppInfo> appInfoList;
    public List<SimplePluginInfo> pluginInfoList;
    /**
     * Command ids whose argument is replaced by getCipherKey before sending; the list starts
     * empty, so no command is ciphered until ids are added.
     */
    public List<Integer> cipherCommandIds = new ArrayList<>();
    public final MessageFactory messageFactory;
    public List<String> applicationDataList;

    /**
     * Starts true and is recomputed by onVersionConfirm once both versions are known.
     */
    public boolean mIsMTPSupport = true;
    public static final int POLL_INTERVAL_CHECK_TIME = 500;

    public boolean appExchangeEnabled;

    /**
     * Set only when the peer's version command arrives; while false, addToResendQueue queues
     * nothing and receiveOnePacketCommand sends no confirmations.
     */
    public boolean mSupportMessageResend;
    public List<CloneAppInfo> brineToAppList;

    public BaseFileTransfer(AbsPluginProcessor processor) {
        this.processor = processor;
        messageFactory = MessageFactory.INSTANCE;
    }

    /**
     * Maps an outgoing file to the path and flag bits the peer expects: ROM-update path
     * replacement keyed by the peer OS version, then storage-root stripping, then Android data
     * prefix stripping, and finally extras and tar handling; the flag is built up along the way
     * and applied once at the end.
     */
    public static FileInfo buildFileInfo(FileMessage fileMsg,  Version remoteVersion) {
        File file = fileMsg.getFile();
        String targetPath = fileMsg.getTargetPath();
        String replaceTargetPath = null;
        // With no remote version the replacement lookup is skipped and the message's own target
        // path is used.
        if (remoteVersion != null) {
            replaceTargetPath = RomUpdateListManager.getReplacePath(targetPath, remoteVersion.getOsVersionInt());
        }

        if (!TextUtils.isEmpty(replaceTargetPath)) {
            BackupLogger.debugObject(TAG, "buildFileInfo, replaceTargetPath =" + replaceTargetPath);
            targetPath = replaceTargetPath;
        }
        int source = fileMsg.getSource();
        int flag = fileMsg.getFlag();
        String token = fileMsg.getToken();
        Map<String, String> fileExtraInfo = fileMsg.getExtras();

        // A path under the default storage root is sent relative to that root with a leading
        // separator, and bits 2 and 4 (value 6) are ORed into the flag.
        if (SDCardUtils.isPathInDefaultStorage(targetPath)) {
            targetPath = File.separator + SDCardUtils.stripStorageRoot(targetPath);
            flag |= 6;
        }

        boolean isAndroidDataDirSupport = VersionUtils.isFlag80Set(remoteVersion);
        if (TransferDebugFlags.detailsLogEnabled) {
            BackupLogger.debug(TAG, " buildFileInfo " + isAndroidDataDirSupport);
        }

        // When the peer version lacks the flag checked above, the Android data prefix for the
        // paired package name is removed from the path, so this must run after the storage-root
        // stripping has already rewritten it.
        if (!isAndroidDataDirSupport) {
            String pairedPackageName = VersionUtils.getPairedPackageName();
            targetPath = SDCardUtils.stripAndroidDataPrefix(pairedPackageName, targetPath);
            if (TransferDebugFlags.detailsLogEnabled) {
                BackupLogger.debugObject(TAG, targetPath + " buildFileInfo isAndroidDataDirSupport " + targetPath);
            }
        }

        FileInfo fileInfo = new FileInfo(targetPath, file);
        fileInfo.setSource(source);
        fileInfo.setToken(token);

        // Any non-empty extras map sets bit 0x20; a null or empty map leaves the flag and extra
        // info untouched, and the tar branch below can then never run.
        if (fileExtraInfo != null && !fileExtraInfo.isEmpty()) {
            flag |= 0x20;
            fileInfo.setExtraInfo(fileExtraInfo);

            // For a tar entry the bits combine as follows: an incoming flag of 0x2000 becomes
            // 0x2020 after the extras bit and 0x2420 after ORing 0x420, and the file count comes
            // from the pre-tar-file-count extra.
            if ((flag & 0x2000) == 0x2000) {
                flag |= 0x420;
                int count;
                String preTarFileCount = fileExtraInfo.get("pre-tar-file-count");
                try {
                    // A missing key gives parseInt(null), and a non-numeric value also fails; both
                    // throw NumberFormatException, so the count falls back to 0 instead of
                    // aborting the build.
                    count = Integer.parseInt(preTarFileCount);
                } catch (NumberFormatException e) {
                    BackupLogger.warn(TAG, "buildFileInfo " + e.getMessage());
                    count = 0;
                }

                BackupLogger.debugObject(TAG, "buildFileInfo all_data_tar " + fileInfo.getTargetPath() + "," + count);
                fileInfo.setFileCount(count);
                fileInfo.markAsTarFile();
            }
        }

        // Set last so every bit added above, including storage, extras and tar bits, reaches the
        // FileInfo.
        fileInfo.setFlag(flag);
        return fileInfo;
    }

    @Override
    public void setPluginScanCallback(final FileWriteDelegate fileMsg) {
    }

    /**
     * If the close future is not yet marked as closed, it is marked by hand so that anything
     * waiting on or listening to it is released even when closeNow has not finished.
     */
    public final void checkSessionClosed(IoSession session) {
        if (session != null) {
            boolean shouldNotify = session.getCloseFuture().isClosed();
            BackupLogger.info(TAG, "checkSessionReallyClosed last session isClosed:" + shouldNotify);
            // 如果session的close future还未被标记为完成,手动触发
            if (!shouldNotify) {
                session.getCloseFuture().setClosed();
            }
        }
    }

    /**
     * Synchronized like setSession so that a close and a session swap cannot interleave; the field
     * is nulled so later calls skip the session branch, while ClonerSystemHelper is destroyed on
     * every call.
     */
    public synchronized void closeMinaSession() {
        BackupLogger.info(TAG, "closeMinaSession close mina");
        if (session != null) {
            session.closeNow();
            checkSessionClosed(session);
            session = null;
            BackupLogger.info(TAG, "close mMsgSession");
        }
        ClonerSystemHelper.INSTANCE.destroy();
    }


    @Override
    public void sendMessage(int command, String value, int flags) {
        // do nothing in base class
    }

    @Override
    public void sendCommand(int command, String value, int flags, Parcelable extra) {
        BackupLogger.debug(TAG, "write command " + command);
    }

    public String getCipherKey(String fileSign) {
        return null;
    }

    @Override
    public List<SimpleAppInfo> getAppInfos() {
        return appInfoList;
    }

    @Override
    public List<SimplePluginInfo> getPluginInfos() {
        return pluginInfoList;
    }

    /**
     * Switches the static PathCache on or off for every instance; while it is off, add and remove
     * are no-ops, so repeated file messages are not filtered.
     */
    @Override
    public void setEncryptionEnabled(boolean openCheck) {
        if (openCheck) {
            PathCache.enablePathCache();
        } else {
            PathCache.disablePathCache();
        }

    }

    /**
     * Only acts on old phone types. It is scheduled on a background task from the 1110 handler, so
     * fetching the app scan result does not block the thread that receives packets.
     */
    public static void processPendingInvalidData() {
        if (VersionUtils.isPhoneTypeOld()) {
            AppScanResult appScanResult = FileScannerManager.getInstance().awaitAppScanResult();
            if (appScanResult != null) {
                appScanResult.resetInvalidDataIfNeeded();
                BackupLogger.debug(TAG, "Pending invalid data processed successfully");
            } else {
                BackupLogger.warn(TAG, "AppScanResult is null, cannot process pending invalid data");
            }
        }
    }

    /**
     * PathCache is static, so clearAll here also empties the caches that any other instance sees.
     */
    @Override
    public void destroy() {
        BackupLogger.debug(TAG, "destroy");
        connectionState = STATE_DESTROYED;
        appExchangeEnabled = false;
        PathCache.clearAll();
        mPendingCmdMap.clear();
    }

    public boolean isAppExchangeEnabled() {
        return appExchangeEnabled;
    }

    public boolean isMtpSupported() {
        return mIsMTPSupport;
    }

    public boolean isConnecting() {
        return STATE_CONNECTING == connectionState;
    }

    @Override
    public boolean isConnected() {
        return STATE_CONNECTED == connectionState;
    }

    public synchronized void setSession(IoSession session) {
        this.session = session;
    }

    @Override
    public void setProgressListener(BackupEngine processor) {
        // do nothing
    }

    /**
     * Runs in the background after the peer's list arrives in command 1110, and feeds that list to
     * the strategy manager together with the paired version recorded from command 1000; if either
     * context or paired version is missing, it only logs.
     */
    public final void sendBrineToAppList() {
        final Context context = processor.getContext();
        final Version paired = VersionUtils.getPairedVersion();
        BackupLogger.warn(TAG, "MSG_MULTI_CLONE_APP_LIST: "+", paired=" + paired);
        if (context != null && paired != null) {
            BrineToAppStrategyManager.INSTANCE.initializeWithAppList(paired, brineToAppList);
        } else {
            BackupLogger.warn(TAG, "MSG_MULTI_CLONE_APP_LIST: context or local or paired version is null");
        }
    }

    /**
     * Each startup message goes through setAppScanCallback in order: version (1000) first, then
     * exchange APK info (1099), then account SSID (1104), then the connected status dispatch, then
     * the app list (1110). Nothing is sent if the local version cannot be obtained, but the later
     * steps still run.
     */
    public void onConnected() {
        BackupLogger.info(TAG, "onConnected");
        localVersion = VersionUtils.getLocalVersion();
        if (localVersion != null) {
            localVersion.setImei(ClientIdUtils.getClientId());
            localVersion.generateRandomId();
            localVersion.fillSupportPlugins(processor.getContext());
            setAppScanCallback(messageFactory.createCommand(1000, localVersion.toVersionString()));
            final ApkExchangeManager apkExchangeManager = ApkExchangeManager.INSTANCE;
            if (apkExchangeManager.getLocalExchangeApkInfo() != null) {
                // The unprovisioned-device state is stored on the APK info before it is converted
                // to JSON, so the peer receives the current value.
                apkExchangeManager.getLocalExchangeApkInfo().setInSelneZoMode(ActivityStateChecker.INSTANCE.isDeviceUnprovisioned(BackupRestoreApplication.getAppContext()));
                setAppScanCallback(messageFactory.createCommand(1099, apkExchangeManager.getLocalExchangeApkInfo().convertExposedFieldToJson()));
            }
        }
        if (AccountUtil.getAccountSsid() != null && !TextUtils.isEmpty(AccountUtil.getAccountSsid())) {
            BackupLogger.debug(TAG, "onConnected send MSG_ACCOUNT_SSID " + AccountUtil.getAccountSsid());
            setAppScanCallback(messageFactory.createCommand(1104, AccountUtil.getAccountSsid()));
        }
        FilterChain filterChain = processor.getFilterChain();
        if (filterChain != null) {
            try {
                // Failures inside the filters are handed to dispatchError rather than thrown out
                // of the connection callback; the same pattern guards every dispatch in this
                // class.
                filterChain.dispatchStatus(1, null, processor.getContext());
            } catch (Exception e) {
                filterChain.dispatchError(null, null, processor.getContext(), e);
            }
        }
        final Context context = processor.getContext();
        // The list is sent only when both a context and the feature entry exist; any exception
        // while reading or serializing the config is logged, and the rest of the connection setup
        // carries on.
        Feature brineToFeature = FeatureConfig.getFeature(0, "BrineToAppFeature");
        if (context != null && brineToFeature != null) {
            try {
                final List<CloneAppInfo> appList = MelsaRenFeatureConfig.getBrineToAppConfig(context).getAppList();
                // 将列表转换为 JSON
                String jsonStr = new Gson().toJson(appList);
                setAppScanCallback(messageFactory.createCommand(1110, jsonStr));
                BackupLogger.debug(TAG, "onConnected: sent MSG_MULTI_CLONE_APP_LIST, appList size="
                        + appList.size() + ", apps=" + appList);
            } catch (Exception e) {
                BackupLogger.errorThrowable(TAG, "onConnected: failed to send MSG_MULTI_CLONE_APP_LIST", e);
            }
        } else {
            BackupLogger.debug(TAG, "onConnected: skip sending MSG_MULTI_CLONE_APP_LIST, localBrineToFeature=" + brineToFeature);
        }

    }

    /**
     * The state drops back to IDLE before the filters are told, so isConnected is already false
     * when they see status 3 with the exception id and object in the map.
     */
    public void onConnectionException(int exceptionId, Object exceptionObj) {
        BackupLogger.debug(TAG, "onConnectionException");
        FilterChain filterChain = processor.getFilterChain();
        Context context = processor.getContext();
        connectionState = STATE_IDLE;
        if (filterChain != null) {
            try {
                Map<String, Object> statusObj = new HashMap<>();
                statusObj.put("exception_id", exceptionId);
                statusObj.put("exception_obj", exceptionObj);
                filterChain.dispatchStatus(3, statusObj, context);
            } catch (Exception e) {
                filterChain.dispatchError(null, null, context, e);
            }
        }
    }

    /**
     * MTP is used only when bit 4096 is set on both the local and the peer version.
     */
    public void onVersionConfirm(Version localVersion, Version remoteVersion) {
        mIsMTPSupport = Version.hasFlag(localVersion, 4096)
                && Version.hasFlag(remoteVersion, 4096);
        BackupLogger.debug(TAG, "onVersionConfirm mIsMtpSupport" + mIsMTPSupport);
    }

    /**
     * Handles each incoming command in a fixed order: log it (device info masked for 1000, 1062
     * not logged), split its arguments, update state for the known ids, send a 1054 confirmation
     * when required, and finally dispatch it to the filter chain whether or not it was handled
     * above.
     */
    public void receiveOnePacketCommand(PacketCommand command) {
        int commandId = command.getCommand();
        if (1000 == commandId) {
            final String maskedText = SecureUtils.maskDeviceInfo(command.toString());
            BackupLogger.debugObject(TAG, "receiveOnePacketCommand, command = " + maskedText);
        } else if (1062 != commandId) {
            BackupLogger.debugObject(TAG, "receiveOnePacketCommand, command = " + command);
        }


        final String param = command.getParams();
        String[] paramArray = MessageFactory.splitArgs(param);

        // The paired version and package name are stored globally before ClonerSystemHelper is
        // initialised and before the flag checks, which read the paired version back; app exchange
        // is enabled only if both sides have bit 4.
        if (1000 == commandId) {
            remoteVersion = new Version();
            remoteVersion.parse(param);
            VersionUtils.setPairedVersion(remoteVersion);
            VersionUtils.setPairedPackageName(remoteVersion.getPackageName());
            ClonerSystemHelper.INSTANCE.initClonerSystem();
            Version localVersion = VersionUtils.getLocalVersion();
            Version pairedVersion = VersionUtils.getPairedVersion();

            boolean isBothSupport = Version.hasFlag(localVersion, 4)
                    && Version.hasFlag(pairedVersion, 4);
            setAppExchangeEnabled(isBothSupport);

            processor.onInit();
            processor.updatePairedVersionToConfig(remoteVersion);
            // From this point on, commands ending in NCS are confirmed and outgoing NCS commands
            // are queued for resend.
            mSupportMessageResend = VersionUtils.isBothSupportBit20();
            onVersionConfirm(localVersion, pairedVersion);
            BackupLogger.debug(TAG, "receiveOnePacketCommand: VERSION "
                    + ", mSupportMessageResend:" + mSupportMessageResend);
        } else if (1048 == commandId) {
            appInfoList = new Gson().fromJson(param, new TypeToken<List<SimpleAppInfo>>() {
            }.getType());
            BackupLogger.debugObject(TAG, "NEW_PHONE_APPLICATION_INFO " + appInfoList);
        } else if (1050 == commandId) {
            try {
                pluginInfoList = new Gson().fromJson(param, new TypeToken<List<SimplePluginInfo>>() {
                }.getType());
            } catch (Exception e) {
                BackupLogger.error(TAG, "receiveOnePacketCommand, parse exception =" + e.getMessage());
            }
        } else if (1110 == commandId) {
            try {
                brineToAppList = new Gson().fromJson(param, new TypeToken<List<CloneAppInfo>>() {
                }.getType());
                BackupLogger.debug(TAG, "MSG_MULTI_CLONE_APP_LIST received, appList size="
                        + (brineToAppList != null ? brineToAppList.size() : 0)
                        + ", apps=" + brineToAppList);
                TaskExecutorManager.runInBackground(BaseFileTransfer::processPendingInvalidData);
                TaskExecutorManager.runInBackground(this::sendBrineToAppList);
            } catch (Exception e) {
                BackupLogger.errorThrowable(TAG, "receiveOnePacketCommand, parse MSG_MULTI_CLONE_APP_LIST exception", e);
            }
        } else if (1054 == commandId) {
            BackupLogger.debug(TAG, "receiveOnePackageCommand "
                    + "MESSAGE_RECEIVED_CONFIRM, paired phone received: "
                    + Arrays.toString(paramArray) + ",param:" + param);
            // 解析cmd,重新生成CommandMessage
            int confirmCmd = -1;
            try {
                // A first argument that is missing or not numeric leaves confirmCmd at -1, and the
                // confirmation is then ignored.
                confirmCmd = Integer.parseInt(paramArray[0]);
            } catch (Exception e) {
                BackupLogger.debug(TAG, "parseCommand ,exception:" + e);
            }
            if (confirmCmd != -1) {
                // 从&_&之后获取数据内容
                String cmdParam = param.substring(param.indexOf("&_&") + 3);
                final CommandMessage confirmCommander = MessageFactory.INSTANCE.createCommand(confirmCmd, cmdParam);
                processor.onCommandMessage(confirmCommander);
            }
        } else if (1055 == commandId) {
            applicationDataList = new Gson().fromJson(param, new TypeToken<List<String>>() {
            }.getType());
            BackupLogger.debugObject(TAG, "receiveOnePacketCommand TRANSFER_APPLICATION_DATA_LIST:" + applicationDataList);
            PriorityInstallApkFilter priorityInstallApkFilter = createInstallApkFilter(processor);
            if (priorityInstallApkFilter != null) {
                // Any existing filter with the same name is removed first, so receiving the list
                // again replaces the filter instead of adding a second one.
                processor.getFilterChain().remove(priorityInstallApkFilter.getFilterName());
                processor.getFilterChain().addFilter(priorityInstallApkFilter.getFilterName(), priorityInstallApkFilter);
            }
        } else if (1070 == commandId) {
            BackupLogger.debug(TAG, "receiveOnePackageCommand MSG_OLD_IOS_APP_UPDATE_LIST: param:" + param);
            if (param != null && paramArray != null) {
                try {
                    // Apps are separated by "$$" and fields by "&&"; for example "a&&b$$c" becomes
                    // [[a, b], [c]].
                    String[] appList = param.split(ARG_SEPARATOR_REGEX);
                    BackupLogger.debugObject(TAG, "MSG_OLD_IOS_APP_UPDATE_LIST:" + Arrays.toString(appList));
                    List<List<String>> result = new ArrayList<>();
                    for (String app : appList) {
                        String[] appTmp = app.split("&&");
                        List<String> temp = Arrays.asList(appTmp);
                        result.add(temp);
                    }
                    BigSizeDataHolder.updateUninstalledApps(result);
                } catch (Exception e) {
                    BackupLogger.debug(TAG, "parseCommand MSG_OLD_IOS_APP_UPDATE_LIST, exception:" + e);
                }
            }
        } else if (1068 == commandId) {
            // 由本端发送加密通道公钥。
            BackupLogger.debug(TAG, "receiveOnePackageCommand, MSG_NEW_PHONE_NETWORK_AND_ACCOUNT_STATE");
            // Needs at least four arguments, because the peer's public key is read from the fourth
            // one.
            if (paramArray != null && paramArray.length > 3) {
                BackupLogger.debug(TAG, "Encrypt message agreementOval " + paramArray[3].length());
                try {
                    // A local key pair is made and its public half is sent as command 4020 before
                    // the shared key is derived from the peer's value; a JSON failure skips both
                    // the send and the derivation.
                    JSONObject ovalKey = AgreementKeyUtil.generateKeyPair();
                    final String clientOvalKey = ovalKey.getString("oval_pair_pub");
                    setAppScanCallback(messageFactory.createCommand(4020, clientOvalKey));
                    AgreementKeyUtil.generateAgreementKey(paramArray[3]);
                    BackupLogger.debug(TAG, "agreementOvalKey generate success");
                } catch (JSONException e) {
                    BackupLogger.warn(TAG, "receiveOnePackageCommand, MSG_NEW_PHONE_NETWORK_AND_ACCOUNT_STATE "
                            + e.getMessage());
                }
            }
        }

        // Only commands whose last argument is "NCS" are confirmed, and 1054 is excluded so that
        // confirmations are never confirmed themselves; the reply carries "<id>&_&<param>" and
        // goes to processor.onMessage.
        if (mSupportMessageResend
                && 1054 != commandId) {
            if (paramArray != null && paramArray.length >= 2
                    && paramArray[paramArray.length - 1].equals("NCS")) {
                BackupLogger.debug(TAG, "receiveOnePackageCommand "
                        + "receive NCS command: " + commandId + " , args:"
                        + Arrays.toString(paramArray)
                );
                // 以原始cmd加上&_&分隔的参数生成confirm命令
                final CommandMessage confirmCommand = MessageFactory.INSTANCE.
                        createCommand(1054,
                                commandId + "&_&" + param);
                processor.onMessage(confirmCommand);
            }
        }

        // Every incoming command reaches the filters along with its parcelable extra, including
        // those already handled above.
        CommandMessage commandMessage = messageFactory.createCommand(commandId, param);
        commandMessage.setExtra(command.getParcelable());
        FilterChain filterChain = processor.getFilterChain();
        Context context = processor.getContext();
        if (filterChain != null) {
            try {
                filterChain.dispatchMessage(commandMessage, context);
            } catch (Exception e) {
                filterChain.dispatchError(null, null, context, e);
            }
        }
    }

    /**
     * Mirrors the receive path for outgoing packets: the bulky list commands 1048 and 1050 and
     * command 1062 are not logged, and the command is dispatched as command-received to the
     * filters.
     */
    public void sendOnePacketCommand(PacketCommand command) {
        int commandId = command.getCommand();
        if (1000 == commandId) {
            BackupLogger.debugObject(TAG, "sendOnePacketCommand: command = "
                    + SecureUtils.maskDeviceInfo(command.toString()));
        } else if (1048 != commandId
                && 1050 != commandId
                && 1062 != commandId) {
            BackupLogger.debugObject(TAG, "sendOnePacketCommand: command = " + command);
        }
        String param = command.getParams();
        CommandMessage commandMessage = messageFactory.createCommand(commandId, param);
        FilterChain filterChain = processor.getFilterChain();
        Context context = processor.getContext();
        if (filterChain != null) {
            try {
                filterChain.dispatchCommandReceived(commandMessage, context);
            } catch (Exception e) {
                filterChain.dispatchError(null, null, context, e);
            }
        }
    }

    /**
     * Wraps one file in a single-entry group keyed by its token, with the count taken from the
     * file's own count (set for tar files in buildFileInfo), and reports it through the same path
     * as batch completions.
     */
    public void notifyFileCompleted(FileInfo fileInfo) {
        HashMap<String, FileGroup> groupMap = new HashMap<>();
        FileGroup fileGroup = new FileGroup();
        fileGroup.count = fileInfo.getFileCount();
        fileGroup.files = new ArrayList<>();
        fileGroup.files.add(fileInfo);
        groupMap.put(fileInfo.getToken(), fileGroup);
        notifyCompletedCounts(groupMap);
    }

    public void notifyCompletedCounts(HashMap<String, FileGroup> completedCountMapClassifyByToken) {
        FilterChain filterChain = processor.getFilterChain();
        Context context = processor.getContext();
        if (filterChain != null) {
            try {
                filterChain.dispatchCountsReady(completedCountMapClassifyByToken, context);
            } catch (Exception e) {
                filterChain.dispatchError(null, null, context, e);
            }
        }
    }

    @Override
    public void setSelectedPaths(List<String> paths) {
        this.applicationDataList = paths;
    }

    public void setAppExchangeEnabled(boolean appExchangeEnabled) {
        this.appExchangeEnabled = appExchangeEnabled;
    }

    @Override
    public Version getPeerVersion() {
        return localVersion;
    }

    @Override
    public Version getLocalVersion() {
        return remoteVersion;
    }

    @Override
    public FileInfo toFileInfo(FileMessage fileMessage) {
        return null;
    }

    @Override
    public List<String> getPathList() {
        return applicationDataList;
    }

    // Caches sent file paths by type so that a file is not sent twice
    public static class PathCache {
        public static boolean cacheEnabled;
        public static final HashMap<String, ConcurrentHashMap<String, Object>> cachesByType = new HashMap<>();
        public static final Object CACHE_MARKER = new Object();

        static {
            // Initialize all cache types
            cachesByType.put(String.valueOf(32), new ConcurrentHashMap<>());
            cachesByType.put(String.valueOf(96), new ConcurrentHashMap<>());
            cachesByType.put(String.valueOf(64), new ConcurrentHashMap<>());
            cachesByType.put(String.valueOf(128), new ConcurrentHashMap<>());
        }

        public static void enablePathCache() {
            cacheEnabled = true;
        }

        public static void disablePathCache() {
            cacheEnabled = false;
        }

        /**
         * Returns true only when the path was cached, and removes it in the same step. For
         * example, the first send of x caches it, the second is skipped and clears the entry, and
         * a third is treated as new again.
         */
        public static boolean removePathIfCached(String filePath) {
            if (!cacheEnabled) return false;
            
            PathTypeUtil.PathInfo info = PathTypeUtil.parse(filePath);
            String cacheKey = determineCacheKey(info);
            if (cacheKey == null) return false;

            // get never returns null here, because determineCacheKey only returns keys that the
            // static block has already created.
            return CACHE_MARKER == cachesByType.get(cacheKey).remove(filePath);
        }

        public static void addPathToCache(String filePath) {
            if (!cacheEnabled) return;

            PathTypeUtil.PathInfo info = PathTypeUtil.parse(filePath);
            String cacheKey = determineCacheKey(info);
            if (cacheKey != null) {
                cachesByType.get(cacheKey).put(filePath, CACHE_MARKER);
            }
        }

        public static void clearAll() {
            for (ConcurrentHashMap<String, Object> cache : cachesByType.values()) {
                cache.clear();
            }
        }

        /**
         * The checks run in a fixed order, so a type that matches more than one test falls into
         * the first matching bucket, with properties checked first.
         */
        private static String determineCacheKey(PathTypeUtil.PathInfo info) {
            if (info == null) return null;
            
            if (PathTypeUtil.isPropertiesPath(info.type)) return String.valueOf(64);
            if (PathTypeUtil.isApplicationPath(info.type)) return String.valueOf(32);
            if (PathTypeUtil.isThumbnailPath(info.type)) return String.valueOf(96);
            if (PathTypeUtil.isZipPackagePath(info.type)) return String.valueOf(128);
            
            return null;
        }
    }

    public PriorityInstallApkFilter createInstallApkFilter(AbsPluginProcessor processor) {
        return null;
    }

    /**
     * Routes an outgoing message by its runtime type; null and unknown types are ignored. Commands
     * are queued for resend before sending, with their original arguments; files are deduplicated
     * through PathCache; write delegates get the version and are passed to setPluginScanCallback.
     */
    @Override
    public void setAppScanCallback(final FilterMessage fileMsg) {
        if (fileMsg == null) {
            return;
        } else if (fileMsg instanceof CommandMessage) {
            CommandMessage command = (CommandMessage) fileMsg;
            int commandFlag = 0;
            // A counter above zero adds bit 16 to the flags sent with the command.
            if (command.getCounter() > 0) {
                commandFlag |= 16;
            }
            addToResendQueue(command);
            String param = command.getArgsString();
            // For a ciphered command, the argument is replaced by the key and bit 0x100 is set; if
            // the key is empty, the plain argument is sent and an error is logged.
            if (cipherCommandIds.contains(command.getCommand())) {
                String key = getCipherKey(param);
                if (!TextUtils.isEmpty(key)) {
                    commandFlag |= 0x100;
                    param = key;
                } else {
                    BackupLogger.error(TAG, "sendCommandOrFile " + command.getCommand() + " need cypher but key is empty");
                }
            }
            // Only command 4007 goes through sendCommand, so that its parcelable extra travels
            // with it; all other commands use sendMessage without extras.
            if (command.getCommand() == 4007) {
                sendCommand(command.getCommand(), param, commandFlag, command.getExtra());
            } else {
                sendMessage(command.getCommand(), param, commandFlag);
            }
        } else if (fileMsg instanceof FileMessage) {
            FileMessage fileMessage = (FileMessage) fileMsg;
            // A path seen before is not sent again; instead it is reported as completed straight
            // away, so progress counts still add up.
            if (PathCache.removePathIfCached(fileMessage.getTargetPath())) {
                FileInfo fileInfo = buildFileInfo(fileMessage, getLocalVersion());
                notifyFileCompleted(fileInfo);
                if (TransferDebugFlags.detailsLogEnabled) {
                    BackupLogger.debugObject(TAG, "sendCommandOrFile, do not sent twice, file:" + fileMessage.getTargetPath());
                }
            } else {
                // The path is cached before conversion, so a second message for the same target is
                // caught even if conversion returns null.
                PathCache.addPathToCache(fileMessage.getTargetPath());
                FileInfo fileInfo = toFileInfo(fileMessage);
                if (fileInfo != null) {
                    fileMessage.setFileInfo(fileInfo);
                    // This compares object identity, not path equality, so the converted info is
                    // expected to hold the very same File instance.
                    if (fileMessage.getFile() != fileInfo.getFile()) {
                        BackupLogger.error(TAG, "sendFileMessage error, fileMsg.getFile() != fileInfo.getFile()");
                    }
                } else {
                    BackupLogger.warn(TAG, "sendFileMessage warning, fileInfo == null");
                }
            }
        } else if (fileMsg instanceof FileWriteDelegate) {
            FileWriteDelegate fileMessage = (FileWriteDelegate) fileMsg;
            fileMessage.setVersion(getLocalVersion());
            setPluginScanCallback(fileMessage);
        }
    }

    /**
     * Confirmation messages are not put into the resend queue.
     * 如果是对commandmessage的确认，不再重发。由发送者重发。
     */
    public void addToResendQueue(CommandMessage commandMessage) {
        if (!mSupportMessageResend
                || commandMessage == null
                || commandMessage.getCommand() == 1054) {
            return;
        }
        // Delays are in milliseconds: 5000 for commands 1051 and 1, and 10000 for all others; only
        // commands whose last argument is "NCS" are scheduled on the processor.
        int delayCount;
        if (commandMessage.getCommand() == 1051
                || commandMessage.getCommand() == 1) {
            delayCount = 5000;
        } else {
            // default is 10000ms
            delayCount = 10000;
        }
        final String[] args = commandMessage.getArgs();
        if (args != null && args.length >= 2 && args[args.length - 1].equals("NCS")) {
            BackupLogger.debug(TAG, "checkMessageTypeAndAddToResendQueue , command:" + commandMessage.getCommand()
                    + ",args:" + Arrays.toString(args));
            processor.onCommandMessageDelayed(commandMessage, delayCount);
        }
    }

}
