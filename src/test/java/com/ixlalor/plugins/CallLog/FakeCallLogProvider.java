package com.ixlalor.plugins.CallLog;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The device's call log for the tests (authority "call_log"). As on a phone, only the calls
 * table (content://call_log/calls...) takes queries and inserts; any other path is refused.
 */
public class FakeCallLogProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so every provider instance starts with an empty
        // call log.
        db = SQLiteDatabase.create(null);
        // Column names follow CallLog.Calls. name, numbertype and numberlabel stay null unless an
        // insert sets them.
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, duration INTEGER,"
                + " type INTEGER, name TEXT, numbertype INTEGER, numberlabel TEXT)");
        return true;
    }

    /** Adds a call with [number] at [date] lasting [duration] seconds, of CallLog.Calls [type]. */
    public void addCall(String number, long date, int duration, int type) {
        ContentValues values = new ContentValues();
        values.put("number", number);
        values.put("date", date);
        values.put("duration", duration);
        values.put("type", type);
        db.insert("calls", null, values);
    }

    public void clear() {
        db.delete("calls", null, null);
    }

    private static void check(Uri uri) {
        // A prefix test, so /calls/5 passes as well as /calls.
        if (!uri.getPath().startsWith("/calls")) {
            throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        check(uri);
        return db.query("calls", projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        check(uri);
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("calls", null, values)));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        check(uri);
        return db.delete("calls", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        check(uri);
        return db.update("calls", values, selection, selectionArgs);
    }
}
