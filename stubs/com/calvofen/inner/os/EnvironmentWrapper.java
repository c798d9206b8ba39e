// Stand-in for the device OS's Environment wrapper: forwards to the framework.
package com.calvofen.inner.os;

import android.os.Environment;
import java.io.File;

public final class EnvironmentWrapper {
    private EnvironmentWrapper() {
    }

    public static File getVendorDirectory() {
        return Environment.getVendorDirectory();
    }

    public static class UserEnvironmentWrapper {
        private final Environment.UserEnvironment mEnvironment;

        public UserEnvironmentWrapper(int userId) {
            mEnvironment = new Environment.UserEnvironment(userId);
        }

        public File getExternalStorageDirectory() {
            return mEnvironment.getExternalStorageDirectory();
        }
    }
}
