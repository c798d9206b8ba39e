package app.transfer.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 目标tar文件实体
 */
@Entity(tableName = "tar_entity")
data class TarFileEntity(

    @ColumnInfo(name = "file_path")
    @PrimaryKey
    val path: String,

    @ColumnInfo(name = "file_size")
    val size: Long,

    @ColumnInfo(name = "tar_file_name")
    val tarFileName: String,

    @ColumnInfo(name = "tar_file_type")
    val tarFileType: Int
)
