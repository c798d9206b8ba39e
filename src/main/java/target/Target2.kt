package target

import android.graphics.drawable.Drawable
import androidx.annotation.MainThread

interface Target2 {
    /**
     * 加载成功。
     *
     * @param result [Drawable] 结果。
     */
    @MainThread
    fun onSuccess(result: Drawable) {
        // Default behaviour hands the event to TargetUtils, so implementers need not override
        // this.
        TargetUtils.onSuccess(this, result)
    }

    /**
     * 加载失败。
     *
     * @param error [Drawable] 结果。
     */
    @MainThread
    fun onError(error: Drawable?) {
        TargetUtils.onError(this, error)
    }

    /**
     * 开始加载。
     *
     * @param placeholder [Drawable] 可用作占位符的绘制 在加载图像时暂时显示。
     */
    @MainThread
    fun onStart(placeholder: Drawable?) {
        // The placeholder may be null, meaning nothing is shown while loading.
        TargetUtils.onStart(this, placeholder)
    }
}
