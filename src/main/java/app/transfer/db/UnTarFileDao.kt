/*
 * Room access for un_tar_entity rows: insert records one entry, the queries list whole rows or
 * paths only, and the deletes remove one path or all rows.
 */
package app.transfer.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface UnTarFileDao {
    @Query("SELECT * FROM un_tar_entity")
    fun queryAll(): List<UnTarFileEntity>

    @Query("DELETE FROM un_tar_entity")
    fun deleteAll()

    /**
     * Deletes at most one row, since real_file_path is the primary key.
     */
    @Query("DELETE FROM un_tar_entity WHERE real_file_path = :realFileSavePath")
    fun deleteByRealFileSavePath(realFileSavePath: String)

    /**
     * Reinserting an existing path replaces its extra info and size.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(unTarInfo: UnTarFileEntity)

    @Query("SELECT real_file_path FROM un_tar_entity")
    fun queryRealFilePaths(): List<String>
}
