/*
 * Content provider used only as a startup hook: when the platform creates it, onCreate initializes
 * Logger with the context and then launches Engine.
 */
package com.heytap.tingle.ipc.internal;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.heytap.tingle.ipc.Engine;
import com.heytap.tingle.ipc.utils.Logger;

public class TingleProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        Logger.init(getContext());
        Engine.launch(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Every data operation returns null or zero, so the provider exposes no data.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }
}
