package com.oplus.backuprestore.service;

import static com.oplus.melsaren.MelsaRenCleanServiceTest.params;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import app.untar.DelayUnTarManager;
import com.oplus.backuprestore.compat.constant.ConstantCompat;
import com.oplus.foundation.BackupRestoreApplication;
import com.oplus.melsaren.file.transfer.EncodeUtils;
import com.oplus.melsaren.file.transfer.FileInfo;
import com.oplus.melsaren.romupdate.RomUpdateListManager;
import com.oplus.mtp.UsbTransferTest;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowJobService;


/**
 * After a restore that left apps' data to unpack later, DelayUnTarManager schedules the idle-time job
 * that ImportSuperAppFileService runs; with nothing left to import the job ends and cancels itself.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ImportSuperAppFileServiceTest.DelayListPhone.class)
public class ImportSuperAppFileServiceTest {

    @Test
    public void idleJobWithNothingToImportCancelsItself() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        DelayUnTarManager.obtain().scheduleJob(app);
        // The second call uses the same JOB_ID, so it replaces the first: exactly one job stays
        // pending.
        DelayUnTarManager.obtain().scheduleJob(app);
        assertEquals(1, scheduler.getAllPendingJobs().size());
        JobInfo job = scheduler.getPendingJob(DelayUnTarManager.JOB_ID);
        assertEquals(ImportSuperAppFileService.class.getName(), job.getService().getClassName());
        // The job must be periodic, need an idle device and charging, and survive a reboot; losing
        // any one of these fails the test.
        assertTrue(job.isPeriodic() && job.isRequireDeviceIdle() && job.isRequireCharging() && job.isPersisted());

        ImportSuperAppFileService service = Robolectric.buildService(ImportSuperAppFileService.class).create().get();
        // A false return tells the scheduler no work continues. With nothing to import, the job
        // also removes itself, as the next line checks.
        assertFalse(service.onStartJob(params(job.getId())));
        assertEquals(0, scheduler.getAllPendingJobs().size());
        // Stopped by the system mid-run, it asks to be run again.
        assertTrue(service.onStopJob(params(job.getId())));
    }

    /**
     * One installed app's data was left to unpack later: the job unpacks its file; stopped by the
     * system, it asks to run again; run again, it finds nothing left and ends.
     */
    @Test
    public void stoppedImportIsRetriedAndTheNextRunFindsNothingLeft() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        PackageInfo info = new PackageInfo();
        info.packageName = DelayList.PKG;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = DelayList.PKG;
        // Without an installed package named in the delay list, there would be no app whose data
        // could be unpacked.
        shadowOf(app.getPackageManager()).installPackage(info);
        // The path is the app's data directory for user 0; both the tar and the unpacked file live
        // under it.
        String appData = RomUpdateListManager.getAndroidDataPath(app, 0, DelayList.PKG);
        File imported = new File(appData, "files/note.txt");
        File tar = new File(appData, "delayInit/0.tar");
        // The check also passes when the directory already exists, which makes the test
        // repeatable.
        assertTrue(tar.getParentFile().mkdirs() || tar.getParentFile().isDirectory());
        byte[] content = "hello".getBytes(StandardCharsets.UTF_8);
        // one file entry as the old phone packs it (tar version, file packet type), then its bytes
        try (FileOutputStream out = new FileOutputStream(tar)) {
            // The header is written first and then the file's bytes. The length passed in is
            // content.length, so the reader takes exactly the 5 bytes of "hello".
            out.getChannel().write(EncodeUtils.encodeFileInfo(1012, 8192, new FileInfo(imported.getPath()),
                    content.length, ByteBuffer.allocate(4096)));
            out.write(content);
        }
        DelayUnTarManager.obtain().scheduleJob(app);
        JobInfo job = scheduler.getPendingJob(DelayUnTarManager.JOB_ID);

        ImportSuperAppFileService service = Robolectric.buildService(ImportSuperAppFileService.class).create().get();
        ShadowJobService shadow = shadowOf(service);
        // A true return means the unpacking goes on off the main thread, so the test polls below.
        assertTrue(service.onStartJob(params(job.getId())));
        long end = System.currentTimeMillis() + 10000;
        // The job deletes the tar once it is unpacked; the test waits up to 10 s of real time for
        // that.
        while (tar.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertFalse(tar.exists());
        assertEquals("hello", new String(Files.readAllBytes(imported.toPath()), StandardCharsets.UTF_8));

        // Stopped by the system once the file is in, it asks to be run again; the next run ends it.
        assertTrue(service.onStopJob(params(job.getId())));
        end = System.currentTimeMillis() + 10000;
        // jobFinished is reported asynchronously after the stop, so the test waits up to 10 s for
        // it.
        while (!shadow.getIsJobFinished() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(shadow.getIsJobFinished());
        assertTrue("a stopped import asks to be run again", shadow.getIsRescheduleNeeded());
        // The job is still pending after the stop, so the system can run it again.
        assertEquals(1, scheduler.getAllPendingJobs().size());

        // On the next run the tar is gone, so the job ends and cancels itself.
        assertFalse(service.onStartJob(params(job.getId())));
        assertEquals(0, scheduler.getAllPendingJobs().size());
    }

    /** A phone whose ROM-update list names one app whose data is unpacked later. */
    public static class DelayListPhone extends BackupRestoreApplication {
        @Override
        public void onCreate() {
            // The provider is registered before super.onCreate so that the list is found if it is
            // read while the app starts.
            String authority = Uri.parse(ConstantCompat.getInstance().getRomUpdateListUri()).getAuthority();
            Robolectric.setupContentProvider(DelayList.class, authority);
            super.onCreate();
        }
    }

    /** The system's ROM-update list: the transfer filter list names one app whose data is unpacked later. */
    public static class DelayList extends UsbTransferTest.RomUpdateService {
        static final String PKG = "com.example.delayed";

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"version", "xml"});
            // Only the transfer filter list query gets a row; every other selection gets an empty
            // cursor with the same columns.
            if (selection != null && selection.contains(RomUpdateListManager.TRANSFER_FILE_FILTER_LIST)) {
                cursor.addRow(new Object[]{1, "<filter><AndroidDataDelay>" + PKG + "</AndroidDataDelay></filter>"});
            }
            return cursor;
        }
    }
}
