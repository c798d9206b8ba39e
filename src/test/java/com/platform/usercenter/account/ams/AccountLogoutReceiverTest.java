package com.platform.usercenter.account.ams;

import static com.oplus.backuprestore.activity.BackupListTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.platform.usercenter.account.ams.broadcast.AcIDAccountOperateReceiver;
import com.platform.usercenter.account.ams.ipc.AuthResponse;
import com.platform.usercenter.common.constants.AcConstants;
import com.platform.usercenter.common.util.AcRequestHelper;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The account SDKs' logout receivers, registered at the app's start by their init providers: the
 * account app's logout broadcast (sent with the component permission) tells the registered logout
 * callbacks and clears the SDK's cached login data.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountLogoutReceiverTest {
    private static final String PERMISSION = "com.usercenter.permission.COMPONENT_SAFE";
    private final Application app = RuntimeEnvironment.getApplication();
    private final AtomicInteger idLogouts = new AtomicInteger();
    private final AtomicInteger logouts = new AtomicInteger();

    @Before
    public void signedInAndListening() throws Exception {
        // The host creates the app's providers at start (Robolectric: when first resolved); the
        // ID SDK's provider registers its receiver on a background executor.
        for (String provider : new String[] {"AcAccountBaseSdkInitProvider", "AcAccountSDKInitProvider"}) {
            // Robolectric creates a provider when it is first resolved. Acquiring the client runs
            // the provider's onCreate, where the receivers are registered, and the client is
            // released at once.
            app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".account.ams." + provider).release();
        }
        // A broadcast sent before this point would find no ID receiver.
        waitFor(() -> shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.getBroadcastReceiver() instanceof AcIDAccountOperateReceiver));
        AcIDAccountOperateReceiver.logoutCallbacks.add(idLogouts::incrementAndGet);
        AcAccountManager.logoutCallbacks.add(logouts::incrementAndGet);

        AuthResponse auth = new AuthResponse();
        auth.id = "1001";
        auth.idToken = "token";
        // Saves the login under the name "biz" in the AuthLocal file. The negative test checks for
        // that name.
        assertTrue(AcRequestHelper.saveAuthResponse(app, auth, "biz"));
        // commit() writes at once, so the flag is stored before any broadcast is sent.
        logged().edit().putBoolean("logged", true).commit();
    }

    @Test
    public void logoutBroadcastRunsCallbacksAndClearsLoginData() throws Exception {
        send(new Intent(AcConstants.ACTION_USERCENTER_ACCOUNT_LOGOUT), PERMISSION);

        // The callbacks run while send() idles the main looper, so the counts can be checked right
        // away. The cached data is cleared later, so it is polled.
        assertEquals(1, idLogouts.get());
        assertEquals(1, logouts.get());
        waitFor(() -> authLocal().getAll().isEmpty() && logged().getAll().isEmpty());
    }

    @Test
    public void broadcastWithoutPermissionOrOfAnotherActionDoesNothing() throws Exception {
        send(new Intent(AcConstants.ACTION_USERCENTER_ACCOUNT_LOGOUT), null);
        send(new Intent(Intent.ACTION_SCREEN_OFF), PERMISSION);

        assertEquals(0, idLogouts.get());
        assertEquals(0, logouts.get());
        // Gives any background clearing the same time to run as in the logout test before checking
        // that nothing was removed.
        Thread.sleep(200);
        assertTrue(authLocal().contains("biz"));
        assertTrue(logged().contains("logged"));
    }

    private void send(Intent intent, String permission) {
        app.sendBroadcast(intent, permission);
        // The broadcast is queued on the main looper, and idling it delivers the broadcast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SharedPreferences authLocal() {
        return app.getSharedPreferences("AuthLocal", Context.MODE_PRIVATE);
    }

    private SharedPreferences logged() {
        return app.getSharedPreferences(AcConstants.SP_LOGGED, Context.MODE_PRIVATE);
    }
}
