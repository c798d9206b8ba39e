package com.oplus.melsaren.plugin.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.adobe.xmp.XMPMeta;
import com.adobe.xmp.XMPMetaFactory;
import com.google.gson.Gson;
import com.oplus.backuprestore.activity.backup.BackupFragmentTest;
import com.oplus.gallery.olive_editor.EditorStatusCode;
import com.oplus.gallery.olive_decoder.reader.JpegOLiveReader;
import com.oplus.gallery.olive_decoder.source.FilePathSourceImpl;
import com.oplus.melsaren.feature.FeatureConfig;
import com.oplus.melsaren.feature.LivePhotoFeature;
import com.oplus.melsaren.file.transfer.FileInfo;
import com.oplus.melsaren.filter.ProgressData;
import com.oplus.melsaren.msg.CommandMessage;
import com.oplus.melsaren.msg.FileMessage;
import com.oplus.backup.sdk.v2.event.MessageReceivedEvent;
import com.oplus.multimedia.olive.generator.OLiveGenerator;
import com.oplus.multimedia.olive.generator.OLiveGeneratorFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.clone.stats.PathConstants;
import app.olive.JpegOLiveGenerator;
import mpf.MpfInfo;

/**
 * An iPhone's live photo arrives as a picture part and a video part; the iOS file restore plugin merges them into
 * one OLive JPEG: the picture, motion photo XMP and MPF that say where the video starts, and the video appended.
 */
@RunWith(RobolectricTestRunner.class)
public class LivePhotoRestoreTest {
    private static final String CONTAINER = "http://ns.google.com/photos/1.0/container/";
    private static final String ITEM = "http://ns.google.com/photos/1.0/container/item/";
    private static final String CAMERA = "http://ns.google.com/photos/1.0/camera/";

    @Test
    public void aLivePhotoPairBecomesOneOLiveJpeg() throws Exception {
        // both phones announce live photo support
        FeatureConfig.addFeature(LivePhotoFeature.INSTANCE);
        // Registering the feature alone is not enough; its config value must also be "1" for the
        // merge to run.
        FeatureConfig.setFeatureConfig("{\"LivePhotoFeature\":{\"value\":\"1\"}}");
        Context context = RuntimeEnvironment.getApplication();
        byte[] jpeg = smallJpeg();
        byte[] video = smallVideo();
        // the pair arrives once the app's start-up work has emptied the live photo folder
        BackupFragmentTest.awaitAppStartUp();
        File picPart = new File(PathConstants.INSTANCE.getLivePhotoPath(), "DCIM/IMG_0001.jpg");
        File videoPart = new File(PathConstants.INSTANCE.getLivePhotoPath(), "DCIM/IMG_0001.MOV");
        picPart.getParentFile().mkdirs();
        Files.write(picPart.toPath(), jpeg);
        Files.write(videoPart.toPath(), video);

        IOSFileRestorePlugin plugin = new IOSFileRestorePlugin();
        plugin.onCreate(context, progress -> { }, null);
        Bundle params = new Bundle();
        // The file_type "32" on the message below must match the type selected here, and its count
        // of 1 lets the restore finish after one file.
        params.putStringArray("select_file_types", new String[]{"32"});
        params.putString("select_file_count", new Gson().toJson(Collections.singletonMap("32", new ProgressData(0, 1))));
        Bundle prepare = new Bundle();
        prepare.putBundle("params", params);
        plugin.onPrepare(prepare);
        Thread restore = new Thread(() -> plugin.onRestore(new Bundle()));
        // A daemon thread, so a restore that never returns cannot keep the JVM alive after the
        // failed assertion.
        restore.setDaemon(true);
        restore.start();

        plugin.onHandleEvent(new MessageReceivedEvent(new CommandMessage(13, new String[0], false)));
        FileInfo info = new FileInfo(videoPart.getPath());
        Map<String, String> extra = new HashMap<>();
        extra.put("live_pic_part", "DCIM/IMG_0001.jpg");
        // Seconds, while lastModified is in milliseconds: 1700000000 s becomes 1_700_000_000_000
        // ms.
        extra.put("last_modify_time", "1700000000");
        info.setExtraInfo(extra);
        FileMessage message = new FileMessage(videoPart, videoPart.getPath(), FileMessage.SOURCE_0);
        message.setFileInfo(info);
        message.putExtra("file_type", "32");
        message.putExtra("live_p_type", "98");
        plugin.onHandleEvent(new MessageReceivedEvent(message));
        plugin.onHandleEvent(new MessageReceivedEvent(new CommandMessage(3, new String[]{"1", "32"}, false)));
        // Bounded wait. The assertion after it reports a hang instead of blocking the run.
        restore.join(30_000);
        assertFalse("restore did not finish", restore.isAlive());
        plugin.onDestroy(new Bundle());

        File olive = new File(PathConstants.INSTANCE.getInternalRootDir(), "DCIM/IMG_0001.jpg");
        assertTrue(olive.isFile());
        assertEquals(1_700_000_000_000L, olive.lastModified());
        // Both parts are deleted once merged; only the output JPEG remains.
        assertFalse(picPart.exists());
        assertFalse(videoPart.exists());
        byte[] bytes = Files.readAllBytes(olive.toPath());
        // The output still starts with SOI (0xFF 0xD8), so it remains a plain JPEG for readers
        // that ignore the appended video.
        assertEquals(0xFF, bytes[0] & 0xFF);
        assertEquals(0xD8, bytes[1] & 0xFF);

        XMPMeta xmp = XMPMetaFactory.parseFromBuffer(xmpPacket(bytes));
        assertEquals(Integer.valueOf(1), xmp.getPropertyInteger(CAMERA, "GCamera:MotionPhoto"));
        assertEquals(2, xmp.countArrayItems(CONTAINER, "Container:Directory"));
        assertEquals("Primary", xmp.getStructField(CONTAINER, "Container:Directory[1]/Container:Item", ITEM, "Item:Semantic").getValue());
        String videoItem = "Container:Directory[2]/Container:Item";
        assertEquals("MotionPhoto", xmp.getStructField(CONTAINER, videoItem, ITEM, "Item:Semantic").getValue());
        assertEquals("video/quicktime", xmp.getStructField(CONTAINER, videoItem, ITEM, "Item:Mime").getValue());
        int length = Integer.parseInt(xmp.getStructField(CONTAINER, videoItem, ITEM, "Item:Length").getValue());
        // the video sits at the end: its offset is the file length minus the item's length
        assertEquals(video.length, length);
        int videoOffset = bytes.length - length;
        assertArrayEquals(video, Arrays.copyOfRange(bytes, videoOffset, bytes.length));
        // the JPEG ends with EOI right before the video, and MPF's primary image covers exactly that much
        assertEquals(0xD9, bytes[videoOffset - 1] & 0xFF);
        assertEquals(videoOffset, new JpegOLiveReader(new FilePathSourceImpl(olive.getPath())).findMpfData().getIfd().getEntries().get(0).getSize());
        // the scan data of the picture is kept as it was
        byte[] scan = Arrays.copyOfRange(jpeg, jpeg.length - 8, jpeg.length);
        assertArrayEquals(scan, Arrays.copyOfRange(bytes, videoOffset - 8, videoOffset));
    }

    @Test
    public void anOLivePictureIsNotMergedAgain() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File dir = Files.createTempDirectory("olive").toFile();
        File pic = new File(dir, "a.jpg");
        File video = new File(dir, "a.mp4");
        File first = new File(dir, "first.jpg");
        File second = new File(dir, "second.jpg");
        Files.write(pic.toPath(), smallJpeg());
        Files.write(video.toPath(), smallVideo());
        OLiveGenerator generator = OLiveGeneratorFactory.createGenerator("jpeg");

        assertEquals(IOSFileRestorePlugin.RESULT_MERGE_SUCCESS, generator.generate(context, pic.getPath(), video.getPath(), first.getPath()));
        // Merging an output a second time is refused with a creator error offset by the editor's
        // status code, and no file is written.
        assertEquals(JpegOLiveGenerator.RESULT_CREATOR_ERROR - EditorStatusCode.SET_VIDEO_ALREADY_OLIVE_FILE,
                generator.generate(context, first.getPath(), video.getPath(), second.getPath()));
        assertFalse(second.exists());
        // a missing video part makes nothing either
        assertEquals(JpegOLiveGenerator.RESULT_INPUT_NOT_EXIST,
                generator.generate(context, pic.getPath(), new File(dir, "none.mp4").getPath(), second.getPath()));
        assertFalse(second.exists());
    }

    @Test
    public void aPictureWithASecondImageKeepsItFoundByMpf() throws Exception {
        // an HDR picture: the primary image lists itself and a gain map appended after it in MPF
        byte[] gainMap = smallJpeg();
        byte[] plain = smallJpeg();
        ByteArrayOutputStream mpf = new ByteArrayOutputStream();
        write(mpf, 'M', 'P', 'F', 0, 'M', 'M', 0, 0x2A, 0, 0, 0, 8, 0, 3);
        write(mpf, 0xB0, 0x00, 0, 7, 0, 0, 0, 4, '0', '1', '0', '0');
        write(mpf, 0xB0, 0x01, 0, 4, 0, 0, 0, 1, 0, 0, 0, 2);
        write(mpf, 0xB0, 0x02, 0, 7, 0, 0, 0, 32, 0, 0, 0, 50, 0, 0, 0, 0);
        // The inserted APP2 segment takes 4 bytes (marker and length field) plus the 86 bytes of
        // MPF content. The picture written at 0 is therefore plain.length + 90 bytes before the
        // gain map.
        int primarySize = plain.length + 4 + 86;
        // the primary starts the file; the gain map's offset counts from the TIFF header (at 20 + 4 + 4)
        write(mpf, 0x20, 0x03, 0, 0, 0, 0, 0, primarySize, 0, 0, 0, 0, 0, 0, 0, 0);
        write(mpf, 0, 0, 0, 0, 0, 0, 0, gainMap.length, 0, 0, 0, primarySize - 28, 0, 0, 0, 0);
        // The MPF body must be exactly 86 bytes, or the lengths and offsets derived from it above
        // no longer match the file.
        assertEquals(86, mpf.size());
        ByteArrayOutputStream picture = new ByteArrayOutputStream();
        // The APP2 segment goes after the first 20 bytes of smallJpeg, which are SOI and the JFIF
        // APP0 segment.
        picture.write(plain, 0, 20);
        // A JPEG segment length counts its own two bytes: 88 = 86 + 2.
        write(picture, 0xFF, 0xE2, 0, 88);
        picture.write(mpf.toByteArray());
        picture.write(plain, 20, plain.length - 20);
        picture.write(gainMap);
        File dir = Files.createTempDirectory("hdr").toFile();
        File pic = new File(dir, "hdr.jpg");
        File video = new File(dir, "hdr.mp4");
        File olive = new File(dir, "olive.jpg");
        Files.write(pic.toPath(), picture.toByteArray());
        Files.write(video.toPath(), smallVideo());

        assertEquals(IOSFileRestorePlugin.RESULT_MERGE_SUCCESS, OLiveGeneratorFactory.createGenerator("jpeg")
                .generate(RuntimeEnvironment.getApplication(), pic.getPath(), video.getPath(), olive.getPath()));
        byte[] bytes = Files.readAllBytes(olive.toPath());
        // The TIFF header sits after the APP2 marker and length (4 bytes) and the "MPF\0"
        // identifier (4 bytes). MPF offsets count from there.
        int tiffHeader = segmentStart(bytes, 0xE2) + 4 + 4;
        List<MpfInfo.Entry> entries = new JpegOLiveReader(new FilePathSourceImpl(olive.getPath())).findMpfData().getIfd().getEntries();
        assertEquals(2, entries.size());
        int gainMapStart = tiffHeader + entries.get(1).getOffset();
        // the primary (now with XMP) ends where the gain map starts, and the gain map is intact
        assertEquals(gainMapStart, entries.get(0).getSize());
        assertArrayEquals(gainMap, Arrays.copyOfRange(bytes, gainMapStart, gainMapStart + gainMap.length));
        assertArrayEquals(smallVideo(), Arrays.copyOfRange(bytes, bytes.length - smallVideo().length, bytes.length));
    }

    /** Where the file's first segment with this marker starts (its 0xFF). */
    private static int segmentStart(byte[] jpeg, int marker) {
        // Starts after SOI. Each step skips the 2 marker bytes plus the segment length, which
        // already includes its own two length bytes.
        int pos = 2;
        while ((jpeg[pos + 1] & 0xFF) != marker) {
            pos += 2 + ((jpeg[pos + 2] & 0xFF) << 8 | (jpeg[pos + 3] & 0xFF));
        }
        return pos;
    }

    /** The XMP packet of the file's first XMP APP1 segment. */
    private static byte[] xmpPacket(byte[] jpeg) {
        // The standard XMP APP1 identifier, including its terminating NUL. The packet starts right
        // after it.
        byte[] header = "http://ns.adobe.com/xap/1.0/\0".getBytes(StandardCharsets.UTF_8);
        int pos = 2;
        // Stops at SOS (0xDA): after it comes entropy-coded data with no segment lengths to step
        // over.
        while ((jpeg[pos + 1] & 0xFF) != 0xDA) {
            int length = (jpeg[pos + 2] & 0xFF) << 8 | (jpeg[pos + 3] & 0xFF);
            byte[] data = Arrays.copyOfRange(jpeg, pos + 4, pos + 2 + length);
            if ((jpeg[pos + 1] & 0xFF) == 0xE1 && data.length > header.length
                    && Arrays.equals(header, Arrays.copyOf(data, header.length))) {
                return Arrays.copyOfRange(data, header.length, data.length);
            }
            pos += 2 + length;
        }
        throw new AssertionError("no XMP segment");
    }

    /** An 8x8 baseline JPEG's segments: JFIF, a quantisation table, frame and scan headers, scan data, EOI. */
    private static byte[] smallJpeg() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        write(out, 0xFF, 0xD8, 0xFF, 0xE0, 0x00, 0x10, 'J', 'F', 'I', 'F', 0, 1, 1, 0, 0, 1, 0, 1, 0, 0);
        write(out, 0xFF, 0xDB, 0x00, 0x43, 0);
        for (int i = 0; i < 64; i++) {
            out.write(1);
        }
        write(out, 0xFF, 0xC0, 0x00, 0x0B, 8, 0, 8, 0, 8, 1, 1, 0x11, 0);
        write(out, 0xFF, 0xDA, 0x00, 0x08, 1, 1, 0, 0, 0x3F, 0);
        write(out, 0x12, 0x34, 0x56, 0x78, 0x12, 0x34, 0xFF, 0xD9);
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, int... bytes) {
        for (int b : bytes) {
            out.write(b);
        }
    }

    private static byte[] smallVideo() {
        byte[] video = new byte[300];
        // An ISO BMFF ftyp box of 0x14 = 20 bytes, the array's own length, with brand "qt  ". This
        // lets the merge recognise the part as QuickTime, which the video/quicktime MIME type
        // checked above reflects.
        byte[] ftyp = {0, 0, 0, 0x14, 'f', 't', 'y', 'p', 'q', 't', ' ', ' ', 0, 0, 0, 0, 'q', 't', ' ', ' '};
        System.arraycopy(ftyp, 0, video, 0, ftyp.length);
        for (int i = ftyp.length; i < video.length; i++) {
            // Varying filler bytes, so a shifted or truncated copy of the video fails the byte
            // comparison.
            video[i] = (byte) (i * 7);
        }
        return video;
    }
}
