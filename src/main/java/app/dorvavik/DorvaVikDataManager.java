/*
 * Holds the loaded backup data list behind a shared instance reached through getInstance.
 * startLoad creates a processor, wraps a new BackupLoadDataEngine in PcLoadDataEngineDecorator,
 * registers this object as its listener and starts loading. onLoadCompleted stores the group list,
 * marks it loaded and sends it as a command message with code 20002 through MessageManager.
 * getVersionInfo builds a VersionInfoBean describing this app and the device once, then returns
 * that same object.
 */
package app.dorvavik;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import backup.pc.LazyValue;

import app.backup.ProcessorFactory;
import app.plugin.AbsPluginProcessor;

import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.compat.os.OSVersionCompat;
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat;
import com.oplus.foundation.BackupRestoreApplication;
import com.oplus.pc.transfer.message.BRMessageFactory;
import com.oplus.pc.transfer.message.MessageManager;
import com.oplus.pc.transfer.message.bean.VersionInfoBean;
import com.oplus.pc.transfer.message.entity.BRCmdMessage;
import com.oplus.pc.transfer.message.entity.BackupDataItem;

import java.util.ArrayList;

public class DorvaVikDataManager implements DataLoadListener {
    public static final String TAG = "PcBRDataManager";
    public VersionInfoBean mVersion;
    public Context mContext;
    public ArrayList<BackupDataItem> mAllBackupDataList;
    public PcLoadDataEngineDecorator mLoadEngine;
    /**
     * Gates sendBackupDataMsg; set only by onLoadCompleted, and cleared by startLoad and
     * clearBackupData.
     */
    public boolean mDataLoaded = false;
    public AbsPluginProcessor mProcessor;
    public DorvaVikDataManager() {
        mContext = BackupRestoreApplication.getAppContext();
    }

    public static LazyValue<DorvaVikDataManager> SINGLETON = new LazyValue<DorvaVikDataManager>() {
        @Override
        public DorvaVikDataManager create() {
            return new DorvaVikDataManager();
        }
    };

    public static DorvaVikDataManager getInstance() {
        return SINGLETON.get();
    }

    @Override
    public void onLoadStart() {
        BackupLogger.d(TAG, "onLoadStart");
    }

    @Override
    public void onLoadEnd() {
        //do nothing
    }

    @Override
    public void onLoadCompleted(ArrayList<BackupDataItem> list) {
        BackupLogger.d(TAG, "onLoadCompleted : " + list);
        // Keeps the reference passed in, so later changes to that list, such as clearBackupData,
        // affect what is sent.
        mAllBackupDataList = list;
        mDataLoaded = true;
        sendBackupDataMsg();
    }

    public ArrayList<BackupDataItem> getBackupDataList() {
        return mAllBackupDataList;
    }

    public VersionInfoBean getVersionInfo() {
        // Built on the first call only. If the package lookup fails, versionCode and versionName
        // keep their defaults, and the partly filled object is still cached.
        if (null == mVersion) {
            mVersion = new VersionInfoBean();
            mVersion.commVersion = 1;
            /* set version info */
            try {
                PackageInfo packageInfo = mContext.getPackageManager()
                        .getPackageInfo(mContext.getPackageName(), 0);
                mVersion.versionCode = packageInfo.versionCode;
                mVersion.versionName = packageInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                BackupLogger.w(TAG, "getVersionInfo exception :" + e.getMessage());
            }
            mVersion.androidVersion = Build.VERSION.SDK_INT;
            mVersion.colorOSVersion = OSVersionCompat.getInstance().getOsVersion();
            mVersion.isOversea = DeviceUtilCompat.getInstance().isOverseaVersion();
        }
        return mVersion;
    }

    /**
     * Empties the list in place, so any other holder of this reference also sees it empty.
     */
    public void clearBackupData() {
        if (mAllBackupDataList != null) {
            mAllBackupDataList.clear();
        }
        mDataLoaded = false;
    }

    public void startLoad() {
        mDataLoaded = false;
        // Every call creates a new processor and engine; the previous engine is not destroyed
        // here.
        mProcessor = ProcessorFactory.getProcessor(mContext, 0);
        BackupLoadDataEngine backupLoadDataEngine = new BackupLoadDataEngine(mProcessor);
        mLoadEngine = new PcLoadDataEngineDecorator(backupLoadDataEngine);
        // The listener must be set before loadData so that completion reaches onLoadCompleted.
        mLoadEngine.setLoadDataListener(this);
        mLoadEngine.loadData();
    }

    public void sendBackupDataMsg() {
        // Sends only after a load has completed; before that, or after clearBackupData, it only
        // logs.
        if (mDataLoaded) {
            BRCmdMessage msg = BRMessageFactory.createCmdMessageWithInfo(20002, mAllBackupDataList);
            MessageManager.getInstance().sendMessage(msg);
        } else {
            BackupLogger.i(TAG, "trySendBackupDataMsg: backup data list is not loaded yet");
        }
    }
}
