/*
 * Behaves as ICloudRestoreActivity and adds a debug log under its own tag after each lifecycle
 * call. Controller setup, player release in onPause and restart forwarding all run in the parent
 * before each log line.
 */
package com.coloros.melsaren.download.ios.apkplugin;

import android.content.Intent;
import android.os.Bundle;

import com.coloros.foundation.utils.Logger2;

/**
 * ICloudRestoreActivity that also logs its lifecycle calls.
 */
public class ICloudRestoreDataSyncActivity extends ICloudRestoreActivity {
    private static final String TAG = "ICR-DataSyncActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger2.debug(TAG, "onCreate:");
    }

    @Override
    protected void onResume() {
        super.onResume();

        Logger2.debug(TAG, "onResume:");
    }

    @Override
    protected void onPause() {
        super.onPause();

        Logger2.debug(TAG, "onPause:");
    }

    @Override
    protected void onStart() {
        super.onStart();

        Logger2.debug(TAG, "onStart:");
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        Logger2.debug(TAG, "onRestart:");
    }

    /**
     * The parent forwards the intent to the controller before this log line runs.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Logger2.debug(TAG, "onNewIntent:");
    }

    @Override
    protected void onStop() {
        super.onStop();

        Logger2.debug(TAG, "onStop:");
    }
}
