/*
 * Before passing the pause event on, adds restore hints to `params` for two plugin IDs: "1380"
 * gets whether `wxPackages` contains the package, and "8" gets the `hasLauncher` value.
 */
package com.oplus.melsaren.activity.newphone.viewmodel

import android.content.Context
import android.os.Bundle
import app.chain.DefaultFilter
import app.chain.FilterChain
import com.oplus.backup.sdk.v2.host.PluginInfo

class CustomizePluginRestoreFilter : DefaultFilter() {

    var wxPackages: List<String>? = null
    /**
     * Volatile so that a value set on another thread is seen when `onPluginPause` reads it.
     */
    @Volatile
    var hasLauncher = false

    @Throws(Exception::class)
    override fun onPluginPause(f: FilterChain.NextFilter?, pluginInfo: PluginInfo?, params: Bundle?, context: Context?) {
       if(pluginInfo?.uniqueID == "1380"){
           // A null `wxPackages` compares as not true, so false is written.
           if(wxPackages?.contains("com.tencent.mm") == true){
               params?.putBoolean(KEY_CONTAINS_WX,true)
           }else{
               params?.putBoolean(KEY_CONTAINS_WX,false)
           }
       }else if(pluginInfo?.uniqueID == "8"){
           params?.putBoolean(KEY_HAS_LAUNCHER,hasLauncher)
       }

        super.onPluginPause(f, pluginInfo, params, context)
    }
    override fun getFilterName(): String {
        return TAG
    }

    companion object {
        const val TAG = "CustomizePluginRestoreFilter"
        const val KEY_CONTAINS_WX = "containsWx"
        const val KEY_HAS_LAUNCHER = "hasLauncher"
    }
}
