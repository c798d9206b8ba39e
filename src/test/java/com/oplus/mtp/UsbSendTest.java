package com.oplus.mtp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.mtp.MtpDevice;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.Gson;
import com.oplus.foundation.utils.VersionUtils;
import com.oplus.melsaren.file.transfer.BaseFileTransfer;
import com.oplus.melsaren.file.transfer.FileClient;
import com.oplus.melsaren.file.transfer.Packet;
import com.oplus.melsaren.file.transfer.PacketCommand;
import com.oplus.melsaren.msg.MessageFactory;
import com.oplus.melsaren.processor.AbsMelsaRenPluginProcessor;
import com.oplus.melsaren.processor.PluginProcessorCache;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.DummySession;
import org.apache.mina.core.session.IoSession;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.chain.DefaultFilter;
import app.chain.FilterChain;
import app.chain.TransferFilter;

/**
 * USB cable transfer on the old phone: once the new phone (a stand-in on the other end of the transfer session)
 * reports that it holds this phone open over MTP (command 3000), the old phone's FileClient announces each file
 * on its shared storage (3001) instead of writing it to the socket; the new phone's MtpFileReceiver pulls it over
 * the MTP device and answers 3002, and the old phone counts the file as sent.
 */
@RunWith(RobolectricTestRunner.class)
// Its own sandbox (distinct instrumentedPackages): the feature config is read once per process.
@Config(application = UsbTransferTest.MtpPhoneApplication.class, shadows = UsbTransferTest.OldPhone.class,
        instrumentedPackages = "com.oplus.mtp.usbsend")
public class UsbSendTest {
    /**
     * These lists are filled from session and filter callbacks, which can run on the MTP reader
     * thread while the test thread reads them, so copy-on-write lists let both sides iterate
     * without locking.
     */
    private final List<PacketCommand> sent = new CopyOnWriteArrayList<>();
    private final List<String> counted = new CopyOnWriteArrayList<>();
    private final List<String> states = new CopyOnWriteArrayList<>();
    /**
     * Has one count, released by the first 3002 answer; reaching zero also stops the reader
     * through shouldContinue.
     */
    private final CountDownLatch answered = new CountDownLatch(1);
    /**
     * Uses a one-element array so the anonymous listener can store the answer code; the test reads
     * it only after answered.await returns.
     */
    private final String[] result = new String[1];
    private AbsMelsaRenPluginProcessor processor;
    private FileClient client;
    private File newPhone;

    @Before
    public void connect() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        newPhone = Files.createTempDirectory("newphone").toFile();
        processor = PluginProcessorCache.getProcessor(app, 0);
        // Records counted file tokens and every state change as "old>new", so the tests can check
        // that a file was counted and that the state went from 1 to 0.
        processor.getFilterChain().addFilter("usb_send_test", new DefaultFilter() {
            @Override
            public void onCountsReady(FilterChain.NextFilter next, HashMap<String, TransferFilter.FileGroup> map,
                    Context context) throws Exception {
                counted.addAll(map.keySet());
                super.onCountsReady(next, map, context);
            }

            @Override
            public void onStateChanged(FilterChain.NextFilter next, int oldState, int newState, Context context)
                    throws Exception {
                states.add(oldState + ">" + newState);
                super.onStateChanged(next, oldState, newState, context);
            }
        });
        client = FileClient.getInstance(processor);
        processor.setFileTransfer(client);
        // The new phone's end of the session: it reads what the old phone writes; a file announced by 3001 goes
        // to its MTP receiver, as its FileTransferServer does.
        DummySession session = new DummySession();
        session.setHandler(new IoHandlerAdapter() {
            @Override
            public void messageSent(IoSession s, Object message) {
                PacketCommand command = (PacketCommand) ((Packet) message).getBody();
                sent.add(command);
                // Only an announce is forwarded to the MTP manager, and queueing its info is what
                // gives the reader something to pull; other commands are only recorded.
                if (command.getCommand() == 3001) {
                    MTPManager.getInstance().enqueueSendInfo(new Gson().fromJson(command.getParams(), MtpSendInfo.class));
                }
            }
        });
        client.setSession(session);
        // The state is set directly, so no real connect runs and the DummySession serves as the
        // socket.
        client.connectionState = BaseFileTransfer.STATE_CONNECTED;
        // The new phone's version: it can use the cable too.
        client.receiveOnePacketCommand(new PacketCommand(1000, VersionUtils.getLocalVersion().toVersionString(), 0));
    }

    @After
    public void disconnect() {
        // MTPManager is a single instance kept across tests, so its device and reader are cleared
        // here, and the filter is removed by the name it was added under so the next test's chain
        // does not record twice.
        client.destroy();
        processor.getFilterChain().remove("usb_send_test");
        MTPManager.getInstance().setMtpDevice(null);
        MTPManager.getInstance().stopReader();
    }

    @Test
    public void oldPhoneSendsItsPhotoOverTheCable() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        byte[] bytes = {9, 8, 7, 6, 5};
        File photo = writePhoto("DCIM/Camera/photo.jpg", bytes);
        // Points the MTP side at the storage that holds the photo; the second test points it at an
        // empty folder instead.
        UsbTransferTest.OldPhone.storage = Environment.getExternalStorageDirectory();

        // The cable goes in: the old phone tells the new phone (3000, attached).
        awaitTrue(() -> shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(w -> w.getIntentFilter().hasAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)));
        // Sent only once a receiver for the action is registered, because a broadcast sent earlier
        // would reach no one.
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        awaitTrue(() -> sent.stream().anyMatch(c -> c.getCommand() == 3000));
        assertTrue(sent.stream().anyMatch(c -> c.getCommand() == 3000 && c.getParams().endsWith("&_&2")));

        startNewPhoneReader();
        processor.onMessage(MessageFactory.INSTANCE.createFileMessageWithToken(photo, photo.getAbsolutePath(),
                app.getPackageName(), app.getPackageName(), 6, "photo-token"));

        // Waits up to 15 seconds because the pull and the answer run on the reader thread.
        assertTrue(answered.await(15, TimeUnit.SECONDS));
        assertEquals("0", result[0]);
        PacketCommand announce = sent.stream().filter(c -> c.getCommand() == 3001).findFirst().orElse(null);
        assertNotNull(announce);
        MtpSendInfo info = new Gson().fromJson(announce.getParams(), MtpSendInfo.class);
        assertEquals("DCIM/Camera/photo.jpg", info.getMMtpPath());
        // The new phone writes the pulled file to getDestPath plus MTP_SUFFIX, and its bytes must
        // match exactly.
        assertArrayEquals(bytes, Files.readAllBytes(new File(newPhone, info.getMTargetPath() + MtpFileReceiver.MTP_SUFFIX).toPath()));
        // Counting can follow the 3002 answer asynchronously, so it is polled rather than asserted
        // at once.
        awaitTrue(() -> counted.contains("photo-token"));
        assertTrue(states.contains("1>0"));
    }

    @Test
    public void fileTheNewPhoneCannotPullIsNotCountedAsSent() throws Exception {
        File photo = writePhoto("DCIM/Camera/other.jpg", new byte[]{1, 2, 3});
        // Over MTP the new phone finds an empty storage: the pull fails and it answers 3002 with "1".
        UsbTransferTest.OldPhone.storage = Files.createTempDirectory("empty").toFile();

        startNewPhoneReader();
        processor.onMessage(MessageFactory.INSTANCE.createFileMessageWithToken(photo, photo.getAbsolutePath(),
                "com.oplus.backuprestore", "com.oplus.backuprestore", 6, "other-token"));

        assertTrue(answered.await(15, TimeUnit.SECONDS));
        assertEquals("1", result[0]);
        assertTrue(counted.isEmpty());
    }

    private static File writePhoto(String path, byte[] bytes) throws Exception {
        File photo = new File(Environment.getExternalStorageDirectory(), path);
        // Creates a missing parent here so the test fails early rather than at the write.
        assertTrue(photo.getParentFile().isDirectory() || photo.getParentFile().mkdirs());
        Files.write(photo.toPath(), bytes);
        return photo;
    }

    /** The new phone holds the old phone open over MTP, tells it so (3000), and pulls what is announced. */
    private void startNewPhoneReader() {
        UsbDevice oldPhone = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x22d9, 0x2765, 0, 0, 0, "Maker",
                "Old phone", "1.0", new UsbConfiguration[0], "0123456789", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0123456789";
                    }
                });
        // The device is installed before the 3000 report and before the reader starts, so the
        // reader has a device when the first announce arrives.
        MTPManager.getInstance().setMtpDevice(new MtpDeviceWrapper(new MtpDevice(oldPhone)));
        client.receiveOnePacketCommand(new PacketCommand(3000, "1&_&0", 0));
        MTPManager.getInstance().startReader(Executors.newSingleThreadExecutor(), new MtpReceiveListener() {
            @Override
            public boolean shouldContinue() {
                // The reader stops after the first answer, so each test pulls at most one file.
                return answered.getCount() > 0;
            }

            @Override
            public String getDestPath(MtpSendInfo sendInfo) {
                return new File(newPhone, sendInfo.getMTargetPath()).getPath();
            }

            @Override
            public void onSpeedChanged(float speed) {
            }

            @Override
            public void onReceivedOneMtpPacketFinished(String code, MtpSendInfo sendInfo, boolean reused, File file) {
                // The answer carries the MTP path and then the code, joined by "&_&" in the same
                // way as the 3000 parameters.
                client.receiveOnePacketCommand(new PacketCommand(3002, sendInfo.getMMtpPath() + "&_&" + code, 0));
                result[0] = code;
                answered.countDown();
            }
        });
    }

    private interface Check {
        boolean ok();
    }

    private static void awaitTrue(Check check) {
        // Polls for about ten seconds, idling the main looper each round so that posted work such
        // as broadcast delivery gets to run.
        long end = System.currentTimeMillis() + 10000;
        while (!check.ok() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(50);
        }
        // Re-checking after the loop turns a timeout into an assertion failure.
        assertTrue(check.ok());
    }
}
