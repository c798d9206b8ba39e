package watermark;

import android.graphics.Bitmap;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.oplus.multimedia.live.common.watermark.WatermarkPattern;

/**
 * Watermark utilities.
 */
public class WatermarkBitmaps {

    /**
     * Crops the watermark area off the photo according to its rotation.
     *
     * @param sourceBitmap the source photo.
     * @param rotation     the rotation degree.
     * @param displayWidth the display width of source photo.
     * @param displayHeight the display height of source photo.
     * @param width width
     * @param height height
     * @return the new photo with display rect.
     */
    public static Bitmap rotateCrop(Bitmap sourceBitmap, int rotation, float displayWidth, float displayHeight,
                                    int width, int height) {
        switch (rotation) {
            case 0:
                return Bitmap.createBitmap(sourceBitmap, 0, 0, width,
                        (int) ((float) height - (float) Math.ceil(displayHeight * width / displayWidth)),
                        null, false);
            case 90:
                float offsetX = (float) Math.ceil(displayHeight * height / displayWidth);
                return Bitmap.createBitmap(sourceBitmap, (int) offsetX, 0, (int) ((float) width - offsetX),
                        height, null, false);
            case 180:
                float offsetY = (float) Math.ceil(displayHeight * width / displayWidth);
                return Bitmap.createBitmap(sourceBitmap, 0, (int) offsetY, width, (int) ((float) height - offsetY),
                        null, false);
            case 270:
                return Bitmap.createBitmap(sourceBitmap, 0, 0,
                    (int) ((float) width - (float) Math.ceil(displayHeight * height / displayWidth)),
                        height, null, false);
            default:
                return sourceBitmap;
        }
    }

    /**
     * Checks the watermark pattern is the decorative type
     *
     * @param pattern the watermark pattern
     * @return true if watermark pattern is decorative type, otherwise false
     */
    public static boolean isDecorativePattern(@NonNull WatermarkPattern pattern) {
        switch (pattern) {
            case PATTERN_FRAME:
            case PATTERN_LONELY_PLANET:
            case PATTERN_STREET:
            case PATTERN_COLOR:
            case PATTERN_SPRING_FESTIVAL:
                return true;
            case PATTERN_NORMAL:
            case PATTERN_PRIVACY:
            default:
                return false;
        }
    }

    /**
     * Crop bitmap by display rect option.
     *
     * @param sourceBitmap the source bitmap.
     * @param rotation rotation
     * @param param watermark parameter
     * @return the bitmap with display rect option.
     */
    public static Bitmap cropByDisplayRect(@NonNull Bitmap sourceBitmap, int rotation, @NonNull WatermarkParams param) {
        RectF rect = param.getDisplayRect();
        if (!rect.isEmpty()) {
            return rotateCrop(sourceBitmap, rotation, rect.width(), rect.height(), sourceBitmap.getWidth(),
                    sourceBitmap.getHeight());
        }
        return sourceBitmap;
    }
}
