// Stand-in for the device OS compat library's PackageParser call: parses an APK with the framework's PackageParser.
package com.oplus.compat.content.pm;

import android.content.pm.PackageParser;
import java.io.File;

public final class PackageParserNative {
    private PackageParserNative() {
    }

    public static Object parsePackage(File packageFile, int flags, boolean useCaches) throws Exception {
        return new PackageParser().parsePackage(packageFile, flags, useCaches);
    }
}
