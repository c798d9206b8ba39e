/*
 * Release-build constants: debugging off, the package name and the build type.
 */
package zalvetro;

public final class ListViewBuildConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.support.listview";
    public static final String BUILD_TYPE = "release";
}
