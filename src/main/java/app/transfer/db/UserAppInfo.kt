/*
 * Result type for UpdatePathDao's grouped package and user queries; Room fills it by ColumnInfo
 * names.
 */
package app.transfer.db

import androidx.room.ColumnInfo

data class UserAppInfo(
    @ColumnInfo(name = "package_name")
    val packageName: String,

    @ColumnInfo(name =
        "user_id"
    )
    val userId: Int
)
