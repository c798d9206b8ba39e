/*
 * Holds the mutable state of the data-preparation screen and turns it into display values: view
 * visibilities, a title, a text color and summary text. Callers set fields such as
 * selectTotalSize, loadFinish and previewTimeMills, then read the getters and text methods. Those
 * getters and methods recompute from the current fields on every call and cache nothing. The red
 * size-shortfall branches in getTextColor and getSummaryText depend on two global state checks,
 * not on any field of this class. Being Parcelable, the whole state can travel in a Bundle or
 * Intent.
 */
package com.oplus.melsaren.activity.base.bean

import android.content.Context
import android.graphics.Color
import android.os.Parcelable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.extension.getInvalidLongId
import com.oplus.backuprestore.common.utils.FormatUtils
import com.oplus.foundation.utils.VersionUtils
import melsaren.main.isStateOneOrSeventeen
import melsaren.main.isStateSixteen
import kotlinx.parcelize.Parcelize
import mathutil.MathUtils2

@Parcelize
data class PrepareMainUIData(
    var selectTotalSize: Long = getInvalidLongId(),

    var checkSizeState: Int = 0,

    var minSizeRequired: Long = 0L,

    var sizePairedRequired: Long = 0L,

    var previewTimeMills: Long = 0L,

    var startBtnEnable: Boolean = false,

    var loadFinish: Boolean = false,
    var selectState: Int = 0,
    var needShowResume: Boolean = false,

    var selectCount: Int = 0,

    var totalCount: Int = 0,
) : Parcelable {

    /**
     * The preview time shows only when loading has finished and a positive estimate exists;
     * INVISIBLE rather than GONE keeps its layout space reserved.
     */
    val previewVisibility: Int
        get() = if (previewTimeMills > 0 && loadFinish) View.VISIBLE else View.INVISIBLE

    val loadFinishVisibility: Int
        get() = if (loadFinish) View.VISIBLE else View.INVISIBLE

    fun formatUnitText(unitText: String? = null): String {
        // Builds the selected-of-total fraction from selectCount and totalCount, with an optional
        // unit label passed through to the formatter.
        return FormatUtils.formatFraction(unitText, selectCount, totalCount)
    }

    fun getSelectTotalSizeText(context: Context): String {
        // Number and unit are joined with no separator, so parts "12" and "GB" give "12GB".
        val parts = FormatUtils.getSizeParts(context, selectTotalSize, true)
        val size = parts.numberText
        val unit = parts.unitText
        return "$size$unit"
    }

    /**
     * 尺寸显示不足时返回红色
     *
     * */
    fun getTextColor(context: Context): Int {
        // Red applies only after loading finishes; before that the neutral theme color is used
        // even if a shortfall state is already active.
        return if (loadFinish && (isStateOneOrSeventeen() || isStateSixteen())) {
            Color.RED
        } else {
            COUIContextUtil.getAttrColor(context, com.oplus.sauaar.R.attr.couiColorPrimaryNeutral)
        }
    }

    fun getTitle(context: Context): String {
        // selectTotalSize starts as getInvalidLongId(), so the size title needs a value above -1
        // and finished loading, otherwise the generic prepare title is shown.
        return if (selectTotalSize > -1 && loadFinish) {
            context.getString(R.string.selected_size, FormatUtils.formatFileSizeShort(context, selectTotalSize))
        } else {
            context.getString(R.string.quick_start_old_phone_prepare_data_title)
        }
    }

    fun getSummaryText(context: Context): CharSequence? {
        return if (isStateOneOrSeventeen()) {
            val availableSpace = VersionUtils.getLocalVersion().availableSize
            // The local shortfall is the required minimum minus local free space, e.g. 5 GB
            // required with 3 GB free puts 2 GB in the tip.
            val shortSizePlus100M = minSizeRequired - availableSpace
            val text = context.getString(
                R.string.phone_clone_local_size_not_enough_tips,
                FormatUtils.formatFileSizeOptional(context, shortSizePlus100M, true)
            )
            val colorText = SpannableString(text)
            // The span runs from 0 to the full length, so the whole tip is drawn red.
            colorText.setSpan(
                ForegroundColorSpan(Color.RED),
                0,
                colorText.length,
                0
            )
            colorText
        } else if (isStateSixteen()) {
            val availableSpace = VersionUtils.getPairedVersion().availableSize
            // The paired shortfall uses the paired device's free space and passes it, with
            // selectTotalSize, through MathUtils2.adjustSize before formatting.
            val shortSizePlus100M = MathUtils2.adjustSize(sizePairedRequired - availableSpace, selectTotalSize)
            val text = context.getString(
                R.string.phone_clone_paired_size_not_enough_tip,
                FormatUtils.formatFileSizeOptional(context, shortSizePlus100M, true)
            )
            val colorText = SpannableString(text)
            colorText.setSpan(
                ForegroundColorSpan(Color.RED),
                0,
                colorText.length,
                0
            )
            colorText
        } else {
            val oksText = formatUnitText(context.getString(R.string.unit_system))
            // The remaining-time estimate is appended after " | " only when previewTimeMills is
            // positive, otherwise just the count fraction is returned.
            if (previewTimeMills > 0) {
                val timeUnitArray = context.resources.getStringArray(R.array.phone_clone_remain_time)
                val time = context.getString(
                    R.string.prepare_data_time_tip,
                    FormatUtils.formatDurationShort(
                        previewTimeMills,
                        timeUnitArray,
                        context.getString(R.string.remain_time_hour_min)
                    )
                )
                val timeText = SpannableString(time)
                val summary = StringBuilder(oksText)
                summary.append(" | ").append(timeText)
                summary
            } else {
                oksText
            }
        }
    }

    fun getSizeSummary(context: Context): String {
        val oksText = FormatUtils.formatFileSizeShort(context, selectTotalSize)
        var summary = formatUnitText(context.getString(R.string.unit_system))
        // The size is appended only when positive, so a zero or invalid size leaves only the count
        // fraction.
        if (selectTotalSize > 0) {
            summary = StringBuilder(summary).append(" | ").append(oksText).toString()
        }
        return summary
    }
}
