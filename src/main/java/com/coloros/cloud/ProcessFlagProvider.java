/*
 * Exposes one read-only flag row: querying the processflag URI returns the number of
 * ProcessManager tasks, with its lowest bit forced on when ProcessFlagCheck is enabled. Other URIs
 * give null, and the insert, delete and update methods only log and report nothing changed.
 */
package com.coloros.cloud;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.coloros.foundation.util.CommonUtils;
import com.coloros.foundation.util.Logger2;
import com.coloros.foundation.ProcessManager;

public class ProcessFlagProvider extends ContentProvider {

    private static final String AUTHORITY = "com.coloros.cloud.processflagprovider";
    private static final int CODE = 0;
    private static final String PATH = "processflag";

    public static final Uri processFlagUri = Uri.withAppendedPath(Uri.parse("content://" + AUTHORITY), PATH);

    private static final String[] projection = new String[] { "process" };
    /**
     * Static and shared by all instances; the constructor adds the processflag path to it.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public ProcessFlagProvider() {
        uriMatcher.addURI(AUTHORITY, PATH, CODE);
    }

    @Override
    public boolean onCreate() {
        Logger2.info("ProcessFlagProvider", "onCreate");
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri paramUri, @Nullable String[] projection, @Nullable String selection,
            @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Logger2.info("ProcessFlagProvider", "query");
        switch (uriMatcher.match(paramUri)) {
            case CODE:
                Object[] values = new Object[ProcessFlagProvider.projection.length];
                int taskSize = ProcessManager.getInstance().getTaskCount();
                if (CommonUtils.ProcessFlagCheck.isEnabled()) {
                    // OR with 1 sets the low bit: 0 tasks gives 1, 2 gives 3, and 3 stays 3, so an
                    // enabled check always reads as odd and non-zero.
                    taskSize |= 1;
                }
                Logger2.info("ProcessFlagProvider", "query taskSize: " + taskSize);
                values[0] = taskSize;
                // One row with a single process column holding the task value; the caller's
                // projection argument is not used.
                MatrixCursor matrixCursor = new MatrixCursor(ProcessFlagProvider.projection);
                matrixCursor.addRow(values);
                return matrixCursor;
        }
        // Any URI other than processflag yields a null cursor.
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        Logger2.info("ProcessFlagProvider", "getType");
        // No MIME type is reported for any URI.
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri paramUri, @Nullable ContentValues contentValues) {
        Logger2.info("ProcessFlagProvider", "insert");
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        Logger2.info("ProcessFlagProvider", "delete");
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection,
                      @Nullable String[] selectionArgs) {
        Logger2.info("ProcessFlagProvider", "update");
        return 0;
    }
}
