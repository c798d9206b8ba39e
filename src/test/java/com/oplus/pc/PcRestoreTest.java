/*
 * These tests run a restore that a PC drives against a running PcToolService, using a command
 * client and a raw socket to the data port. Each test connects, waits for the version and
 * data-list replies, sends the restore parameters as JSON, and streams a file or zip behind a JSON
 * header on the file socket. Success shows as an ack, the end-of-restore command and, in one test,
 * the restored contact. Failure shows as the phone closing the session and the state singleton
 * reading `RESTORE_FAILED`.
 */
package com.oplus.pc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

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

import app.clone.stats.PathConstants;

import com.oplus.backuprestore.activity.backup.BackupFragmentTest;

import pcserver.ApkInstallerDefaults;
import pcserver.ProcessorFactory;

/**
 * A restore the PC asks for: the PC names its backup, sends the contacts file over a file socket,
 * and the contacts plugin brings the contact back onto the phone.
 */
@RunWith(RobolectricTestRunner.class)
public class PcRestoreTest {
    /**
     * The service is rebuilt for each test and destroyed in tearDown.
     */
    private ServiceController<PcToolService> service;

    @Before
    public void setUp() throws Exception {
        // The engine (one per process) has ended an earlier test's task.
        BackupFragmentTest.awaitEngine();
        // This runs after the engine wait and before the service starts, so the restore can find
        // the contacts plugin.
        PcBackupTest.installContactsPlugin();
        service = Robolectric.buildService(PcToolService.class).create().startCommand(0, 1);
        // Idling runs the start work posted to the main looper before a test opens its sockets.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        service.destroy();
        // Idling lets work posted by the destroy run before the next test starts a service on the
        // same ports.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thePcRestoresAContact() throws Exception {
        // Its byte length fills the size fields and the header's length, so they must match the
        // bytes written to the socket.
        byte[] vcf = "BEGIN:VCARD\r\nVERSION:2.1\r\nN:Lovelace;Ada;;;\r\nFN:Ada Lovelace\r\nTEL;CELL:5550101\r\nEND:VCARD\r\n"
                .getBytes(StandardCharsets.UTF_8);
        // The same backup path appears in the parameters and in the file's path, so the file is
        // tied to this restore.
        String backup = "/Backup/PcTool/Data/2026-12-12-120000";
        try (PcToolClient pc = new PcToolClient(ProcessorFactory.CMD_PORT);
             Socket fileSocket = new Socket(InetAddress.getLoopbackAddress(), ApkInstallerDefaults.DATA_PORT)) {
            pc.sendCommand(10001, null, false);
            // The reply to connect comes first, then the phone's data list, which can take up to
            // 60 seconds.
            assertNotNull(pc.awaitCommand(20001, 10000));
            assertNotNull("the phone lists its data first", pc.awaitCommand(20002, 60000));

            // The item's id "1" is repeated in fileCount and in the file header, and each count is
            // 1 for the single vcf.
            JSONObject contacts = new JSONObject().put("id", "1").put("title", "Contacts").put("totalCount", 1).put("size", vcf.length);
            JSONObject params = new JSONObject().put("backupPath", backup)
                    .put("fileCount", new JSONArray().put(new JSONObject().put("id", "1").put("count", 1).put("size", vcf.length)))
                    .put("fileList", new JSONArray().put(new JSONObject().put("fileType", 1).put("subItems", new JSONArray().put(contacts))));
            pc.sendCommand(10010, params.toString(), false);

            String fileUuid = "f1";
            // The uuid is matched against the ack, and needAck asks the phone to send one.
            byte[] bean = new JSONObject().put("cmdId", 25000).put("uuid", fileUuid).put("needAck", true)
                    .put("fileType", 1).put("id", "1").put("name", "contact.vcf").put("length", vcf.length)
                    .put("path", backup + "/Contact/contact.vcf").put("userId", 0).toString().getBytes(StandardCharsets.UTF_8);
            DataOutputStream out = new DataOutputStream(fileSocket.getOutputStream());
            // `DataOutputStream` writes big-endian: two ints, the header length as a long, the
            // header, then the raw vcf with no length of its own.
            out.writeInt(1);
            out.writeInt(2000);
            out.writeLong(bean.length);
            out.write(bean);
            out.write(vcf);
            out.flush();
            JSONObject ack = pc.awaitCommand(11000, 10000);
            assertNotNull("the file is acknowledged", ack);
            assertEquals(fileUuid, ack.getString("uuid"));

            // The end-of-restore command carries an empty JSON array, and the test then waits for
            // the end reply.
            pc.sendCommand(10013, "[]", false);
            assertNotNull("the restore ends", pc.awaitCommand(20012, 60000));
        }
        // Queried after both sockets close, the provider must hold exactly one contact, named Ada
        // Lovelace.
        try (Cursor names = RuntimeEnvironment.getApplication().getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI, new String[]{"display_name"}, null, null, null)) {
            assertEquals(1, names.getCount());
            names.moveToFirst();
            assertEquals("Ada Lovelace", names.getString(0));
        }
    }

    @Test
    public void thePcRestoresContactsSentAsOneZip() throws Exception {
        String backup = "/Backup/PcTool/Data/2026-12-13-120000";
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) { // two vCards in a folder the phone lacks
            zip.putNextEntry(new ZipEntry("Contact/contact.vcf"));
            zip.write("BEGIN:VCARD\r\nVERSION:2.1\r\nN:Lovelace;Ada;;;\r\nFN:Ada Lovelace\r\nTEL;CELL:5550101\r\nEND:VCARD\r\n"
                    .getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("Contact/contact_2.vcf"));
            zip.write("BEGIN:VCARD\r\nVERSION:2.1\r\nN:Hopper;Grace;;;\r\nFN:Grace Hopper\r\nEND:VCARD\r\n"
                    .getBytes(StandardCharsets.UTF_8));
        }
        byte[] zip = zipBytes.toByteArray();
        try (PcToolClient pc = new PcToolClient(ProcessorFactory.CMD_PORT);
             Socket fileSocket = new Socket(InetAddress.getLoopbackAddress(), ApkInstallerDefaults.DATA_PORT)) {
            // The count of 2 matches the zip's two vCard entries.
            sendContactsZip(pc, fileSocket, backup, zip, 2);
            assertNotNull("the zip is acknowledged", pc.awaitCommand(11000, 10000));

            pc.sendCommand(10013, "[]", false);
            // The zip stands for both of the plugin's files, so the plugin runs and the restore ends.
            assertNotNull("the restore ends", pc.awaitCommand(20012, 60000));
        }
    }

    @Test
    public void aZipThatCannotBeUnpackedFailsTheRestore() throws Exception {
        String backup = "/Backup/PcTool/Data/2026-12-14-120000";
        ByteArrayOutputStream zipBytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(zipBytes)) {
            zip.putNextEntry(new ZipEntry("Contact/contact.vcf"));
            zip.write("BEGIN:VCARD\r\nVERSION:2.1\r\nN:Lovelace;Ada;;;\r\nFN:Ada Lovelace\r\nTEL;CELL:5550101\r\nEND:VCARD\r\n"
                    .getBytes(StandardCharsets.UTF_8));
        }
        byte[] zip = Arrays.copyOf(zipBytes.toByteArray(), 60); // cut off inside the entry's data
        try (PcToolClient pc = new PcToolClient(ProcessorFactory.CMD_PORT);
             Socket fileSocket = new Socket(InetAddress.getLoopbackAddress(), ApkInstallerDefaults.DATA_PORT)) {
            sendContactsZip(pc, fileSocket, backup, zip, 1);
            pc.sendCommand(10013, "[]", false);

            // `awaitCommand` throws `EOFException` once the phone closes the command socket
            // instead of answering.
            assertThrows("the phone closes the session", EOFException.class, () -> pc.awaitCommand(20012, 60000));
            assertEquals(PcStatesManager.PcBRState.RESTORE_FAILED, PcStatesManager.getInstance().getState());
        }
    }

    @Test
    public void aRestoreWithoutItsParametersFailsAndThePcIsLetGo() throws Exception {
        try (PcToolClient pc = new PcToolClient(ProcessorFactory.CMD_PORT)) {
            pc.sendCommand(10001, null, false);
            assertNotNull(pc.awaitCommand(20001, 10000));
            assertNotNull(pc.awaitCommand(20002, 60000));
            // The restore command is sent without its JSON parameters.
            pc.sendCommand(10010, null, false);
            assertThrows("the phone closes the session", EOFException.class, () -> pc.awaitCommand(20012, 10000));
            assertEquals(PcStatesManager.PcBRState.RESTORE_FAILED, PcStatesManager.getInstance().getState());
        }
    }

    /** Starts a restore of the contacts that {@code zip} stands for ({@code count} files) and sends the zip over the file channel. */
    private static void sendContactsZip(PcToolClient pc, Socket fileSocket, String backup, byte[] zip, int count) throws Exception {
        pc.sendCommand(10001, null, false);
        assertNotNull(pc.awaitCommand(20001, 10000));
        assertNotNull("the phone lists its data first", pc.awaitCommand(20002, 60000));

        JSONObject contacts = new JSONObject().put("id", "1").put("title", "Contacts").put("totalCount", count).put("size", zip.length);
        JSONObject params = new JSONObject().put("backupPath", backup)
                .put("fileCount", new JSONArray().put(new JSONObject().put("id", "1").put("count", count).put("size", zip.length)))
                .put("fileList", new JSONArray().put(new JSONObject().put("fileType", 1).put("subItems", new JSONArray().put(contacts))));
        pc.sendCommand(10010, params.toString(), false);

        // zipInfo gives the number of files the zip holds, its byte size, and an origin path of
        // the data root joined with the backup path.
        JSONObject zipInfo = new JSONObject().put("zipFileCount", count).put("zipFileSize", zip.length)
                .put("originPath", PathConstants.INSTANCE.getDataRootPath() + backup);
        // The header matches the single-file one except for the zip name and path and the added
        // zipInfo.
        byte[] bean = new JSONObject().put("cmdId", 25000).put("uuid", "z1").put("needAck", true)
                .put("fileType", 1).put("id", "1").put("name", "Contact.zip").put("length", zip.length)
                .put("path", backup + "/Contact.zip").put("userId", 0).put("zipInfo", zipInfo)
                .toString().getBytes(StandardCharsets.UTF_8);
        DataOutputStream out = new DataOutputStream(fileSocket.getOutputStream());
        // The frame is the same as for a single file: two ints, the header length, the header,
        // then the zip bytes.
        out.writeInt(1);
        out.writeInt(2000);
        out.writeLong(bean.length);
        out.write(bean);
        out.write(zip);
        out.flush();
    }
}
