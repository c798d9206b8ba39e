/*
 * Room entity recording one sent file with its size and type.
 */
package app.transfer.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * file_path is both primary key and indexed, so a repeated path replaces the old row on insertAll.
 */
@Entity(tableName = "sent_entity")
data class SentEntity(
    @ColumnInfo(name = "file_path", index = true)
    @PrimaryKey
    val path: String,

    @ColumnInfo(name = "file_size")
    val size: Long,

    @ColumnInfo(name = "file_type")
    val fileType: String
)
