/*
 * Contract for suppressing the system hot-spot animation on an activity; the activity argument may
 * be null.
 */
package com.oplus.backuprestore.compat.ui

import android.app.Activity
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

interface IUICompat : ReflectClassNameInstance {

    /**
     * 为[activity]设置忽略热区动画
     */
    fun setIgnoreHotSpotAnimation(activity: Activity?)

}
