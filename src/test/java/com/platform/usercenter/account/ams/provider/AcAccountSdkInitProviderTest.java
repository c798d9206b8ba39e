package com.platform.usercenter.account.ams.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account SDK keeps its cache files through content://<package>.account.ams.AcAccountSDKInitProvider:
 * call SAVE, LOAD and CLEAR_CACHE with a file name and the key / value in the extras.
 */
@RunWith(RobolectricTestRunner.class)
public class AcAccountSdkInitProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Must match the provider's authority; otherwise call() finds no provider.
     */
    private final Uri uri = Uri.parse("content://" + app.getPackageName() + ".account.ams.AcAccountSDKInitProvider");

    private Bundle call(String method, String file, String key, String value) {
        Bundle extras = new Bundle();
        extras.putString("EXTRA_SP_KEY", key);
        // The value is left out entirely, not put as null, so SAVE sees no value.
        if (value != null) {
            extras.putString("EXTRA_SP_VALUE", value);
        }
        // The file name travels as the call's arg, not in the extras.
        return app.getContentResolver().call(uri, method, file, extras);
    }

    @Test
    public void saveLoadAndClearACachedValue() {
        assertTrue(call("SAVE", "AuthLocal", "token", "{\"a\":1}").getBoolean("EXTRA_RESULT"));
        assertEquals("{\"a\":1}", call("LOAD", "AuthLocal", "token", null).getString("EXTRA_RESULT"));
        assertEquals("{\"a\":1}", app.getSharedPreferences("AuthLocal", 0).getString("token", null));
        assertTrue(call("CLEAR_CACHE", "AuthLocal", "token", null).getBoolean("EXTRA_RESULT"));
        // A cleared key gives no result bundle at all, not a bundle holding null.
        assertNull(call("LOAD", "AuthLocal", "token", null));
    }

    @Test
    public void refusesAnEmptyValueANamelessFileAndOtherMethods() {
        // The default is true, so a missing result also fails the check.
        assertFalse(call("SAVE", "AuthLocal", "token", null).getBoolean("EXTRA_RESULT", true));
        assertNull(app.getSharedPreferences("AuthLocal", 0).getString("token", null));
        // An empty file name gives no result bundle, and nothing is stored.
        assertNull(call("SAVE", "", "token", "v"));
        assertNull(call("DELETE", "AuthLocal", "token", "v"));
    }
}
