/*
 * Does nothing: it reports no support, mountTmpStor returns 0 and unmountTmpStor returns false.
 */
package com.oplus.backuprestore.compat.storage

class TmpStorageCompatVL : ITmpStorageManagerCompat {

    override fun mountTmpStor(mountPoint: String, userId: Int, flags: Int): Int {
        return 0
    }

    override fun isSupported(): Boolean {
        // 当前VL不支持mountTmpStor
        return false
    }

    override fun unmountTmpStor(mountPoint: String, userId: Int): Boolean {
        return false
    }
}
