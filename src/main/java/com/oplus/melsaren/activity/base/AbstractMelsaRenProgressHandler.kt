/*
 * Groups the clone progress list into a fixed category order and mirrors every main UI update to
 * the rest screen. buildItems sorts the superclass items by the rank getTypeCategory gives each
 * item id. handleMainData first runs the superclass. It then records success or failure through
 * MelsaRenSelneZoHelper and stops file scanning and clean jobs once a result is pending. Finally
 * it copies the progress field into speedLevel and pushes the data to RestScreenManager through
 * updateRestScreen.
 */
package com.oplus.melsaren.activity.base

import android.content.Context
import android.view.View
import app.pc.transfer.CleanJobManager
import com.oplus.backup.sdk.v2.host.PluginInfo
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.extension.invalidIntId
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.activity.adapter.bean.IItem
import com.oplus.foundation.activity.viewmodel.AbstractProgressHandler
import com.oplus.foundation.activity.viewmodel.MainUIData
import com.oplus.foundation.activity.viewmodel.SharedSelectedData
import com.oplus.foundation.utils.ModuleTypeHelper
import com.oplus.foundation.utils.RandomPortUtils
import com.oplus.melsaren.MelsaRenSelneZoHelper
import com.oplus.melsaren.file.scan.FileScannerManager
import com.oplus.melsaren.rest.RestScreenManager
import kotlinx.coroutines.CoroutineScope

/**
 * The abstract progress handler for phone clone.
 *
 * @property progress [Int] The progress bar type that is set to the main UI data.
 */
abstract class AbstractMelsaRenProgressHandler(scope: CoroutineScope) : AbstractProgressHandler(
    scope
) {
    /**
     * Public and mutable; hasStatusFlag only reads it back.
     */
    var statusFlag = false

    /**
     * Holds 0, 1 or 2 from calculateProgress; handleMainData writes it into speedLevel of each
     * MainUIData it handles.
     */
    var progress = 0

    /**
     * Evaluated on every read, so the title follows the device's current encryption state.
     */
    override val titleResId: Int
        get() = if (DeviceUtilCompat.getInstance().isDeviceEncrypted()) {
            R.string.select_all_app_android
        } else {
            R.string.select_all_app
        }

    override fun buildItems(
        context: Context,
        selectedData: SharedSelectedData,
        plugins: List<PluginInfo>,
        vararg args: Any
    ): List<IItem> {
        // sortedWith is a stable sort, so items of the same category keep the superclass order,
        // and ids matching no group sort last.
        return super.buildItems(
            context,
            selectedData,
            plugins,
            *args
        ).sortedWith { item1: IItem, item2: IItem ->
            compareValues(getTypeCategory(item1.id), getTypeCategory(item2.id))
        }
    }

    /**
     * get Type Category according to moduleID
     */
    fun getTypeCategory(type: String): Int {
        // Groups are checked in this fixed order and the first match wins. An id listed both in
        // PICTURE_GROUP and in getSelectableTypes therefore ranks 4, not 8. Matching compares each
        // module's toString() with the id string.
        for (module in ModuleTypeHelper.CONTACT_GROUP) {
            if (module.toString() == type) {
                return STAGE_1
            }
        }
        for (module in ModuleTypeHelper.SMS_MMS_GROUP) {
            if (module.toString() == type) {
                return STAGE_2
            }
        }
        for (module in ModuleTypeHelper.CALL_RECORD_GROUP) {
            if (module.toString() == type) {
                return STAGE_3
            }
        }
        for (module in ModuleTypeHelper.PICTURE_GROUP) {
            if (module.toString() == type) {
                return STAGE_4
            }
        }
        for (module in ModuleTypeHelper.VIDEO_GROUP) {
            if (module.toString() == type) {
                return STAGE_5
            }
        }
        for (module in ModuleTypeHelper.MUSIC_GROUP) {
            if (module.toString() == type) {
                return STAGE_6
            }
        }
        for (module in ModuleTypeHelper.DOCUMENT_GROUP) {
            if (module.toString() == type) {
                return STAGE_7
            }
        }
        for (module in ModuleTypeHelper.getSelectableTypes()) {
            if (module.toString() == type) {
                return STAGE_8
            }
        }
        for (module in ModuleTypeHelper.APP_GROUP) {
            if (module.toString() == type) {
                return STAGE_9
            }
        }
        // Rank for ids in no group; compareValues compares it without subtraction, so it cannot
        // overflow.
        return Int.MAX_VALUE
    }

    fun hasStatusFlag(): Boolean = statusFlag

    /**
     * Channel switching takes precedence over the 5G access point check: if both hold, the result
     * is 2.
     */
    fun calculateProgress(): Int {
        if (mIsChannelSwitching) {
            return 2
        }
        if (RandomPortUtils.isUsingApOver5G()) {
            return 1
        }
        return 0
    }

    /**
     * While the transfer is unfinished, five fields are pushed under fixed keys. The finished
     * state is reported on every call, after those fields.
     */
    fun updateRestScreen(data: MainUIData) {
        val isFinished = mIsFinished
        val restScreenManager = RestScreenManager.getInstance()
        if (!isFinished) {
            restScreenManager.updateStatusWithFlag(
                "percent",
                data.percentTitleOrNull,
                0
            )
            restScreenManager.updateStatusWithFlag(
                "main_title",
                data.mainTitleValue,
                0
            )
            restScreenManager.updateStatus(
                "sub_title",
                data.subTitleAlias,
                data.subTitleVisibilityValue,
                0
            )
            restScreenManager.updateStatus(
                "speed_level",
                data.speedTitle,
                data.speedTitleVisibility,
                data.speedLevel
            )
            restScreenManager.updateStatus(
                "speed_number",
                data.speedTitle,
                data.speedTitleVisibility,
                data.speedTitle
            )
        }
        restScreenManager.updateRestState(isFinished)
    }

    override suspend fun handleMainData(mainUIDataTmp: MainUIData) {
        super.handleMainData(mainUIDataTmp)
        // Failure is recorded when an unsuccessful result hides the progress button, or whenever
        // the double button is visible. Success is checked afterwards, so data with isSuccess true
        // and the double button visible ends with true.
        if ((!mainUIDataTmp.isSuccess && mainUIDataTmp.progressButtonVisibility == View.GONE) ||
            mainUIDataTmp.doubleButtonVisibility == View.VISIBLE
        ) {
            MelsaRenSelneZoHelper.setMelsaRenResult(false)
        }
        if (mainUIDataTmp.isSuccess) {
            MelsaRenSelneZoHelper.setMelsaRenResult(true)
        }
        // A pending result stops file scanning and both clean job checks before the rest screen is
        // updated.
        if (mainUIDataTmp.isResultPending) {
            FileScannerManager.instance.cancelOrResetTask()
            CleanJobManager.stopCleanJobCheck()
            CleanJobManager.cancelCleanCacheJob()
        }
        // Cancelling is flagged whenever mtpSpeedTitle differs from invalidIntId.
        mIsCancelling = mainUIDataTmp.mtpSpeedTitle.compareTo(invalidIntId) != 0
        // While in process, progress keeps its last computed value instead of being recalculated.
        if (!mIsInProcess) {
            progress = calculateProgress()
        }
        // Must be set before updateRestScreen, which sends speedLevel under the "speed_level" key.
        mainUIDataTmp.speedLevel = progress
        updateRestScreen(mainUIDataTmp)
    }

    companion object {
        private const val STAGE_1 = 1
        private const val STAGE_2 = 2
        private const val STAGE_3 = 3
        private const val STAGE_4 = 4
        private const val STAGE_5 = 5
        private const val STAGE_6 = 6
        private const val STAGE_7 = 7
        private const val STAGE_8 = 8
        private const val STAGE_9 = 9
    }
}
