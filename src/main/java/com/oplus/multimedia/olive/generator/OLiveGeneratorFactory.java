/*
 * Maps an output image type string to a generator by picking a supplier and calling get() once on
 * it.
 */
package com.oplus.multimedia.olive.generator;

import app.olive.EmptyOLiveGenerator.EmptyOLiveGeneratorFactory;
import app.olive.JpegOLiveGenerator.JpegOLiveGeneratorFactory;

public class OLiveGeneratorFactory {

    /**
     * The comparison is made on the constant, so a null or unknown type reaches the
     * IllegalArgumentException instead of a NullPointerException; "heic" yields the supplier named
     * Empty.
     */
    public static OLiveGenerator createGenerator(@OLiveGenerator.OutImageType String outImgType) {
        OLiveGenerator.GeneratorSupplier supplier = null;
        if (OLiveGenerator.FORMAT_JPEG.equals(outImgType)) {
            supplier = new JpegOLiveGeneratorFactory();
        } else if (OLiveGenerator.FORMAT_HEIC.equals(outImgType)) {
            supplier = new EmptyOLiveGeneratorFactory();
        }
        if (supplier == null) {
            throw new IllegalArgumentException("Unsupported image type: " + outImgType);
        }
        return supplier.get();
    }
}
