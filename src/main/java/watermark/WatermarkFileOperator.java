/*
 * Loads a photo from a content URI or a file path and reads two extension blocks stored with it:
 * the watermark parameters and the master watermark info. open or openFromPath must run first,
 * since they set the shared bitmap and fileContainer fields that every getter reads; before that,
 * or after release, the getters log and return null. getWatermarkParams gets the photo size from
 * the decoded bitmap, or else by decoding only the bounds of the original data, then wraps the
 * parameter bytes in a little-endian buffer and lets WatermarkParamsDecoder turn them into a
 * WatermarkParams. release recycles the bitmap and closes the container.
 */
package watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Size;

import androidx.annotation.NonNull;

import com.oplus.gallery.foundation.fileaccess.extension.FileExtendedContainer;
import com.oplus.gallery.foundation.fileaccess.extension.OpenFileMode;
import com.oplus.multimedia.live.common.utils.LogUtil;
import com.oplus.multimedia.live.common.watermark.WatermarkPattern;
import com.oplus.multimedia.live.common.watermark.WatermarkPosition;
import com.oplus.multimedia.live.common.watermark.WatermarkTextSize;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import masterwatermark.AiMasterWatermarkExtInfo;
import struct.BinaryStruct;

/**
 * Watermark file operator.
 */
public class WatermarkFileOperator {
    public static final String TAG = "WatermarkFileOperator";
    public static final int KIND_ZERO = 0;
    public static final int KIND_ONE = 1;
    public static final int KIND_TWO = 2;
    public static final int KIND_THREE = 3;
    /**
     * Extension key of the block that WatermarkParamsDecoder decodes.
     */
    public static final String PARAMS_KEY = "watermark.params";
    /**
     * Extension key of the block passed to AiMasterWatermarkExtInfo.parse.
     */
    public static final String MASTER_PARAMS_KEY = "watermark.master.params";
    /**
     * Holds the decoded photo, or null if no open call has run or decoding failed; getPhotoSize
     * uses it before falling back to the original data.
     */
    public Bitmap bitmap = null;
    public FileExtendedContainer fileContainer;

    /**
     * watermark parameters decoder
     */
    public static final class WatermarkParamsDecoder extends BinaryStruct {

        /**
         * buildParams reads rotation only when the leading ratio value is at least this; below it
         * the rotation stays 0.
         */
        public static final float THRESHOLD_LOW = 1.1f;
        /**
         * Latitude and longitude are read only when the ratio is at least this, so a ratio of 1.15
         * yields a rotation but coordinates of DEFAULT_OFFSET.
         */
        public static final float THRESHOLD_HIGH = 1.2f;
        /**
         * Number of floats in the display rect, taken as x, y, width and height; readCropRect
         * needs at least this many readers.
         */
        public static final int READ_COUNT = 4;

        /**
         * Pattern codes are sparse; any code not listed here, such as 5, maps to PATTERN_NORMAL in
         * readPattern.
         */
        public static final int CODE_PATTERN_NORMAL = 0;
        public static final int CODE_PATTERN_FRAME = 1;
        public static final int CODE_PATTERN_STREET = 2;
        public static final int CODE_PATTERN_LONELY_PLANET = 3;
        public static final int CODE_PATTERN_COLOR = 8;
        public static final int CODE_PATTERN_PRIVACY = 101;
        public static final int CODE_PATTERN_SPRING_FESTIVAL = 102;

        /**
         * Any code outside these three maps to MEDIUM in readTextSize.
         */
        public static final int CODE_TEXT_SIZE_SMALL = 0;
        public static final int CODE_TEXT_SIZE_MEDIUM = 1;
        public static final int CODE_TEXT_SIZE_LARGE = 2;

        /**
         * LEFT_BOTTOM has no case in readPosition, but since it is the default there, code 1 and
         * any unknown code both give LEFT_BOTTOM.
         */
        public static final int CODE_POSITION_LEFT_TOP = 0;
        public static final int CODE_POSITION_LEFT_BOTTOM = 1;
        public static final int CODE_POSITION_CENTER = 2;
        public static final int CODE_POSITION_BOTTOM = 3;
        public static final int CODE_POSITION_RIGHT_TOP = 4;
        public static final int CODE_POSITION_RIGHT_BOTTOM = 5;

        /**
         * Coordinate value kept when the ratio is below THRESHOLD_HIGH.
         */
        public static final float DEFAULT_OFFSET = 0.0f;

        public final FloatField ratioReader = new FloatField();
        public final IntField patternReader = new IntField();
        public final BoolField deviceReader = new BoolField();
        public final BoolField locationReader = new BoolField();
        public final BoolField timeReader = new BoolField();
        public final IntField textSizeReader = new IntField();
        public final IntField positionReader = new IntField();
        /**
         * readCropRect takes elements 0 to 3 of this array as x, y, width and height.
         */
        public final FloatField[] rectReaders = array(new FloatField[READ_COUNT]);
        public final IntField rotationReader = new IntField();
        public final DoubleField latitudeReader = new DoubleField();
        public final DoubleField longitudeReader = new DoubleField();

        /**
         * build watermark parameters
         *
         * @param size photo size
         * @return WatermarkParams
         */
        public WatermarkParams buildParams(Size size) {
            // The ratio decides which optional fields are read: with 1.0 neither rotation nor
            // coordinates are read, with 1.1 only rotation is, and with 1.2 or more all three are.
            float ratio = ratioReader.get();
            int rotation = 0;
            if (ratio >= THRESHOLD_LOW) {
                rotation = rotationReader.get();
            }
            double latitude = DEFAULT_OFFSET;
            double longitude = DEFAULT_OFFSET;
            if (ratio >= THRESHOLD_HIGH) {
                latitude = latitudeReader.get();
                longitude = longitudeReader.get();
            }
            WatermarkPattern pattern = readPattern();
            WatermarkTextSize textSize = readTextSize();
            WatermarkPosition position = readPosition();
            WatermarkParams data = new WatermarkParams();
            data.setPattern(pattern);
            data.setShowDevice(deviceReader.get());
            data.setShowLocation(locationReader.get());
            data.setShowTime(timeReader.get());
            data.setTextSize(textSize);
            data.setPosition(position);
            // size may be null when getPhotoSize could not find the photo; readCropRect then falls
            // back to y plus height as the photo height.
            RectF cropRect = readCropRect(rectReaders, size);
            data.setDisplayRect(cropRect);
            data.setRotation(rotation);
            data.setLatitude(latitude);
            data.setLongitude(longitude);
            return data;
        }

        /**
         * Maps the stored pattern code to a watermark pattern.
         *
         * @return WatermarkPattern
         */
        public final WatermarkPattern readPattern() {
            WatermarkPattern patternData = WatermarkPattern.PATTERN_NORMAL;
            int code = patternReader.get();
            switch (code) {
                case CODE_PATTERN_FRAME:
                    patternData = WatermarkPattern.PATTERN_FRAME;
                    break;
                case CODE_PATTERN_STREET:
                    patternData = WatermarkPattern.PATTERN_STREET;
                    break;
                case CODE_PATTERN_LONELY_PLANET:
                    patternData = WatermarkPattern.PATTERN_LONELY_PLANET;
                    break;
                case CODE_PATTERN_COLOR:
                    patternData = WatermarkPattern.PATTERN_COLOR;
                    break;
                case CODE_PATTERN_PRIVACY:
                    patternData = WatermarkPattern.PATTERN_PRIVACY;
                    break;
                case CODE_PATTERN_SPRING_FESTIVAL:
                    patternData = WatermarkPattern.PATTERN_SPRING_FESTIVAL;
                    break;
                default:
                    break;
            }
            return patternData;
        }

        /**
         * Maps the stored position code to a watermark position.
         *
         * @return WatermarkPosition
         */
        public final WatermarkPosition readPosition() {
            WatermarkPosition position = WatermarkPosition.LEFT_BOTTOM;
            int code = positionReader.get();
            switch (code) {
                case CODE_POSITION_LEFT_TOP:
                    position = WatermarkPosition.LEFT_TOP;
                    break;
                case CODE_POSITION_CENTER:
                    position = WatermarkPosition.CENTER;
                    break;
                case CODE_POSITION_BOTTOM:
                    position = WatermarkPosition.BOTTOM;
                    break;
                case CODE_POSITION_RIGHT_TOP:
                    position = WatermarkPosition.RIGHT_TOP;
                    break;
                case CODE_POSITION_RIGHT_BOTTOM:
                    position = WatermarkPosition.RIGHT_BOTTOM;
                    break;
                default:
                    break;
            }
            return position;
        }

        /**
         * Maps the stored text size code to a watermark text size.
         *
         * @return WatermarkTextSize
         */
        public final WatermarkTextSize readTextSize() {
            WatermarkTextSize textSize = WatermarkTextSize.MEDIUM;
            int code = textSizeReader.get();
            switch (code) {
                case CODE_TEXT_SIZE_SMALL:
                    textSize = WatermarkTextSize.SMALL;
                    break;
                case CODE_TEXT_SIZE_MEDIUM:
                    break;
                case CODE_TEXT_SIZE_LARGE:
                    textSize = WatermarkTextSize.LARGE;
                    break;
                default:
                    break;
            }
            return textSize;
        }

        /**
         * Builds the display rect; the stored y is measured from the bottom edge of the photo.
         *
         * @param readers the x, y, width and height readers
         * @param size    Size
         * @return RectF
         */
        public final RectF readCropRect(FloatField[] readers, Size size) {
            // Guards the four index reads below; a shorter array gives an empty rect.
            if (readers.length >= READ_COUNT) {
                float x = readers[0].get();
                float y = readers[1].get();
                float width = readers[2].get();
                float height = readers[3].get();

                // The stored y is flipped into top-down coordinates. With a photo height of 4000,
                // y 100 and height 300, bottom is 3900 and top is 3600. With no size,
                // displayHeight is 400, so bottom is 300 and top is 0.
                float displayHeight = size != null ? size.getHeight() : y + height;
                float bottom = displayHeight - y;
                float top = bottom - height;
                return new RectF(x, top, x + width, bottom);
            } else {
                // An empty rect makes cropByDisplayRect return the source bitmap uncropped.
                return new RectF(0, 0, 0, 0);
            }
        }

        @Override
        public ByteOrder getByteOrder() {
            // Matches the little-endian order set on the buffer in getWatermarkParams.
            return ByteOrder.LITTLE_ENDIAN;
        }
    }

    /**
     * Returns the watermark parameters.
     *
     * @return watermark parameters.
     */
    public WatermarkParams getWatermarkParams() {
        // fileContainer is null until open or openFromPath runs, and again after release.
        if (fileContainer == null) {
            LogUtil.error(TAG, "[getWatermarkParams] fileExtendedContainer null");
            return null;
        }
        byte[] buffer = fileContainer.getExtensionData(PARAMS_KEY);
        // A photo without a parameter block gives null without a log entry.
        if (buffer == null) {
            return null;
        }
        // The size is needed before decoding because readCropRect uses the photo height to flip
        // the stored y.
        Size size = getPhotoSize();
        WatermarkParamsDecoder decoder = new WatermarkParamsDecoder();
        // Decoding starts at offset 0 of the extension bytes.
        decoder.setByteBuffer(ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN), 0);
        return decoder.buildParams(size);
    }

    /**
     * get master photo watermark information
     *
     * @return watermark info
     */
    public AiMasterWatermarkExtInfo getAiMasterWatermarkInfo() {
        if (fileContainer == null) {
            LogUtil.error(TAG, "[getAiMasterWatermarkExtInfo] fileExtendedContainer null");
            return null;
        }
        // If this block is missing, null is returned and parse is never called.
        byte[] aiMasterWatermarkByte = fileContainer.getExtensionData(MASTER_PARAMS_KEY);
        AiMasterWatermarkExtInfo aiMasterWaterInfo = null;
        if (aiMasterWatermarkByte != null) {
            ByteBuffer directByteBuffer = ByteBuffer.wrap(aiMasterWatermarkByte).order(ByteOrder.LITTLE_ENDIAN);
            aiMasterWaterInfo = AiMasterWatermarkExtInfo.parse(directByteBuffer);
        }
        return aiMasterWaterInfo;
    }

    /**
     * Returns the bitmap.
     *
     * @return bitmap.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Returns the photo size, from the decoded bitmap or the original data bounds.
     *
     * @return Size
     */
    public final Size getPhotoSize() {
        // Using the decoded bitmap avoids a second decode of the original data.
        if (bitmap != null) {
            return new Size(bitmap.getWidth(), bitmap.getHeight());
        }
        if (fileContainer == null) {
            LogUtil.error(TAG, "[getPhotoSize] fileExtendedContainer null");
            return null;
        }
        byte[] originData = fileContainer.getOriginalData();
        if (originData == null) {
            LogUtil.error(TAG, "[getPhotoSize] originData null");
            return null;
        }
        // inJustDecodeBounds fills only outWidth and outHeight without allocating pixels; if the
        // data cannot be decoded, BitmapFactory leaves both at -1, so the Size is -1 by -1.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(originData, 0, originData.length, options);
        return new Size(options.outWidth, options.outHeight);
    }

    /**
     * Opens file to process a watermark.
     *
     * @param context the caller context.
     * @param uri     the file uri.
     */
    public void open(@NonNull Context context, @NonNull Uri uri) {
        // On an exception the bitmap field keeps its earlier value, and decodeStream returns null
        // for data it cannot decode; either way the container below is still created.
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            bitmap = android.graphics.BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            LogUtil.error(TAG, "[open] exception: " + e.getMessage());
        }
        // The container is set up even when the bitmap failed, so extension data can still be read
        // and getPhotoSize can still fall back to the original data.
        fileContainer = new FileExtendedContainer();
        fileContainer.setDataSource(context, uri, OpenFileMode.MODE_READ);
    }

    /**
     * Opens file to process a watermark.
     *
     * @param path the file path.
     */
    public void openFromPath(@NonNull String path) {
        // decodeFile returns null instead of throwing when the file cannot be decoded.
        bitmap = BitmapFactory.decodeFile(path);
        fileContainer = new FileExtendedContainer();
        fileContainer.setDataSource(path, OpenFileMode.MODE_READ);
    }

    /**
     * Release the operator.
     */
    public void release() {
        // The isRecycled check avoids recycling twice, and both fields are cleared so a second
        // release does nothing and later getters return null.
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = null;
        }
        if (fileContainer != null) {
            fileContainer.close();
            fileContainer = null;
        }
    }
}
