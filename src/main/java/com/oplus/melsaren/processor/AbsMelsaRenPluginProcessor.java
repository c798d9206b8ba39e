/*
 * Plugin processor that connects the backup engine's processor contract to a TransferController
 * supplied through setFileTransfer. App and plugin infos, the transfer path list, local and peer
 * versions, connection state and outgoing messages all go through that controller, and each falls
 * back to null, false or a log line while none is set. When both sides support resend, onInit
 * starts a MessageResendChecker whose timeout callback feeds an unconfirmed command back into
 * onMessage; onCommandMessageDelayed queues commands for it and onCommandMessage removes confirmed
 * ones. onReset destroys the controller and drops the checker so a later onInit starts a new
 * cycle, and initBackupPath picks a timestamped Data folder that is returned as the engine name.
 */
package com.oplus.melsaren.processor;

import android.content.Context;
import android.text.TextUtils;

import app.chain.DefaultFilterChain;
import app.chain.FilterChain;
import app.chain.FilterMessage;
import app.plugin.AbsPluginProcessor;
import app.clone.stats.PathConstants;

import com.oplus.backup.sdk.common.utils.ApplicationFileInfoWrapper;
import com.oplus.backup.sdk.v2.host.SimplePluginInfo;
import com.oplus.backup.sdk.v2.host.process.BREngine;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.DateUtil;
import com.oplus.foundation.app.SimpleAppInfo;
import com.oplus.foundation.utils.Version;
import com.oplus.foundation.utils.VersionUtils;
import com.oplus.melsaren.MessageResendChecker;
import com.oplus.melsaren.file.transfer.TransferController;
import com.oplus.melsaren.msg.CommandMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AbsMelsaRenPluginProcessor extends AbsPluginProcessor {
    public static final String TAG = "AbsMelsaRenPluginProcessor";
    /**
     * Set only by setFileTransfer; every delegating method reads it into a local and checks it for
     * null first.
     */
    public TransferController fileTransfer;
    /**
     * Stays false until onInit copies the result of VersionUtils.isBothSupportBit20(); no checker
     * is created while it is false.
     */
    public boolean mSupportMessageResend = false;
    /**
     * Guards onInit so it runs once per cycle; onReset clears it only in the branch where a
     * controller is set. Volatile so a write on one thread is seen by others.
     */
    public volatile boolean mIsInitialized = false;
    /**
     * Null when resend is unsupported or after onReset, which turns the queue calls in
     * onCommandMessage and onCommandMessageDelayed into no-ops.
     */
    public MessageResendChecker mMessageResendChecker;
    /**
     * Null until initBackupPath assigns it; getEngineName returns it as is.
     */
    public String mBackupPath;

    public AbsMelsaRenPluginProcessor(Context context, int type) {
        super(context, type);
    }

    @Override
    public String getSource() {
        return "MelsaRen";
    }

    @Override
    public int getSourceFlag() {
        return 2;
    }

    @Override
    public void onInit() {
        if (mIsInitialized) {
            return;
        }
        mSupportMessageResend = VersionUtils.isBothSupportBit20();
        mIsInitialized = true;
        BackupLogger.d(TAG, "init, mSupportMessageResend:" + mSupportMessageResend);
        // The null check keeps an existing checker instead of starting a second one.
        if (mSupportMessageResend && mMessageResendChecker == null) {
            BackupLogger.d(TAG, "init, new MessageResendChecker , start");
            mMessageResendChecker = new MessageResendChecker();
            // On a confirmation timeout the stored command is sent again through onMessage, so it
            // reaches the controller the same way as the first send; the static checker lookup
            // only supplies the remaining queue size for the log.
            mMessageResendChecker.setResendCallback(checkMessageDelay -> {
                CommandMessage commandMessage = checkMessageDelay.getCommandMessage();
                if (commandMessage != null) {
                    MessageResendChecker checker = getMessageResendChecker(AbsMelsaRenPluginProcessor.this);
                    BackupLogger.ws(TAG, "Message confirm timeout! shouldResend :" + commandMessage + ", remainCount:" + (checker != null ? checker.getWaitQueueSize() : 0));
                    onMessage(commandMessage);
                }
            });
            // The callback is set before start so the first timeout already has a handler.
            mMessageResendChecker.start();
        }
    }

    @Override
    public void onReset() {
        TransferController transfer = this.fileTransfer;
        if (transfer != null) {
            transfer.destroy();
            mIsInitialized = false;
            // The checker is destroyed only when no command is still awaiting confirmation, but
            // the field is cleared either way, so the next onInit creates a fresh one.
            if (mMessageResendChecker != null && mMessageResendChecker.getWaitQueueSize() == 0) {
                mMessageResendChecker.destroy();
            }
            this.mMessageResendChecker = null;
        }
        // Runs even without a controller, clearing run-alone state on a DefaultFilterChain; other
        // chain types are left as they are.
        FilterChain filterChain = getFilterChain();
        if (filterChain instanceof DefaultFilterChain) {
            ((DefaultFilterChain) filterChain).clearRunAlone();
        }
    }

    public void setOpenCheck(boolean isOpenCheck) {
        TransferController fileTransfer = this.fileTransfer;
        if (fileTransfer != null) {
            fileTransfer.setEncryptionEnabled(isOpenCheck);
        }
    }

    @Override
    public void onMessage(FilterMessage filterMessage) {
        // Every outgoing message, resent ones included, is handed to the controller through
        // setAppScanCallback; without a controller it is logged and dropped.
        if (this.fileTransfer != null) {
            this.fileTransfer.setAppScanCallback(filterMessage);
        } else {
            BackupLogger.e(TAG, "sendMessage , fileTransfer is null");
        }
    }

    @Override
    public void onCommandMessage(CommandMessage commandMessage) {
        // A command that comes back confirmed leaves the wait queue, so its timeout never triggers
        // a resend.
        if (mMessageResendChecker != null) {
            mMessageResendChecker.removeFromResendWaitQueue(commandMessage);
        }
    }

    @Override
    public void onCommandMessageDelayed(CommandMessage commandMessage, int delay) {
        // Queues the command with its delay; if no matching onCommandMessage removes it first, the
        // checker's callback resends it.
        if (mMessageResendChecker != null) {
            mMessageResendChecker.addToResendWaitQueue(commandMessage, delay);
        }
    }

    public void prepareRestore(ArrayList<ApplicationFileInfoWrapper> appDataList, CommandMessage originalAppMessage, CancelCheck cancel, String destPackageName) {
    }

    @Override
    public List<SimpleAppInfo> getSimpleAppInfoList() {
        if (this.fileTransfer != null) {
            return this.fileTransfer.getAppInfos();
        }
        return null;
    }

    @Override
    public List<SimplePluginInfo> getSimplePluginInfoList() {
        if (this.fileTransfer != null) {
            return this.fileTransfer.getPluginInfos();
        }
        return null;
    }

    @Override
    public ArrayList<String> getTransferAppList() {
        TransferController transferController = this.fileTransfer;
        if (transferController != null) {
            // The cast requires the controller's list to be an ArrayList at runtime.
            return (ArrayList) transferController.getPathList();
        }
        return null;
    }

    @Override
    public Version getOldPhoneVersion() {
        TransferController transferController = this.fileTransfer;
        if (transferController != null) {
            // The peer's version is what this processor reports as the old phone version.
            return transferController.getPeerVersion();
        }
        return null;
    }

    @Override
    public Version getDefaultVersion() {
        TransferController transferController = this.fileTransfer;
        if (transferController != null) {
            return transferController.getLocalVersion();
        }
        return null;
    }

    public boolean isFileTransferConnected() {
        TransferController transferController = this.fileTransfer;
        return transferController != null && transferController.isConnected();
    }

    public boolean isSupportMessageResend() {
        return this.mSupportMessageResend;
    }

    public void setSupportChildPluginAlone(boolean supportAlone) {
        BackupLogger.d(TAG, "setSupportChildAlone " + supportAlone);
        // Only a BREngine receives the setting; other engine implementations are skipped.
        if (this.mBREngine instanceof BREngine) {
            ((BREngine) this.mBREngine).setSupportChildAlone(supportAlone);
        }
    }

    public void setFileTransfer(TransferController transferController) {
        this.fileTransfer = transferController;
        // The argument must be non-null because it is dereferenced here; this processor becomes
        // its progress listener.
        transferController.setProgressListener(this);
    }

    @Override
    public String getEngineName() {
        return mBackupPath;
    }

    @Override
    public void initBackupPath() {
        BackupLogger.ds(TAG, "initBackupPath, mBackupPath=" + this.mBackupPath);
        String rootDir;
        // A null paired version or an SDK below 30 selects the public root; for example SDK 29
        // gives the public root and SDK 30 the internal one.
        Version pairedVersion = VersionUtils.getPairedVersion();
        if (pairedVersion == null || pairedVersion.getAndroidSdk() < 30) {
            rootDir = PathConstants.INSTANCE.getPublicCloneRootDir();
        } else {
            rootDir = PathConstants.INSTANCE.getInternalCloneRootDir();
        }
        // With an empty root the loop is skipped and mBackupPath keeps its earlier value.
        if (!TextUtils.isEmpty(rootDir)) {
            BackupLogger.ds(TAG, "initBackupPath, path = " + rootDir);
            String dataDir = rootDir + File.separator + "Data";
            BackupLogger.ds(TAG, "initBackupPath, parentPath = " + dataDir);
            File[] fileArr = null;
            int attempt = 0;
            // Try one second later each time until the directory is missing or empty
            do {
                fileArr = null;
                int nextAttempt = attempt + 1;
                // The clock is read again in each pass, so attempt n uses the current time plus n
                // seconds; attempt 0 uses the time as is.
                this.mBackupPath = dataDir + File.separator + DateUtil.formatFileName(System.currentTimeMillis() + (((long) attempt) * 1000));
                BackupLogger.ws(TAG, "initBackupPath, mBackupPath = " + this.mBackupPath);
                File file = new File(this.mBackupPath);
                if (file.exists()) {
                    // listFiles returns null for a non-directory or on an I/O error, and that also
                    // ends the loop.
                    fileArr = file.listFiles();
                }
                attempt = nextAttempt;
            } while ((fileArr == null || fileArr.length <= 0) ? false : true);
        }
        BackupLogger.is(TAG, "initBackupPath: " + this.mBackupPath);
    }

    /**
     * Static accessor the resend callback uses to read the current checker.
     */
    public static MessageResendChecker getMessageResendChecker(AbsMelsaRenPluginProcessor absMelsaRenPluginProcessor) {
        return absMelsaRenPluginProcessor.mMessageResendChecker;
    }
    /**
     * Type of the cancel argument taken by prepareRestore.
     */
    public interface CancelCheck {
        boolean isCancel();
    }
}
