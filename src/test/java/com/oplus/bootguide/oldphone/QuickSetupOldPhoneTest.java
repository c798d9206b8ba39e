/*
 * Drives the old phone's quick-setup flow under Robolectric. A hand-built BLE advertisement is
 * wrapped in a ScanResult and handed to AlertDialogService, and the activity intent the service
 * starts is then launched as the panel. openPanel checks that the connect fragment shows the
 * advertised name. openPanelAndConnect then feeds status 1 through the view model's filter to
 * reach the wait-confirm fragment. The credential tests also register a proxied lock-settings
 * binder and a proxied TransferController whose setAppScanCallback calls are recorded as the
 * messages sent. idle and waitFor advance the main looper while real time passes, so work on other
 * threads can post its results.
 */
package com.oplus.bootguide.oldphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.android.internal.widget.ILockSettings;
import com.android.internal.widget.LockscreenCredential;
import com.android.internal.widget.VerifyCredentialResponse;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.utils.ClickUtils;
import com.oplus.bootguide.newphone.provider.QuickSetupLockProvider;
import com.oplus.bootguide.oldphone.activity.QuickSetupOldPhoneActivity;
import com.oplus.bootguide.oldphone.fragment.QuickSetupOldPhoneFragment;
import com.oplus.bootguide.oldphone.fragment.QuickSetupWaitConfirmFragment;
import com.oplus.bootguide.oldphone.fragment.QuickSetupWaitDataSyncFragment;
import com.oplus.bootguide.oldphone.viewmodel.QuickSetupOldPhoneViewModel;
import com.oplus.foundation.utils.BigSizeDataHolder;
import com.oplus.melsaren.file.transfer.TransferController;
import com.oplus.melsaren.msg.CommandMessage;
import com.oplus.melsaren.msg.MessageFactory;

import app.chain.FilterMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSettings;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The old phone sees a new phone in first boot advertising quick setup: the system's scan hands the
 * advertisement to AlertDialogService, which opens the old phone's panel naming the new phone;
 * once the transfer connection is up the panel waits for the new phone's confirmation, and after
 * it for the basic data sync.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickSetupOldPhoneTest {

    @Test
    public void advertisementOpensThePanelAndTheConnectionLeadsToWaitConfirm() {
        // openPanelAndConnect has already asserted that the wait-confirm fragment is visible, so
        // this test starts from that step.
        ActivityController<QuickSetupOldPhoneActivity> controller = openPanelAndConnect();
        QuickSetupOldPhoneActivity activity = controller.get();
        // The provider is scoped to the activity's ViewModelStore, so every lookup made with this
        // activity returns the same view model instance.
        QuickSetupOldPhoneViewModel viewModel = new ViewModelProvider(activity).get(QuickSetupOldPhoneViewModel.class);

        // The new phone's user confirms (4010): the old phone starts sending the basic data.
        viewModel.getQuickSetupOldPhoneFilter().onMessage(null, MessageFactory.INSTANCE.createCommand(4010, ""), activity);
        // Runs the posted fragment transaction before the lookup; without it the wait-sync
        // fragment may not be added yet.
        idle();
        // find also searches child fragment managers, so a fragment nested inside another fragment
        // is still found.
        Fragment waitSync = find(activity.getSupportFragmentManager(), QuickSetupWaitDataSyncFragment.class);
        assertNotNull(waitSync);
        assertTrue(waitSync.isVisible());
        controller.destroy();
    }

    /**
     * The new phone's setup wizard asks whether the lock-screen credential entered there is this
     * phone's (4007): the phone's lock settings check it off the main thread, the result is
     * answered (4009), and only a match is kept for the transfer.
     */
    @Test
    public void theNewPhonesLockCredentialIsCheckedAgainstThisPhonesLock() {
        // connectWithLock stores its controller in the field, which is why this test reads
        // controller rather than a local variable.
        List<FilterMessage> sent = connectWithLock("1379");
        QuickSetupOldPhoneViewModel viewModel = new ViewModelProvider(controller.get()).get(QuickSetupOldPhoneViewModel.class);
        viewModel.getQuickSetupOldPhoneFilter().onMessage(null, credentialCheck("1379"), controller.get());
        // The answer is produced off the main thread, so this polls for up to 10 seconds until the
        // proxied transfer has recorded a message.
        waitFor(() -> !sent.isEmpty());
        // Only the first recorded message is inspected, and the cast requires it to be a
        // CommandMessage.
        CommandMessage answer = (CommandMessage) sent.get(0);
        assertEquals(4009, answer.getCommand());
        // The verdict comes first in the argument string, followed by a comma; whatever follows
        // the comma is not checked.
        assertTrue(answer.getArgsString().startsWith("true,"));
        // The credential kept for the transfer is compared by equals with a new PIN credential
        // built from the same digits.
        assertEquals(LockscreenCredential.createPin("1379"), BigSizeDataHolder.INSTANCE.getLockCredential());
        controller.destroy();
    }

    @Test
    public void aWrongLockCredentialIsAnsweredAsFailed() {
        // The phone's PIN is 1379 while the check below carries 0000, so the lock-settings proxy
        // answers ERROR.
        List<FilterMessage> sent = connectWithLock("1379");
        QuickSetupOldPhoneViewModel viewModel = new ViewModelProvider(controller.get()).get(QuickSetupOldPhoneViewModel.class);
        viewModel.getQuickSetupOldPhoneFilter().onMessage(null, credentialCheck("0000"), controller.get());
        waitFor(() -> !sent.isEmpty());
        CommandMessage answer = (CommandMessage) sent.get(0);
        assertEquals(4009, answer.getCommand());
        // Only the answer is asserted here; the held credential is not checked after a failed
        // match.
        assertTrue(answer.getArgsString().startsWith("false,"));
        controller.destroy();
    }

    /** Connect tapped on a phone that is charging goes on to the connect: charging is no low battery. */
    @Test
    public void connectOnAChargingPhoneIsNotStoppedAsLowBattery() {
        // A sticky broadcast stays registered, so any later registration for
        // ACTION_BATTERY_CHANGED receives this charging status at once.
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        // the access asked for before the battery check is held
        ShadowSettings.setCanDrawOverlays(true);
        // Gives the shadowed environment an external storage directory.
        ShadowEnvironment.addExternalDir("emulated");
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        // Both app ops are granted for this app's own uid and package, matching the caller the app
        // checks with.
        shadowOf(ops).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        ActivityController<QuickSetupOldPhoneActivity> panel = openPanel();
        QuickSetupOldPhoneFragment connect = find(panel.get().getSupportFragmentManager(), QuickSetupOldPhoneFragment.class);
        ClickUtils.resetClickTime();
        // btnBottom is the connect button of the panel's first fragment.
        connect.requireView().findViewById(R.id.btnBottom).performClick();
        idle();
        // on to the next step: the permissions the connect needs are asked for
        assertNotNull(shadowOf(panel.get()).getLastRequestedPermission());
        panel.destroy();
    }

    /**
     * Counts every verifyCredential call the lock-settings proxy answers; JUnit creates a new test
     * instance per method, so the count starts at zero in each test.
     */
    private final AtomicInteger checks = new AtomicInteger();
    /**
     * Set by connectWithLock and read by the two credential tests, each of which destroys it at
     * the end.
     */
    private ActivityController<QuickSetupOldPhoneActivity> controller;

    /** This phone's lock is the PIN given; its transfer link to the new phone records what it sends. */
    private List<FilterMessage> connectWithLock(String pin) {
        // Registering the proxy under "lock_settings" means a lookup of that binder service
        // receives this proxy instead of the system's lock settings.
        ShadowServiceManager.addBinderService("lock_settings", ILockSettings.class, (ILockSettings) Proxy.newProxyInstance(
                ILockSettings.class.getClassLoader(), new Class<?>[] {ILockSettings.class}, (proxy, method, args) -> {
                    // Every ILockSettings method other than verifyCredential answers null.
                    if (!method.getName().equals("verifyCredential")) {
                        return null;
                    }
                    checks.incrementAndGet();
                    // The offered credential is compared by equals with one built from the given
                    // PIN: with a PIN of 1379, a check of 1379 gets OK and a check of 0000 gets
                    // ERROR.
                    return LockscreenCredential.createPin(pin).equals(args[0])
                            ? VerifyCredentialResponse.OK : VerifyCredentialResponse.ERROR;
                }));
        // The binder service is registered before the panel opens.
        controller = openPanelAndConnect();
        // The proxy may add messages on the thread that runs the check while the test thread reads
        // the list, so a concurrent list is used.
        List<FilterMessage> sent = new CopyOnWriteArrayList<>();
        // Replaces the processor's file transfer with a proxy, so what the view model sends stays
        // in this list and never reaches a network.
        new ViewModelProvider(controller.get()).get(QuickSetupOldPhoneViewModel.class).getProcessor().setFileTransfer(
                (TransferController) Proxy.newProxyInstance(TransferController.class.getClassLoader(),
                        new Class<?>[] {TransferController.class}, (proxy, method, args) -> {
                            // The message handed to setAppScanCallback is taken as the message
                            // sent; calls to other methods are not recorded.
                            if (method.getName().equals("setAppScanCallback")) {
                                sent.add((FilterMessage) args[0]);
                            }
                            // Methods returning boolean answer false; all others answer null.
                            return method.getReturnType() == boolean.class ? false : null;
                        }));
        return sent;
    }

    private static CommandMessage credentialCheck(String pin) {
        // Command 4007 carries the lock-screen parameter key as its argument string, and the
        // credential to check rides as the extra.
        CommandMessage check = MessageFactory.INSTANCE.createCommand(4007, QuickSetupLockProvider.KEY_LOCK_SCREEN_PARAM);
        check.setExtra(LockscreenCredential.createPin(pin));
        return check;
    }

    private static ActivityController<QuickSetupOldPhoneActivity> openPanelAndConnect() {
        ActivityController<QuickSetupOldPhoneActivity> controller = openPanel();
        QuickSetupOldPhoneActivity activity = controller.get();

        // The transfer connection to the new phone comes up (the file client's status 1).
        QuickSetupOldPhoneViewModel viewModel = new ViewModelProvider(activity).get(QuickSetupOldPhoneViewModel.class);
        // Status 1 is delivered with a null source and the activity as context.
        viewModel.getQuickSetupOldPhoneFilter().onStatus(null, 1, null, activity);
        idle();
        Fragment waitConfirm = find(activity.getSupportFragmentManager(), QuickSetupWaitConfirmFragment.class);
        assertNotNull(waitConfirm);
        assertTrue(waitConfirm.isVisible());
        return controller;
    }

    private static ActivityController<QuickSetupOldPhoneActivity> openPanel() {
        // key: signal threshold 99, advertiser code A1B2C3, start flag, connect type 0,
        // protocol 3, account 0, device type 1, -, quick setup version 1
        ScanRecord record = ScanRecord.parseFromBytes(advertisement("99A1B2C3s030101", "Reno-1234"));
        // RSSI -40 with a threshold of 99 is close enough to open the panel, in contrast with the
        // -80 test below.
        ScanResult scan = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"),
                record, -40, 0L);
        Intent scanned = new Intent(RuntimeEnvironment.getApplication(), AlertDialogService.class)
                .putExtra(AlertDialogService.EXTRA_SCAN_RESULT, scan)
                .putExtra(AlertDialogService.EXTRA_IS_ENTER_FROM_OAF, true);
        // create then startCommand (flags 0, start id 1) runs the service's handling of the scan
        // intent on the test thread.
        Robolectric.buildService(AlertDialogService.class, scanned).create().startCommand(0, 1);
        // getNextStartedActivity pops the intent the service started, or gives null when none was
        // started.
        Intent panel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(panel);
        assertEquals(QuickSetupOldPhoneActivity.class.getName(), panel.getComponent().getClassName());

        // setup drives the activity through create, start, post-create, resume and visible.
        ActivityController<QuickSetupOldPhoneActivity> controller =
                Robolectric.buildActivity(QuickSetupOldPhoneActivity.class, panel).setup();
        QuickSetupOldPhoneActivity activity = controller.get();
        idle();
        Fragment connect = find(activity.getSupportFragmentManager(), QuickSetupOldPhoneFragment.class);
        assertNotNull(connect);
        // The title shows the advertised name without the part from the dash on: "Reno-1234" is
        // expected to become "Reno".
        assertEquals("Reno", ((TextView) connect.requireView().findViewById(R.id.title)).getText().toString());
        return controller;
    }

    @Test
    public void aNewPhoneFartherThanItsSignalThresholdOpensNothing() {
        // threshold 65: an advertisement received at -80 dBm comes from too far away
        ScanRecord record = ScanRecord.parseFromBytes(advertisement("65A1B2C3s030101", "Reno-1234"));
        // The same advertiser at -80 dBm, which lies past the -65 limit that the key's threshold
        // of 65 stands for.
        ScanResult scan = new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"),
                record, -80, 0L);
        Intent scanned = new Intent(RuntimeEnvironment.getApplication(), AlertDialogService.class)
                .putExtra(AlertDialogService.EXTRA_SCAN_RESULT, scan)
                .putExtra(AlertDialogService.EXTRA_IS_ENTER_FROM_OAF, true);
        Robolectric.buildService(AlertDialogService.class, scanned).create().startCommand(0, 1);
        // null means the service started no activity at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Concatenates two service-data structures, the key under UUID 5533 and the name under 5534;
     * ScanRecord.parseFromBytes reads them one after another.
     */
    private static byte[] advertisement(String key, String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        serviceData(out, 5533, key.getBytes(StandardCharsets.UTF_8));
        serviceData(out, 5534, name.getBytes(StandardCharsets.UTF_8));
        return out.toByteArray();
    }

    /** One "service data, 16-bit UUID" structure of an advertisement. */
    private static void serviceData(ByteArrayOutputStream out, int uuid, byte[] data) {
        // The length byte counts the type byte, the two UUID bytes and the data: a 15-byte key
        // gives 18; write keeps only the low 8 bits.
        out.write(data.length + 3);
        // 0x16 is the advertising-data type for service data with a 16-bit UUID.
        out.write(0x16);
        // The UUID is written low byte first: 5533 is 0x159D, written as 0x9D and then 0x15.
        out.write(uuid & 0xff);
        out.write((uuid >> 8) & 0xff);
        out.write(data, 0, data.length);
    }

    /**
     * Depth-first search that returns the first added, non-hidden instance of the type; a hidden
     * match is skipped but its children are still searched, and null is returned when nothing
     * matches.
     */
    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.isAdded() && !fragment.isHidden()) {
                return type.cast(fragment);
            }
            // Each fragment's own children are searched before the next sibling.
            T inner = find(fragment.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /**
     * Polls until the condition holds or 10 seconds of wall time pass; each round of idle advances
     * the looper 1 second and sleeps about 250 ms.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
        }
        // The condition is evaluated once more, so a timeout fails here with the condition's final
        // state.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Five rounds, each advancing the main looper 200 ms and then sleeping 50 ms of real time, so
     * threads outside the looper can post their results before the next round.
     */
    private static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // Restores the interrupt flag rather than dropping it.
                Thread.currentThread().interrupt();
            }
        }
    }
}
