/*
 * Counts a phone-clone launch and hands the incoming intent's extras on to MelsaRenMainActivity
 * within a single onCreate pass. The application's finishing state gates both the statistics
 * report and the start. When it is not finishing, the report, the extras copy and the explicit
 * isEnterFromLauncher write all happen before startActivity.
 */
package com.coloros.melsaren;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.coloros.foundation.BackupRestoreApplication;
import com.coloros.foundation.util.Logger2;
import com.coloros.foundation.util.StatisticsUtils2;
import com.coloros.foundation.util.statistics.StatisticsSwitch;

import java.util.HashMap;

/**
 * Trampoline activity: forwards every extra to MelsaRenMainActivity and always finishes, even
 * when the app is finishing and nothing starts.
 */
public class MelsaRenBootActivity extends Activity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger2.log("MelsaRenBootActivity", "onCreate, start MelsaRenMainActivity");
        // The cast requires the application object to be a BackupRestoreApplication; any other
        // class throws ClassCastException here.
        if (!((BackupRestoreApplication)getApplicationContext()).isFinishing()) {
            if (StatisticsSwitch.isEnabled(this)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("phone_clone_app_launch_from", "2");
                StatisticsUtils2.reportEvent(this, "phone_clone_app_launch", map);
            }
            Intent intent = new Intent(MelsaRenBootActivity.this, MelsaRenMainActivity.class);
            Intent oldIntent = getIntent();
            if (oldIntent != null) {
                // Extras such as isDirectlyExit and isStartByNotification, set on
                // SelneZoReceiver's notification intent, reach the main activity through this
                // copy.
                intent.putExtras(oldIntent);
                boolean isEnterFromLauncher = false;
                try {
                    // Any exception while reading the extra is swallowed, so the flag stays false
                    // instead of aborting the launch.
                    isEnterFromLauncher = oldIntent.getBooleanExtra("isEnterFromLauncher", false);
                } catch (Exception e) {
                }
                // The flag is written explicitly so MelsaRenMainActivity always receives it,
                // false when absent.
                intent.putExtra("isEnterFromLauncher", isEnterFromLauncher);
            }
            startActivity(intent);
        }
        finish();
    }
}
