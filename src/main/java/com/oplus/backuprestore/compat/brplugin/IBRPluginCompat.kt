/*
 * Contract for plugin service lookups, implemented by BRPluginCompatProxy and reached through the
 * reflection-loaded BRPluginCompat facade.
 */
package com.oplus.backuprestore.compat.brplugin

import android.content.Intent
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

@Suppress("ClassName")
interface IBRPluginCompat : ReflectClassNameInstance {

    fun getPluginIntents(pkg: String?) : Array<Intent>
    fun isEncryptionPlugin(pkg: String) : Boolean
    fun getServicePackages() : Array<String>
}
