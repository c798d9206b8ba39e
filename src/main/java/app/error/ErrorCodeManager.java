package app.error;

import android.content.Context;

/**
 * code 映射管理器
 * 具体定义请查看 {@link ErrorCodeMapper#CODE_1000}的定义
 */

public class ErrorCodeManager {
    /**
     * Lazy and unsynchronised like the mapper singleton.
     */
    public static ErrorCodeManager instance;

    public static ErrorCodeManager getInstance() {
        if (instance == null) {
            instance = new ErrorCodeManager();
        }

        return instance;
    }

    /**
     * All calls delegate to the shared mapper singleton, so registrations made here are visible to
     * every caller of either class.
     */
    public ErrorCodeMapper register(int code, int resId) {
        return ErrorCodeMapperImpl.getInstance().register(code, resId);
    }

    public int getCode(int code) {
        return ErrorCodeMapperImpl.getInstance().getCode(code);
    }


    /**
     * 获取error信息
     *
     * @param context    上下文
     * @param code       原始 code
     * @param defaultMsg 默认信息
     * @return error 信息
     */
    public String getMessage(Context context, int code, String defaultMsg) {
        return ErrorCodeMapperImpl.getInstance().getMessage(context, code, defaultMsg);
    }
}
