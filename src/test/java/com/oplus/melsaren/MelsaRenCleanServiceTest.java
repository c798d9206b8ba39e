package com.oplus.melsaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.os.Environment;
import android.os.SystemClock;

import app.clone.stats.PathConstants;
import app.pc.transfer.CleanJobManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;

/**
 * MelsaRenCleanService as the job scheduler runs it: job 120 (the restore's clean-up) wipes the clone
 * folder; the transfer's keep-alive job scheduled by CleanJobManager leaves it alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MelsaRenCleanServiceTest.AllFilesAccessGranted.class)
public class MelsaRenCleanServiceTest {
    /** The user has granted all-files access (the host has no external volume to ask). */
    @Implements(Environment.class)
    public static class AllFilesAccessGranted extends ShadowEnvironment {
        /**
         * This makes the storage-permission check pass, so the service reaches the clone folder.
         */
        @Implementation
        protected static boolean isExternalStorageManager() {
            return true;
        }
    }

    @Test
    public void cleanJobWipesTheCloneFolder() throws Exception {
        File leftover = leftoverTar();
        MelsaRenCleanService service = Robolectric.buildService(MelsaRenCleanService.class).create().get();
        // False means the job reports no work still running. The folder can still vanish after
        // return, hence the polling.
        assertFalse(service.onStartJob(params(MelsaRenCleanService.JOB_ID_CLEAN)));
        File root = new File(PathConstants.INSTANCE.getInternalCloneRootDir());
        // The wait is 5000 ms in 50 ms steps, so at most 100 checks before the asserts.
        long end = System.currentTimeMillis() + 5000;
        while (root.exists() && System.currentTimeMillis() < end) {
            SystemClock.sleep(50);
        }
        assertFalse(leftover.exists());
        assertFalse(root.exists());
    }

    @Test
    public void keepAliveJobOfTheTransferCleansNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File leftover = leftoverTar();
        // After start and stop, the one job left with the scheduler is the one the service is run
        // with below.
        CleanJobManager.INSTANCE.startCleanJobCheck(false);
        CleanJobManager.INSTANCE.stopCleanJobCheck();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(1, scheduler.getAllPendingJobs().size());
        JobInfo job = scheduler.getAllPendingJobs().get(0);
        assertEquals(MelsaRenCleanService.class.getName(), job.getService().getClassName());
        MelsaRenCleanService service = Robolectric.buildService(MelsaRenCleanService.class).create().get();
        service.onStartJob(params(job.getId()));
        // A fixed 300 ms gives any background wipe time to run. The tar must still be there
        // afterwards.
        SystemClock.sleep(300);
        assertTrue(leftover.exists());
    }

    private static File leftoverTar() throws IOException {
        File tar = new File(PathConstants.INSTANCE.getInternalCloneRootDir(), "Received/com.example/data.tar");
        // mkdirs returns false when the folders already exist, so an existing directory also
        // passes.
        assertTrue(tar.getParentFile().mkdirs() || tar.getParentFile().isDirectory());
        try (FileOutputStream out = new FileOutputStream(tar)) {
            // The tar is non-empty, so the wipe has real content to remove.
            out.write(new byte[]{1, 2, 3});
        }
        return tar;
    }

    /** The parameters the job scheduler hands to a job service: only the job id is set. */
    public static JobParameters params(int jobId) throws Exception {
        // The constructor with the most parameters is used, and its arguments are filled by type.
        // The first int gets jobId, later ints 0, booleans false, anything else null. For types
        // (int, Bundle, int, boolean) the arguments are (jobId, null, 0, false).
        Constructor<?> widest = null;
        for (Constructor<?> c : JobParameters.class.getDeclaredConstructors()) {
            if (widest == null || c.getParameterCount() > widest.getParameterCount()) {
                widest = c;
            }
        }
        Class<?>[] types = widest.getParameterTypes();
        Object[] args = new Object[types.length];
        boolean idSet = false;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == int.class) {
                args[i] = idSet ? 0 : jobId;
                idSet = true;
            } else if (types[i] == boolean.class) {
                args[i] = false;
            }
        }
        // The constructor is not public, so access is forced.
        widest.setAccessible(true);
        return (JobParameters) widest.newInstance(args);
    }
}
