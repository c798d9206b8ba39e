/*
 * Room entity recording one access, keyed by data type and access time together.
 */
package app.transfer.db

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * Because the key is composite, the DAO's REPLACE insert overwrites a row with equal type and
 * time.
 */
@Entity(tableName = "PersonDataAccessInfo", primaryKeys = ["data_type", "access_time"])
data class PersonDataAccessInfo(
    @ColumnInfo(name = "data_type")
    val dataType: Int = -1,

    @ColumnInfo(name = "access_time")
    val accessTime: Long = 0L,

    @ColumnInfo(name = "extra_info")
    val extraInfo: String?
)
