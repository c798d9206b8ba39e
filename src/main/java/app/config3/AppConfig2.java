package app.config3;

/**
 * <b>描    述：</b><br>构建配置类
 */
public final class AppConfig2 {

    /** 构建类型 */
    public static final String buildType = "release";
    /** 调试模式 */
    public static final boolean debugEnabled = false;

    /** 库包名 */
    public static final String scrollbarPackage = "com.support.scrollbar";
}
