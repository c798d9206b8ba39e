/*
 * Room access for tar_entity rows: insert stores entries, queryByTarFileName lists the entries for
 * one tar name, and the deletes clear them.
 */
package app.transfer.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface TarFileDao {
    /**
     * Several rows may share one tar_file_name; only file_path is unique.
     */
    @Query("SELECT * FROM tar_entity WHERE tar_file_name = :filePathName")
    fun queryByTarFileName(filePathName: String): List<TarFileEntity>

    @Query("DELETE FROM tar_entity")
    fun deleteAll()

    @Query("DELETE FROM tar_entity WHERE tar_file_name = :tarFile")
    fun deleteByTarFileName(tarFile: String)

    /**
     * An entry with an existing file_path replaces the old row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(tarFileEntities: List<TarFileEntity?>)
}
