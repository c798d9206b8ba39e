package zenlarel

import functions.VoidCallback

/**
 * 返回回调接口
 *
 */
interface BackCallback {
    fun setHandler(handler: VoidCallback<Unit>)
    fun register()
    fun unregister()
    /**
     * Implementations may tie this to registration; ZenlaRelCallback registers or unregisters on
     * each change.
     */
    var isEnabled: Boolean
}
