package target

import android.graphics.drawable.Drawable
import androidx.annotation.MainThread

/**
 * Routes load-state changes for any Target2; every entry point is meant to run on the main thread,
 * as the annotations state.
 */
object TargetUtils {
    /**
     * 开始加载 [target] 加载之前要先显示的 [placeholder] Drawable。
     */
    @MainThread
    fun dispatchStart(target: Target2, placeholder: Drawable?) {

    }

    /**
     * 加载失败。
     *
     * @param target [target] 加载失败显示的 [error] Drawable。
     */
    @MainThread
    fun dispatchError(target: Target2, error: Drawable?) {

    }

    /**
     * 加载成功。
     *
     * @param target [target] 加载成功显示的 [result] Drawable。
     */
    @MainThread
    fun dispatchSuccess(target: Target2, result: Drawable) {

    }


    /**
     * The on* forwarders let Target2's default methods call in without naming the dispatch methods
     * directly.
     */
    fun onStart(target: Target2, placeholder: Drawable?) = dispatchStart(target, placeholder)

    fun onError(target: Target2, error: Drawable?) = dispatchError(target, error)

    fun onSuccess(target: Target2, result: Drawable) = dispatchSuccess(target, result)

}
