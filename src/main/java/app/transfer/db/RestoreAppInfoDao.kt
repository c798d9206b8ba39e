/*
 * Room access for RestoreAppInfo rows: insert adds or replaces a pair, queryValidInfos lists them,
 * and the delete methods remove them.
 */
package app.transfer.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface RestoreAppInfoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(restoreAppInfo: RestoreAppInfo)

    /**
     * Rows still holding the default user_id of -1 are excluded.
     */
    @Query("select * from RestoreAppInfo where user_id!=-1 and package_name NOT NULL")
    fun queryValidInfos(): List<RestoreAppInfo>

    @Delete(entity = RestoreAppInfo::class)
    fun delete(restoreAppInfo: RestoreAppInfo)

    /**
     * Room matches each element by its primary key, package_name plus user_id.
     */
    @Delete(entity = RestoreAppInfo::class)
    fun deleteAll(restoreAppInfos: List<RestoreAppInfo?>)
}
