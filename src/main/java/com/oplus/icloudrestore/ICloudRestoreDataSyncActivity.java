package com.oplus.icloudrestore;

import android.content.Intent;
import android.os.Bundle;

import logging.AppLogger;

/**
 * Same flow as ICloudRestoreActivity, including the controller setup; the overrides only add a log
 * line after each lifecycle call, so behaviour stays that of the parent.
 */
public class ICloudRestoreDataSyncActivity extends ICloudRestoreActivity {
    private static final String TAG = "ICR-DataSyncActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.debug(TAG, "onCreate:");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        AppLogger.debug(TAG, "onNewIntent:");
    }

    @Override
    public void onPause() {
        super.onPause();
        AppLogger.debug(TAG, "onPause:");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        AppLogger.debug(TAG, "onRestart:");
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.debug(TAG, "onResume:");
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLogger.debug(TAG, "onStart:");
    }

    @Override
    public void onStop() {
        super.onStop();
        AppLogger.debug(TAG, "onStop:");
    }
}
