/*
 * Room entity linking a file path to a package and user, with mode and gid values that default to
 * 1528 and 1078.
 */
package app.transfer.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The key is the path alone, so one path holds one package and user pair.
 */
@Entity(tableName = "UpdatePath")
data class UpdatePath(

    @ColumnInfo(name = "file_path")
    @PrimaryKey
    val path: String,

    @ColumnInfo(name = "package_name")
    val packageName: String?,

    @ColumnInfo(name = "user_id")
    val userId: Int = -1,

    @ColumnInfo(name = "mode")
    val mod: Int = 1528,

    @ColumnInfo(name = "gid")
    val gid: Int = 1078
) {
    /**
     * These strings equal the ColumnInfo names, for looking up columns by name, for example in a
     * Cursor.
     */
    companion object {
        const val COLUMN_FILE_PATH = "file_path"
        const val COLUMN_PACKAGE_NAME = "package_name"
        const val COLUMN_USER_ID = "user_id"
        const val COLUMN_MODE = "mode"
        const val COLUMN_GID = "gid"
    }
}
