/*
 * Robolectric tests of QuickSetupLockProvider's credential check. Before each test the new phone's
 * quick-setup activity, view model and file-transfer server are brought up. A MINA VmPipeConnector
 * then connects as the old phone to an acceptor that uses the server's handler. The peer records
 * each command 4007 it receives and, if answer is set, replies with command 4009 carrying it.
 * callWith calls the provider from a separate thread and keeps idling the main looper meanwhile,
 * so work the provider waits on can still run there.
 */
package com.oplus.bootguide.newphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import com.android.internal.widget.LockscreenCredential;
import com.oplus.bootguide.newphone.activity.QuickSetupMainActivity;
import com.oplus.bootguide.newphone.provider.QuickSetupLockProvider;
import com.oplus.bootguide.newphone.viewmodel.QuickSetupNewPhoneViewModel;
import com.oplus.melsaren.connect.WifiAp;
import com.oplus.melsaren.file.transfer.FileTransferServer;
import com.oplus.melsaren.file.transfer.MinaCodecFactory;
import com.oplus.melsaren.file.transfer.Packet;
import com.oplus.melsaren.file.transfer.PacketCommand;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.vmpipe.VmPipeAcceptor;
import org.apache.mina.transport.vmpipe.VmPipeAddress;
import org.apache.mina.transport.vmpipe.VmPipeConnector;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.InetAddress;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The setup wizard asks quick setup whether a lock-screen credential is the old phone's: the
 * provider's call sends it to the old phone as command 4007 and returns the old phone's answer
 * (command 4009). The old phone is a peer on MINA's in-memory pipe, served by the new phone's own
 * command handler and codec.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickSetupLockProviderTest {
    private ActivityController<QuickSetupMainActivity> controller;
    private FileTransferServer server;
    private VmPipeAcceptor acceptor;
    private VmPipeConnector connector;
    /**
     * The last 4007 command the peer got; it is written on a MINA thread and read on the test
     * thread.
     */
    private final AtomicReference<PacketCommand> check = new AtomicReference<>();
    /**
     * Read on a MINA thread; null keeps the peer silent, so the provider gets no answer.
     */
    private volatile String answer;

    @Before
    public void connectTheOldPhone() throws Exception {
        Robolectric.buildContentProvider(QuickSetupLockProvider.class).create();
        controller = Robolectric.buildActivity(QuickSetupMainActivity.class).setup();
        QuickSetupNewPhoneViewModel viewModel =
                new ViewModelProvider(controller.get()).get(QuickSetupNewPhoneViewModel.class);
        WifiAp.getInstance().setGatewayAddress(InetAddress.getLoopbackAddress());
        server = FileTransferServer.getInstance(viewModel.getProcessor());
        server.startFileServer(false);
        // The processor is given the server, so the provider's command goes out over the same
        // server the peer talks to.
        viewModel.getProcessor().setFileTransfer(server);
        viewModel.registerQuickStartFilter();

        // An in-memory pipe address; the acceptor and the connector only have to agree on it.
        VmPipeAddress address = new VmPipeAddress(8939);
        acceptor = new VmPipeAcceptor();
        // Both ends use the same codec, so a Packet written by one side arrives as a Packet on the
        // other.
        acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MinaCodecFactory()));
        acceptor.setHandler(server.new MinaIoHandler());
        acceptor.bind(address);
        connector = new VmPipeConnector();
        connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MinaCodecFactory()));
        connector.setHandler(new IoHandlerAdapter() {
            @Override
            public void messageReceived(IoSession session, Object message) {
                Packet packet = (Packet) message;
                // Only command 4007 is recorded; every other packet is ignored.
                if (packet.getType() == Packet.TYPE_COMMAND
                        && ((PacketCommand) packet.getBody()).getCommand() == 4007) {
                    check.set((PacketCommand) packet.getBody());
                    if (answer != null) {
                        session.write(new Packet(Packet.TYPE_COMMAND, new PacketCommand(4009, answer, 0)));
                    }
                }
            }
        });
        // Blocks until the pipe is connected, so the first write has a session.
        IoSession oldPhone = connector.connect(address).awaitUninterruptibly().getSession();
        oldPhone.write(new Packet(Packet.TYPE_COMMAND, new PacketCommand(0, "", 0)));
        // Ten rounds of 100 ms looper time plus 50 ms real sleep let the server handle the peer's
        // first command before a test starts.
        idle(10);
    }

    @After
    public void disconnect() {
        // Connector first, then acceptor, then the transfer server, then the activity.
        connector.dispose();
        acceptor.dispose();
        server.releaseFileServer();
        controller.destroy();
    }

    @Test
    public void credentialReachesTheOldPhoneAndItsAnswerComesBack() throws Exception {
        answer = "true,checked";
        Bundle result = callWith(LockscreenCredential.createPin("2580"));
        PacketCommand sent = check.get();
        assertNotNull(sent);
        // The peer decodes the packet's parcelable back into a LockscreenCredential, so the PIN's
        // type and digits can be checked after the trip.
        LockscreenCredential received = (LockscreenCredential) sent.getParcelable();
        assertTrue(received.isPin());
        assertEquals("2580", new String(received.getCredential()));
        assertTrue(result.getBoolean(QuickSetupLockProvider.KEY_CHECKED_LOCK_CREDENTIAL));
    }

    @Test
    public void noAnswerFromTheOldPhoneCountsAsNotChecked() throws Exception {
        // No answer comes back from the old phone.
        answer = null;
        // The default is true, so the test passes only if the provider explicitly put false.
        assertFalse(callWith(LockscreenCredential.createPin("2580"))
                .getBoolean(QuickSetupLockProvider.KEY_CHECKED_LOCK_CREDENTIAL, true));
        // The credential was still sent; only the answer is missing.
        assertNotNull(check.get());
    }

    /** The setup wizard calls from its own thread while this app's main thread keeps running. */
    private Bundle callWith(LockscreenCredential credential) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The wizard is another app: the provider must be exported to it.
        assertTrue(context.getPackageManager().resolveContentProvider(QuickSetupLockProvider.AUTHORITY, 0).exported);
        Bundle extras = new Bundle();
        extras.putParcelable(QuickSetupLockProvider.EXTRA_LOCK_CREDENTIAL, credential);
        AtomicReference<Bundle> result = new AtomicReference<>();
        // The framework hands a call to call(authority, method, arg, extras); Robolectric's resolver
        // would take the three-argument form, so the provider is reached as the framework does.
        ContentProvider provider = context.getContentResolver()
                .acquireContentProviderClient(Uri.parse("content://" + QuickSetupLockProvider.AUTHORITY))
                .getLocalContentProvider();
        // The call runs off the main thread because it waits for the peer's answer; the test
        // thread keeps idling the main looper meanwhile.
        Thread wizard = new Thread(() -> result.set(provider.call(QuickSetupLockProvider.AUTHORITY,
                QuickSetupLockProvider.METHOD_CREDENTIAL_CHECK, null, extras)));
        wizard.start();
        // Waits at most 15 seconds of wall time; each loop advances the main looper 100 ms and
        // sleeps 50 ms.
        long end = System.currentTimeMillis() + 15000;
        while (wizard.isAlive() && System.currentTimeMillis() < end) {
            idle(1);
        }
        // Null here means the call was still running at the deadline or returned null.
        assertNotNull(result.get());
        return result.get();
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            // idleFor moves the main looper's clock forward and runs the tasks that come due; the
            // sleep gives MINA's threads real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }
}
