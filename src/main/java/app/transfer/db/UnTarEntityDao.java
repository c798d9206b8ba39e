/*
 * Records files extracted from tar archives in the un_tar_entity table. Each row holds the saved
 * path, an extra info string and the file size. insert adds one row. queryAll reads whole rows
 * back, and queryRealFilePaths reads only the paths. deleteByRealFileSavePath and deleteAll remove
 * rows through shared statements. Writes run in their own transactions on the constructor's
 * RoomDatabase. Reads close their cursor and release their pooled query in finally.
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

public final class UnTarEntityDao implements UnTarFileDao {
    public final RoomDatabase __db;
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    public final SharedSQLiteStatement __preparedStmtOfDeleteByRealFileSavePath;
    public final EntityInsertionAdapter<UnTarFileEntity> __insertionAdapterOfUnTarFileEntity;

    public UnTarEntityDao(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // Fields map to columns by position: save path to real_file_path, extra info to
        // tar_file_extra, size to file_size. Null strings are bound as NULL.
        this.__insertionAdapterOfUnTarFileEntity = new EntityInsertionAdapter<UnTarFileEntity>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, UnTarFileEntity unTarFileEntity) {
                if (unTarFileEntity.getRealFileSavePath() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, unTarFileEntity.getRealFileSavePath());
                }
                if (unTarFileEntity.getExtraInfo() == null) {
                    supportSQLiteStatement.bindNull(2);
                } else {
                    supportSQLiteStatement.bindString(2, unTarFileEntity.getExtraInfo());
                }
                supportSQLiteStatement.bindLong(3, unTarFileEntity.getSize());
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `un_tar_entity` (`real_file_path`,`tar_file_extra`,`file_size`) VALUES (?,?,?)";
            }
        };
        // Deletes by exact path match. A null path binds NULL, which matches no row.
        this.__preparedStmtOfDeleteByRealFileSavePath = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM un_tar_entity WHERE real_file_path = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM un_tar_entity";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // The statement is acquired before beginTransaction and released only after
        // endTransaction, so it stays held for the whole delete.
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
    public List<UnTarFileEntity> queryAll() {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM un_tar_entity", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            // Indexes are resolved from column names rather than assumed positions. A missing
            // column throws before any row is read.
            int realFilePathIndex = CursorUtil.getColumnIndexOrThrow(query, "real_file_path");
            int extraInfoIndex = CursorUtil.getColumnIndexOrThrow(query, "tar_file_extra");
            int fileSizeIndex = CursorUtil.getColumnIndexOrThrow(query, "file_size");
            ArrayList<UnTarFileEntity> entities = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                String extraInfo = null;
                // Both text columns are tested with isNull, so a stored NULL comes back as a Java
                // null rather than a string.
                String realFilePath = query.isNull(realFilePathIndex) ? null : query.getString(realFilePathIndex);
                if (!query.isNull(extraInfoIndex)) {
                    extraInfo = query.getString(extraInfoIndex);
                }
                // Arguments go in this order: path, extra info, size.
                entities.add(new UnTarFileEntity(realFilePath, extraInfo, query.getLong(fileSizeIndex)));
            }
            return entities;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public void insert(final UnTarFileEntity unTarFileEntity) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Writes a single entity. A conflict replaces the existing row instead of failing.
            this.__insertionAdapterOfUnTarFileEntity.insert(unTarFileEntity);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<String> queryRealFilePaths() {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT real_file_path FROM un_tar_entity", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            // Only one column is selected, so it is read at index 0. NULL paths stay in the list
            // as null entries rather than being skipped.
            ArrayList<String> paths = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                String path = null;
                if (!query.isNull(0)) {
                    path = query.getString(0);
                }
                paths.add(path);
            }
            return paths;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public void deleteByRealFileSavePath(final String realFileSavePath) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteByRealFileSavePath.acquire();
        if (realFileSavePath == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, realFileSavePath);
        }
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByRealFileSavePath.release(acquire);
        }
    }
}
