/*
 * Keeps per-user package records in the RestoreAppInfo table, keyed by package name and user id.
 * The constructor builds two adapters that bind the same two values. One drives INSERT OR REPLACE
 * for insert, and the other drives a DELETE that matches both columns for delete and deleteAll.
 * queryValidInfos reads back only rows with a user id other than -1 and a non-null package name.
 * Each write runs in its own transaction.
 */
package app.transfer.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class RestoreAppInfoDao2 implements RestoreAppInfoDao {
    public final RoomDatabase __db;
    public final EntityDeletionOrUpdateAdapter<RestoreAppInfo> __deletionAdapterOfRestoreAppInfo;
    public final EntityInsertionAdapter<RestoreAppInfo> __insertionAdapterOfRestoreAppInfo;

    public RestoreAppInfoDao2(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // Package name fills placeholder 1 and user id fills placeholder 2, matching the column
        // list. A null name is bound as NULL.
        this.__insertionAdapterOfRestoreAppInfo = new EntityInsertionAdapter<RestoreAppInfo>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, RestoreAppInfo restoreAppInfo) {
                if (restoreAppInfo.getPackageName() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, restoreAppInfo.getPackageName());
                }
                supportSQLiteStatement.bindLong(2, restoreAppInfo.getUserId());
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `RestoreAppInfo` (`package_name`,`user_id`) VALUES (?,?)";
            }
        };
        // Binds the same two values as the insert adapter, but here they fill the WHERE clause. A
        // row is removed only when both its package name and its user id equal the entity's. With
        // a null name, package_name = NULL is never true, so nothing is deleted.
        this.__deletionAdapterOfRestoreAppInfo = new EntityDeletionOrUpdateAdapter<RestoreAppInfo>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, RestoreAppInfo restoreAppInfo) {
                if (restoreAppInfo.getPackageName() == null) {
                    supportSQLiteStatement.bindNull(1);
                } else {
                    supportSQLiteStatement.bindString(1, restoreAppInfo.getPackageName());
                }
                supportSQLiteStatement.bindLong(2, restoreAppInfo.getUserId());
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `RestoreAppInfo` WHERE `package_name` = ? AND `user_id` = ?";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public List<RestoreAppInfo> queryValidInfos() {
        // Filtering happens in SQL. For example, rows with user id -1, or with a NULL package
        // name, never reach the loop.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("select * from RestoreAppInfo where user_id!=-1 and package_name NOT NULL", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            int packageNameIndex = CursorUtil.getColumnIndexOrThrow(query, "package_name");
            int userIdIndex = CursorUtil.getColumnIndexOrThrow(query, "user_id");
            // The list is sized from the cursor's row count, so it need not grow while rows are
            // copied.
            ArrayList<RestoreAppInfo> infos = new ArrayList<>(query.getCount());
            while (query.moveToNext()) {
                String packageName = null;
                if (!query.isNull(packageNameIndex)) {
                    packageName = query.getString(packageNameIndex);
                }
                // user_id is read with getInt, so each value comes back as a 32-bit int.
                infos.add(new RestoreAppInfo(packageName, query.getInt(userIdIndex)));
            }
            return infos;
        } finally {
            query.close();
            acquire.release();
        }
    }

    @Override
    public void insert(final RestoreAppInfo restoreAppInfo) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfRestoreAppInfo.insert(restoreAppInfo);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void delete(final RestoreAppInfo restoreAppInfo) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // handle deletes the row matching this one entity. The number of rows removed is not
            // passed back to the caller.
            this.__deletionAdapterOfRestoreAppInfo.handle(restoreAppInfo);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public void deleteAll(final List<RestoreAppInfo> list) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Every deletion in the list shares one transaction. If any of them throws, none are
            // kept. An empty list commits with no change.
            this.__deletionAdapterOfRestoreAppInfo.handleMultiple(list);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
