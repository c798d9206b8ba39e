package com.oplus.backuprestore.brand.base;

/**
 * 此恢复Brand的资源类
 */
public final class R {

    /**
     * 此恢复Brand的数组类
     */
    public static final class array {
        private array() {
        }

        public static final int downLoadListOldComponentName = 2130903049;
    }
}
