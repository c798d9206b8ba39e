package com.oplus.backuprestore.service;

import static com.oplus.melsaren.MelsaRenCleanServiceTest.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;

import app.untar.DelayUnTarManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * After a restore that left apps' data to unpack later, DelayUnTarManager schedules the idle-time job
 * that ImportSuperAppFileService runs; with nothing left to import the job ends and cancels itself.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportSuperAppFileServiceTest {

    @Test
    public void idleJobWithNothingToImportCancelsItself() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        DelayUnTarManager.obtain().scheduleJob(app);
        // A second schedule under the same JOB_ID still leaves exactly one pending job.
        DelayUnTarManager.obtain().scheduleJob(app);
        assertEquals(1, scheduler.getAllPendingJobs().size());
        JobInfo job = scheduler.getPendingJob(DelayUnTarManager.JOB_ID);
        assertEquals(ImportSuperAppFileService.class.getName(), job.getService().getClassName());
        // The job is periodic, runs only while the device is idle and charging, and is persisted.
        assertTrue(job.isPeriodic() && job.isRequireDeviceIdle() && job.isRequireCharging() && job.isPersisted());

        ImportSuperAppFileService service = Robolectric.buildService(ImportSuperAppFileService.class).create().get();
        // false means no work is left running, and the job has already been cancelled.
        assertFalse(service.onStartJob(params(job.getId())));
        assertEquals(0, scheduler.getAllPendingJobs().size());
        // Stopped by the system mid-run, it asks to be run again.
        assertTrue(service.onStopJob(params(job.getId())));
    }
}
