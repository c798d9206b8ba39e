package app.olive;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import com.oplus.gallery.olive_editor.OLiveCreator;
import com.oplus.multimedia.live.common.utils.LogUtil;
import com.oplus.multimedia.olive.generator.OLiveGenerator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import media.io.MimeTypes;

/**
 * Makes an OLive JPEG from a live photo's picture and video: the picture is written to the output as a JPEG, then
 * OLiveCreator adds the motion photo XMP and MPF and appends the video.
 */
public class JpegOLiveGenerator implements OLiveGenerator {
    private static final String TAG = "JpegOLiveGenerator";

    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_INPUT_NOT_EXIST = -1;
    public static final int RESULT_IMAGE_NOT_DECODABLE = -2;
    public static final int RESULT_OUTPUT_NOT_JPEG = -3;
    public static final int RESULT_IO_ERROR = -4;
    /** A creator failure gives RESULT_CREATOR_ERROR - its code (EditorStatusCode.SET_VIDEO_*). */
    public static final int RESULT_CREATOR_ERROR = -10;

    /**
     * The JPEG quality from 0 to 100. It is used only when a non-JPEG picture is re-encoded; a
     * JPEG input is copied byte for byte.
     */
    private static final int JPEG_QUALITY = 95;

    public static class JpegOLiveGeneratorFactory implements GeneratorSupplier {
        @Override
        public OLiveGenerator get() {
            return new JpegOLiveGenerator();
        }
    }

    @Override
    public int generate(@NonNull Context context, @NonNull String imgPath, @NonNull String videoPath, @NonNull String outPath) {
        File video = new File(videoPath);
        // Both inputs must be regular files. This returns before the cleanup below, so a file
        // already at outPath is left as it is.
        if (!new File(imgPath).isFile() || !video.isFile()) {
            LogUtil.warn(TAG, "generate, input not exist");
            return RESULT_INPUT_NOT_EXIST;
        }
        int result;
        try {
            // The JPEG must be at outPath before createOLive runs, because OLiveCreator.create
            // opens that file. A picture that cannot be decoded skips the creator.
            result = writeJpeg(imgPath, outPath) ? createOLive(context, video, outPath) : RESULT_IMAGE_NOT_DECODABLE;
        } catch (IOException e) {
            LogUtil.warn(TAG, "generate, " + e);
            result = RESULT_IO_ERROR;
        }
        // Every failure deletes outPath, including after an IOException. This also removes a file
        // that was there before the call.
        if (result != RESULT_SUCCESS) {
            // nothing half written stays behind
            new File(outPath).delete();
        }
        return result;
    }

    private int createOLive(Context context, File video, String outPath) throws IOException {
        OLiveCreator creator = OLiveCreator.create(context, outPath);
        if (creator == null) {
            return RESULT_OUTPUT_NOT_JPEG;
        }
        // The type is chosen only from the file name: ".mov" in any case means QuickTime, and any
        // other name means MP4.
        String mimeType = video.getName().toLowerCase().endsWith(".mov") ? MimeTypes.VIDEO_QUICKTIME : MimeTypes.VIDEO_MP4;
        int code;
        try (InputStream inputStream = new FileInputStream(video)) {
            // the cover time of a live photo's still is not known: -1 (unspecified)
            code = creator.setVideoData(inputStream, -1L, mimeType, "oplus");
        }
        LogUtil.debug(TAG, "createOLive, code:" + code);
        // For example, creator code 3 gives -13, and code 0 gives RESULT_SUCCESS (1).
        return code == 0 ? RESULT_SUCCESS : RESULT_CREATOR_ERROR - code;
    }

    /** A JPEG is copied as it is (its Exif kept); another picture (HEIC ...) is decoded and encoded as JPEG. */
    private static boolean writeJpeg(String imgPath, String outPath) throws IOException {
        try (InputStream in = new FileInputStream(imgPath); OutputStream out = new FileOutputStream(outPath)) {
            // isJpeg opens the file separately, so `in` is still at byte 0 for the copy or the
            // decode.
            if (isJpeg(imgPath)) {
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                return true;
            }
            // If this returns null, outPath already exists and is empty; generate deletes it.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                return false;
            }
            boolean compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
            // This frees the pixel memory now rather than waiting for the collector.
            bitmap.recycle();
            return compressed;
        }
    }

    private static boolean isJpeg(String path) throws IOException {
        try (InputStream in = new FileInputStream(path)) {
            // A JPEG starts with the bytes FF D8. The second byte is read only if the first
            // matches, and a file shorter than two bytes reads -1 and counts as not JPEG.
            return in.read() == 0xFF && in.read() == 0xD8;
        }
    }
}
