/*
 * Records personal-data access events: insertPersonData writes a PersonDataAccessInfo row with the
 * type and current time on a background thread, and writes nothing on oversea builds.
 * insertMappedPersonData first translates a code from supportedTypes through toDataCode, while
 * insertPersonDataTypes records its values unmapped.
 */
package com.oplus.melsaren.activity.setting

import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.melsaren.db.MelsaRenDatabase
import app.transfer.db.PersonDataAccessInfo

object PersonData {
    const val DATA_TYPE_KEY = "data_type"
    const val DATA_TYPE_NONE = 0
    const val DATA_TYPE_1 = 1
    const val DATA_TYPE_2 = 2
    const val DATA_TYPE_3 = 3
    const val DATA_TYPE_4 = 4
    const val DATA_TYPE_5 = 5
    const val DATA_TYPE_6 = 6
    const val DATA_TYPE_7 = 7
    const val DATA_TYPE_8 = 8
    const val DATA_TYPE_9 = 9
    const val DATA_TYPE_10 = 10
    const val DATA_TYPE_11 = 11
    const val DATA_TYPE_12 = 12
    const val DATA_TYPE_13 = 13

    @JvmField
    val supportedTypes = intArrayOf(
        1,
        4,
        2,
        272,
        32,
        96,
        64,
        128,
        8,
        16
    )

    /**
     * Holds the same values in the same order as supportedTypes, but as a List; the two are
     * separate and must be edited together.
     */
    @JvmField
    val supportedTypeList = listOf<Int>(
        1,
        4,
        2,
        272,
        32,
        96,
        64,
        128,
        8,
        16
    )

    /**
     * Maps a data type code from [supportedTypes] to the person data type that is recorded.
     */
    @JvmStatic
    fun toDataCode(dataType: Int): Int {
        // Example: 96 maps to DATA_TYPE_8 (8); 2 and 4 both map to DATA_TYPE_5; any unlisted code
        // maps to DATA_TYPE_NONE (0), which the callers below still record.
        return when (dataType) {
            1 -> DATA_TYPE_4
            2, 4 -> DATA_TYPE_5
            8 -> DATA_TYPE_12
            16 -> DATA_TYPE_13
            32 -> DATA_TYPE_7
            64 -> DATA_TYPE_9
            96 -> DATA_TYPE_8
            128 -> DATA_TYPE_10
            272 -> DATA_TYPE_6
            else -> DATA_TYPE_NONE
        }
    }

    /**
     * Each value is recorded as given, without toDataCode.
     */
    @JvmStatic
    fun insertPersonDataTypes(vararg dataTypes: Int) {
        for (dataType in dataTypes) {
            insertPersonData(dataType)
        }
    }

    @JvmStatic
    fun insertMappedPersonData(dataType: Int) {
        val dataCode = toDataCode(dataType)
        insertPersonData(dataCode)
        // Code 128 therefore records two rows, DATA_TYPE_10 and then DATA_TYPE_11.
        if (dataCode == DATA_TYPE_10) {
            insertPersonData(DATA_TYPE_11)
        }
    }

    @JvmStatic
    fun insertPersonData(dataType: Int) {
        val deviceUtil = DeviceUtilCompat
        if (deviceUtil.getInstance().isOverseaVersion()) {
            return
        }
        // The timestamp is taken on the calling thread, before the background insert runs.
        val personDataAccessInfo = PersonDataAccessInfo(
            dataType,
            System.currentTimeMillis(),
            ""
        )
        // Fire-and-forget: the caller gets no result and is not told if the insert fails.
        TaskExecutorManager.runInBackground {
            MelsaRenDatabase.getDatabase().personDataAccessDao().insert(personDataAccessInfo)
        }
    }
}
