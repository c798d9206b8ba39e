/*
 * Room access for PersonDataAccessInfo rows: insert stores one access record, and countByDateRange
 * counts rows of one data type within a time range.
 */
package app.transfer.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface PersonDataAccessDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(personDataAccessInfo: PersonDataAccessInfo)

    /**
     * BETWEEN includes both ends, so from=100 and to=200 also count rows stamped exactly 100 or
     * 200.
     */
    @Query("SELECT COUNT(*) FROM PersonDataAccessInfo WHERE data_type = :dateType AND access_time BETWEEN :from AND :to")
    fun countByDateRange(dateType: Int, from: Long, to: Long): Int
}
