package com.oplus.pc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;

import app.backup.BaseBackupCallback;
import app.clone.stats.PathConstants;
import app.pc.receive.PcRestoreProcessHelper;

import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfig;
import com.oplus.backup.sdk.v2.common.plugin.BRPluginConfigParser;
import com.oplus.backup.sdk.v2.host.BRPluginSource;
import com.oplus.melsaren.plugin.file.FilePluginService;

import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;

import pcserver.ApkInstallerDefaults;
import pcserver.ProcessorFactory;

/**
 * A restore of photos the PC asks for: the PC sends a photo over the file socket, the phone saves
 * it, tells the file plugin (560) its type is complete, and the restore ends when the plugin does.
 */
@RunWith(RobolectricTestRunner.class)
public class PcPhotoRestoreTest {
    /**
     * Compared byte for byte after the restore; its length is used in the listing, the bean and
     * the check.
     */
    private static final byte[] PHOTO = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, 5, (byte) 0xFF, (byte) 0xD9};
    private ServiceController<PcToolService> service;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field cache = BRPluginSource.class.getDeclaredField("sBRPluginConfigs");
        cache.setAccessible(true);
        // Same setup as installContactsPlugin, but with the file plugin's config from
        // br_plugins/560 as the only plugin.
        BRPluginConfig fileConfig = BRPluginConfigParser.parse(app.getAssets().open("br_plugins/560/file.config"));
        ComponentName plugin = new ComponentName(app, FilePluginService.class);
        for (ResolveInfo other : BRPluginSource.getBRService(app, null)) { // the file plugin only
            ComponentName name = new ComponentName(other.serviceInfo.packageName, other.serviceInfo.name);
            if (!plugin.equals(name)) {
                shadowOf(app.getPackageManager()).removeService(name);
            }
        }
        synchronized (BRPluginSource.class) {
            cache.set(null, new BRPluginConfig[]{fileConfig});
            BRPluginSource.setNeedReloadPluginInfoList(true, true);
        }
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(plugin), plugin,
                Robolectric.buildService(FilePluginService.class).create().get().onBind(null));
        // Free space for both paths, registered before the service starts.
        ShadowStatFs.registerStats(PathConstants.INSTANCE.getInternalRootDir(), 1_000_000, 900_000, 900_000);
        ShadowStatFs.registerStats(Environment.getDataDirectory().getPath(), 1_000_000, 900_000, 900_000);
               service = Robolectric.buildService(PcToolService.class).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePcRestoresAPhoto() throws Exception {
        try (PcToolClient pc = new PcToolClient(ProcessorFactory.CMD_PORT);
             Socket fileSocket = new Socket(InetAddress.getLoopbackAddress(), ApkInstallerDefaults.DATA_PORT)) {
            pc.sendCommand(10001, null, false);
            assertNotNull(pc.awaitCommand(20001, 10000));
            // The restore command is sent only after the listing (20002) has come.
            assertNotNull("the phone lists its data first", pc.awaitCommand(20002, 60000));

            // Pictures as item "32" under file type 4, one file of the photo's size.
            JSONObject pictures = new JSONObject().put("id", "32").put("title", "Pictures").put("totalCount", 1).put("size", PHOTO.length);
            // No fileCount entries here, unlike the contacts restore.
            JSONObject params = new JSONObject().put("backupPath", "/Backup/PcTool/Data/2026-12-12-120000")
                    .put("fileCount", new JSONArray())
                    .put("fileList", new JSONArray().put(new JSONObject().put("fileType", 4).put("subItems", new JSONArray().put(pictures))));
            pc.sendCommand(10010, params.toString(), false);

            // The bean's length matches the raw bytes written after the JSON, and its path places
            // the file under external storage.
            byte[] bean = new JSONObject().put("cmdId", 25000).put("uuid", "p1").put("needAck", true)
                    .put("fileType", 4).put("id", "32").put("name", "IMG_0001.jpg").put("length", PHOTO.length)
                    .put("path", "/DCIM/Camera/IMG_0001.jpg").put("userId", 0).toString().getBytes("UTF-8");
            DataOutputStream out = new DataOutputStream(fileSocket.getOutputStream());
            // Frame: version 1, message type 2000 (commands use 1000), the JSON length as a long,
            // the JSON, then the file's bytes with no length of their own.
            out.writeInt(1);
            out.writeInt(2000);
            out.writeLong(bean.length);
            out.write(bean);
            out.write(PHOTO);
            out.flush();
            // Sent on the command socket, not the file socket.
            assertNotNull("the photo is acknowledged", pc.awaitCommand(11000, 10000));

            // An empty JSON array as extraInfo.
            pc.sendCommand(10013, "[]", false);
            assertNotNull("the restore ends when the file plugin does", pc.awaitCommand(20012, 60000));
        }
        // Checked after the sockets are closed.
        assertEquals(PcStatesManager.PcBRState.RESTORE_FINISHED, PcStatesManager.getInstance().getState());
        // The restore helper's private filter holds the per-plugin results.
        Field filter = PcRestoreProcessHelper.class.getDeclaredField("mRestoreFilter");
        filter.setAccessible(true);
        // The file plugin ran and reported the pictures complete once the phone told it all had come.
        BaseBackupCallback.PluginResult result = ((BaseBackupCallback) filter.get(PcRestoreProcessHelper.getInstance())).pluginResults.get(0);
        // Plugin 560 reported one completed of one expected.
        assertEquals("560 1/1", result.pluginId + " " + result.completedCount + "/" + result.maxCount);
        // The bean's path, taken relative to external storage.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/IMG_0001.jpg");
        assertArrayEquals(PHOTO, Files.readAllBytes(photo.toPath()));
    }
}
