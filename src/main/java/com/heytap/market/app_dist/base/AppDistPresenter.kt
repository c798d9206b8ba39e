/*
 * Builds paged card-list requests for a host screen and routes its statistics events, following an
 * AndroidX lifecycle. Every loadData overload ends in the five-argument version. That version
 * builds the request parameters, loads them through CardLoader, and reports non-null response data
 * to statPresenter before calling the caller's callback. Click, download and exposure events also
 * go through statPresenter. Once the presenter is registered as an observer, pause and resume are
 * forwarded to the stats, and onDestroy cancels loads registered under this presenter and then
 * releases the stats.
 */
package com.heytap.market.app_dist.base

import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.heytap.cdo.card.domain.dto.CardDto
import com.heytap.cdo.card.domain.dto.ViewLayerWrapDto
import com.heytap.market.app_dist.AppDistLogger
import com.heytap.market.app_dist.CardLoader
import com.heytap.market.app_dist.R
import com.heytap.market.app_dist.ServerConfig
import com.heytap.market.app_dist.StatContext
import com.heytap.market.app_dist.StatPagePresenter
import com.heytap.market.app_dist.loader.IResponseCallback
import com.heytap.market.app_dist.loader.response.NetworkResponse
import com.heytap.market.app_dist.stat.exposure.ExposureStatListener
import java.io.IOException
import org.json.JSONObject

class AppDistPresenter(host: Any) : DefaultLifecycleObserver {
    private val tag = "AppDistPresenter"

    /**
     * Read once at construction and throws if the SDK config is absent, so the SDK must be
     * initialized before any presenter is created.
     */
    private val globalConfig =
        AppDistGlobalHelper.instance.config
            ?: throw IllegalStateException("AppDistSdk must be initialized before creating ${AppDistPresenter::class.java}")

    internal var statPresenter = StatPagePresenter(
        StatContext.StatContextFactory.create(host)
    )

    /**
     * Created on first use, either at the first load or at the cancel in onDestroy.
     */
    private val mCardLoader: CardLoader by lazy {
        CardLoader()
    }

    /**
     * Returns null for a null map or when JSON building throws; loadData then leaves out the "ext"
     * key. For example, {"a" to "1"} yields {"a":"1"}.
     */
    private fun getExtParams(extParam: Map<String, String>?): String? {
        if (extParam == null) {
            return null
        }
        try {
            val jsonObj = JSONObject()
            for ((key, value) in extParam) {
                jsonObj.put(key, value)
            }

            return jsonObj.toString()
        } catch (exception: Exception) {
            AppDistLogger.error(tag, exception.message ?: "occur error when getExtParams")
        }
        return null
    }

    fun loadData(
        pageKey: Int,
        start: Int,
        size: Int,
        callback: IResponseCallback<ViewLayerWrapDto>
    ) {
        loadData(pageKey, start, size, null, callback)
    }

    /**
     * Uses a page size of 10 with no extra parameters.
     */
    fun loadData(pageKey: Int, start: Int, callback: IResponseCallback<ViewLayerWrapDto>) {
        loadData(
            pageKey,
            start,
            10,
            null,
            callback
        )
    }

    /**
     * Requests the first page, starting at 0 with a size of 10.
     */
    fun loadData(pageKey: Int, callback: IResponseCallback<ViewLayerWrapDto>) {
        loadData(
            pageKey,
            0,
            10,
            null,
            callback
        )
    }

    fun loadData(
        pageKey: Int,
        start: Int,
        size: Int,
        extParam: Map<String, String>?,
        callback: IResponseCallback<ViewLayerWrapDto>
    ) {
        val reqParam = mutableMapOf<String, String>()
        reqParam["pageKey"] = pageKey.toString()
        // Sends the card codes supported by the global config, so the server returns only those
        // card types.
        reqParam["cardCodes"] = globalConfig.supportCardCodeString
        reqParam["start"] = start.toString()
        reqParam["size"] = size.toString()
        getExtParams(extParam)?.let {
            reqParam["ext"] = it
        }
        // The presenter itself is passed as the last argument, which lets onDestroy cancel these
        // requests through cancel(this).
        mCardLoader.load(
            ServerConfig.get(),
            reqParam,
            ViewLayerWrapDto::class.java,
            object : IResponseCallback<ViewLayerWrapDto> {
                override fun onFailure(e: IOException) {
                    callback.onFailure(e)
                }

                override fun onResponse(response: NetworkResponse<ViewLayerWrapDto>) {
                    // Data is reported only when present, but the caller's callback runs either
                    // way.
                    response.data?.let {
                        statPresenter.reportResponse(it, response.requestId)
                    }
                    callback.onResponse(response)
                }
            },
            this
        )
    }

    fun onDownload(cardDto: CardDto, cardPosInList: Int, posInCard: Int) {
        statPresenter.reportDownload(cardDto, cardPosInList, posInCard)
    }

    fun onClick(cardDto: CardDto, cardPosInList: Int, posInCard: Int) {
        statPresenter.reportClick(cardDto, cardPosInList, posInCard)
    }

    fun bindExposureListener(
        exposureView: View,
        cardDto: CardDto,
        cardPosInList: Int,
        posInCard: Int
    ) {
        // A listener is stored in the view's tag, so a reused view rebinds the existing listener
        // instead of getting a second one.
        val exposureTag = R.id.app_dist_sdk_exposure_listener

        (exposureView.getTag(exposureTag) as? ExposureStatListener)?.let {
            it.bind(cardDto, cardPosInList, posInCard)
        } ?: run {
            exposureView.setTag(
                exposureTag,
                ExposureStatListener(
                    exposureView,
                    statPresenter,
                    cardDto,
                    cardPosInList,
                    posInCard
                )
            )
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // Cancels outstanding loads first, so no response reaches statPresenter after it is
        // released.
        mCardLoader.cancel(this)
        statPresenter.release()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        statPresenter.pause()
    }

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        statPresenter.resume()
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }
}
