package com.oplus.backuprestore.api.base;

/**
 * 此恢复Api的资源类
 */
public final class R {

    /**
     * 恢复Api的字符串类
     */
    public static final class string {
        private string() {
        }

        public static final int osdk_security_code = 2131821178;
        public static final int app_platform_code = 2131820615;
        public static final int permission_key = 2131821213;
    }
}
