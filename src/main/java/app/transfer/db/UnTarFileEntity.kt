/*
 * Room entity for one un_tar_entity row, holding a save path, its extra info and its size.
 */
package app.transfer.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * real_file_path is the primary key and also indexed.
 */
@Entity(tableName = "un_tar_entity")
data class UnTarFileEntity(

    @ColumnInfo(name = "real_file_path", index = true)
    @PrimaryKey
    val realFileSavePath: String,

    @ColumnInfo(name = "tar_file_extra")
    val extraInfo: String,

    @ColumnInfo(name = "file_size")
    val size: Long
)
