/*
 * Records which files went into which tar archive: one tar_entity row per file, holding its path,
 * size, archive name and archive type. insert writes a batch through an INSERT OR REPLACE adapter
 * in one transaction. queryByTarFileName maps the matching rows back into TarFileEntity objects.
 * Two shared DELETE statements clear either one archive's rows or the whole table. Every method
 * asserts it is not inside a suspending transaction before touching the database.
 */
package app.transfer.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TarEntityDao implements TarFileDao {
    public final RoomDatabase __db;
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    public final SharedSQLiteStatement __preparedStmtOfDeleteByTarFileName;
    public final EntityInsertionAdapter<TarFileEntity> __insertionAdapterOfTarFileEntity;

    public TarEntityDao(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // The four placeholders follow the column list: path, size, archive name, archive type.
        // The two strings bind as NULL when null, and both numbers bind as longs.
        this.__insertionAdapterOfTarFileEntity = new EntityInsertionAdapter<TarFileEntity>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, TarFileEntity tarFileEntity) {
                if (tarFileEntity.getPath() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, tarFileEntity.getPath());
                }
                supportSQLiteStatement.bindLong(2, tarFileEntity.getSize());
                if (tarFileEntity.getTarFileName() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, tarFileEntity.getTarFileName());
                }
                supportSQLiteStatement.bindLong(4, tarFileEntity.getTarFileType());
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `tar_entity` (`file_path`,`file_size`,`tar_file_name`,`tar_file_type`) VALUES (?,?,?,?)";
            }
        };
        // A shared statement is compiled once and handed out by acquire. Callers must release it,
        // which the delete methods do in finally.
        this.__preparedStmtOfDeleteByTarFileName = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM tar_entity WHERE tar_file_name = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM tar_entity";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteAll.release(acquire);
        }
    }

    @Override
    public void insert(final List<TarFileEntity> list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // One transaction covers the whole batch. A failure partway through leaves none of
            // this call's rows in place.
            this.__insertionAdapterOfTarFileEntity.insert(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<TarFileEntity> queryByTarFileName(final String filePathName) {
        // A null name binds NULL, and tar_file_name = NULL never matches, so the result is an
        // empty list.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM tar_entity WHERE tar_file_name = ?", 1);
        if (filePathName == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, filePathName);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            // Column indexes are looked up by name once, before the loop. A missing column throws
            // instead of reading the wrong field.
            int filePathIndex = CursorUtil.getColumnIndexOrThrow(query, "file_path");
            int fileSizeIndex = CursorUtil.getColumnIndexOrThrow(query, "file_size");
            int tarFileNameIndex = CursorUtil.getColumnIndexOrThrow(query, "tar_file_name");
            int tarFileTypeIndex = CursorUtil.getColumnIndexOrThrow(query, "tar_file_type");
            ArrayList<TarFileEntity> entities = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                String tarFileName = null;
                // Text columns are checked with isNull first, so SQL NULL becomes Java null. Size
                // and type are read directly as numbers.
                String filePath = query.isNull(filePathIndex) ? null : query.getString(filePathIndex);
                long fileSize = query.getLong(fileSizeIndex);
                if (!query.isNull(tarFileNameIndex)) {
                    tarFileName = query.getString(tarFileNameIndex);
                }
                // Constructor arguments follow this order: path, size, archive name, archive type.
                entities.add(new TarFileEntity(filePath, fileSize, tarFileName, query.getInt(tarFileTypeIndex)));
            }
            return entities;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public void deleteByTarFileName(final String tarFile) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteByTarFileName.acquire();
        if (tarFile == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, tarFile);
        }
        this.__db.beginTransaction();
        try {
            // One statement removes every row of the named archive. Rows belonging to other
            // archives are untouched.
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByTarFileName.release(acquire);
        }
    }
}
