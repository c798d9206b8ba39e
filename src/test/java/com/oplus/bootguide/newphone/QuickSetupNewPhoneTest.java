package com.oplus.bootguide.newphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.utils.ClickUtils;
import com.oplus.bootguide.newphone.activity.QuickSetupMainActivity;
import com.oplus.bootguide.newphone.fragment.BasicDataSyncFragment;
import com.oplus.bootguide.newphone.fragment.QuickSetupConfirmFragment;
import com.oplus.bootguide.newphone.fragment.QuickSetupMainFragment;
import com.oplus.bootguide.newphone.fragment.QuickSetupNewPhoneFragment;
import com.oplus.bootguide.newphone.viewmodel.QuickSetupNewPhoneViewModel;
import com.oplus.melsaren.activity.newphone.MelsaRenReceiveUIActivity;
import com.oplus.melsaren.file.transfer.FileTransferServer;
import com.oplus.melsaren.file.transfer.PacketCommand;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The setup wizard opens quick setup on the new phone: the main page offers the old phone's kind,
 * this brand's phone leads to the connect page, the P2P link to the confirm page, and the old
 * phone's answer to the basic data sync page.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickSetupNewPhoneTest {

    /**
     * Each step waits through idle() because the page changes are posted to the main looper and
     * are only seen once it runs.
     */
    @Test
    public void setupWizardStartLeadsThroughConnectAndConfirmToDataSync() {
        ActivityController<QuickSetupMainActivity> controller = openConnectPage();
        QuickSetupMainActivity activity = controller.get();

        // The Wi-Fi Direct link to the old phone comes up.
        QuickSetupNewPhoneViewModel viewModel =
                new ViewModelProvider(activity).get(QuickSetupNewPhoneViewModel.class);
        // The view model is shared with the activity, so this is the same instance that the
        // fragments observe.
        viewModel.onConnected();
        idle();
        assertTrue(page(activity) instanceof QuickSetupConfirmFragment);

        // The user confirms; the old phone answers that the basic data sync begins.
        activity.findViewById(R.id.confirm_submit_button).performClick();
        // This feeds the packet in as if it had arrived from the old phone. The command and its
        // argument are the old phone's answer described above.
        FileTransferServer.getInstance(viewModel.getProcessor())
                .receiveOnePacketCommand(new PacketCommand(4010, "1"));
        idle();
        assertTrue(page(activity) instanceof BasicDataSyncFragment);
        controller.destroy();
    }

    /**
     * Both tests start here. The result is an activity on the connect page, which the caller must
     * destroy.
     */
    private static ActivityController<QuickSetupMainActivity> openConnectPage() {
        // Granted up front so that the activity's checks for these permissions pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.NEARBY_WIFI_DEVICES,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.POST_NOTIFICATIONS);
        // These are the extras the setup wizard starts quick setup with.
        Intent wizard = new Intent(RuntimeEnvironment.getApplication(), QuickSetupMainActivity.class)
                .putExtra("last_page_id", "recommend").putExtra("page_id", "quicksetup")
                .putExtra("progress_total", 7);
        // The wizard is another app: the activity must be exported to it.
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(wizard, 0).activityInfo.exported);
        ActivityController<QuickSetupMainActivity> controller =
                Robolectric.buildActivity(QuickSetupMainActivity.class, wizard).setup();
        QuickSetupMainActivity activity = controller.get();
        idle();
        assertTrue(page(activity) instanceof QuickSetupMainFragment);
        // The skip button is part of what the test asserts for a wizard start.
        assertTrue(activity.findViewById(R.id.btn_bottom_skip).isShown());

        // This brand's old phone (the class's other test clicked a moment ago on the same clock).
        ClickUtils.resetClickTime();
        activity.findViewById(R.id.oplus_device).performClick();
        idle();
        assertTrue(page(activity) instanceof QuickSetupNewPhoneFragment);
        return controller;
    }

    /** The connect page's one other way: the QR code, on the ordinary receive screen. */
    @Test
    public void theQrCodeLinkLeavesForTheReceiveScreen() {
        ActivityController<QuickSetupMainActivity> controller = openConnectPage();
        QuickSetupMainActivity activity = controller.get();
        TextView link = activity.findViewById(R.id.manual_connect);
        ((Spanned) link.getText()).getSpans(0, link.length(), ClickableSpan.class)[0].onClick(link);
        Intent receive = shadowOf(activity).getNextStartedActivity();
        assertEquals(MelsaRenReceiveUIActivity.class.getName(), receive.getComponent().getClassName());
        // getIntExtra falls back to 0, which is not the expected 2, so a missing extra fails here.
        assertEquals(2, receive.getIntExtra("old_phone_type", 0));
        controller.destroy();
    }

    /**
     * Returns the page currently shown inside the nav host. Asserting the host first makes a
     * missing container fail clearly instead of with a NullPointerException.
     */
    private static Fragment page(QuickSetupMainActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.quick_setup_new_phone_fragment);
        assertNotNull(host);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /**
     * Each pass runs 200 ms of main-looper time and then sleeps 50 ms of real time so that
     * background threads can post their results. Five passes make 1 s simulated and about 250 ms
     * real.
     */
    private static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // The interrupt flag is restored rather than failing the test.
                Thread.currentThread().interrupt();
            }
        }
    }
}
