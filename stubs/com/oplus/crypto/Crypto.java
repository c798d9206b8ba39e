// Stand-in for the vendor's backup-file crypto library (legacy encrypted backups): no key material here, so nothing is decrypted.
package com.oplus.crypto;

import java.io.File;

public final class Crypto {
    private Crypto() {
    }

    /** Decrypts src into dst; returns false when the file cannot be decrypted (callers then read it as plain). */
    public static boolean doDecrypt(File src, File dst) {
        return false;
    }

    /** Decrypts the file in place; returns false when it cannot be decrypted. */
    public static boolean doDecrypt(File file) {
        return false;
    }
}
