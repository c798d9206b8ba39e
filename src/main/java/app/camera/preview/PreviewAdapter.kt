package app.camera.preview

import android.widget.FrameLayout
import app.camera.params.PreviewParams

/**
 * 预览适配器基类
 */
abstract class PreviewAdapter(val parent: FrameLayout) {
    /** 用于预览的 Surface，可能是 SurfaceTexture，也可能是 SurfaceHolder */
    var surface: Any? = null

    /**
     * 将预览窗口加到父界面上
     */
    abstract fun attachView()

    /**
     * 配置预览大小
     * @param params 预览参数
     * @param freeSize 窗口大小自由，不必跟随预览参数
     */
    abstract fun applySize(params: PreviewParams, freeSize: Boolean)
}
