package com.oplus.foundation.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.oplus.backuprestore.BootActivity;
import com.oplus.backuprestore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Settings search reads content://<authority>/settings/indexables_raw: the phone transfer entry and
 * the local backup entry, both opening BootActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class BRSearchIndexableProviderTest {
    /**
     * This must match the provider's authority, or the queries below resolve nothing.
     */
    private static final String AUTHORITY = "com.oplus.backuprestore.searchindexablesprovider";
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsSearchGetsTheTwoEntries() {
        Uri raw = Uri.parse("content://" + AUTHORITY + "/settings/indexables_raw");
        try (Cursor c = app.getContentResolver().query(raw, null, null, null, null)) {
            // Columns are read by position: 0 key, 1 title, 5 keywords, 7 target package, 8 target
            // class. Reordering the provider's columns breaks these checks.
            assertEquals(2, c.getCount());
            c.moveToFirst();
            assertEquals("raw_data_backup_restore", c.getString(0));
            assertEquals(BootActivity.class.getName(), c.getString(8));
            assertEquals(app.getPackageName(), c.getString(7));
            c.moveToNext();
            assertEquals("raw_data_backup_restore_local", c.getString(0));
            assertEquals(app.getString(R.string.backup_local_title), c.getString(1));
            assertTrue(c.getString(5).contains(app.getString(R.string.local_backup_setting_search_words_local)));
        }
        try (Cursor c = app.getContentResolver().query(
                Uri.parse("content://" + AUTHORITY + "/settings/indexables_xml_res"), null, null, null, null)) {
            // The XML resources path is answered, but with no rows.
            assertEquals(0, c.getCount());
        }
        // Any other path gets no cursor at all.
        assertNull(app.getContentResolver().query(Uri.parse("content://" + AUTHORITY + "/other"), null, null, null, null));
    }

    @Test
    public void refusesWritesAndAnUnexportedAttach() {
        Uri raw = Uri.parse("content://" + AUTHORITY + "/settings/indexables_raw");
        assertThrows(UnsupportedOperationException.class,
                () -> app.getContentResolver().insert(raw, new ContentValues()));
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        // Only exported is false. grantUriPermissions is true so the refusal is tied to the export
        // flag.
        info.exported = false;
        info.grantUriPermissions = true;
        assertThrows(SecurityException.class,
                () -> Robolectric.buildContentProvider(BRSearchIndexableProvider.class).create(info));
    }
}
