/*
 * Function object that builds a fresh, empty concurrent map from BuildKey to weak references of
 * TangramConfigCtrl each time it is invoked.
 */
package com.heytap.nearx.tangramconfig

import com.heytap.nearx.tangramconfig.device.BuildKey
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

internal object CcMapFactory : () -> ConcurrentHashMap<BuildKey, WeakReference<TangramConfigCtrl>> {
    override fun invoke(): ConcurrentHashMap<BuildKey, WeakReference<TangramConfigCtrl>> {
        return ConcurrentHashMap()
    }
}
