// Stand-in for the iCloud restore controller of the remote cloud restore service (not rebuilt).
package controller;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.MenuItem;

import com.oplus.icloudrestore.ICloudRestoreActivity;

/** Nobody is signed in to the cloud: every step shows an empty page and nothing is restored. */
public class IosRestoreController {
    private final int step;
    private final Fragment fragment = new Fragment();
    private Activity activity;
    private ICloudRestoreActivity.OnSuccessCallback onSuccessCallback;

    public IosRestoreController(int step) {
        this.step = step;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public void setOnSuccessCallback(ICloudRestoreActivity.OnSuccessCallback callback) {
        this.onSuccessCallback = callback;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    public void onBackPressed() {
        if (activity != null) {
            activity.finish();
        }
    }

    public void onRestart() {
    }

    public void onNewIntent(Intent intent) {
    }
}
