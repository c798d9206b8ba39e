// Stand-in for the device OS's PackageParser wrapper: parses an APK with the framework's PackageParser.
package com.oplus.wrapper.content.pm;

import android.content.pm.ApplicationInfo;
import java.io.File;

public class PackageParser {
    private final android.content.pm.PackageParser mParser = new android.content.pm.PackageParser();

    public Package parsePackage(File packageFile, int flags, boolean useCaches) throws Exception {
        return new Package(mParser.parsePackage(packageFile, flags, useCaches));
    }

    public static class Package {
        private final android.content.pm.PackageParser.Package mPackage;

        Package(android.content.pm.PackageParser.Package pkg) {
            mPackage = pkg;
        }

        public int getVersionCode() {
            return mPackage.mVersionCode;
        }

        public String getVersionName() {
            return mPackage.mVersionName;
        }

        public String getPackageName() {
            return mPackage.packageName;
        }

        public ApplicationInfo getApplicationInfo() {
            return mPackage.applicationInfo;
        }
    }
}
