/*
 * Supplies the barcode decoder; every createHelper call returns a fresh ZxingDecoder.
 */
package app.barcode;

/**
 * @Desc: factory
 */

public final class HelperFactory {

    public final BaseBarcodeDecoder createHelper() {
        return new ZxingDecoder();
    }
}
