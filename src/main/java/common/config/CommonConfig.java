/*
 * Compile-time constants marking a release, non-debug build and its application identifier.
 */
package common.config;

/**
 * <pre>
 * @Description 配置
 * </pre>
 */
public final class CommonConfig {
    public static final boolean DEBUG = false;

    public static final String APPLICATION_ID = "com.oplus.sau.common";

    public static final String BUILD_TYPE = "release";
}
