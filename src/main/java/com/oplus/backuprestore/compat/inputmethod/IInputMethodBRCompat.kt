/*
 * Declares the input-method operations that backup and restore use: package-name lookups and
 * installed checks for three vendor keyboards, plus a prepare broadcast. The interface extends
 * ReflectClassNameInstance, so an implementation can be created from its class name.
 */
package com.oplus.backuprestore.compat.inputmethod

import android.content.Context
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

interface IInputMethodBRCompat : ReflectClassNameInstance {

    /**
     * 获取OPlus输入法sogou包名
     */
    fun getSogouPackage(): String?

    /**
     * 是否有百度输入法
     */
    fun hasBaiduInputMethod(): Boolean

    /**
     * 向sogou输入法发送手机克隆准备的Intent
     */
    fun sendMelsaRenPrepare(context: Context)

    /**
     * 是否有科大讯飞输入法
     */
    fun hasIflytekInputMethod(): Boolean

    /**
     * 是否有sogou输入法
     */
    fun hasSogouInputMethod(): Boolean

    /**
     * 获取OPlus输入法百度包名
     */
    fun getBaiduPackage(): String?

    /**
     * 获取OPlus输入法科大讯飞包名
     */
    fun getIflytekPackage(): String?
}
