/*
 * Runs a looper on its own thread and hands out a Handler for posting work to it. getHandler
 * blocks until run has created the handler, so start must be called first or the caller waits
 * indefinitely; quit drops pending messages and stops the loop.
 */
package app.camera.preview

import android.os.Handler
import android.os.Looper
import app.camera.CameraLog
import java.util.concurrent.CountDownLatch

class WorkThread : Thread() {
    private val ready = CountDownLatch(1)
    private var looper: Looper? = null
    private var handler: Handler? = null

    fun getHandler(): Handler? {
        try {
            // If the waiting thread is interrupted, this returns whatever handler is set by then,
            // possibly null.
            ready.await()
        } catch (e: InterruptedException) {
            //nothing
        }
        return handler
    }

    fun quit() {
        try {
            handler?.removeCallbacksAndMessages(null)
            looper?.quitSafely()
            interrupt()
        } catch (e: Exception) {
            CameraLog.warnTagged("WorkThread", "interrupt exception. ${e.message}")
        }
    }

    override fun run() {
        CameraLog.printInfo("WorkThread", "CameraS WorkThread run")
        Looper.prepare()
        looper = Looper.myLooper()
        handler = Handler(looper!!)
        ready.countDown()
        Looper.loop()
    }
}
