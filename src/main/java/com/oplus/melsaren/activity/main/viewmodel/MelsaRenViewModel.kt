/*
 * Holds the state of one screen: the current page index, the chosen peer, two package lists and a
 * few Lottie animations. The page index is stored in the SavedStateHandle and reaches observers
 * both as plain LiveData and as one new event object per change. The package lists come from
 * initNotSupportAppList or the setters and are reset by clearProcessData. Construction starts IO
 * coroutines that parse raw Lottie resources and post the results to LiveData for the UI to
 * observe.
 */
package com.oplus.melsaren.activity.main.viewmodel

import android.content.Context
import android.content.pm.ApplicationInfo
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieDrawable
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.event.ConsumableLiveEvent
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.PlatformLevelCompat
import com.oplus.backuprestore.compat.app.appencrypt.AppEncryptCompat
import com.oplus.backuprestore.compat.market.MarketCheckAppCompat
import com.oplus.backuprestore.compat.market.MarketDownloadCompat
import com.oplus.foundation.app.ApplicationBRUtils
import com.oplus.melsaren.utils.RiskyAppUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MelsaRenViewModel(
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {
    private var hasSelection = false
    private var selectedName: String? = null
    private var notSupportAppList: ArrayList<String>? = null
    private var hideAppList: ArrayList<String>? = null
    private val primaryPageEvent = ConsumableLiveEvent<Int>()
    private val secondaryPageEvent = ConsumableLiveEvent<Int>()
    /**
     * Read once when the view model is built. It decides whether loadMainAnim replaces the
     * placeholder animation, and isPlatformSupported returns it unchanged.
     */
    private val platformSupported = PlatformLevelCompat.getInstance().isHighLevelPlatform()
    private val mainAnimData = MutableLiveData<LottieDrawable?>()
    private val mainAnimLive: LiveData<LottieDrawable?>
        get() = mainAnimData
    private val selectOldAnimData = MutableLiveData<LottieComposition?>()
    private val selectOldAnimLive: LiveData<LottieComposition?>
        get() = selectOldAnimData

    fun getNotSupportAppList(): ArrayList<String>? {
        return notSupportAppList
    }

    /**
     * Backed by the SavedStateHandle under PAGE_INDEX_KEY, so the saved page survives recreation.
     * It starts at STATE_NONE (0) when nothing was saved.
     */
    private val pageIndexLiveData = savedStateHandle.getLiveData(PAGE_INDEX_KEY, STATE_NONE)

    /**
     * Each new index builds a fresh ConsumableLiveEvent through createPageEvent, so observers get
     * a new event object for every page change.
     */
    private val pageIndexEvents = pageIndexLiveData.switchMap {
        createPageEvent(it)
    }


    /**
     * Runs after the property initializers above, so the animation LiveData fields already exist
     * when the IO coroutines post to them.
     */
    init {
        loadMainAnim()
        loadSelectOldAnim()
    }

    fun getPageIndex(): LiveData<Int> {
        return pageIndexLiveData
    }

    fun getSelectedName(): String? {
        return selectedName
    }

    fun getPrimaryPageEvent(): ConsumableLiveEvent<Int> {
        return primaryPageEvent
    }

    fun getSelectOldAnim(): LiveData<LottieComposition?> {
        return selectOldAnimLive
    }

    fun getSecondaryPageEvent(): ConsumableLiveEvent<Int> {
        return secondaryPageEvent
    }

    fun getPageIndexEvents(): LiveData<Int> {
        return pageIndexEvents
    }

    fun initNotSupportAppList(context: Context) {
        BackupLogger.d(TAG, "initNotSupportUAppList() start")
        // Existing lists are emptied in place first. If the device checks below fail, a list
        // reference handed out earlier is left empty, while a field that was never filled stays
        // null.
        notSupportAppList?.clear()
        hideAppList?.clear()
        if (RiskyAppUtil.isCpuSupportArm64()
            && MarketCheckAppCompat.getInstance().isCheckSupported()
            && MarketDownloadCompat.getInstance().isDownloadSupported()
        ) {
            // A new list is assigned instead of reusing the cleared one, so a caller still holding
            // the old reference keeps seeing it empty.
            val tmp = ArrayList<String>()
            val appInfoList: List<ApplicationInfo> = ApplicationBRUtils.getUserAppInfoList(
                context,
                "MelsaRen"
            )

            // For example, if the user apps are a, b and c and only b is reported unsupported,
            // notSupportAppList becomes [b]. With no matches it becomes an empty list, not null.
            appInfoList.filter {
                RiskyAppUtil.isPackageNotSupportOnU(it.packageName)
            }.map {
                it.packageName
            }.run {
                tmp.addAll(this)
                notSupportAppList = tmp
            }
            // When getHidePackages returns null, hideAppList keeps whatever state the clear above
            // left it in. Null entries are dropped before copying.
            AppEncryptCompat.getInstance().getHidePackages(
                context,
                false
            )?.let {
                it.filterNotNull().run {
                    val value = ArrayList<String>()
                    value.addAll(this)
                    hideAppList = value
                }
            }
            BackupLogger.i(TAG, "initNotSupportUAppList() hideAppList=$hideAppList")
        }
        BackupLogger.i(TAG, "initNotSupportUAppList() end  notSupportAppList=$notSupportAppList")
    }

    fun hasSelection(): Boolean {
        return hasSelection
    }

    /**
     * Drops the peer chosen for connecting (selection flag and selected name), e.g. when the
     * activity is recreated by a theme switch.
     */
    fun clearConnectData() {
        hasSelection = false
        selectedName = null
    }

    /**
     * Drops the app lists computed for the transfer; initNotSupportAppList fills them again.
     */
    fun clearProcessData() {
        notSupportAppList = null
        hideAppList = null
    }

    fun isPlatformSupported(): Boolean {
        return platformSupported
    }

    private fun loadMainAnim() {
        // postValue is needed because this runs on an IO thread. fromRawResSync blocks that thread
        // while it parses.
        viewModelScope.launch(Dispatchers.IO) {
            LottieCompositionFactory.fromRawResSync(
                BaseApplication.getAppContext(),
                R.raw.phone_clone_main_placeholder
            ).value?.takeIf {
                // 这里只是添加占位的数据，所以即使不成功，也要接着执行下面的逻辑
                val drawable = LottieDrawable()
                drawable.setComposition(it)
                mainAnimData.postValue(drawable)
                true
            }

            // If the platform check failed, the placeholder stays as the final main animation.
            if (!platformSupported) {
                return@launch
            }

            // A successful load posts a second drawable that replaces the placeholder for
            // observers. A failed load leaves the placeholder in place.
            LottieCompositionFactory.fromRawResSync(
                BaseApplication.getAppContext(), R.raw.phone_clone_main
            ).value?.let {
                val drawable = LottieDrawable()
                drawable.setComposition(it)
                mainAnimData.postValue(drawable)
            }
        }
    }

    private fun loadSelectOldAnim() {
        viewModelScope.launch(Dispatchers.IO) {
            // Only a successfully parsed composition is posted. On failure, selectOldAnimLive
            // never receives a value.
            LottieCompositionFactory.fromRawResSync(
                BaseApplication.getAppContext(),
                R.raw.phone_clone_select_old
            ).value?.takeIf {
                selectOldAnimData.postValue(it)
                true
            }
        }
    }

    fun setCurrentPageIndex(index: Int) {
        BackupLogger.d(
            TAG,
            "setCurrentPageIndex index: $index ,current: ${pageIndexLiveData.value}"
        )
        val current = pageIndexLiveData.value
        // Writing only on change avoids a repeated page event. With the value at 1,
        // setCurrentPageIndex(1) does nothing, while setCurrentPageIndex(2) saves 2 and the
        // switchMap emits a new event.
        if (current == null || index != current) {
            savedStateHandle[PAGE_INDEX_KEY] = index
        }
    }

    fun setHasSelection(h: Boolean) {
        hasSelection = h
    }

    /**
     * Stores the given reference without copying, so later changes made through it show in
     * getHideAppList.
     */
    fun setHideAppList(c: ArrayList<String>?) {
        hideAppList = c
    }

    fun setNotSupportAppList(b: ArrayList<String>?) {
        notSupportAppList = b
    }

    fun setSelectedName(f: String?) {
        selectedName = f
    }

    fun getHideAppList(): ArrayList<String>? {
        return hideAppList
    }

    fun getMainAnim(): LiveData<LottieDrawable?> {
        return mainAnimLive
    }

    companion object {
        const val TAG = "MelsaRenViewModel"
        const val PAGE_INDEX_KEY = "pageIndex"
        /**
         * Also used as the default page index, and has the same value as PAGE_INDEX_FIRST.
         */
        const val STATE_NONE = 0
        const val STATE_ONE = 1
        const val STATE_TWO = 2
        /**
         * Private, so in this class only the pageIndexEvents switchMap calls it. Each call wraps
         * the index in a new event.
         */
        private fun createPageEvent(index: Int): ConsumableLiveEvent<Int> {
            return ConsumableLiveEvent(index)
        }

        const val PAGE_INDEX_FIRST = 0
        const val PAGE_INDEX_SECOND = 1
    }
}
