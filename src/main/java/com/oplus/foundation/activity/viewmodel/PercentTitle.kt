/*
 * Holds a percent title as either a raw label or a string resource id, and turns it into display
 * text on request. It crosses a Parcel as a string followed by an int.
 */
package com.oplus.foundation.activity.viewmodel

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.oplus.backuprestore.common.extension.getStringOrNull
import com.oplus.backuprestore.common.utils.FormatUtils

data class PercentTitle @JvmOverloads constructor(
    var label: String? = null,
    var formatResId: Int = 0
) : Parcelable, DisplayTextProvider {

    override fun getDisplayText(context: Context): CharSequence? {
        // A formatResId of 0 means the label is used, wrapped by FormatUtils.appendPercentSpan,
        // and a null label yields null. Any nonzero id ignores the label and resolves the resource
        // through getStringOrNull.
        return if (formatResId == 0) {
            label?.let { FormatUtils.appendPercentSpan(context, it) }
        } else {
            formatResId.getStringOrNull(context)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The string-then-int order must match what PercentTitleCreator reads.
        parcel.writeString(label)
        parcel.writeInt(formatResId)
    }

    class PercentTitleCreator : Parcelable.Creator<PercentTitle> {
        override fun createFromParcel(parcel: Parcel): PercentTitle {
            return PercentTitle(
                parcel.readString(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<PercentTitle?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Static field required for Parcelable lookup.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<PercentTitle> = PercentTitleCreator()
    }
}
