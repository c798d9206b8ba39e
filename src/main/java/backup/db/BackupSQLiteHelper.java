/*
 * Defines the schema of a backup SQLite database. On first open, the helper runs three CREATE
 * TABLE statements: one for file entries, one for device model and OS fields, and one for a random
 * value and an iv. Version changes in either direction are only logged, so an existing file keeps
 * its tables unchanged.
 */
package backup.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.oplus.backuprestore.common.utils.BackupLogger;

public class BackupSQLiteHelper extends SQLiteOpenHelper {
    public static final String TAG = "BackupSQLiteHelper";

    public BackupSQLiteHelper(Context context,String name, SQLiteDatabase.CursorFactory factory,int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db){
        // SQLiteOpenHelper calls onCreate only when the file has no schema yet, so these
        // statements never run against existing tables.
        db.execSQL(CREATE_DATA_TABLE_SQL);
        db.execSQL(CREATE_VERSION_TABLE_SQL);
        db.execSQL(CREATE_ENCRYPT_INFO_TABLE_SQL);
      }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
         // Overriding this replaces the base class's default downgrade, which throws, so an older
         // helper can still open a newer file as it is.
         BackupLogger.w(TAG, "onDowngrade" + ", old = " + oldVersion + ", new = " + newVersion);
   }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration runs, so columns later added to the CREATE strings reach only newly created
        // databases.
        BackupLogger.w(TAG, "onUpgrade" + ", old = " + oldVersion + ", new = " + newVersion);
    }

    /**
     * Because _id is INTEGER PRIMARY KEY, an insert without _id gets a fresh rowid.
     */
    public static final String CREATE_DATA_TABLE_SQL = "CREATE TABLE data(" +
            "_id INTEGER PRIMARY KEY, " +
            "mimeType INTEGER, "+
            "count INTEGER, "+
            "fileName TEXT, "+
            "data1 TEXT, "+
            "data2 TEXT" +
            ")";

    public static final String CREATE_VERSION_TABLE_SQL = "CREATE TABLE version(" +
            "_id INTEGER PRIMARY KEY, " +
            "model TEXT, "+
            "OS TEXT, " +
            "android TEXT" +
            ")";

    public static final String CREATE_ENCRYPT_INFO_TABLE_SQL = "CREATE TABLE EncryptInfo(" +
            "_id INTEGER PRIMARY KEY, " +
            "random TEXT, "+
            "iv TEXT" +
            ")";
}
