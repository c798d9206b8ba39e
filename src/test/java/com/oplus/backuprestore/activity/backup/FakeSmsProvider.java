package com.oplus.backuprestore.activity.backup;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The device's text messages for the tests (authority "sms", inbox and sent boxes by type) and
 * the conversation ids the telephony provider hands out ("mms-sms/threadID").
 */
public class FakeSmsProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // read, seen and locked default to 0 for messages inserted without them.
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, date INTEGER,"
                + " read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, type INTEGER, locked INTEGER DEFAULT 0,"
                + " body TEXT, style_code TEXT, sync_id TEXT)");
        return true;
    }

    /** Adds a message received from [address]. */
    public void addSms(String address, String body, long date) {
        ContentValues values = new ContentValues();
        // Every message goes into thread 1, the same id every mms-sms query hands out.
        values.put("thread_id", 1);
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        // Type 1 puts the message in the inbox box.
        values.put("type", 1);
        db.insert("sms", null, values);
    }

    public void clear() {
        db.delete("sms", null, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Any mms-sms query, whatever the address, answers a single row holding thread id 1.
        if ("mms-sms".equals(uri.getAuthority())) {
            MatrixCursor thread = new MatrixCursor(new String[]{"_id"});
            thread.addRow(new Object[]{1L});
            return thread;
        }
        String box = uri.getLastPathSegment();
        // The last path segment picks the box: inbox is type 1, sent is type 2, and anything else
        // covers every message. The caller's selection is ANDed after it.
        String where = "inbox".equals(box) ? "type=1" : "sent".equals(box) ? "type=2" : "1=1";
        return db.query("sms", projection, where + (selection == null ? "" : " AND " + selection),
                selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The URI's box is ignored here. The stored type is only what the values carry.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("sms", null, values)));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Ignores the URI's box and acts on every message matching the selection.
        return db.delete("sms", selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update("sms", values, selection, selectionArgs);
    }
}
