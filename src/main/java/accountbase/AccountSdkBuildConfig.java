/*
 * Holds compile-time constants for a release build: the debug switch, build type, package name,
 * version name, and eight string values kept in an unreadable form that this class only declares.
 */
package accountbase;

public final class AccountSdkBuildConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    /**
     * STRING_VALUE_D through STRING_VALUE_K are stored exactly as written; nothing in this class
     * transforms or reads them.
     */
    public static final String STRING_VALUE_D = "`||x{2''}klm~%kdamf|&\u007fifqgd&kge'";
    public static final String STRING_VALUE_E = "`||x{2''}k%kdamf|%od&gfmxd}{&kge";
    public static final String STRING_VALUE_F = "`||x{2''}k%gfmxd}{kdamf|%}{%|m{|&\u007fifqgd&kge'";
    public static final String STRING_VALUE_G = "`||x{2''}k%gfmxd}{kdamf|%af%|m{|&\u007fifqgd&kge'";
    public static final String STRING_VALUE_H = "`||x{2''}kxzm%kdamf|%kf&`mq|ixegja&kge";
    public static final String STRING_VALUE_I = "`||x{2''kdamf|%}k&`mq|ixegja&kge'";
    public static final String STRING_VALUE_J = "`||x{2''}k%kdamf|%|m{|&\u007fifqgd&kge'";
    public static final String STRING_VALUE_K = "`||x{2''}k;%kdamf|%|m{|&\u007fifqgd&kge'";
    public static final String PACKAGE_NAME = "com.platform.usercenter.account.sdk.base";
    public static final String VERSION_NAME = "1.1.5-4c7e77b";
}
