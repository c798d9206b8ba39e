/*
 * Room access for sent_entity: insertAll records sent files, the count and sum queries report on
 * them, and the delete queries clear all rows or one type.
 */
package app.transfer.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface SentEntityDao {
    @Query("DELETE FROM sent_entity")
    fun deleteAll()

    /**
     * file_path is the primary key, so this equals the row count.
     */
    @Query("SELECT COUNT(file_path) FROM sent_entity")
    fun countAll(): Long

    @Query("SELECT COUNT(file_path) FROM sent_entity WHERE file_type = :fileType")
    fun countByType(fileType: Int): Int

    /**
     * Returns 0 or 1 because file_path is unique.
     */
    @Query("SELECT COUNT(file_path) FROM sent_entity WHERE file_path = :filePath")
    fun countByFilePath(filePath: String): Int

    /**
     * An entry whose path already exists replaces the stored row, so resending keeps one row per
     * path.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(sentEntities: List<SentEntity>)

    @Query("DELETE FROM sent_entity WHERE file_type = :fileType")
    fun deleteByType(fileType: String)

    @Query("SELECT SUM(file_size) FROM sent_entity WHERE file_type = :fileType")
    fun sumFileSizeByType(fileType: Int): Long
}
