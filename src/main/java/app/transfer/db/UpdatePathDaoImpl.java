/*
 * Room data access for the UpdatePath table, whose columns are file_path, package_name, user_id,
 * mode and gid. The constructor builds three reusable statement helpers on one database. insert,
 * delete and deleteAll run inside a transaction that is committed only if the statement succeeds.
 * Most reads acquire a pooled query, bind arguments, map rows into new lists, then close the
 * cursor and release the query in finally. queryByPackageName instead hands back the open cursor.
 */
package app.transfer.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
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

public final class UpdatePathDaoImpl implements UpdatePathDao {
   /**
    * Database that every statement and transaction here runs against; all three helpers are
    * created with it.
    */
   public final RoomDatabase __db;
   /**
    * Binds an entity into the five INSERT placeholders, in column order.
    */
   public final EntityInsertionAdapter<UpdatePath> __insertionAdapterOfUpdatePath;
   public final EntityDeletionOrUpdateAdapter<UpdatePath> __deletionAdapterOfUpdatePath;
   public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

   public UpdatePathDaoImpl(RoomDatabase __db) {
      this.__db = __db;
      __insertionAdapterOfUpdatePath = new EntityInsertionAdapter<UpdatePath>(__db) {
         @Override
         public void bind(SupportSQLiteStatement stmt, UpdatePath value) {
            // String columns get an explicit bindNull, because Android's bindString rejects null.
            if (value.getPath() == null) {
               stmt.bindNull(1);
            } else {
               stmt.bindString(1, value.getPath());
            }
            if (value.getPackageName() == null) {
               stmt.bindNull(2);
            } else {
               stmt.bindString(2, value.getPackageName());
            }
            // Positions 3 to 5 follow the column list user_id, mode, gid; getMod feeds the mode
            // column.
            stmt.bindLong(3, value.getUserId());
            stmt.bindLong(4, value.getMod());
            stmt.bindLong(5, value.getGid());
         }

         @Override
         public String createQuery() {
            // OR REPLACE makes a conflicting row be replaced rather than raise a constraint error.
            return "INSERT OR REPLACE INTO `UpdatePath` (`file_path`,`package_name`,`user_id`,`mode`,`gid`) VALUES (?,?,?,?,?)";
         }
      };
      // Binds only the path, so delete matches rows by file_path alone and ignores the entity's
      // other fields.
      __deletionAdapterOfUpdatePath = new EntityDeletionOrUpdateAdapter<UpdatePath>(__db) {
         @Override
         public void bind(SupportSQLiteStatement stmt, UpdatePath value) {
            if (value.getPath() == null) {
               stmt.bindNull(1);
            } else {
               stmt.bindString(1, value.getPath());
            }
         }

         @Override
         public String createQuery() {
            return "DELETE FROM `UpdatePath` WHERE `file_path` = ?";
         }
      };
      // One compiled statement shared across calls; every acquire must be paired with a release so
      // later calls can reuse it.
      __preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
         @Override
         public String createQuery() {
            return "delete from UpdatePath";
         }
      };
   }

   /**
    * Returns an empty list; every column is read directly as a string or an int.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   @Override
   public List<UpdatePath> queryValid() {
      // Skips rows whose user_id is -1 and rows with a null package_name. The 0 is the number of
      // bind arguments.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from UpdatePath where user_id!=-1 and package_name not null",
            0);
      // Room guard against blocking database access from inside a suspending transaction's
      // context.
      __db.assertNotSuspendingTransaction();
      // false asks Room not to copy the cursor into memory, and null passes no cancellation
      // signal.
      Cursor cursor = DBUtil.query(__db, query, false, null);
      List<UpdatePath> list;
      try {
         // Column indices are resolved by name once, before the loop, and throw if a column is
         // missing.
         int filePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_path");
         int packageNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "package_name");
         int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
         int modeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mode");
         int gidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "gid");
         // getCount presizes the list; an empty result yields an empty list, never null.
         list = new ArrayList<>(cursor.getCount());
         while (cursor.moveToNext()) {
            // Only the text columns are checked for null before reading.
            String filePath = cursor.isNull(filePathIndex) ? null : cursor.getString(filePathIndex);
            String packageName = cursor.isNull(packageNameIndex) ? null : cursor.getString(packageNameIndex);
            int userId = cursor.getInt(userIdIndex);
            int mode = cursor.getInt(modeIndex);
            int gid = cursor.getInt(gidIndex);
            list.add(new UpdatePath(filePath, packageName, userId, mode, gid));
         }
      } finally {
         // Closing and releasing in finally returns the query to Room's pool even when row mapping
         // throws; the query must not be used after release.
         cursor.close();
         query.release();
      }
      return list;
   }

   @Override
   public void deleteAll() {
      __db.assertNotSuspendingTransaction();
      // The shared statement is acquired before the transaction begins and released after it ends,
      // in finally, so it goes back to the pool on failure too.
      SupportSQLiteStatement statement = __preparedStmtOfDeleteAll.acquire();
      __db.beginTransaction();
      try {
         statement.executeUpdateDelete();
         // Without this call, endTransaction rolls the delete back.
         __db.setTransactionSuccessful();
      } finally {
         __db.endTransaction();
         __preparedStmtOfDeleteAll.release(statement);
      }
   }

   @Override
   public Cursor queryByPackageName(final String packageName) {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from UpdatePath where package_name=?", 1);
      // A null package binds NULL, and package_name = NULL is never true in SQL, so null yields no
      // rows.
      if (packageName == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, packageName);
      }
      return __db.query(query);
   }

   @Override
   public List<UserAppInfo> queryPackageUserPairs(final String packageName) {
      // Grouping collapses duplicates: three paths for package P under user 0 plus one under user
      // 10 give two pairs, (P,0) and (P,10).
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select package_name,user_id from UpdatePath where package_name=? group by package_name,user_id",
            1);
      if (packageName == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, packageName);
      }
      __db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(__db, query, false, null);
      List<UserAppInfo> list;
      try {
         list = new ArrayList<>(cursor.getCount());
         while (cursor.moveToNext()) {
            // Columns are read by position, matching the select order package_name, user_id.
            String name = cursor.isNull(0) ? null : cursor.getString(0);
            int userId = cursor.getInt(1);
            list.add(new UserAppInfo(name, userId));
         }
      } finally {
         cursor.close();
         query.release();
      }
      return list;
   }

   @Override
   public void delete(final UpdatePath updatePath) {
      __db.assertNotSuspendingTransaction();
      // The deletion runs in its own transaction; a failure inside handle leaves it unmarked, so
      // endTransaction rolls it back.
      __db.beginTransaction();
      try {
         __deletionAdapterOfUpdatePath.handle(updatePath);
         __db.setTransactionSuccessful();
      } finally {
         __db.endTransaction();
      }
   }

   @Override
   public List<String> queryDistinctPackageNames() {
      // Uses the same filters as queryValid, and each name appears once however many rows or users
      // share it.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select distinct package_name from UpdatePath where user_id!=-1 and package_name not null",
            0);
      __db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(__db, query, false, null);
      List<String> list;
      try {
         list = new ArrayList<>(cursor.getCount());
         while (cursor.moveToNext()) {
            list.add(cursor.isNull(0) ? null : cursor.getString(0));
         }
      } finally {
         cursor.close();
         query.release();
      }
      return list;
   }

   @Override
   public List<UpdatePath> queryByPackageAndUser(final String packageName, final int userId) {
      // limit 10 caps the result at ten rows; without an order by, SQLite chooses which ten.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select * from UpdatePath where package_name=? and user_id=? limit 10",
            2);
      if (packageName == null) {
         query.bindNull(1);
      } else {
         query.bindString(1, packageName);
      }
      // user_id is bound as a long at position 2, after the package name.
      query.bindLong(2, userId);
      __db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(__db, query, false, null);
      List<UpdatePath> list;
      try {
         int filePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_path");
         int packageNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "package_name");
         int userIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "user_id");
         int modeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mode");
         int gidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "gid");
         list = new ArrayList<>(cursor.getCount());
         while (cursor.moveToNext()) {
            String filePath = cursor.isNull(filePathIndex) ? null : cursor.getString(filePathIndex);
            String name = cursor.isNull(packageNameIndex) ? null : cursor.getString(packageNameIndex);
            int rowUserId = cursor.getInt(userIdIndex);
            int mode = cursor.getInt(modeIndex);
            int gid = cursor.getInt(gidIndex);
            // rowUserId comes from the row itself, not from the userId argument.
            list.add(new UpdatePath(filePath, name, rowUserId, mode, gid));
         }
      } finally {
         cursor.close();
         query.release();
      }
      return list;
   }

   @Override
   public List<UserAppInfo> queryAllPackageUserPairs() {
      // Unlike its siblings, this has no user_id or null filter, so pairs with
      // user_id -1 or a null package also appear.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("select package_name,user_id from UpdatePath group by package_name,user_id",
            0);
      __db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(__db, query, false, null);
      List<UserAppInfo> list;
      try {
         list = new ArrayList<>(cursor.getCount());
         while (cursor.moveToNext()) {
            String name = cursor.isNull(0) ? null : cursor.getString(0);
            int userId = cursor.getInt(1);
            list.add(new UserAppInfo(name, userId));
         }
      } finally {
         cursor.close();
         query.release();
      }
      return list;
   }

   @Override
   public void insert(final UpdatePath updatePath) {
      __db.assertNotSuspendingTransaction();
      // Insert-or-replace runs in a transaction, so a failed bind or insert commits nothing.
      __db.beginTransaction();
      try {
         __insertionAdapterOfUpdatePath.insert(updatePath);
         __db.setTransactionSuccessful();
      } finally {
         __db.endTransaction();
      }
   }
}
