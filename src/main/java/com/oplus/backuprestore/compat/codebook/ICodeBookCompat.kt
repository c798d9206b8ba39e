/*
 * Declares the operations that CodeBookCompat forwards to its proxy. As a
 * ReflectClassNameInstance, an implementation can be created from its class name, and
 * fillPublicKey depends on a matching setPublicKey call.
 */
package com.oplus.backuprestore.compat.codebook

import android.os.Bundle

import com.oplus.backuprestore.common.base.ReflectClassNameInstance

interface ICodeBookCompat: ReflectClassNameInstance {
    fun getDeleteTempAction(): String
    fun getSecureParam(): String
    fun getVerifyAction(): String
    fun isQuickStartSupported(): Boolean
    fun fillPublicKey(bundle: Bundle)
    fun destroy()
    fun setPublicKey(publicKey: String?)
    fun getCodeBookPackage(): String
    fun fetchNewPhonePublicKey(secureParam: String?): String
    fun isSignatureMatched(): Boolean
}
