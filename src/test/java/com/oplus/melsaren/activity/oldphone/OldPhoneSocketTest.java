package com.oplus.melsaren.activity.oldphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oplus.foundation.utils.VersionUtils;
import com.oplus.melsaren.connect.base.ConnectStatus;
import com.oplus.melsaren.connect.manager.ConnectManager;
import com.oplus.melsaren.file.transfer.FileClient;
import com.oplus.melsaren.msg.FileMessage;
import com.oplus.melsaren.processor.PluginProcessorCache;

import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.connect.network.ConnectStatusListener;

/**
 * The old phone's connection to the new phone: the new phone (its own FileTransferServer, in a
 * second process inside a network namespace of this test, joined by a veth pair) listens on its
 * hotspot address; the old phone's ConnectManager connects its FileClient there (the P2P path:
 * the peer's address given), both sides exchange versions, and the old phone hears SOCKET_CONNECTED.
 */
@RunWith(RobolectricTestRunner.class)
public class OldPhoneSocketTest {
    private static final String NEW_PHONE_IP = "10.77.31.1";
    private static final String OLD_PHONE_IP = "10.77.31.2";
    private final String ns = "h6np" + ProcessHandle.current().pid();
    private final String veth = "h6v" + (ProcessHandle.current().pid() % 100000);
    private Process newPhone;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(String.join(" ", cmd) + ": " + out, 0, p.waitFor());
    }

    @After
    public void tearDown() throws Exception {
        ConnectManager.getInstance().destroy(false, false);
        if (newPhone != null) {
            newPhone.destroyForcibly().waitFor();
        }
        new ProcessBuilder("ip", "netns", "del", ns).start().waitFor();
        new ProcessBuilder("ip", "link", "del", veth + "a").start().waitFor();
    }

    @Test
    public void oldPhoneConnectsToTheNewPhonesServerAndTheyExchangeVersions() throws Exception {
        run("ip", "netns", "add", ns);
        run("ip", "link", "add", veth + "a", "type", "veth", "peer", "name", veth + "b");
        run("ip", "link", "set", veth + "b", "netns", ns);
        run("ip", "addr", "add", OLD_PHONE_IP + "/24", "dev", veth + "a");
        run("ip", "link", "set", veth + "a", "up");
        run("ip", "netns", "exec", ns, "ip", "addr", "add", NEW_PHONE_IP + "/24", "dev", veth + "b");
        run("ip", "netns", "exec", ns, "ip", "link", "set", veth + "b", "up");
        run("ip", "netns", "exec", ns, "ip", "link", "set", "lo", "up");

        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        newPhone = new ProcessBuilder("ip", "netns", "exec", ns, java, "-Xmx1500m",
                "-Dgateway=" + NEW_PHONE_IP, "-Dlife=120", "-Drobolectric.logging=stdout", "-Drobolectric.usePreinstrumentedJars=false",
                "-cp", System.getProperty("java.class.path"), "org.junit.runner.JUnitCore",
                NewPhoneServerProcess.class.getName()).redirectErrorStream(true).start();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(newPhone.getInputStream()))) {
                java.io.PrintWriter dbg = new java.io.PrintWriter(new java.io.FileWriter("/tmp/h6child.log"), true);
                for (String line; (line = in.readLine()) != null; ) {
                    dbg.println(line);
                    if (line.startsWith("NEWPHONE")) {
                        lines.add(line);
                    }
                }
            } catch (Exception ignored) {
                // the new phone's output ends with it
            }
        });
        reader.setDaemon(true);
        reader.start();
        assertEquals("NEWPHONE LISTENING", lines.poll(90, TimeUnit.SECONDS));

        BlockingQueue<ConnectStatus> statuses = new LinkedBlockingQueue<>();
        ConnectManager manager = ConnectManager.getInstance();
        manager.addListener(new ConnectStatusListener() {
            @Override
            public void onConnectStatusChanged(ConnectStatus status) {
                statuses.add(status);
            }

            @Override
            public void onConnectStatusUpdated(ConnectStatus status) {
                statuses.add(status);
            }
        });
        manager.addConnectFilter().connectSocketByP2p(NEW_PHONE_IP);

        assertEquals(ConnectStatus.SOCKET_CONNECTED, statuses.poll(20, TimeUnit.SECONDS));
        FileClient client = FileClient.getInstance(PluginProcessorCache.getProcessor(RuntimeEnvironment.getApplication(), 0));
        assertTrue(client.isConnected());
        assertEquals(NEW_PHONE_IP, client.getServerIp());
        // the new phone's version (1000) reached the old phone, the old phone's reached the new phone
        long end = System.currentTimeMillis() + 20000;
        while (VersionUtils.getPairedVersion().getTransferVersion() == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(VersionUtils.getLocalVersion().getTransferVersion(), VersionUtils.getPairedVersion().getTransferVersion());
        assertEquals("NEWPHONE PAIRED " + VersionUtils.getLocalVersion().getTransferVersion(),
                lines.poll(20, TimeUnit.SECONDS));

        // a file the old phone sends (as its plugins hand theirs to the processor) lands on the new phone
        File photo = tmp.newFile("IMG_0001.jpg");
        byte[] bytes = new byte[300 * 1024];
        new java.util.Random(7).nextBytes(bytes);
        Files.write(photo.toPath(), bytes);
        File target = new File(tmp.getRoot(), "received/DCIM/Camera/IMG_0001.jpg");
        PluginProcessorCache.getProcessor(RuntimeEnvironment.getApplication(), 0)
                .onMessage(new FileMessage(photo, target.getAbsolutePath(), FileMessage.SOURCE_0));
        end = System.currentTimeMillis() + 20000;
        while (!(target.isFile() && target.length() == bytes.length) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertArrayEquals(bytes, Files.readAllBytes(target.toPath()));
    }
}
