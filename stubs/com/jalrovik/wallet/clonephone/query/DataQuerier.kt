// Stand-in for the wallet SDK's provider queries; with no wallet app on this device every query fails.
package com.jalrovik.wallet.clonephone.query

import android.content.Context
import com.jalrovik.wallet.clonephone.bean.ShiftInfo
import com.jalrovik.wallet.clonephone.bean.ShiftingItem
import com.jalrovik.wallet.clonephone.bean.UnhandledNfcInfo
import com.jalrovik.wallet.clonephone.config.CloneType

class QueryResult<T>(val code: Int, val data: T? = null, val message: String? = null) {
    val isSuccess: Boolean
        get() = code == 1000
}

class DataQuerier {
    fun setup(context: Context, cloneType: CloneType, featureVersion: Int, sdkVersion: String?, versionName: String?) {
    }

    fun update(context: Context, cloneType: CloneType) {
    }

    fun queryRecentShift(needUpdate: Boolean): QueryResult<List<String>> = unavailable()

    fun queryPendingShift(needUpdate: Boolean): QueryResult<List<ShiftingItem>> = unavailable()

    fun queryFinishedShift(needUpdate: Boolean): QueryResult<List<String>> = unavailable()

    fun queryShiftInfo(): QueryResult<ShiftInfo> = unavailable()

    fun queryUnhandledInfo(context: Context): UnhandledNfcInfo? = null

    private fun <T> unavailable(): QueryResult<T> = QueryResult(2002, null, "wallet provider not available")
}
