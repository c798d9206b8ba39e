package com.oplus.melsaren.workmanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;

import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.transfer.db.RestoreAppInfo;

import com.oplus.melsaren.db.MelsaRenDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;

/**
 * After a restore the receive filter schedules UpdateAppPathWorker; WorkManager (started by the app's
 * startup initializer) runs it at once: on a FUSE device the first run resets the restored top apps'
 * folders and drops the restore records, then queues the second run half an hour later.
 */
@RunWith(RobolectricTestRunner.class)
// A process of its own (distinct instrumentedPackages give a new sandbox): the app reads the FUSE
// property once per process, and WorkManager is initialised once per process.
@Config(shadows = UpdateAppPathWorkerTest.FuseDevice.class,
        instrumentedPackages = "com.oplus.melsaren.workmanager.fusedevice")
public class UpdateAppPathWorkerTest {
    /** A device whose shared storage runs through FUSE. */
    @Implements(className = "android.os.SystemProperties", isInAndroidSdk = false)
    public static class FuseDevice extends ShadowSystemProperties {
        @Implementation
        protected static boolean native_get_boolean(String key, boolean def) {
            // Only the FUSE key is forced to true; every other key, and its default, goes to the
            // stock shadow.
            return "persist.sys.fuse.enabled".equals(key) || ShadowSystemProperties.native_get_boolean(key, def);
        }
    }

    @Test
    public void firstRunDropsRestoreRecordsAndQueuesTheRetry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host installs the manifest's providers at process start; the startup one brings up
        // WorkManager through the app's WorkManagerInitializer.
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");
        // The restore records its apps from a worker thread (Room refuses the main thread).
        onWorkerThread(() -> MelsaRenDatabase.Companion.insertRestoreAppInfo(new RestoreAppInfo("com.tencent.mm", 0)));
        // Checked first, so the zero at the end can only come from the worker's run.
        assertEquals(1, restoreRecords());

        UpdateAppPathWorker.scheduleWork(1);

        // Two requests under the tag: the run that just finished and the retry it queued.
        List<WorkInfo> infos = awaitWork(app, 2);
        assertEquals(WorkInfo.State.SUCCEEDED, infos.get(0).getState());
        // The retry is still waiting out its delay, so it has not started.
        assertEquals(WorkInfo.State.ENQUEUED, infos.get(1).getState());
        assertEquals(0, restoreRecords());
    }

    private static int restoreRecords() throws InterruptedException {
        // A one-slot array, since the lambda cannot assign a local; join() makes the write visible
        // to this thread.
        int[] count = new int[1];
        onWorkerThread(() -> count[0] = MelsaRenDatabase.Companion.queryAllRestoreAppInfo().size());
        return count[0];
    }

    private static void onWorkerThread(Runnable r) throws InterruptedException {
        Thread t = new Thread(r);
        t.start();
        t.join();
    }

    /** Waits until the tag has the given number of requests and the first of them has finished. */
    private static List<WorkInfo> awaitWork(Application app, int count) throws Exception {
        // Real-time cap of 15 s; once past it the size assertion below fails instead of the loop
        // spinning on.
        long end = System.currentTimeMillis() + 15000;
        List<WorkInfo> infos;
        do {
            SystemClock.sleep(200);
            shadowOf(Looper.getMainLooper()).idle(); // WorkManager starts each worker from the main thread
            infos = WorkManager.getInstance(app).getWorkInfosByTag(UpdateAppPathWorker.WORK_TAG).get();
            // Finished work sorts first (false before true), so index 0 is the completed run
            // whatever order WorkManager returns.
            infos.sort((a, b) -> Boolean.compare(!a.getState().isFinished(), !b.getState().isFinished()));
        } while ((infos.size() < count || !infos.get(0).getState().isFinished()) && System.currentTimeMillis() < end);
        assertEquals(count, infos.size());
        return infos;
    }
}
