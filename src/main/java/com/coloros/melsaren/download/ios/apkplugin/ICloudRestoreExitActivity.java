/*
 * Handles the end of a restore run without showing any UI. It records the success flag from the
 * intent, then acts on whether the app is in the foreground. In the foreground it notifies the
 * exit and finishes the app's activities; otherwise it moves to another app or back to
 * MelsaRenMainActivity. The activity finishes itself at the end on every path, including when
 * there is no intent.
 */
package com.coloros.melsaren.download.ios.apkplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.coloros.foundation.BackupRestoreApplication;
import com.coloros.foundation.utils.AppStateUtils;
import com.coloros.foundation.utils.Logger2;
import com.coloros.melsaren.CloneStatusChecker;
import com.coloros.melsaren.MelsaRenMainActivity;

public class ICloudRestoreExitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.debug("ICloudRestoreExitActivity", "onCreate, start ICloudRestoreExitActivity");
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra counts as success.
            boolean isSuccess = intent.getBooleanExtra("phone_clone_icloud_success", true);
            CloneStatusChecker.recordResult(isSuccess);
            // In the foreground, both outcomes go through notifyExit and the application's
            // finishActivity rather than starting a new screen.
            if(AppStateUtils.Checker.isInForeground(this)){
                CloneStatusChecker.notifyExit(this, isSuccess);
                ((BackupRestoreApplication)getApplicationContext()).finishActivity();
            }else{
                if (isSuccess) {
                    if (CloneStatusChecker.shouldExitToOtherApp()) {
                        Logger2.debug("ICloudRestoreExitActivity", "onCreate, isSuccess true, exit to other app");
                        CloneStatusChecker.exitToOtherApp(this, true);
                        ((BackupRestoreApplication)getApplicationContext()).finishActivity();
                    } else {
                        Logger2.debug("ICloudRestoreExitActivity", "onCreate, isSuccess true, return MelsaRenMainActivity");
                        intent = new Intent(this, MelsaRenMainActivity.class);
                        // NEW_TASK with CLEAR_TOP brings an existing main screen forward and
                        // closes the activities above it in its task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                } else {
                    if (CloneStatusChecker.shouldExitToOtherApp()) {
                        Logger2.debug("ICloudRestoreExitActivity", "onCreate, isSuccess false, exit to other app in MelsaRenMainActivity");
                        // On failure, the intent comes from getOtherAppIntent and gets the same
                        // flags as the main-screen intent; exitToOtherApp is used only on the
                        // success path.
                        intent = CloneStatusChecker.getOtherAppIntent();
                    } else {
                        Logger2.debug("ICloudRestoreExitActivity", "onCreate, isSuccess false, return MelsaRenMainActivity");
                        intent = new Intent(this, MelsaRenMainActivity.class);
                        
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        }
        finish();
    }
}
