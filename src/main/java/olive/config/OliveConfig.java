/*
 * Fixed build constants: a release build with debugging off, and its package name.
 */
package olive.config;

public final class OliveConfig {
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.oplus.multimedia.olive.generator";
}
