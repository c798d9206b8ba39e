package target

import android.graphics.drawable.Drawable
import android.view.View
import androidx.annotation.MainThread

/**
 * A Target2 bound to a concrete View; its overrides call the dispatch methods directly instead of
 * the on* forwarders.
 */
interface ViewTarget<T : View> : Target2 {
    /**
     * 返回正在加载的视图。
     */
    fun getView(): T

    /**
     * 开始加载。
     *
     * @param placeholder [Drawable] 可用作占位符的绘制 在加载图像时暂时显示。
     */
    @MainThread
    override fun onStart(placeholder: Drawable?) {
        // Same effect as the Target2 default, which ends in dispatchStart via TargetUtils.onStart.
        TargetUtils.dispatchStart(this, placeholder)
    }

    /**
     * 加载失败。
     *
     * @param error [Drawable] 结果。
     */
    @MainThread
    override fun onError(error: Drawable?) {
        TargetUtils.dispatchError(this, error)
    }

    /**
     * 加载成功。
     *
     * @param result [Drawable] 结果。
     */
    @MainThread
    override fun onSuccess(result: Drawable) {
        TargetUtils.dispatchSuccess(this, result)
    }
}
