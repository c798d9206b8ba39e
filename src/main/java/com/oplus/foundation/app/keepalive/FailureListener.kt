/*
 * Callback that WorkManagerThreadFactory calls when one of its threads dies from an uncaught
 * exception.
 */
package com.oplus.foundation.app.keepalive

interface FailureListener {
    fun onFailure()
}
