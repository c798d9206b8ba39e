// Stand-in for the device OS's per-user storage paths: answers with the framework's own paths.
package com.oplus.os;

import java.io.File;

public final class OplusEnvironment {
    private OplusEnvironment() {
    }

    public static class UserStorage {
        private final android.os.Environment.UserEnvironment mEnvironment;

        public UserStorage(int userId) {
            mEnvironment = new android.os.Environment.UserEnvironment(userId);
        }

        public File getExternalStorageDirectory() {
            return mEnvironment.getExternalStorageDirectory();
        }
    }
}
