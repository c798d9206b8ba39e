/*
 * Reuses the restore activity unchanged and only adds a debug log after each lifecycle callback.
 * Every behaviour, including controller creation from the intent step, comes from the parent.
 */
package com.oplus.icloudrestore;

import android.content.Intent;
import android.os.Bundle;

import com.oplus.backuprestore.common.utils.BackupLogger;

public class ICloudRestoreDataSyncActivity extends ICloudRestoreActivity {
    private static final String TAG = "ICR-DataSyncActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent's full controller and fragment setup finishes before this log line is
        // written.
        super.onCreate(savedInstanceState);
        BackupLogger.debug(TAG, "onCreate:");
    }

    @Override
    public void onNewIntent(Intent intent) {
        // The intent reaches the controller through super before this log.
        super.onNewIntent(intent);
        BackupLogger.debug(TAG, "onNewIntent:");
    }

    @Override
    public void onPause() {
        super.onPause();
        BackupLogger.debug(TAG, "onPause:");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        BackupLogger.debug(TAG, "onRestart:");
    }

    @Override
    public void onResume() {
        super.onResume();
        BackupLogger.debug(TAG, "onResume:");
    }

    @Override
    public void onStart() {
        super.onStart();
        BackupLogger.debug(TAG, "onStart:");
    }

    @Override
    public void onStop() {
        super.onStop();
        BackupLogger.debug(TAG, "onStop:");
    }
}
