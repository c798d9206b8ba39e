package com.oplus.melsaren.activity.oldphone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Old phone to new phone over a network between two processes, each phone a program of its own:
 * the new phone (NewPhoneServerProcess: its FileTransferServer on its hotspot address) runs inside
 * a network namespace this test makes, joined to this machine's by a veth pair; the old phone
 * (OldPhoneProcess) connects its FileClient there through ConnectManager. Both sides receive the other's version, and a file the old phone's send
 * processor hands on lands on the new phone.
 */
public class OldPhoneSocketTest {
    private static final String NEW_PHONE_IP = "10.77.31.1";
    private static final String OLD_PHONE_IP = "10.77.31.2";
    private final String ns = "h6np" + ProcessHandle.current().pid();
    private final String veth = "h6v" + (ProcessHandle.current().pid() % 100000);
    private final List<Process> phones = new ArrayList<>();
    private final List<String> lines = new ArrayList<>();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void run(String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(String.join(" ", cmd) + ": " + out, 0, p.waitFor());
    }

    /** Starts a phone: JUnitCore on [phoneClass] in a JVM of its own (inside [netns] if given). */
    private Process startPhone(String netns, Class<?> phoneClass, String... properties) throws Exception {
        List<String> cmd = new ArrayList<>();
        if (netns != null) {
            cmd.addAll(Arrays.asList("ip", "netns", "exec", netns));
        }
        cmd.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
        cmd.add("-Xmx1500m");
        cmd.add("-Drobolectric.usePreinstrumentedJars=false");
        cmd.addAll(Arrays.asList(properties));
        cmd.addAll(Arrays.asList("-cp", System.getProperty("java.class.path"), "org.junit.runner.JUnitCore",
                phoneClass.getName()));
        Process phone = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        phones.add(phone);
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(phone.getInputStream()))) {
                for (String line; (line = in.readLine()) != null; ) {
                    if (line.startsWith("NEWPHONE") || line.startsWith("OLDPHONE") || line.startsWith("OK (")
                            || line.startsWith("Tests run") || line.contains("Error") || line.contains("Exception:")
                            || line.contains("Process.java:")) {
                        synchronized (lines) {
                            lines.add(phoneClass.getSimpleName() + ": " + line);
                        }
                    }
                }
            } catch (Exception ignored) {
                // the phone's output ends with it
            }
        });
        reader.setDaemon(true);
        reader.start();
        return phone;
    }

    /** The first line from [phone] that starts with [prefix] (waiting for it), taken off the list. */
    private String next(String phone, String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 120000;
        while (System.currentTimeMillis() < end) {
            synchronized (lines) {
                for (String line : lines) {
                    if (line.startsWith(phone + ": " + prefix)) {
                        lines.remove(line);
                        return line.substring(phone.length() + 2);
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no " + prefix + " from " + phone + ", saw " + lines);
    }

    @After
    public void tearDown() throws Exception {
        for (Process phone : phones) {
            phone.destroyForcibly().waitFor();
        }
        new ProcessBuilder("ip", "netns", "del", ns).start().waitFor();
        new ProcessBuilder("ip", "link", "del", veth + "a").start().waitFor();
    }

    @Test
    public void oldPhoneConnectsToTheNewPhoneAndSendsAFile() throws Exception {
        run("ip", "netns", "add", ns);
        run("ip", "link", "add", veth + "a", "type", "veth", "peer", "name", veth + "b");
        run("ip", "link", "set", veth + "b", "netns", ns);
        run("ip", "addr", "add", OLD_PHONE_IP + "/24", "dev", veth + "a");
        run("ip", "link", "set", veth + "a", "up");
        run("ip", "netns", "exec", ns, "ip", "addr", "add", NEW_PHONE_IP + "/24", "dev", veth + "b");
        run("ip", "netns", "exec", ns, "ip", "link", "set", veth + "b", "up");
        run("ip", "netns", "exec", ns, "ip", "link", "set", "lo", "up");

        startPhone(ns, NewPhoneServerProcess.class, "-Dgateway=" + NEW_PHONE_IP, "-Dlife=150");
        assertEquals("NEWPHONE LISTENING", next("NewPhoneServerProcess", "NEWPHONE LISTENING"));

        File photo = tmp.newFile("IMG_0001.jpg");
        byte[] bytes = new byte[300 * 1024];
        new Random(7).nextBytes(bytes);
        Files.write(photo.toPath(), bytes);
        File target = new File(tmp.getRoot(), "received/DCIM/Camera/IMG_0001.jpg");
        Process oldPhone = startPhone(null, OldPhoneProcess.class, "-Dnewphone=" + NEW_PHONE_IP,
                "-Dphoto=" + photo, "-Dtarget=" + target);

        assertEquals("OLDPHONE CONNECTED " + NEW_PHONE_IP, next("OldPhoneProcess", "OLDPHONE CONNECTED"));
        // both run this app: each received the other's transfer version, the same as its own
        int oldPaired = Integer.parseInt(next("OldPhoneProcess", "OLDPHONE PAIRED").split(" ")[2]);
        int newPaired = Integer.parseInt(next("NewPhoneServerProcess", "NEWPHONE PAIRED").split(" ")[2]);
        assertTrue(oldPaired >= 1012);
        assertEquals(oldPaired, newPaired);
        assertEquals("OK (1 test)", next("OldPhoneProcess", "OK"));
        assertEquals(0, oldPhone.waitFor());
        assertArrayEquals(bytes, Files.readAllBytes(target.toPath()));
    }
}
