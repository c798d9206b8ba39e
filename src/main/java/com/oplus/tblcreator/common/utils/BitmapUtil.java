/*
 * Static helpers for Android Bitmaps: creating them without letting an OutOfMemoryError escape,
 * recycling, saving or compressing to JPEG or PNG, drawing text into a new bitmap, cropping,
 * rotating, changing color space, and cheap sampled checks for uniform color or equality. The
 * methods share no state, only constants such as the quality levels and rotation values. Several
 * methods log failures through BackupLogger and return null, or leave the input as it is, instead
 * of throwing. compressWithQuality maps CompressQuality onto compressToBytes, and trySetColorSpace
 * relies on isColorSpaceCompatible before calling setColorSpace.
 */
package com.oplus.tblcreator.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import com.oplus.backuprestore.common.utils.BackupLogger;

public class BitmapUtil {

    public static final String TAG = "BitmapUtil";

    /** 压缩方式 - 有损低质量 */
    public static final int LOW_QUALITY = 90;

    /** 压缩质量 - 有损高质量 */
    public static final int HIGH_QUALITY = 100;

    /** 压缩质量 - 无损 */
    public static final int LOSSLESS_QUALITY = 100;

    /**
     * ROTATION_NONE and FULL_ROTATION both make rotateBitmap return its input as is. HALF_ROTATION
     * selects the branch that keeps width and height.
     */
    public static final int ROTATION_NONE = 0;
    public static final int FULL_ROTATION = 360;
    public static final int HALF_ROTATION = 180;
    /**
     * This is only the starting capacity of the output stream in compressToBytes; the stream grows
     * past it for larger images.
     */
    public static final int INITIAL_BUFFER_SIZE = 65536;  // 64KB初始缓冲
    public static final int MAX_QUALITY = 100;  // 最大质量参数

    /**
     * Compared with ColorSpace.getName() in rotateBitmap. A source space with this name is
     * replaced by sRGB on the output.
     */
    public static final String UNKNOWN_COLOR_SPACE_NAME = "Unknown";

    /** 快速采样判断单色图阈值 */
    public static final int UNIFORM_SAMPLE_THRESHOLD = 80;

    /**
     * 压缩策略枚举
     */
    public enum CompressQuality {
        /**
         * Each constant picks a format and a quality in compressWithQuality. HIGH_QUALITY and
         * LOSSLESS both pass 100, but the PNG encoder ignores the quality value.
         */
        LOSSLESS,       // PNG格式（无损）
        HIGH_QUALITY,   // JPEG 高质量（100）
        LOW_QUALITY     // JPEG 低质量（90）
    }

    /**
     * 安全创建Bitmap的两步法：第一步尝试创建，失败则重试一次
     *
     * @param width 要创建的Bitmap的宽度，必须大于0
     * @param height 要创建的Bitmap的高度，必须大于0
     * @param config Bitmap的配置格式，如ARGB_8888等
     * @return 创建成功的Bitmap对象，如果两次尝试都失败则返回null
     * @throws IllegalArgumentException 如果width或height小于等于0
     */
    @Nullable
    public static Bitmap createBitmapOrRetry(int width, int height, @NonNull Bitmap.Config config) {
        // The second call runs only when the first returned null after catching an
        // OutOfMemoryError. A non-positive size makes Bitmap.createBitmap throw
        // IllegalArgumentException, which is not caught and escapes from the first call.
        Bitmap bitmap = createBitmapSafe(width, height, config);
        return bitmap == null ? createBitmapSafe(width, height, config) : bitmap;
    }

    /**
     * 创建图片对象
     * @param width 要创建的Bitmap的宽度，必须大于0
     * @param height 要创建的Bitmap的高度，必须大于0
     * @param config Bitmap的配置格式，如ARGB_8888等
     * @return 创建成功的Bitmap对象
     */
    @Nullable
    public static Bitmap createBitmapSafe(int width, int height, Bitmap.Config config) {
        Bitmap bitmap = null;
        try {
            // Only OutOfMemoryError is caught and logged; exceptions from createBitmap reach the
            // caller.
            bitmap = Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            BackupLogger.error(TAG, "createBitmap failed: " + e.getMessage());
        }
        return bitmap;
    }

    /**
     * 回收指定的图片（防呆机制）
     * @param bitmap 要回收图片
     */
    public static void recycleSafely(Bitmap bitmap) {
        // The null and isRecycled checks make a call with null, or a repeated call, do nothing.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 将Bitmap保存到指定路径
     *
     * @param bitmap 要保存的位图对象
     * @param imagePath 保存路径
     * @param format 图片格式 (JPEG/PNG/WEBP)
     * @param quality 质量参数 (0-100)
     */
    public static void saveBitmap(@NonNull Bitmap bitmap,
                                  @NonNull String imagePath,
                                  @NonNull Bitmap.CompressFormat format,
                                  int quality) {
        File file = new File(imagePath);
        try {
            // A path that cannot be opened raises FileNotFoundException, which is logged and ends
            // the method without writing anything.
            FileOutputStream out = new FileOutputStream(file);
            // IOExceptions from flush and close are logged, and the finally block still tries
            // close when flush fails.
            if (bitmap.compress(format, quality, out)) {
                try {
                    out.flush();
                } catch (IOException e) {
                    BackupLogger.error(TAG, "out.flush exception: " + e.getMessage());
                } finally {
                    try {
                        out.close();
                    } catch (IOException e) {
                        BackupLogger.error(TAG, "out.close exception: " + e.getMessage());
                    }
                }
            }
        } catch (FileNotFoundException e) {
            BackupLogger.error(TAG, e.getMessage());
        }
    }

    /**
     * 将Bitmap转换为字节数组
     *
     * @param bitmap 要转换的Bitmap对象
     * @param format 压缩格式
     * @param quality 压缩质量（0-100）
     * @return 转换后的字节数组
     */
    @Nullable
    public static byte[] compressToBytes(@NonNull Bitmap bitmap,
                                         @NonNull Bitmap.CompressFormat format,
                                         int quality) {
        ByteArrayOutputStream output = new ByteArrayOutputStream(INITIAL_BUFFER_SIZE);
        // A quality outside 0 to 100 skips compression, so the result is an empty array rather
        // than null; for example, quality 101 returns a zero-length array.
        if (quality >= 0 && quality <= MAX_QUALITY) {
            bitmap.compress(format, quality, output);
        }
        return output.toByteArray();
    }

    /**
     * 根据压缩策略处理 Bitmap
     *
     * @param bitmap 要压缩的Bitmap对象
     * @param quality 压缩质量
     * @return 压缩后的图片字节数据
     */
    @Nullable
    public static byte[] compressWithQuality(@NonNull Bitmap bitmap,
                                             @NonNull CompressQuality quality) {
        // A null quality throws NullPointerException at the switch. Each of the three constants
        // returns a byte array from compressToBytes.
        switch (quality) {
            case LOSSLESS:
                return compressToBytes(bitmap,
                        Bitmap.CompressFormat.PNG,
                        LOSSLESS_QUALITY);

            case HIGH_QUALITY:
                return compressToBytes(bitmap,
                        Bitmap.CompressFormat.JPEG,
                        HIGH_QUALITY);

            case LOW_QUALITY:
                return compressToBytes(bitmap,
                        Bitmap.CompressFormat.JPEG,
                        LOW_QUALITY);
            default:
                return null;
        }
    }

    /**
     * 创建包含文本的Bitmap图像
     *
     * @param text        要绘制的文本内容
     * @param textSize    文本字体大小
     * @param textColor   文本颜色（十六进制字符串，如"#FF0000"）
     * @param bgColor     背景颜色（十六进制字符串，如"#FFFFFF"）
     * @param padding     文本周围的内边距（单位：像素）
     * @return 包含文本的Bitmap图像
     */
    public static Bitmap createTextBitmap(String text, int textSize,
                                          String textColor, String bgColor, int padding) {
        Paint textPaint = new Paint();
        // textColor and bgColor both go through Color.parseColor, which throws
        // IllegalArgumentException for a string it cannot parse.
        textPaint.setColor(Color.parseColor(textColor));
        textPaint.setTextSize(textSize);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setAntiAlias(true);

        // Width is the measured text advance, and height is bottom minus top from the font
        // metrics, each plus padding on both sides. The int casts truncate fractional sizes.
        float width = textPaint.measureText(text, 0, text.length());
        float top = textPaint.getFontMetrics().top;
        float bottom = textPaint.getFontMetrics().bottom;

        Bitmap bitmap = Bitmap.createBitmap((int) (width + padding * 2),
                (int) (bottom - top + padding * 2),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor(bgColor));
        // top is negative, so a baseline at padding - top puts the top of the tallest glyph at
        // padding. For example, top -30, bottom 8 and padding 10 give a bitmap 58 px high with the
        // baseline at y 40.
        canvas.drawText(text, padding, padding - top, textPaint);
        return bitmap;
    }

    /**
     * 裁剪Bitmap的指定区域
     *
     * @param srcBitmap 原始Bitmap
     * @param rectF Rect定义的裁剪区域（包含left, top, right, bottom四个边界值）
     * @return 裁剪后的Bitmap，如果区域无效则返回null
     */
    @Nullable
    public static Bitmap cropBitmap(Bitmap srcBitmap, Rect rectF) {
        if (rectF == null) {
            BackupLogger.error(TAG, "cropBitmap: can't crop bitmap because rectF can't be null");
            return null;
        } else if (srcBitmap == null) {
            BackupLogger.error(TAG, "cropBitmap: can't crop bitmap because srcBitmap is null");
            return null;
        } else {
            try {
                // Bitmap.createBitmap throws IllegalArgumentException for a region that is empty
                // or reaches past the source bounds, and that becomes a null result. A rect
                // covering the whole source may return the source object itself.
                return Bitmap.createBitmap(srcBitmap,
                        rectF.left, rectF.top, rectF.width(), rectF.height());
            } catch (IllegalArgumentException e) {
                BackupLogger.error(TAG, "cropBitmap: crop bitmap fail: " + e.getMessage());
                return null;
            }
        }
    }

    /**
     * 判断图片的色彩空间是否可以被程序安全的处理
     *
     * @param bitmap 图片
     * @param newColorSpace 色彩空间
     * @return 返回true代表bitmap.setColorSpace不会抛出异常（前提是没有其他异常）
     */
    public static boolean isColorSpaceCompatible(Bitmap bitmap, ColorSpace newColorSpace) {
        if (bitmap == null || newColorSpace == null) {
            return false;
        } else if (bitmap.isRecycled()) {
            return false;
        } else if (bitmap.getConfig() == Bitmap.Config.ALPHA_8) {
            // ALPHA_8只有alpha通道，没有RGB通道，无法判断色彩空间的关联性
            return false;
        } else {
            ColorSpace originalColorSpace = bitmap.getColorSpace();

            // 没有设置色彩空间时无法判断也无法设置
            if (originalColorSpace == null) {
                return false;
            }

            // 维度必须一样，说明通道类型能够完全匹配，如XYZ映射位置能够完全一样
            if (originalColorSpace.getComponentCount() != newColorSpace.getComponentCount()) {
                return false;
            }

            // 校验bitmap是否已设置色彩通道值是否超出新的色彩空间通道值限制
            for (int index = 0; index < originalColorSpace.getComponentCount(); index++) {
                if (originalColorSpace.getMinValue(index) < newColorSpace.getMinValue(index)) {
                    return false;
                }

                if (originalColorSpace.getMaxValue(index) > newColorSpace.getMaxValue(index)) {
                    return false;
                }
            }

            // Reached only when the component counts match and every source component range lies
            // inside the matching target range.
            return true;
        }
    }

    /**
     * 判断图片是否是一个单一的颜色图（仅采样判断，与中心点颜色相同的采样点超过阈值即认为是）
     *
     * @param bitmap 要判断的bitmap图
     * @return 返回true说明是纯色图
     */
    public static boolean isMostlySingleColor(Bitmap bitmap) {
        // Only exact ARGB equality with the center pixel counts as a match, so a faint gradient or
        // noise across the image can give false.
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        // Sides under 10 px would give step 0, so the step is kept at least 1.
        final int step = Math.max(1, Math.min(width, height) / 10); // 采样密度

        int first = bitmap.getPixel(width / 2, height / 2); // 中心点
        int similar = 0;

        // The grid is about 10 samples on the short side; more than 80 percent of its samples
        // matching the center returns true early.
        final int samples = (width / step) * (height / step);
        // For a 100 x 50 bitmap, step is 5 and the grid is 20 x 10 = 200 samples. True comes once
        // 161 samples match, since 161 * 100 exceeds 80 * 200 while 160 * 100 does not.
        for (int x = 0; x < width / step; x++) {
            for (int y = 0; y < height / step; y++) {
                int current = bitmap.getPixel(x * step, y * step);
                if (first == current) {
                    similar++;
                    // Multiplying both sides keeps the 80 percent test in integer arithmetic, with
                    // no division.
                    if (similar * 100 > UNIFORM_SAMPLE_THRESHOLD * samples) {
                        return true; // 快速判断
                    }
                }
            }
        }
        return false;
    }

    /**
     * 判断两张图片是否是一模一样的图片，对比方式为：首次比较宽高，然后采样比对
     *
     * @param bitmapA 图片A
     * @param bitmapB 图片B
     * @return 返回true说明两张图片可能相等，false代表图片肯定不相等
     */
    public static boolean arePixelsEqual(Bitmap bitmapA, Bitmap bitmapB) {
        final int width = bitmapA.getWidth();
        final int height = bitmapA.getHeight();

        // 首先比较长宽是否一样
        if (width != bitmapB.getWidth() || height != bitmapB.getHeight()) {
            return false;
        } else {
            // 按网格取点采样
            final int step = Math.max(1, Math.min(width, height) / 10);
            for (int x = 0;  x < width / step; x++) {
                for (int y = 0;  y < height / step; y++) {
                    // Any differing sample returns false at once; pixels between grid points are
                    // never compared.
                    if (bitmapA.getPixel(x * step, y * step) != bitmapB.getPixel(x * step, y * step)) {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    /**
     * 尝试给指定图片设置色彩空间，如果不满足则不设置
     *
     * @param bitmap 要设置的图片
     * @param newColorSpace 色彩空间
     * @param logTag 日志TAG额外信息
     */
    public static void trySetColorSpace(Bitmap bitmap, ColorSpace newColorSpace, String logTag) {
        // logTag is only used as a prefix in the warning. When the check fails, the bitmap keeps
        // its current color space.
        if (!isColorSpaceCompatible(bitmap, newColorSpace)) {
            BackupLogger.warn(TAG, logTag + ".trySetBitmapColorSpace: the specified newColorSpace can't be set to bitmap");
        } else {
            bitmap.setColorSpace(newColorSpace);
        }
    }

    /**
     * 根据角度旋转图片
     * @param originalBitmap 原始图片对象
     * @param angle 旋转角度
     * @return 旋转后的图片
     */
    public static Bitmap rotateByAngle(Bitmap originalBitmap, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // The rotation is about the origin, and createBitmap with a matrix sizes the output to the
        // rotated bounds, so any angle fits. For example, 45 degrees turns a 100 x 100 bitmap into
        // roughly 141 x 141. The final true turns on filtering.
        return Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
    }

    /**
     * 旋转图片
     *
     * @param bitmap 输入位图
     * @param rotation 旋转角度（必须是90度的倍数）
     * @param recycle 是否回收原始位图
     * @return 旋转后的新位图
     */
    @Nullable
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotation, boolean recycle) {
        // For null input, 0 or 360, the input itself is returned: recycle is ignored and no copy
        // is made.
        if (bitmap == null || rotation == ROTATION_NONE || rotation == FULL_ROTATION) {
            return bitmap;
        }

        // 规范化旋转角度到0-360度范围内
        int normalizedRotation = (rotation + FULL_ROTATION) % FULL_ROTATION;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix mtx = new Matrix();
        float xRatio = w / 2f;
        float yRatio = h / 2f;
        mtx.setRotate(normalizedRotation, xRatio, yRatio);
        Bitmap rotatedBitmap = null;
        try {
            // A half turn keeps width and height. The other branch swaps them, making the output h
            // wide and w high.
            if (normalizedRotation == HALF_ROTATION) {
                rotatedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888, true);
            } else {
                // 对于90/270度旋转，应用平移补偿使图像完全可见
                mtx.postTranslate(yRatio - xRatio, xRatio - yRatio);
                rotatedBitmap = Bitmap.createBitmap(h, w, Bitmap.Config.ARGB_8888, true);
            }

            ColorSpace colorSpace = bitmap.getColorSpace();
            // With no color space, or one named by UNKNOWN_COLOR_SPACE_NAME, the output is set to
            // sRGB; otherwise it takes the source's color space.
            if (colorSpace == null || colorSpace.getName().equals(UNKNOWN_COLOR_SPACE_NAME)) {
                rotatedBitmap.setColorSpace(ColorSpace.get(ColorSpace.Named.SRGB));
            } else {
                rotatedBitmap.setColorSpace(colorSpace);
            }

            Paint paint = new Paint();
            Canvas canvas = new Canvas(rotatedBitmap);
            canvas.drawBitmap(bitmap, mtx, paint);
            // The source is recycled only after drawing finishes, so an exception earlier in the
            // try block leaves it intact.
            if (recycle) {
                bitmap.recycle();
            }
        } catch (IllegalArgumentException e) {
            BackupLogger.error(TAG, "rotateBitmap: rotate bitmap error " + e.getMessage());
            // On failure the partly made output is recycled, and null is returned.
            recycleSafely(rotatedBitmap);
            rotatedBitmap = null;
        }
        return rotatedBitmap;
    }
}
