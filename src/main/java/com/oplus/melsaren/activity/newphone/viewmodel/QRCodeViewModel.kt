/*
 * Renders QR code bitmaps off the main thread and publishes them through two LiveData streams,
 * each value paired with the caller's oldPhoneType so observers can tell which request it answers.
 * createQRBitmap first marks loading, then either serves a cached bitmap or launches a
 * viewModelScope coroutine. The coroutine waits briefly, renders on Dispatchers.Default
 * (optionally with an app icon logo), then sets the bitmap and clears loading on the main thread.
 * The cache holds at most one bitmap and is emptied in onCleared.
 */
package com.oplus.melsaren.activity.newphone.viewmodel

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.melsaren.utils.QrCodeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *
 * @ClassName QRCodeViewModel
 * @Description 创建二维码的ViewModel
 *
 */
class QRCodeViewModel : ViewModel() {

    companion object {
        const val TAG = "QRCodeViewModel"

        const val DELAY_MILLIS = 100L
    }

    var bitmapLiveData: MutableLiveData<Pair<Int, Bitmap?>> = MutableLiveData()

    var loadingLiveData: MutableLiveData<Pair<Int, Boolean>> = MutableLiveData()

    /**
     * Keyed by the QR string followed by the size; it never holds more than one entry, because it
     * is cleared before each new render.
     */
    private val bitmapCache = HashMap<String, Bitmap?>()

    fun showLoading(oldPhoneType: Int) {
        BackupLogger.d(TAG, "showLoading")
        // postValue delivers the update asynchronously, even when this is called on the main
        // thread.
        viewModelScope.launch {
            loadingLiveData.postValue(Pair(oldPhoneType, true))
        }
    }

    override fun onCleared() {
        super.onCleared()
        BackupLogger.d(TAG, "onCleared")
        bitmapCache.clear()
    }

    fun createQRBitmap(
        oldPhoneType: Int,
        qrcodeStr: String,
        recSize: Int,
        activity: Activity?,
        needCreateInstallBitmap: Boolean = false
    ) {

        BackupLogger.d(TAG, "createQRBitmap oldPhoneType:$oldPhoneType qrcodeStr-hash:${qrcodeStr.hashCode()}")
        loadingLiveData.postValue(Pair(oldPhoneType, true))
        if (qrcodeStr.isEmpty()) {
            BackupLogger.w(TAG, "createQRBitmap error, qrcodeStr is empty")
            return
        }

        // For example, "abc" with recSize 500 gives the key "abc500".
        val cacheKey = qrcodeStr + recSize
        val bitmap = bitmapCache[cacheKey]
        // A cache hit answers without a coroutine, so both values are posted immediately and
        // loading ends.
        if (bitmap != null) {
            loadingLiveData.postValue(Pair(oldPhoneType, false))
            bitmapLiveData.postValue(Pair(oldPhoneType, bitmap))
            BackupLogger.w(TAG, "createQRBitmap has created")
            return
        }
        bitmapCache.clear()

        // With a null activity no rendering starts and no further values are posted.
        activity?.run {
            viewModelScope.launch {
                // 稍作延迟后再在后台线程创建二维码
                delay(DELAY_MILLIS)
                val qrCodeBitmap = withContext(Dispatchers.Default) {
                    // Draws ic_phone_clone_icon at its intrinsic size into an ARGB_8888 bitmap,
                    // which is then passed as the logo; if the drawable is missing, the logo is
                    // null.
                    if (needCreateInstallBitmap) {
                        var installBitmap: Bitmap? = null
                        val installDrawable = ContextCompat.getDrawable(applicationContext, R.drawable.ic_phone_clone_icon)
                        installDrawable?.let {
                            installBitmap = Bitmap.createBitmap(it.intrinsicWidth, it.intrinsicHeight, Bitmap.Config.ARGB_8888)
                        }

                        val canvas = installBitmap?.let {
                            Canvas(it)
                        }

                        canvas?.let {
                            installDrawable?.setBounds(0, 0, canvas.width, canvas.height)
                            installDrawable?.draw(canvas)
                        }

                        return@withContext QrCodeUtils.createQrCodeWithLogo(this@run, qrcodeStr, installBitmap, recSize)
                    } else {
                        return@withContext QrCodeUtils.createQrCodeBitmap(applicationContext, qrcodeStr, recSize)
                    }
                }

                // A null result is neither cached nor published, but loading is still turned off
                // below.
                qrCodeBitmap?.let {
                    bitmapCache[cacheKey] = it
                    // Setting value directly works here because viewModelScope resumes on the main
                    // thread after withContext.
                    bitmapLiveData.value = Pair(oldPhoneType, it)
                }
                loadingLiveData.value = Pair(oldPhoneType, false)
                BackupLogger.d(TAG, "createQRBitmap end")
            }
        }
    }
}
