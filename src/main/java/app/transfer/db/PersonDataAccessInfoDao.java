/*
 * Records data-access events in the PersonDataAccessInfo table and counts them by type and time
 * range. The constructor builds one insertion adapter. insert runs that adapter inside a
 * transaction. countByDateRange runs a separate COUNT query against the same RoomDatabase.
 */
package app.transfer.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

public final class PersonDataAccessInfoDao implements PersonDataAccessDao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<PersonDataAccessInfo> __insertionAdapterOfPersonDataAccessInfo;

    public PersonDataAccessInfoDao(RoomDatabase roomDatabase) {
        this.__db = roomDatabase;
        // Values bind by position in the column-list order: data type, access time, then extra
        // info. A null extra info is bound as SQL NULL, not as a string.
        this.__insertionAdapterOfPersonDataAccessInfo = new EntityInsertionAdapter<PersonDataAccessInfo>(roomDatabase) {
            @Override
            public void bind(SupportSQLiteStatement supportSQLiteStatement, PersonDataAccessInfo personDataAccessInfo) {
                supportSQLiteStatement.bindLong(1, personDataAccessInfo.getDataType());
                supportSQLiteStatement.bindLong(2, personDataAccessInfo.getAccessTime());
                if (personDataAccessInfo.getExtraInfo() == null) {
                    supportSQLiteStatement.bindNull(3);
                } else {
                    supportSQLiteStatement.bindString(3, personDataAccessInfo.getExtraInfo());
                }
            }

            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `PersonDataAccessInfo` (`data_type`,`access_time`,`extra_info`) VALUES (?,?,?)";
            }
        };
    }

    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public void insert(final PersonDataAccessInfo personDataAccessInfo) {
        // The transaction commits only if setTransactionSuccessful is reached. If insert throws,
        // endTransaction in finally rolls the row back.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            this.__insertionAdapterOfPersonDataAccessInfo.insert(personDataAccessInfo);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public int countByDateRange(final int dateType, final long from, final long to) {
        // BETWEEN includes both ends, so from 100 and to 200 counts rows with access_time 100, 200
        // and every value between. If from is greater than to, nothing matches and the count is 0.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM PersonDataAccessInfo WHERE data_type = ? AND access_time BETWEEN ? AND ?", 3);
        acquire.bindLong(1, dateType);
        acquire.bindLong(2, from);
        acquire.bindLong(3, to);
        this.__db.assertNotSuspendingTransaction();
        Cursor query = DBUtil.query(this.__db, acquire, false, null);
        try {
            // COUNT(*) returns one row even when no row matches, so the 0 fallback only applies to
            // a cursor with no rows at all.
            return query.moveToFirst() ? query.getInt(0) : 0;
        } finally {
            // Both steps run in finally even if reading throws. Releasing acquire returns the
            // pooled RoomSQLiteQuery for reuse.
            query.close();
            acquire.release();
        }
    }
}
