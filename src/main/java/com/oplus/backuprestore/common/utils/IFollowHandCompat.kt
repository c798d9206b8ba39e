/*
 * Contract behind FollowHandCompat: one call builds a Bundle of options, the other tests a
 * Configuration and answers true or false.
 */
package com.oplus.backuprestore.common.utils

import android.content.res.Configuration
import android.os.Bundle
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

interface IFollowHandCompat : ReflectClassNameInstance {
    fun createFlexibleOptions(): Bundle
    fun isFlexibleSuitable(configuration: Configuration): Boolean
}
