/*
 * Reads a Parcel's list into a new ArrayList, loading elements with T's class loader.
 */
package com.oplus.backuprestore.common.extension

import android.os.Parcel

/**
 * 读取列表数据
 *
 * 将Parcel的数据转换为指定类型的元素集合。
 *
 */
inline fun <reified T> Parcel.readList(): List<T> {
    val list = arrayListOf<T>()
    readList(list, T::class.java.classLoader)
    return list
}
