package com.aldenex.transfersdk.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.ParcelFileDescriptor;
import android.os.Process;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import backup.BackupCallback;
import backup.BackupEngine;

/**
 * The app-data server (another app's subclass of the SDK's BackupService) as this app's
 * BackupEngine reaches it: bound by the server action, asked for a size and for a package's data,
 * which comes through a pipe.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackupServiceTest.HostPipe.class)
public class BackupServiceTest {
    /**
     * The intents below also name a package, so each one reaches only the server registered for
     * it.
     */
    private static final String ACTION = "com.mov.action.backupmanager.impl";
    /**
     * Static and volatile because the server's callbacks run on threads other than the test's.
     * setUp resets them.
     */
    static volatile boolean sAllowCaller = true;
    static volatile String sCheckedPackage;
    static volatile CountDownLatch sWritten;

    /**
     * This host's pipe is a file, and a dup of its read end copies what the file holds then
     * (Robolectric's ShadowParcelFileDescriptor): the dup waits for the server's write, so the
     * reader gets what a reader of a real pipe gets.
     */
    @Implements(ParcelFileDescriptor.class)
    public static class HostPipe extends ShadowParcelFileDescriptor {
        @Implementation
        protected static ParcelFileDescriptor dup(FileDescriptor fd) throws IOException {
            try {
                // The wait result is ignored. After 10 seconds the dup copies whatever the file
                // holds, possibly nothing.
                sWritten.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return ShadowParcelFileDescriptor.dup(fd);
        }
    }

    /** A server as another app writes one: this app may read, the notes app's data is three rows. */
    public static class AppDataServer extends BackupService {
        @Override
        public boolean isCallerAllowed(int uid) {
            return sAllowCaller;
        }

        @Override
        public boolean verifySignatures(String pkgName, List<String> signatures) {
            // Records the name so a test can check which package was checked; only one package
            // name passes.
            sCheckedPackage = pkgName;
            return "com.oplus.backuprestore".equals(pkgName);
        }

        @Override
        public void performBackup(Context context, int dataType, Bundle args, OutputStream outputStream,
                AtomicBoolean cancelFlag, String taskId) {
            try {
                // Any other package throws, which the failure test sees as its error text.
                if (!"com.example.notes".equals(args.getString("param_pkg"))) {
                    throw new IllegalArgumentException("unknown package " + args.getString("param_pkg"));
                }
                outputStream.write("note 1\nnote 2\nnote 3\n".getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            } finally {
                // Counts down on failure too, so the dup above never waits out its timeout.
                sWritten.countDown();
            }
        }

        @Override
        public long getEstimatedSize(int dataType, Bundle args) {
            // The fixed size the size test expects back.
            return 4096L;
        }
    }

    private static class Received implements BackupCallback {
        String data;
        /**
         * Stays -1 until onBackupFinished runs. data stays null if no pipe ever arrives, which the
         * tests tell apart from an empty pipe ("").
         */
        int result = -1;
        String error;

        @Override
        public void onBackupStart(int dataType, Bundle args) {
        }

        @Override
        public void onBackupData(int dataType, Bundle args, ParcelFileDescriptor fd) {
            // Reads to end of stream; closing the stream closes the descriptor.
            try (InputStream in = new ParcelFileDescriptor.AutoCloseInputStream(fd)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[256];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                data = out.toString(StandardCharsets.UTF_8.name());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onBackupFinished(int dataType, Bundle args, int resultCode, String errorDesc) {
            result = resultCode;
            error = errorDesc;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<AppDataServer> server;
    private BackupEngine engine;

    @Before
    public void setUp() {
        sAllowCaller = true;
        sWritten = new CountDownLatch(1);
        // So that a lookup of this process's uid yields this app's package, the name
        // verifySignatures is expected to record.
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        Intent intent = new Intent(ACTION).setPackage("com.example.server");
        server = Robolectric.buildService(AppDataServer.class, intent).create();
        ComponentName name = new ComponentName("com.example.server", AppDataServer.class.getName());
        // Binding the intent hands back this server's binder directly, without any service lookup.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, server.get().onBind(intent));
        engine = new BackupEngine(intent, app);
    }

    @After
    public void tearDown() {
        engine.stopBackupTask();
        // Runs the messages the stop queued before the server is destroyed.
        idle();
        server.destroy();
    }

    private static void idle() {
        // Main-looper messages run only when idled here. The server's Handler needs this to
        // answer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The engine blocks its caller until the server answers: call it off the main thread. */
    private static void runOffMain(Runnable call) throws InterruptedException {
        Thread thread = new Thread(call);
        // Daemon, so a stuck engine thread cannot keep the test JVM alive.
        thread.setDaemon(true);
        thread.start();
        long end = System.currentTimeMillis() + 30_000;
        while (thread.isAlive() && System.currentTimeMillis() < end) {
            // Idles the main looper every 20 ms so the server's replies get handled while the call
            // waits.
            idle();
            thread.join(20);
        }
        assertFalse("the engine still waits", thread.isAlive());
    }

    @Test
    public void theServerAnswersTheSizeOfAPackagesData() throws Exception {
        long[] size = new long[1];
        runOffMain(() -> size[0] = engine.getPackageDataSize("com.example.notes", 0));

        assertEquals(4096L, size[0]);
        // the caller was checked by its package's signatures
        assertEquals(app.getPackageName(), sCheckedPackage);
    }

    @Test
    public void anAllowedCallerGetsThePackagesData() throws Exception {
        Received received = new Received();
        runOffMain(() -> engine.startBackup("com.example.notes", 0, received));

        assertEquals("note 1\nnote 2\nnote 3\n", received.data);
        assertEquals(0, received.result);
    }

    @Test
    public void aPackageTheServerFailsOnEndsInFailure() throws Exception {
        Received received = new Received();
        runOffMain(() -> engine.startBackup("com.example.unknown", 0, received));

        // The pipe was handed over but nothing was written, so data is "" rather than null. The
        // error text is the server's exception message.
        assertEquals("", received.data);
        assertEquals(1, received.result);
        assertEquals("unknown package com.example.unknown", received.error);
    }

    @Test
    public void aServerThatNeverAnswersEndsInFailure() throws Exception {
        // an engine of its own (a stuck one would hold its lock in tearDown) bound to a server
        // whose Messenger drops every request unanswered
        Messenger silent = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
            }
        });
        // A server of its own whose binder is the silent Messenger, so no reply ever comes.
        Intent intent = new Intent(ACTION).setPackage("com.example.silent");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.example.silent", "SilentServer"), silent.getBinder());
        BackupEngine silentEngine = new BackupEngine(intent, app);
        Received received = new Received();
        runOffMain(() -> silentEngine.startBackup("com.example.notes", 0, received));

        // No pipe arrives, and the call still has to end within runOffMain's 30 seconds.
        assertNull(received.data);
        assertEquals(1, received.result);
    }

    @Test
    public void aCallerTheServerDoesNotAllowGetsNoData() throws Exception {
        sAllowCaller = false;
        Received received = new Received();
        runOffMain(() -> engine.startBackup("com.example.notes", 0, received));

        assertNull(received.data);
        assertEquals(1, received.result);
        assertTrue(received.error, received.error.contains("not allowed"));
    }
}
