/*
 * Tracks sent files in the sent_entity table, one row per file with its path, size and type.
 * Inserts go through an INSERT OR REPLACE adapter. The two bulk deletes use reusable shared
 * statements. Counts and size totals use pooled one-shot queries. Every method works against the
 * single RoomDatabase passed in. Each shared statement is acquired, executed inside a transaction,
 * and released in finally, so one compiled statement serves repeated calls.
 */
package app.transfer.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class SentEntityDao2 implements SentEntityDao {
    public final RoomDatabase __db;
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;
    public final SharedSQLiteStatement __preparedStmtOfDeleteByType;
    public final EntityInsertionAdapter<SentEntity> __insertionAdapterOfSentEntity;

    public SentEntityDao2(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // Path, size and type bind to positions 1 to 3, and a null path or type becomes NULL. A
        // conflicting insert replaces the existing row instead of failing.
        this.__insertionAdapterOfSentEntity = new EntityInsertionAdapter<SentEntity>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, SentEntity sentEntity) {
                if (sentEntity.getPath() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, sentEntity.getPath());
                }
                supportSQLiteStatement.bindLong(2, sentEntity.getSize());
                if (sentEntity.getFileType() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, sentEntity.getFileType());
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `sent_entity` (`file_path`,`file_size`,`file_type`) VALUES (?,?,?)";
            }
        };
        this.__preparedStmtOfDeleteByType = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM sent_entity WHERE file_type = ?";
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM sent_entity";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction begins. It is released in finally after
        // endTransaction, so it goes back even when the delete throws.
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
    public long sumFileSizeByType(final int fileType) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT SUM(file_size) FROM sent_entity WHERE file_type = ?", 1);
        acquire.bindLong(1, fileType);
        this.__db.assertNotSuspendingTransaction();
        // sum stays 0 only when the cursor has no first row. Otherwise it takes the value that
        // getLong reads from the single SUM column.
        long sum = 0;
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            if (query.moveToFirst()) {
                sum = query.getLong(0);
            }
            return sum;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public void deleteByType(final String fileType) {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.__preparedStmtOfDeleteByType.acquire();
        // A null type binds NULL. Because file_type = NULL is never true in SQL, nothing is
        // deleted in that case.
        if (fileType == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, fileType);
        }
        this.__db.beginTransaction();
        try {
            acquire.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            this.__preparedStmtOfDeleteByType.release(acquire);
        }
    }

    @Override
    public void insertAll(final List<SentEntity> list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // The whole list is inserted in one transaction. An exception on any entity rolls back
            // the rows this call already inserted.
            this.__insertionAdapterOfSentEntity.insert(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int countByFilePath(final String filePath) {
        // COUNT of a column skips NULL values. A null argument binds NULL, which matches no row,
        // so the result is 0.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT COUNT(file_path) FROM sent_entity WHERE file_path = ?", 1);
        if (filePath == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, filePath);
        }
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            return query.moveToFirst() ? query.getInt(0) : 0;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public int countByType(final int fileType) {
        // Counts rows that have this type and a non-null file_path. Rows with a NULL path are not
        // included.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT COUNT(file_path) FROM sent_entity WHERE file_type = ?", 1);
        acquire.bindLong(1, fileType);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            return query.moveToFirst() ? query.getInt(0) : 0;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public long countAll() {
        // Unlike COUNT(*), this total leaves out rows whose file_path is NULL. The result is read
        // as a long.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT COUNT(file_path) FROM sent_entity", 0);
        this.__db.assertNotSuspendingTransaction();
        long count = 0;
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            if (query.moveToFirst()) {
                count = query.getLong(0);
            }
            return count;
        } finally {
            query.close();
            acquire.release();
        }
    }
}
