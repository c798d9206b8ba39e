/*
 * Opens BREntryActivity with every extra this activity was started with, then finishes itself so
 * no screen of its own stays on the back stack.
 */
package com.coloros.backuprestore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.coloros.backuprestore.activity.BREntryActivity;
import com.coloros.foundation.utils.Logger2;

public class BootActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.oppo_open_slide_enter,R.anim.oppo_open_slide_exit);
        Logger2.debug("BootActivity", "onCreate, start BREntryActivity");
        Intent entryIntent = new Intent(this, BREntryActivity.class);
        // Copies the incoming intent's extras so the caller's arguments reach the entry screen
        // unchanged.
        entryIntent.putExtras(getIntent());
        startActivity(entryIntent);
        finish();
    }
}
