/*
 * Uses the content provider lifecycle only as a startup hook. onCreate passes the context to
 * SdkInitializer when an application context exists, and each data operation does nothing and
 * returns 0 or null.
 */
package com.heytap.apiadapter.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.oplus.apiadapter.core.SdkInitializer;

public class ApiAdapterProvider extends ContentProvider {
  public ApiAdapterProvider() {
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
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
  public boolean onCreate() {
    // onCreate returns true even when initialization is skipped, so the provider counts as loaded
    // either way.
    if(null != this.getContext().getApplicationContext()) {
      SdkInitializer.init(this.getContext());
    }
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection,
      String[] selectionArgs, String sortOrder) {
    return null;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection,
      String[] selectionArgs) {
    return 0;
  }
}
