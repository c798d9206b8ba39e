/*
 * Forwards both IFollowHandCompat calls unchanged to one object created by class name, handed out
 * as a shared wrapper built on the first getInstance call.
 */
package com.oplus.backuprestore.common.utils

import android.content.res.Configuration
import android.os.Bundle
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

class FollowHandCompat(private val proxy: IFollowHandCompat) : IFollowHandCompat {

    companion object {
        @JvmStatic
        fun getInstance() = SingletonHolder.compat

        object SingletonHolder {
            /**
             * The cast to a non-null type throws during holder setup if creation yields null or an
             * object of another type.
             */
            val proxy = ReflectClassNameInstance.createInstance("com.oplus.backuprestore.compat.utils.FollowHandUtils") as IFollowHandCompat
            val compat = FollowHandCompat(proxy)
        }
    }

    override fun createFlexibleOptions(): Bundle {
        return proxy.createFlexibleOptions()
    }

    override fun isFlexibleSuitable(configuration: Configuration): Boolean {
        return proxy.isFlexibleSuitable(configuration)
    }
}
