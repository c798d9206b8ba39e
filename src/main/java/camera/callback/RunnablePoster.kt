/*
 * Single-method hook for handing a Runnable to whatever the implementer runs it on.
 */
package camera.callback

interface RunnablePoster {
    fun post(runnable: Runnable)
}
