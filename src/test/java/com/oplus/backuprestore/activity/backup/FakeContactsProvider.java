package com.oplus.backuprestore.activity.backup;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * The device's contacts for the tests: contacts, their raw contacts (view_raw_contacts, which the
 * backup's selection reads) and data rows, in an in-memory database.
 */
public class FakeContactsProvider extends ContentProvider {
    /**
     * Opened in onCreate, so no method here may run before the provider is created.
     */
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // Passing null opens a database held in memory only: every provider instance starts empty,
        // and nothing outlives it.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT)");
        // raw_contact_is_read_only defaults to 0, so raw contacts inserted without that column
        // still carry a value for it.
        db.execSQL("CREATE TABLE view_raw_contacts (_id INTEGER PRIMARY KEY, contact_id INTEGER,"
                + " account_name TEXT, account_type TEXT, raw_contact_is_read_only INTEGER DEFAULT 0)");
        // Every insert here gives a data row equal raw_contact_id and contact_id, because each raw
        // contact is its own contact with the same id.
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, contact_id INTEGER,"
                + " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data4 TEXT, data5 TEXT, data6 TEXT)");
        return true;
    }

    /** Adds a contact with a name and a mobile number; returns its id. */
    public long addContact(String name, String number) {
        ContentValues contact = new ContentValues();
        contact.put("display_name", name);
        // The raw contact below takes the same id, so the contact, its raw contact and its data
        // rows all share one id.
        long id = db.insert("contacts", null, contact);
        ContentValues raw = new ContentValues();
        raw.put("_id", id);
        raw.put("contact_id", id);
        db.insert("view_raw_contacts", null, raw);
        // data1 is the display name and data2 the given name. Both get the full name.
        insertData(id, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name, name, null);
        // data2 is the phone type, and 2 is the mobile type.
        insertData(id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number, "2", null);
        return id;
    }

    /**
     * After this, new row ids start again at 1, since no table is declared AUTOINCREMENT.
     */
    public void clear() {
        db.delete("data", null, null);
        db.delete("view_raw_contacts", null, null);
        db.delete("contacts", null, null);
    }

    private void insertData(long contactId, String mime, String data1, String data2, String data3) {
        ContentValues values = new ContentValues();
        values.put("raw_contact_id", contactId);
        values.put("contact_id", contactId);
        values.put("mimetype", mime);
        values.put("data1", data1);
        values.put("data2", data2);
        values.put("data3", data3);
        db.insert("data", null, values);
    }

    /**
     * Maps the path to a table by prefix. Paths starting /data and /raw_contacts have their own
     * tables, and every other path, unknown ones included, reads contacts.
     */
    private static String table(Uri uri) {
        String path = uri.getPath();
        if (path.startsWith("/data")) return "data";
        if (path.startsWith("/raw_contacts")) return "view_raw_contacts";
        return "contacts";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Checked before table(), which would send this path to contacts. The number must equal
        // data1 exactly, with no normalising, and a number held by several contacts gives one row
        // per contact.
        if (uri.getPath().startsWith("/phone_lookup/")) {
            // The contact of a phone number (display_name and the number's type and label).
            return db.rawQuery("SELECT display_name, data2 AS type, data3 AS label FROM data JOIN contacts"
                    + " ON contacts._id = data.contact_id WHERE mimetype = ? AND data1 = ?", new String[]{
                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, uri.getLastPathSegment()});
        }
        // No grouping or having is applied. Projection, selection and sort order pass through
        // unchanged.
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** Counts the contacts on the phone. */
    public int count() {
        // COUNT(*) always yields one row, so moveToFirst succeeds even on empty tables and gives
        // 0.
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM contacts", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    /** A raw contact makes its own contact; its data rows name it. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        if ("data".equals(table)) {
            // Data rows arrive with raw_contact_id only. contact_id is copied from it because a
            // raw contact and its contact share an id.
            values.put("contact_id", values.getAsLong("raw_contact_id"));
        }
        // db.insert returns -1 on failure, and that -1 then ends the returned URI.
        long id = db.insert(table, null, values);
        if ("view_raw_contacts".equals(table)) {
            ContentValues link = new ContentValues();
            link.put("contact_id", id);
            // The raw contact's contact_id is only known after the insert, hence this follow-up
            // update.
            db.update(table, link, "_id=?", new String[]{String.valueOf(id)});
            ContentValues contact = new ContentValues();
            contact.put("_id", id);
            // The contact starts with no display_name. It gets one when a StructuredName data row
            // arrives.
            db.insert("contacts", null, contact);
        } else if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString("mimetype"))) {
            ContentValues name = new ContentValues();
            name.put("display_name", values.getAsString("data1"));
            // Uses the contact_id copied above, so the name lands on the contact that owns the raw
            // contact.
            db.update("contacts", name, "_id=?", new String[]{String.valueOf(values.getAsLong("contact_id"))});
        }
        // The given URI with the new row id appended, for example raw_contacts/3.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }
}
