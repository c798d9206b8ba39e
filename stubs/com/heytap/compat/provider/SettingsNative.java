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

        public static boolean putInt(String name, int value) throws UnSupportedApiVersionException {
            throw new UnSupportedApiVersionException("Settings.Global.putInt");
        }

        public static boolean putLong(String name, long value) throws UnSupportedApiVersionException {
            throw new UnSupportedApiVersionException("Settings.Global.putLong");
        }

        public static boolean putFloat(String name, float value) throws UnSupportedApiVersionException {
            throw new UnSupportedApiVersionException("Settings.Global.putFloat");
        }
    }

    public static final class System {
        private System() {
        }

        public static boolean putString(String name, String value) throws UnSupportedApiVersionException {
            throw new UnSupportedApiVersionException("Settings.System.putString");
        }

        public static boolean putInt(String name, int value) throws UnSupportedApiVersionException {
            throw new UnSupportedApiVersionException("Settings.System.putInt");
        }

        public static boolean putLong(String name, long value) throws UnSupportedApiVersionException {
            throw new UnSupportedApiVersionException("Settings.System.putLong");
        }

        public static boolean putFloat(String name, float value) throws UnSupportedApiVersionException {
            throw new UnSupportedApiVersionException("Settings.System.putFloat");
        }
    }

    public static final class Secure {
        private Secure() {
        }

        public static boolean putString(String name, String value) throws UnSupportedApiVersionException {
            throw new UnSupportedApiVersionException("Settings.Secure.putString");
        }

        public static boolean putInt(String name, int value) throws UnSupportedApiVersionException {
            throw new UnSupportedApiVersionException("Settings.Secure.putInt");
        }

        public static boolean putLong(String name, long value) throws UnSupportedApiVersionException {
            throw new UnSupportedApiVersionException("Settings.Secure.putLong");
        }

        public static boolean putFloat(String name, float value) throws UnSupportedApiVersionException {
            throw new UnSupportedApiVersionException("Settings.Secure.putFloat");
        }
    }
}
