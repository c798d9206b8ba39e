package app.barcode;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Size;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.oplus.barcode.base.CodeType;
import com.oplus.barcode.base.Result;
import com.oplus.barcode.zxing.ZXingResult;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import barcode.BarcodeOptions;

/**
 * Decoder on the ZXing library: finds one code in a bitmap or in a YUV camera frame.
 */
public class ZxingDecoder extends BaseBarcodeDecoder {

    @Override
    public Result[] decodeBitmap(Bitmap bitmap, BarcodeOptions options) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel: a 4000x3000 bitmap needs 12,000,000 ints, about 48 MB.
        int[] pixels = new int[width * height];
        // Stride equals width, so rows are packed without padding.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Result[] results = decode(new RGBLuminanceSource(width, height, pixels), options);
        // A non-null result always has exactly one entry, so index 0 is the found code.
        if (results != null && options(options).getSaveBitmap()) {
            results[0].setBitmap(bitmap);
        }
        return results;
    }

    @Override
    public Result[] decodeBytes(byte[] bytes, int format, Size previewSize, Rect rectOfInterest,
            BarcodeOptions options) {
        // Other formats return null, the same as when no code is found.
        if (bytes == null || (format != ImageFormat.NV21 && format != ImageFormat.YUV_420_888
                && format != ImageFormat.YV12)) {
            return null;
        }
        int width = previewSize.getWidth();
        int height = previewSize.getHeight();
        // No region means the whole frame; a rect reaching past width x height makes the ZXing
        // source throw IllegalArgumentException.
        Rect rect = rectOfInterest != null ? rectOfInterest : new Rect(0, 0, width, height);
        // The luminance plane comes first in each of these formats.
        return decode(new PlanarYUVLuminanceSource(bytes, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false), options);
    }

    private BarcodeOptions options(BarcodeOptions options) {
        return options != null ? options : getOptions();
    }

    private Result[] decode(LuminanceSource source, BarcodeOptions options) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        int mode = options(options).getMode();
        // Only a mode equal to the QR mask alone limits the search to QR; any other mode, QR
        // combined with others included, tries all formats.
        if (mode == CodeType.QR_CODE.getMask()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        }
        MultiFormatReader reader = new MultiFormatReader();
        com.google.zxing.Result found;
        try {
            found = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException e) {
            // No code found, checksum errors and format errors all give null.
            return null;
        } finally {
            // Runs on success and on failure alike.
            reader.reset();
        }
        ZXingResult result = new ZXingResult();
        result.setText(found.getText());
        result.setRawBytes(found.getRawBytes());
        // Formats other than QR get no code type.
        result.setCodeType(found.getBarcodeFormat() == BarcodeFormat.QR_CODE ? CodeType.QR_CODE : null);
        // The ZXing enum ordinal is stored, so its value depends on the order of BarcodeFormat.
        result.setFormat(found.getBarcodeFormat().ordinal());
        result.setTimestamp(found.getTimestamp());
        ResultPoint[] resultPoints = found.getResultPoints();
        // No result points give an empty array, never null.
        Point[] points = new Point[resultPoints == null ? 0 : resultPoints.length];
        for (int i = 0; i < points.length; i++) {
            // Sub-pixel coordinates are truncated toward zero.
            points[i] = new Point((int) resultPoints[i].getX(), (int) resultPoints[i].getY());
        }
        result.setPoints(points);
        return new Result[] {result};
    }
}
