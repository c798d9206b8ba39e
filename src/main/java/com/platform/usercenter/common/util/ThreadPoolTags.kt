/*
 * Holds a single log tag constant for thread pool utility logging.
 */
package com.platform.usercenter.common.util

object ThreadPoolTags {
    const val TAG = "AcThreadPoolUtils"
}
