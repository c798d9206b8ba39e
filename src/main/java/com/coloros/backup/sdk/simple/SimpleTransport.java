/*
 * Implements a backup transport that keeps all data in one folder, "Data/simple_test" under the
 * storage path from SDCardUtils. The constructor builds that path once; onInitBackup creates the
 * folder, and getTargetDirInfo and getBackupPath hand out the same path, so every agent backs up
 * into one place. The prepare, perform and end callbacks only log or return fixed values.
 */
package com.coloros.backup.sdk.simple;

import android.content.Context;

import com.coloros.backup.sdk.BackupAgent;
import com.coloros.backup.sdk.ITransport;
import com.coloros.backup.sdk.TargetDirInfo;
import com.coloros.backup.sdk.utils.MyLogger;
import com.coloros.backup.sdk.utils.SDCardUtils;

import java.io.File;

public class SimpleTransport implements ITransport {
    private static final String TAG = "SimpleTransport";
    private static final String NAME = "SimpleTransportInSDK";
    private Context mContext;
    private String mParentPath;
    
    public SimpleTransport(Context context) {
        mContext = context;

        // The folder is fixed here, so later calls keep using the storage root seen at
        // construction.
        String storagePath = SDCardUtils.getStoragePath(mContext);
        mParentPath = storagePath + File.separator + "Data" +
               File.separator + "simple_test";

        MyLogger.logI(TAG, "SimpleTransport, use SimpleTransport, data folder is: " + mParentPath);
    }

    @Override
    public boolean onInitBackup() {
        File f = new File(mParentPath);
        if (!f.exists()) {
            // mkdirs also creates the Data parent folder when it is missing.
            f.mkdirs();           
        }
        
        MyLogger.logI(TAG, "onInitBackup: " + mParentPath);
        
        return true;
    }

    @Override
    public boolean onInitRestore(String targetDirectoryPath) {

        MyLogger.logI(TAG, "onInitRestore: " + mParentPath);
        return true;
    }

    @Override
    public TargetDirInfo getTargetDirInfo(BackupAgent who) {
        // The agent passed in does not change the result; every agent gets the same folder.
        TargetDirInfo ret = new TargetDirInfo();
        ret.folder = mParentPath;
        
        MyLogger.logI(TAG, "getTargetDirInfo: " + ret.folder);
        return ret;        
    }

    @Override
    public boolean prepareBackup(BackupAgent who) {
        MyLogger.logI(TAG, "prepareBackup: ");
        return true;
    }

    @Override
    public boolean performBackup(BackupAgent who) {
        MyLogger.logI(TAG, "performBackup: ");
        return true;
    }

    @Override
    public String getBackupPath() {
        return mParentPath;
    }

    @Override
    public String getTranportName() {
        return NAME;
    }

    @Override
    public boolean onEndBackup() {
        return true;
    }

    @Override
    public boolean onEndRestore() {
        return false;
    }

    @Override
    public boolean performRestore(BackupAgent who) {
        return true;
    }

    @Override
    public boolean prepareRestore(BackupAgent who) {
        return true;
    }

}
