package com.oplus.melsaren.activity.newphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.fragment.NavHostFragment;

import app.chain.FilterChain;
import com.oplus.backuprestore.R;
import com.oplus.backuprestore.common.dialog.DialogManager;
import com.oplus.backuprestore.common.utils.ClickUtils;
import com.oplus.melsaren.MelsaRenMainActivity;
import com.oplus.melsaren.activity.newphone.fragment.MelsaRenCompleteFragment;
import com.oplus.melsaren.activity.newphone.fragment.MelsaRenWelcomeFragment;
import com.oplus.melsaren.activity.newphone.fragment.PrepareRestoreFragment;
import com.oplus.melsaren.activity.newphone.fragment.ReceiveDataProgressFragment;
import com.oplus.melsaren.connect.WifiAp;
import com.oplus.melsaren.file.transfer.FileTransferServer;
import com.oplus.melsaren.file.transfer.FileTransferServerTest;
import com.oplus.melsaren.file.transfer.MinaCodecFactory;
import com.oplus.melsaren.file.transfer.Packet;
import com.oplus.melsaren.file.transfer.PacketCommand;
import com.oplus.melsaren.processor.PluginProcessorCache;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.vmpipe.VmPipeAcceptor;
import org.apache.mina.transport.vmpipe.VmPipeAddress;
import org.apache.mina.transport.vmpipe.VmPipeConnector;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.time.Duration;

/**
 * The new phone on its prepare-restore page: the old phone's count of the chosen data (command 10,
 * INIT_COUNT_MAP) on the command channel leads on to the receive progress page.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiveProgressTest {
    /**
     * Set only by openProgressPage; tearDown checks for null so a test that fails before the page
     * opens still cleans up.
     */
    private ActivityController<MelsaRenReceiveUIActivity> controller;
    private VmPipeConnector connector;
    private VmPipeAcceptor acceptor;

    @Test
    public void theOldPhonesCountOpensTheReceiveProgressPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The page only opens once the old phone's count has arrived, so the count map is already
        // filled here.
        ReceiveDataProgressFragment progress = openProgressPage();
        assertEquals(Integer.valueOf(3), progress.getSharedViewModel().getSelectedData().getSelectedCountMapCopy().get("1"));
        assertEquals(context.getString(R.string.phone_clone_restore_data_receiving),
                progress.getBinding().largeTextGroup.headGroupMainTitle.getText().toString());
    }

    @Test
    public void backWhileReceivingAsksFirstAndStopsOnlyWhenConfirmed() throws Exception {
        ReceiveDataProgressFragment progress = openProgressPage();
        assertTrue(progress.getViewModel().isRunning());
        controller.get().getOnBackPressedDispatcher().onBackPressed();
        idle();
        // Back does not stop the transfer at once: it shows the first dialog, and the cancel-wait
        // dialog is not up yet.
        assertTrue(DialogManager.Companion.isShowing(progress, 2008));
        assertFalse(DialogManager.Companion.isShowing(progress, 2064));

        // "stop": the page waits for the cancel to go through (dialog 2064)
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button3).performClick();
        idle();
        assertFalse(DialogManager.Companion.isShowing(progress, 2008));
        assertTrue(DialogManager.Companion.isShowing(progress, 2064));
    }

    @Test
    public void aSuccessfulResultLeadsToTheCompletePage() throws Exception {
        ReceiveDataProgressFragment progress = openProgressPage();
        // the receive filter's result, as it shows it when every plugin has restored
        Bundle result = new Bundle();
        result.putBoolean("is_success", true);
        result.putInt("in_process", 0);
        result.putInt("is_cancel", 0);
        progress.getViewModel().getProgressHandler().updateResultView(result);
        // The complete page is reached through the page's result handling, so it is polled for
        // rather than checked at once.
        waitFor(() -> current(controller.get()) instanceof MelsaRenCompleteFragment);
        // the report of this transfer reaches the complete page
        assertNotNull(((MelsaRenReceiveUIActivity) controller.get()).getProgressViewModel().getTransferTask());

        // "done" outside the setup wizard: on to the welcome page
        ClickUtils.resetClickTime();
        controller.get().findViewById(R.id.phone_clone_complete_btn).performClick();
        waitFor(() -> current(controller.get()) instanceof MelsaRenWelcomeFragment);
    }

    @Test
    public void retryStartsOverFromTheQrCodeWithoutThisPagesFilter() throws Exception {
        ReceiveDataProgressFragment progress = openProgressPage();
        Context context = RuntimeEnvironment.getApplication();
        // The same processor the server was built with in openProgressPage, so the page's UI
        // filter sits in this chain.
        FilterChain chain = PluginProcessorCache.getProcessor(context, 1).getFilterChain();
        String filterName = progress.getViewModel().getUiFilter().getFilterName();
        // Without this wait the filter might not be added yet, and the check after retry would
        // pass whether or not retry removes it.
        waitFor(() -> chain.hasFilter(filterName));

        progress.getBinding().retryBtn.performClick();
        idle();
        Intent next = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(MelsaRenMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("direct_intent_create_qr_code", false));
        // Retry finishes this screen as well as opening the main screen.
        assertTrue(controller.get().isFinishing());
        assertFalse(chain.hasFilter(filterName));
    }

    private ReceiveDataProgressFragment openProgressPage() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // A server left running by an earlier test is stopped before getInstance is asked for one.
        FileTransferServerTest.stop();
        WifiAp.getInstance().setGatewayAddress(InetAddress.getLoopbackAddress());
        FileTransferServer server = FileTransferServer.getInstance(PluginProcessorCache.getProcessor(context, 1));
        server.startFileServer(false);

        controller = Robolectric.buildActivity(MelsaRenReceiveUIActivity.class,
                new Intent(context, MelsaRenReceiveUIActivity.class).putExtra("openPrepareRestoreFragment", 1)).setup();
        FragmentActivity receive = controller.get();
        waitFor(() -> current(receive) instanceof PrepareRestoreFragment);

        // the old phone on the command channel: handshake, then the count of what it sends
        VmPipeAddress address = new VmPipeAddress(8939);
        acceptor = new VmPipeAcceptor();
        acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MinaCodecFactory()));
        acceptor.setHandler(server.new MinaIoHandler());
        acceptor.bind(address);
        connector = new VmPipeConnector();
        connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MinaCodecFactory()));
        connector.setHandler(new IoHandlerAdapter());
        // awaitUninterruptibly blocks until the pipe is connected, so getSession returns an open
        // session.
        IoSession oldPhone = connector.connect(address).awaitUninterruptibly().getSession();
        oldPhone.write(new Packet(Packet.TYPE_COMMAND, new PacketCommand(0, "", 0)));
        // The JSON part gives group "1" a count of 3, which is the value the first test reads back
        // from the selected count map.
        oldPhone.write(new Packet(Packet.TYPE_COMMAND, new PacketCommand(10, "{\"1\":3}&_&&_&false", 0)));

        waitFor(() -> current(receive) instanceof ReceiveDataProgressFragment);
        return (ReceiveDataProgressFragment) current(receive);
    }

    @After
    public void tearDown() throws InterruptedException {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (connector != null) {
            connector.dispose();
            // connector is set only after acceptor, so acceptor is never null here.
            acceptor.dispose();
        }
        // Stopped again so the next test does not find this server still running.
        FileTransferServerTest.stop();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page the receive screen shows. */
    static Fragment current(FragmentActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_container);
        // When no primary navigation fragment is set, the first child is used; the host must
        // already have a child, or get(0) throws.
        return host.getChildFragmentManager().getPrimaryNavigationFragment() != null
                ? host.getChildFragmentManager().getPrimaryNavigationFragment()
                : host.getChildFragmentManager().getFragments().get(0);
    }

    interface Check {
        boolean ok() throws Exception;
    }

    static void waitFor(Check check) throws Exception {
        // A real-time deadline: each round sleeps at least 50 ms, so there are at most 400 rounds,
        // or about 40 s of looper time.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // The looper clock moves 100 ms per round, and the real sleep lets the transfer
            // threads run between rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (check.ok()) {
                return;
            }
            Thread.sleep(50);
        }
        // A last idle, then assertTrue, so a timeout fails the test instead of returning quietly.
        idle();
        assertTrue(check.ok());
    }
}
