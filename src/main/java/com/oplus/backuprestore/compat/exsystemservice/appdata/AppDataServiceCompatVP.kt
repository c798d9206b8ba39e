/*
 * Subclass of AppDataServiceCompatVL whose setNativeDataServiceEnable does nothing.
 */
package com.oplus.backuprestore.compat.exsystemservice.appdata

open class AppDataServiceCompatVP: AppDataServiceCompatVL() {

    override fun setNativeDataServiceEnable(enable: Boolean) {}
}
