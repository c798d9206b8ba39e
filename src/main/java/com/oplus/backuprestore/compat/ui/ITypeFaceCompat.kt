/*
 * Contract for loading typefaces from font files and fetching the system regular and medium faces.
 * createTypeface always returns a face, while the two getters are declared nullable.
 */
package com.oplus.backuprestore.compat.ui

import android.graphics.Typeface
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

interface ITypeFaceCompat : ReflectClassNameInstance {

    /**
     * 创建字体
     * @param path 字体文件路径（完整路径-如/system/font/字体文件）
     * @return 字体
     */
    fun createTypeface(path: String?): Typeface

    /**
     * 获取COS常规字体
     */
    fun getRegularTypeface(): Typeface?

    /**
     * 获取COS中号字体
     */
    fun getMediumTypeface(): Typeface?

}
