package watermark;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.oplus.multimedia.live.common.watermark.WatermarkPattern;
import com.oplus.multimedia.live.common.watermark.WatermarkPosition;
import com.oplus.multimedia.live.common.watermark.WatermarkTextSize;

/**
 * The watermark parameters
 */
public class WatermarkParams {
    /**
     * Defaults apply only when the object is not built by WatermarkParamsDecoder, which sets every
     * field except grayImage.
     */
    @NonNull
    public WatermarkPattern pattern = WatermarkPattern.PATTERN_NORMAL;
    public boolean showDevice = false;
    public boolean showLocation = false;
    public boolean showTime = false;
    public boolean grayImage = false;
    @NonNull
    public WatermarkTextSize textSize = WatermarkTextSize.SMALL;
    @NonNull
    public WatermarkPosition position = WatermarkPosition.BOTTOM;
    @NonNull
    public RectF displayRect = new RectF(0f, 0f, 0f, 0f);
    public int rotation = 0;
    public double latitude = 0;
    public double longitude = 0;

    /**
     * get display rect
     *
     * @return display rect
     */
    @NonNull
    public RectF getDisplayRect() {
        return displayRect;
    }

    /**
     * get latitude
     *
     * @return latitude
     */
    public double getLatitude() {
        return latitude;
    }

    /**
     * get longitude
     *
     * @return longitude
     */
    public double getLongitude() {
        return longitude;
    }

    /**
     * Get the watermark pattern.
     *
     * @return the watermark pattern.
     */
    @NonNull
    public WatermarkPattern getPattern() {
        return pattern;
    }

    /**
     * Get the watermark display position.
     *
     * @return the watermark display position.
     */
    @NonNull
    public WatermarkPosition getPosition() {
        return position;
    }

    /**
     * Get the watermark image rotation degree.
     *
     * @return the input image rotation degree
     */
    public int getRotation() {
        return rotation;
    }

    /**
     * Should the watermark show device info.
     *
     * @return true if the device is displayed, otherwise false.
     */
    public boolean isShowDevice() {
        return showDevice;
    }

    /**
     * Should the watermark show location info.
     *
     * @return true if the location is displayed, otherwise false.
     */
    public boolean isShowLocation() {
        return showLocation;
    }

    /**
     * Should the watermark show timestamp.
     *
     * @return true if the time is displayed, otherwise false.
     */
    public boolean isShowTime() {
        return showTime;
    }

    /**
     * Get the text size.
     *
     * @return the text size.
     */
    @NonNull
    public WatermarkTextSize getTextSize() {
        return textSize;
    }

    /**
     * Is normal or privacy pattern.
     *
     * @return true if in normal or privacy pattern.
     */
    public boolean isNormalOrPrivacy() {
        switch (this.pattern) {
            case PATTERN_NORMAL:
            case PATTERN_PRIVACY:
                return true;
            default:
                return false;
        }
    }

    /**
     * Is decorative pattern.
     *
     * @return true if in decorate pattern.
     */
    public boolean isDecorativePattern() {
        switch (this.pattern) {
            case PATTERN_FRAME:
            case PATTERN_LONELY_PLANET:
            case PATTERN_STREET:
            case PATTERN_COLOR:
            case PATTERN_SPRING_FESTIVAL:
                return true;
            default:
                return false;
        }
    }

    /**
     * Should the watermark be applied to a gray image.
     *
     * @return true if the gray should be displayed, otherwise false.
     */
    public boolean isGrayImage() {
        return grayImage;
    }

    /**
     * set display rect
     *
     * @param displayRect display rect
     */
    public void setDisplayRect(RectF displayRect) {
        // The passed rect is stored as the caller's own object, with no copy, so later changes to
        // it change these parameters too.
        this.displayRect = displayRect;
    }

    /**
     * set gray image
     *
     * @param grayImage gray image
     */
    public void setGrayImage(boolean grayImage) {
        this.grayImage = grayImage;
    }

    /**
     * set latitude
     *
     * @param latitude latitude
     */
    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /**
     * set longitude
     *
     * @param longitude longitude
     */
    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * set watermark pattern.
     *
     * @param pattern watermark type
     */
    public void setPattern(WatermarkPattern pattern) {
        this.pattern = pattern;
    }

    /**
     * Set watermark position.
     *
     * @param position watermark position
     */
    public void setPosition(WatermarkPosition position) {
        this.position = position;
    }

    /**
     * Set rotation degree.
     *
     * @param rotation watermark rotation degree
     */
    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    /**
     * Should display device info or not.
     *
     * @param show show device info or not.
     */
    public void setShowDevice(Boolean show) {
        // The argument is auto-unboxed, so passing null throws a NullPointerException.
        this.showDevice = show;
    }

    /**
     * Should display location info or not.
     *
     * @param show should display location info or not
     */
    public void setShowLocation(boolean show) {
        this.showLocation = show;
    }

    /**
     * Whether the watermark shows the timestamp.
     *
     * @param show should display timestamp or not
     */
    public void setShowTime(boolean show) {
        this.showTime = show;
    }

    /**
     * Set watermark text size.
     *
     * @param size watermark text size
     */
    public void setTextSize(WatermarkTextSize size) {
        this.textSize = size;
    }

    @NonNull
    @Override
    public String toString() {
        return "WatermarkParams("
                + "pattern=" + pattern
                + ", showDevice=" + showDevice
                + ", showLocation=" + showLocation
                + ", showTime=" + showTime
                + ", isGrayImage=" + grayImage
                + ", textSize=" + textSize
                + ", position=" + position
                + ", displayRect=" + displayRect
                + ", rotation=" + rotation
                + ", latitude=" + latitude
                + ", longitude=" + longitude
                + ')';
    }
}
