/*
 * Reads the launch extras, reports some launch sources through DcsEventUtil and sets the
 * start-from-setting flag in ActivityStateChecker, which later screens read as shared state. It
 * then decides whether a new MelsaRenMainActivity is needed.
 */
package com.oplus.melsaren;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.clone.stats.DcsEventUtil;

import com.oplus.backuprestore.common.utils.ActivityStateChecker;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.IntentUtils;

import java.util.HashMap;

/**
 * Trampoline activity with no UI. It records where the launch came from and forwards to
 * MelsaRenMainActivity unless an instance already exists. It always finishes itself.
 */
public class MelsaRenBootActivity extends Activity {
    public static final String TAG = "MelsaRenBootActivity";
    public static final String EXTRA_OPEN_TYPE = "open_type";
    public static final String EXTRA_FROM = "from";

    public static final String VALUE_SEEDLING_CARD = "MelsaRenSeedlingCard";
    public static final String VALUE_QUICK_APP_CARD = "MelsaRenQuickAppCard";

    public static final String TYPE_PHONE_MIGRATION = "type_phone_migration";

    /**
     * Sends one common statistics event whose only entry maps the launch-source key to the code as
     * a string; for example, 7 becomes "7".
     */
    public final void reportLaunchFrom(int launchFrom) {
        HashMap<String, String> map = new HashMap<>();
        map.put("phone_clone_app_launch_from",
                String.valueOf(launchFrom));
        DcsEventUtil.reportCommon(
                this,
                "phone_clone_app_launch", map);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both checks run before super.onCreate, so the result of isMelsaRenActivityExist is
        // taken before this activity's own creation can affect it.
        boolean isFromSuperScan = ActivityStateChecker.isFromSuperScan();

        boolean isMelsaRenActivityExist = ActivityStateChecker.isMelsaRenActivityExist();

        super.onCreate(savedInstanceState);

        String openType = IntentUtils.getStringExtra(getIntent(), EXTRA_OPEN_TYPE);
        // The from value is read twice: as an intent extra, which is matched against the seedling
        // card, and as a query parameter of the intent data, which is matched against the quick
        // app card.
        String launchFromExtra = IntentUtils.getStringExtra(getIntent(), EXTRA_FROM);
        String launchFromData = IntentUtils.getQueryParameter(getIntent(), EXTRA_FROM);
        BackupLogger.info(TAG, "onCreate, start MelsaRenMainActivity, isFromSuperScan = " + isFromSuperScan +
                ", isMelsaRenActivityExist = " + isMelsaRenActivityExist + ", type = " + openType +
                ", launchFromExtra = " + launchFromExtra + ", launchFromData = " + launchFromData);

        // The two card checks are independent, so an intent carrying both values reports both 7
        // and 8.
        if (VALUE_SEEDLING_CARD.equals(launchFromExtra)) {
            reportLaunchFrom(7);
        }
        if (VALUE_QUICK_APP_CARD.equals(launchFromData)) {
            reportLaunchFrom(8);
        }

        // The flag is rewritten on every launch, so a true value left from an earlier launch is
        // cleared when the extra is absent. The phone migration open type then forces it to true.
        ActivityStateChecker.setStartFromSetting(
                IntentUtils.getBooleanExtra(getIntent(), "start_from_setting", false));
        if (TYPE_PHONE_MIGRATION.equals(openType)) {
            ActivityStateChecker.setStartFromSetting(true);
        }

        // A super scan launch always starts the main activity, even when one exists; otherwise an
        // existing instance is left as it is and this activity just finishes.
        if (!isMelsaRenActivityExist || isFromSuperScan) {
            if (isFromSuperScan) {
                reportLaunchFrom(5);
            }
            Intent intent = new Intent(this, MelsaRenMainActivity.class);
            Intent oldIntent = getIntent();
            if (oldIntent != null) {
                intent.putExtras(oldIntent);
                // Read on its own and put back after putExtras, so the main activity always gets
                // an explicit boolean, which is false when the extra is missing or cannot be read.
                boolean isEnterFromLauncher = false;
                try {
                    isEnterFromLauncher = oldIntent.getBooleanExtra(
                            "isEnterFromLauncher", false);
                } catch (Exception e) {
                    // ignore
                }
                // When set, CLEAR_TASK with NEW_TASK starts the main activity in a cleared task
                // instead of on top of the existing one.
                if (ActivityStateChecker.isFromSuperScan()) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                intent.putExtra("isEnterFromLauncher",
                        isEnterFromLauncher);
            }
            startActivity(intent);
        }
        // Runs on every path, including the one that starts nothing.
        finish();
    }
}
