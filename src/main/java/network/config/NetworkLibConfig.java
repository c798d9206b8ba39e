/*
 * Compile-time constants marking the network library as a non-debug release build.
 */
package network.config;

public final class NetworkLibConfig {
    public static final boolean DEBUG = false;

    public static final String PACKAGE_NAME = "com.oplus.networklib";

    public static final String BUILD_TYPE = "release";
}
