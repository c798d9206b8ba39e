/*
 * Exposes one shared ICodeBookCompat: the first read of instance creates the proxy by reflection
 * from its class name and wraps it in CodeBookCompat, which forwards every call to it through
 * Kotlin's by delegation.
 */
package com.oplus.backuprestore.compat.codebook

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

class CodeBookCompat(proxy: ICodeBookCompat) : ICodeBookCompat by proxy {
    companion object {
        // 获取codebook提供的公钥和删除临时密钥
        const val publicKeyUri = "content://com.oplus.codebook.br/publickey"
        const val publicKeyName = "codebook_public_key"
        const val deleteTempActionName = "oplus.action.CODEBOOK_BR_DELETE_TEMP_ACTION"
        const val verifyActionName = "oplus.action.CODEBOOK_VERIFY_BR"

        const val supportQuickStartKey = "support_quick_start"

        @JvmStatic
        val instance: CodeBookCompat
            get() = SingletonHolder.compat
    }

    private object SingletonHolder {
        /**
         * If the created object is null or not an ICodeBookCompat, this cast throws when
         * SingletonHolder first initialises.
         */
        val proxy = ReflectClassNameInstance.createInstance("com.oplus.backuprestore.compat.codebook.CodeBookCompatProxy") as ICodeBookCompat
        val compat = CodeBookCompat(proxy)
    }
}
