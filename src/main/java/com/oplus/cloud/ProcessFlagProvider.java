/*
 * Exposes a read-only content provider that reports the current transfer task flag as a one-row,
 * one-column cursor. Its URI is built from an authority supplied by the compat layer plus the path
 * processflag, and the matcher is filled when the provider is constructed. query reads the flag
 * from the task manager and folds the cloud backup pause state into it. insert, update, delete and
 * getType only log and return 0 or null.
 */
package com.oplus.cloud;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.compat.constant.ConstantCompat;
import com.oplus.foundation.utils.CloudBackupUtil;

import app.pc.transfer.ProcessTaskManager;

public class ProcessFlagProvider extends ContentProvider {
    public static final String TAG = "ProcessFlagProvider";

    public static final String AUTHORITY = ConstantCompat.getInstance().getProcessFlagProviderAuthority();
    public static final String PATH_SEGMENT = "processflag";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(Uri.parse(ContentResolver.SCHEME_CONTENT + "://"
            + AUTHORITY), PATH_SEGMENT);

    public static final String[] PROJECTION = { "process" };

    public static final int CODE_DEFAULT = 0;
    public static final int CODE_PROCESS_FLAG = 0;

    /**
     * The matcher is static and shared by every instance. NO_MATCH makes match return -1 for any
     * URI that was never registered.
     */
    public static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    public ProcessFlagProvider() {
        URI_MATCHER.addURI(AUTHORITY, PATH_SEGMENT, CODE_PROCESS_FLAG);
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        BackupLogger.d(TAG, "delete");
        return 0;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        BackupLogger.d(TAG, "getType");
        return null;
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        BackupLogger.d(TAG, "insert");
        return null;
    }

    @Override
    public boolean onCreate() {
        BackupLogger.d(TAG, "onCreate");
        return true;
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        BackupLogger.d(TAG, "query");
        if (URI_MATCHER.match(uri) == CODE_PROCESS_FLAG) {
            // The row has one slot per projection column; the only column, process, receives the
            // flag.
            Object[] row = new Object[PROJECTION.length];
            int taskFlag = ProcessTaskManager.getInstance().getTaskFlag();
            if (CloudBackupUtil.INSTANCE.getPaused()) {
                // Sets the lowest bit while cloud backup is paused. For example, a flag of 4
                // becomes 5, and a flag that already has bit 0 set stays unchanged.
                taskFlag = taskFlag | 1;
            }
            BackupLogger.d(TAG, "query taskFlag: " + taskFlag);
            row[0] = taskFlag;
            MatrixCursor cursor = new MatrixCursor(PROJECTION);
            cursor.addRow(row);
            return cursor;
        } else {
            // Any URI other than the registered one gets null rather than an empty cursor.
            return null;
        }
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        BackupLogger.d(TAG, "update");
        return 0;
    }
}
