/*
 * Room entity naming one app package for one user.
 */
package app.transfer.db

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * The package and user pair is the key; userId defaults to -1, which queryValidInfos skips.
 */
@Entity(tableName = "RestoreAppInfo", primaryKeys = ["package_name", "user_id"])
data class RestoreAppInfo(

    /**
     * 应用包名
     */
    @ColumnInfo(name = "package_name")
    val packageName: String,

    /**
     * 用户ID
     */
    @ColumnInfo(name = "user_id")
    val userId: Int = -1
)
