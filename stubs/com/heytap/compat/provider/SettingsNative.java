// Stand-in for the older device OS compat library's privileged settings writes; without the library's system context nothing can be written, so each throws.
package com.heytap.compat.provider;

import com.heytap.compat.utils.util.UnSupportedApiVersionException;

public final class SettingsNative {
    private SettingsNative() {
    }

    public static final class Global {
        private Global() {
        }

        public static boolean putString(String name, String value) throws UnSupportedApiVersionException {
            throw new UnSupportedApiVersionException("Settings.Global.putString");
        }
    }

    public static final class System {
        private System() {
        }

        public static boolean putString(String name, String value) throws UnSupportedApiVersionException {
            throw new UnSupportedApiVersionException("Settings.System.putString");
        }
    }

    public static final class Secure {
        private Secure() {
        }

        public static boolean putString(String name, String value) throws UnSupportedApiVersionException {
            throw new UnSupportedApiVersionException("Settings.Secure.putString");
        }
    }
}
