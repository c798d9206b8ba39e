/*
 * Hosts a restore screen whose content is a fragment supplied by an IosRestoreController, built
 * per activity instance from an intent step. onCreate builds the controller, attaches the
 * activity, inflates the layout and swaps the controller's fragment into the container.
 * Options-menu, restart, new-intent and back events are then forwarded to that controller while it
 * is set, and onDestroy clears it.
 */
package com.oplus.icloudrestore;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import com.oplus.backuprestore.common.base.BaseStatusBarActivity;

import controller.IosRestoreController;

import com.oplus.backuprestore.common.utils.BackupLogger;

import org.jetbrains.annotations.NotNull;

public class ICloudRestoreActivity extends BaseStatusBarActivity {
    private static final String TAG = "ICR-RestoreActivity";
    public IosRestoreController mIosController;

    public interface OnSuccessCallback {
        void onSuccess();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Passing null to super keeps the platform from restoring saved state such as earlier
        // fragments, so the container is filled only by the fragment replaced below.
        if (savedInstanceState != null) {
            BackupLogger.debug(TAG, "onCreate, don't need restore last save record");
            super.onCreate(null);
        } else {
            super.onCreate(savedInstanceState);
        }
        BackupLogger.debug(TAG, "onCreate");
        int step = 1;
        // Any failure while reading the intent is swallowed and step stays at 1, the same default
        // used when the extra is missing.
        try {
            Intent intent = getIntent();
            step = intent.getIntExtra("EXTRA_PROCESS_STEP", 1);
        } catch (Exception e) {
        }
        // The controller is attached before the layout is inflated and before getFragment is asked
        // for content.
        if (this.mIosController == null) {
            this.mIosController = new IosRestoreController(step);
            this.mIosController.attach(this);
        }
        setContentView(R.layout.activity_icloud_restore);
        BackupLogger.debug(TAG, "createIOSController result: " + this.mIosController);
        IosRestoreController iosRestoreController = this.mIosController;
        if (iosRestoreController != null) {
            // setContentView above must already have run so that R.id.container exists for this
            // replace.
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.replace(R.id.container, iosRestoreController.getFragment());
            transaction.commit();
            // The callback only logs; nothing else happens on success.
            this.mIosController.setOnSuccessCallback(new OnSuccessCallback() {
                @Override
                public void onSuccess() {
                    BackupLogger.debug(ICloudRestoreActivity.TAG, "onSuccess ,start to play video");
                }
            });
            return;
        }
        BackupLogger.error(TAG, "createIOSController Failed, step: " + step);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        BackupLogger.debug(TAG, "onOptionsItemSelected.");
        IosRestoreController iosRestoreController = this.mIosController;
        if (iosRestoreController != null) {
            // When a controller exists, its answer is returned and super is never consulted.
            return iosRestoreController.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        BackupLogger.debug(TAG, "onRestart.");
        IosRestoreController iosRestoreController = this.mIosController;
        if (iosRestoreController != null) {
            iosRestoreController.onRestart();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BackupLogger.debug(TAG, "onNewIntent.");
        IosRestoreController iosRestoreController = this.mIosController;
        if (iosRestoreController != null) {
            iosRestoreController.onNewIntent(intent);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull @NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each new activity instance builds its own controller in onCreate; this drops the old
        // one.
        this.mIosController = null;
    }

    public int getToolbarType() {
        return 0;
    }

    public String getToolbarTitle() {
        return getString(R.string.icloud_select_old_phone_iphone);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back only reaches the controller. With no
        // controller the press does nothing.
        BackupLogger.debug(TAG, "onBackPressed.");
        IosRestoreController iosRestoreController = this.mIosController;
        if (iosRestoreController != null) {
            iosRestoreController.onBackPressed();
        }
    }

    @NonNull
    public int[] getMarginTopViewResIdArrayRelativeToAppBarHeight() {
        return new int[]{R.id.container};
    }
}
