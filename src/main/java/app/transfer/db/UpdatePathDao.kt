/*
 * Room access for UpdatePath rows: insert adds or replaces a path, the queries read rows by
 * package and user, and the deletes remove one row or all rows.
 */
package app.transfer.db

import android.database.Cursor
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface UpdatePathDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(updatePath: UpdatePath)

    /**
     * Rows with the default user_id of -1 or no package are skipped.
     */
    @Query("select * from UpdatePath where user_id!=-1 and package_name not null")
    fun queryValid(): List<UpdatePath>

    @Query("select distinct package_name from UpdatePath where user_id!=-1 and package_name not null")
    fun queryDistinctPackageNames(): List<String>

    /**
     * Returns a raw Cursor; the caller reads it through the UpdatePath column constants and must
     * close it.
     */
    @Query("select * from UpdatePath where package_name=:packageName")
    fun queryByPackageName(packageName: String): Cursor

    /**
     * Grouping yields one UserAppInfo per distinct user holding that package.
     */
    @Query("select package_name,user_id from UpdatePath where package_name=:packageName group by package_name,user_id")
    fun queryPackageUserPairs(packageName: String): List<UserAppInfo>

    @Delete
    fun delete(updatePath: UpdatePath)

    /**
     * At most 10 rows come back, so callers see a sample, not every path.
     */
    @Query("select * from UpdatePath where package_name=:packageName and user_id=:userId limit 10")
    fun queryByPackageAndUser(packageName: String, userId: Int): List<UpdatePath>

    @Query("select package_name,user_id from UpdatePath group by package_name,user_id")
    fun queryAllPackageUserPairs(): List<UserAppInfo>

    @Query("delete from UpdatePath")
    fun deleteAll()
}
