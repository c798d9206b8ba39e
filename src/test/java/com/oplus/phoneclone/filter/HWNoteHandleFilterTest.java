package com.oplus.phoneclone.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.oplus.phoneclone.filter.hwnote.NoteInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Another brand's note (an HTML file under Documents/NotePad, file type "128") is parsed by the filter
 * and becomes a text note in the note app's provider.
 */
@RunWith(RobolectricTestRunner.class)
public class HWNoteHandleFilterTest {
    /**
     * Three <br> between the paragraphs; the parsed content still has a single line break there.
     */
    private static final String HTML = "<html><head><title>Shopping</title></head><body>"
            + "<p>milk</p><br><br><br><p>bread</p></body></html>";

    /** The note app's provider as the device has it: it records each insert and reports success. */
    public static class NotesProvider extends ContentProvider {
        /**
         * Static, so the test reads the inserts without a handle on the provider; only
         * anHtmlNoteBecomesANote inserts, so size 1 holds.
         */
        static final List<ContentValues> INSERTED = Collections.synchronizedList(new ArrayList<>());

        @Override public boolean onCreate() { return true; }
        @Override public Uri insert(Uri uri, ContentValues values) {
            INSERTED.add(values);
            // The returned uri carries result=success; with it the filter's insert step returns
            // true.
            return uri.buildUpon().appendQueryParameter("result", "success").build();
        }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void anHtmlNoteBecomesANote() throws Exception {
        // Registered under the authority the filter inserts into.
        Robolectric.buildContentProvider(NotesProvider.class).create("com.nearme.note");
        // A name with a space and .html, in a temporary directory.
        File note = new File(Files.createTempDirectory("NotePad").toFile(), "Weekend list.html");
        Files.write(note.toPath(), HTML.getBytes(StandardCharsets.UTF_8));

        NoteInfo info = HWNoteHandleFilter.INSTANCE.parseHtmlToNoteInfo(note.getPath());
        // insertToColorNote is the filter's own step after parsing (private: the stream only gives
        // it files under /storage/emulated/0/Documents/NotePad, which a test cannot create).
        Method insert = HWNoteHandleFilter.class.getDeclaredMethod("insertToColorNote", NoteInfo.class);
        insert.setAccessible(true);
        // invoke returns the private method's Boolean, true when the provider took the note.
        assertTrue((Boolean) insert.invoke(HWNoteHandleFilter.INSTANCE, info));

        assertEquals(1, NotesProvider.INSERTED.size());
        ContentValues values = NotesProvider.INSERTED.get(0);
        assertEquals("Shopping", values.getAsString("title"));
        // Runs of blank lines collapse into one line break.
        assertEquals("milk\nbread", values.getAsString("content").trim());
        assertEquals(info.getGuid(), values.getAsString("guid"));
        // The note is recorded as coming from this app's package.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), values.getAsString("package_name"));
    }

    @Test
    public void aNoteWithoutTextOrWithoutAnyTitleIsNotImported() throws Exception {
        File dir = Files.createTempDirectory("notes").toFile();
        File empty = new File(dir, "a.html");
        // A title but a body of only a space gives no note.
        Files.write(empty.toPath(), "<html><head><title>T</title></head><body> </body></html>".getBytes(StandardCharsets.UTF_8));
        assertNull(HWNoteHandleFilter.INSTANCE.parseHtmlToNoteInfo(empty.getPath()));
        File untitled = new File(dir, "b.html");
        // Text but neither a title nor a folder gives no note.
        Files.write(untitled.toPath(), "<html><body>text</body></html>".getBytes(StandardCharsets.UTF_8));
        assertNull(HWNoteHandleFilter.INSTANCE.parseHtmlToNoteInfo(untitled.getPath()));
        // A folder name stands in for a missing title.
        File inFolder = new File(dir, "c.html");
        Files.write(inFolder.toPath(), ("<html><head><meta name=\"folder\" content=\"Work\"></head>"
                + "<body>text</body></html>").getBytes(StandardCharsets.UTF_8));
        NoteInfo info = HWNoteHandleFilter.INSTANCE.parseHtmlToNoteInfo(inFolder.getPath());
        assertEquals("Work", info.getTitle());
        assertEquals(2, info.getType());
    }
}
