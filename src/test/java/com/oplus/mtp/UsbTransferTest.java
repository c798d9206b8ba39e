package com.oplus.mtp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.mtp.MtpDevice;
import android.mtp.MtpObjectInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Parcelable;
import android.os.SystemClock;

import com.oplus.backuprestore.compat.constant.ConstantCompat;
import com.oplus.foundation.BackupRestoreApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * USB cable transfer on the new phone: the old phone is plugged in, the system starts UsbDetectActivity
 * (USB attach), MTPManager opens it as an MTP device and MtpFileReceiver pulls the files the old phone
 * announces (command 3001) into place.
 */
@RunWith(RobolectricTestRunner.class)
// Its own sandbox (distinct instrumentedPackages): the feature config is read once per process.
@Config(application = UsbTransferTest.MtpPhoneApplication.class, shadows = UsbTransferTest.OldPhone.class,
        instrumentedPackages = "com.oplus.mtp.usbtransfer")
public class UsbTransferTest {
    /**
     * Top folder on the old phone's storage; announced MTP paths start with it and resolve from
     * the storage root.
     */
    private static final String STORAGE_NAME = "Transfer";

    /** The program on a phone whose ROM-update service switches the MTP transfer on. */
    public static class MtpPhoneApplication extends BackupRestoreApplication {
        @Override
        public void onCreate() {
            // Installed before super.onCreate() so the ROM-update list can be queried as soon as
            // the app starts; the feature config is read once per process.
            String authority = Uri.parse(ConstantCompat.getInstance().getRomUpdateListUri()).getAuthority();
            Robolectric.setupContentProvider(RomUpdateService.class, authority);
            super.onCreate();
        }
    }

    /** The system's ROM-update list: one row (version, xml) for the feature config. */
    public static class RomUpdateService extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Every query gets the same single row, whatever the URI or selection: version 1 and a
            // config with SupportMtp true.
            MatrixCursor cursor = new MatrixCursor(new String[]{"version", "xml"});
            cursor.addRow(new Object[]{1, "<filter-conf><SupportMtp>true</SupportMtp></filter-conf>"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The old phone seen over MTP: one storage whose objects are the files under {@link #storage}. */
    @Implements(MtpDevice.class)
    public static class OldPhone {
        /**
         * Static so a test can point it at a folder before the reader lists objects; each test
         * sets its own.
         */
        static File storage;
        /**
         * Handle n is OBJECTS.get(n - 1), so handles start at 1. The list is never cleared, so a
         * handle stays valid for the whole process.
         */
        static final List<File> OBJECTS = new ArrayList<>();

        @Implementation
        protected boolean open(UsbDeviceConnection connection) {
            return true;
        }

        @Implementation
        protected void close() {
        }

        @Implementation
        protected int[] getStorageIds() {
            return new int[]{0x10001};
        }

        @Implementation
        protected int[] getObjectHandles(int storageId, int format, int parent) {
            // Parent -1 lists the storage root; any other parent is a handle from an earlier
            // listing.
            File dir = parent == -1 ? storage : OBJECTS.get(parent - 1);
            File[] children = dir.listFiles();
            // listFiles() gives null for a missing folder or a plain file; that lists as no
            // objects.
            int[] handles = new int[children == null ? 0 : children.length];
            for (int i = 0; i < handles.length; i++) {
                // A file seen again keeps its first handle instead of being added twice.
                if (!OBJECTS.contains(children[i])) {
                    OBJECTS.add(children[i]);
                }
                handles[i] = OBJECTS.indexOf(children[i]) + 1;
            }
            return handles;
        }

        @Implementation
        protected MtpObjectInfo getObjectInfo(int handle) {
            // Only handle and name are filled in; other fields keep the builder's defaults.
            return new MtpObjectInfo.Builder().setObjectHandle(handle).setName(OBJECTS.get(handle - 1).getName()).build();
        }

        @Implementation
        protected boolean importFile(int handle, String destPath) throws Exception {
            // REPLACE_EXISTING lets a repeated import overwrite; the destination's folder has to
            // exist already, or the copy throws.
            Files.copy(OBJECTS.get(handle - 1).toPath(), new File(destPath).toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            return true;
        }
    }

    @Test
    public void pluggedOldPhoneHandsOverItsFiles() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        byte[] photo = {7, 1, 2, 3, 4, 5};
        OldPhone.storage = Files.createTempDirectory("oldphone").toFile();
        File source = new File(OldPhone.storage, STORAGE_NAME + "/DCIM/photo.jpg");
        assertTrue(source.getParentFile().mkdirs());
        Files.write(source.toPath(), photo);
        // 15 % puts the first attach under the battery limit; 80 % later clears it.
        battery(app, 15);
        plugIn(app);

        List<int[]> states = new ArrayList<>();
        MTPManager mtp = MTPManager.getInstance();
        // The listener gets (cur, total) pairs; the last one is checked as (STATE_LOW_BATTERY,
        // STATE_CONNECTED) once the cable is taken.
        mtp.initMtpAsReader(false, (cur, total) -> states.add(new int[]{cur, total}));
        // Attach intents wait until initMtpAsReader has enabled UsbDetectActivity.
        awaitTrue(() -> PackageManager.COMPONENT_ENABLED_STATE_ENABLED == app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, UsbDetectActivity.class)));

        // The system answers the cable with the USB attach intent; with 15 % battery the cable is refused.
        Robolectric.buildActivity(UsbDetectActivity.class, new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)).setup();
        awaitTrue(() -> mtp.getState() == MTPManager.STATE_LOW_BATTERY);
        // A refused cable opens no device.
        assertNull(mtp.getMtpDevice());

        battery(app, 80);
        Robolectric.buildActivity(UsbDetectActivity.class, new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)).setup();
        awaitTrue(() -> mtp.getState() == MTPManager.STATE_CONNECTED);
        assertArrayEquals(new int[]{MTPManager.STATE_LOW_BATTERY, MTPManager.STATE_CONNECTED}, states.get(states.size() - 1));

        // The old phone announces the file (command 3001); the receiver imports it beside its target.
        File target = new File(app.getFilesDir(), "restore/DCIM/photo.jpg");
        // The MTP path is relative to the storage root and starts with STORAGE_NAME; the target is
        // a path on this phone.
        mtp.enqueueSendInfo(new MtpSendInfo(STORAGE_NAME + "/DCIM/photo.jpg", target.getPath(), 0, photo.length, null));
        CountDownLatch received = new CountDownLatch(1);
        String[] result = new String[1];
        File[] file = new File[1];
        mtp.startReader(Executors.newSingleThreadExecutor(), new MtpReceiveListener() {
            @Override
            public boolean shouldContinue() {
                // Stops the reader after the first file.
                return received.getCount() > 0;
            }

            @Override
            public String getDestPath(MtpSendInfo sendInfo) {
                return sendInfo.getMTargetPath();
            }

            @Override
            public void onSpeedChanged(float speed) {
            }

            @Override
            public void onReceivedOneMtpPacketFinished(String code, MtpSendInfo sendInfo, boolean reused, File f) {
                result[0] = code;
                file[0] = f;
                received.countDown();
            }
        });
        assertTrue(received.await(10, TimeUnit.SECONDS));
        assertEquals("0", result[0]);
        // The import lands beside the target, at its path plus MTP_SUFFIX, not on the target
        // itself.
        assertEquals(target.getPath() + MtpFileReceiver.MTP_SUFFIX, file[0].getPath());
        assertArrayEquals(photo, Files.readAllBytes(file[0].toPath()));

        // release() returns to STATE_RESET and drops the device.
        mtp.release();
        awaitTrue(() -> mtp.getState() == MTPManager.STATE_RESET);
        assertNull(mtp.getMtpDevice());
    }

    private static void battery(Context app, int percent) {
        // Sets the capacity BatteryManager reports, in percent.
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, percent);
    }

    /** The old phone on the cable: a device whose first interface is MTP (still image, "mtp"). */
    private static void plugIn(Context app) {
        UsbInterface mtpInterface = new UsbInterface(0, 0, "MTP", 6, 1, 1);
        mtpInterface.setEndpoints(new Parcelable[0]);
        UsbConfiguration configuration = new UsbConfiguration(1, "config", 0, 250);
        configuration.setInterfaces(new Parcelable[]{mtpInterface});
        UsbDevice phone = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x22d9, 0x2765, 0, 0, 0, "Maker", "Old phone",
                "1.0", new UsbConfiguration[]{configuration}, "0123456789", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0123456789";
                    }
                });
        // true grants the app permission for the device, so no permission prompt comes up.
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(phone, true);
    }

    private interface Check {
        boolean ok();
    }

    private static void awaitTrue(Check check) {
        // Real-time 10 s cap; idling the main looper between checks runs posted work.
        long end = System.currentTimeMillis() + 10000;
        while (!check.ok() && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            SystemClock.sleep(50);
        }
        assertTrue(check.ok());
    }
}
