/*
 * Defines the contract for producing an Olive output at an output path from an image file and a
 * video file. It also defines the supplier interface the factory uses to obtain implementations.
 */
package com.oplus.multimedia.olive.generator;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringDef;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public interface OLiveGenerator {
    String FORMAT_JPEG = "jpeg";
    String FORMAT_HEIC = "heic";

    /**
     * 支持图片类型
     */
    @StringDef(value = {FORMAT_JPEG, FORMAT_HEIC,})
    @Retention(RetentionPolicy.SOURCE)
    @Target(ElementType.TYPE_USE)
    @interface OutImageType {
    }

    /**
     * 工厂实例的供应商
     */
    interface GeneratorSupplier {
        /**
         * @return olive generator 对象
         */
        OLiveGenerator get();
    }

    /**
     * Returns an int result; the context and the image, video and output paths must not be null.
     */
    int generate(@NonNull Context context, @NonNull String imgPath, @NonNull String videoPath, @NonNull String outPath);

}
