/*
 * Holds one snapshot of a screen's UI state (visibilities, title objects, resource ids and status
 * flags) and lets it cross a Parcel through hand-written serialization. writeToParcel and
 * MainUIDataCreator.createFromParcel must keep the same field order and value types. Each of the
 * four nullable title objects is preceded by a 1/0 presence marker. Derived members map speedLevel
 * to resources and combine flags into result checks.
 */
package com.oplus.foundation.activity.viewmodel

import android.os.Parcel
import android.os.Parcelable
import android.view.View
import kotlinx.parcelize.parcelableCreator
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.extension.getInvalidIntId

/**
 * Most Int fields default to getInvalidIntId(). Only tipTitle, resultPrompt, buttonTextValue,
 * doubleButtonVisibility and loadingViewVisible start from fixed values. Booleans start false and
 * title objects start null.
 */
data class MainUIData(
    var percentTitleOrNull: PercentTitle? = null,
    val percentVisibility: Int = getInvalidIntId(),
    val mainTitleValue: MainTitle? = null,
    val breadthVisibility: Int = getInvalidIntId(),
    val subTitleAlias: SubTitle? = null,
    val subTitleVisibilityValue: Int = getInvalidIntId(),
    val speedTitle: SpeedTitle? = null,
    val mtpSpeedTitle: Float = getInvalidIntId().toFloat(),
    val speedTitleVisibility: Int = getInvalidIntId(),
    val keepScreenOnVisible: Int = getInvalidIntId(),
    val tipTitle: Int = 0,
    val tipTitleVisibility: Int = getInvalidIntId(),
    val buttonTextValue: Int = R.string.phone_clone_connecting_btn,
    val buttonEnableValue: Int = getInvalidIntId(),
    val doubleButtonVisibility: Int = View.GONE,
    val progressButtonVisibility: Int = getInvalidIntId(),
    val loadingViewVisible: Int = View.VISIBLE,
    val resultPrompt: Int = 0,
    val isCancel: Int = getInvalidIntId(),
    val inProcess: Int = getInvalidIntId(),
    val isInRestore: Boolean = false,
    val isSuccess: Boolean = false,
    val isShouldShowTransCompletePage: Boolean = false,
    val unitTextViewVisibilityValue: Int = getInvalidIntId(),
    val totalTimeCostAndSizeValue: Int = getInvalidIntId(),
    val isDisconnected: Boolean = false,
    val resultState: Int = getInvalidIntId(),
    var speedLevel: Int = getInvalidIntId()
) : Parcelable {

    /**
     * speedLevel 1 gives the high-speed icon and 2 the super-speed icon. Any other value falls
     * back to the quick icon, including 0 or the invalid default.
     */
    fun getSpeedIconRes(): Int {
        return when (speedLevel) {
            1 -> R.drawable.icon_progress_high_speed
            2 -> R.drawable.icon_progress_super_speed
            else -> R.drawable.icon_progress_quick_speed
        }
    }

    /**
     * Uses the same mapping as getSpeedIconRes, so the text and icon stay paired: speedLevel 2
     * gives the super-speed string and 5 gives the quick one.
     */
    fun getSpeedTextRes(): Int {
        return when (speedLevel) {
            1 -> R.string.phone_clone_high_transfer_speed
            2 -> R.string.phone_clone_super_transfer_speed
            else -> R.string.phone_clone_quick_transfer_speed
        }
    }

    /**
     * 成功、取消、断连或不在进行中时返回 true。
     */
    val isResultPending: Boolean get() {
        // isCancel and inProcess are Int flags, so only the exact values 1 and 0 count here. Any
        // other value adds nothing.
        return isSuccess || isCancel == 1 || isDisconnected || inProcess == 0
    }

    /**
     * 是否处于取消或断连状态。
     */
    fun isCancelOrDisconnected(): Boolean {
        // As in isResultPending, isCancel only counts when it is exactly 1.
        return isCancel == 1 || isDisconnected
    }

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A present title is written as marker 1 followed by its own fields, and a null one as a
        // lone 0. The reader checks this marker before calling the matching creator.
        percentTitleOrNull?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeInt(percentVisibility)
        mainTitleValue?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeInt(breadthVisibility)
        subTitleAlias?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeInt(subTitleVisibilityValue)
        speedTitle?.let {
            parcel.writeInt(1)
            it.writeToParcel(parcel, flags)
        } ?: run {
            parcel.writeInt(0)
        }
        // This is the only float in the stream, so the creator must read it with readFloat at the
        // same position.
        parcel.writeFloat(mtpSpeedTitle)
        parcel.writeInt(speedTitleVisibility)
        parcel.writeInt(keepScreenOnVisible)
        parcel.writeInt(tipTitle)
        parcel.writeInt(tipTitleVisibility)
        parcel.writeInt(buttonTextValue)
        parcel.writeInt(buttonEnableValue)
        parcel.writeInt(doubleButtonVisibility)
        parcel.writeInt(progressButtonVisibility)
        parcel.writeInt(loadingViewVisible)
        parcel.writeInt(resultPrompt)
        parcel.writeInt(isCancel)
        parcel.writeInt(inProcess)
        // Booleans go out as 1 or 0. They are read back with != 0, so any nonzero int restores
        // true.
        parcel.writeInt(if (isInRestore) 1 else 0)
        parcel.writeInt(if (isSuccess) 1 else 0)
        parcel.writeInt(if (isShouldShowTransCompletePage) 1 else 0)
        parcel.writeInt(unitTextViewVisibilityValue)
        parcel.writeInt(totalTimeCostAndSizeValue)
        parcel.writeInt(if (isDisconnected) 1 else 0)
        parcel.writeInt(resultState)
        parcel.writeInt(speedLevel)
    }

    /**
     * Rebuilds a MainUIData by reading values back in exactly the order writeToParcel wrote them.
     */
    class MainUIDataCreator : Parcelable.Creator<MainUIData> {
        override fun createFromParcel(parcel: Parcel): MainUIData {
            // The arguments are positional and mirror writeToParcel one for one. If a field is
            // added or moved on only one side, every later read shifts onto the wrong value.
            return MainUIData(
                if (parcel.readInt() == 0) null else PercentTitle.CREATOR.createFromParcel(parcel),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcelableCreator<MainTitle>().createFromParcel(parcel),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcelableCreator<SubTitle>().createFromParcel(parcel),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcelableCreator<SpeedTitle>().createFromParcel(parcel),
                parcel.readFloat(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readInt(),
                parcel.readInt()
            )
        }

        /**
         * Returns an empty array of the requested size for the framework to fill.
         */
        override fun newArray(size: Int): Array<MainUIData?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<MainUIData> = MainUIDataCreator()
    }
}
