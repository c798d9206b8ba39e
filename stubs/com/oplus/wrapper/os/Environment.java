// Stand-in for the device OS's Environment wrapper: per-user storage paths from the framework.
package com.oplus.wrapper.os;

import java.io.File;

public final class Environment {
    private Environment() {
    }

    public static class UserEnvironment {
        private final android.os.Environment.UserEnvironment mEnvironment;

        public UserEnvironment(int userId) {
            mEnvironment = new android.os.Environment.UserEnvironment(userId);
        }

        public File getExternalStorageDirectory() {
            return mEnvironment.getExternalStorageDirectory();
        }
    }
}
