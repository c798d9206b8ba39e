package com.ixlalor.plugins.opnote;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The note app's provider for the tests (authority com.ixlalor.provider.Note): its notes, the
 * calls the notes plugins make, and its private files folder ("/data/user/0/com.ixlalor.note/files"
 * in the calls) kept in [filesDir].
 */
public class FakeNoteProvider extends ContentProvider {
    /**
     * The path the plugins pass for the note app's files folder. file() maps it to filesDir, so
     * the tests never write to this path.
     */
    private static final String APP_FILES_DIR = "/data/user/0/com.ixlalor.note/files";
    /**
     * Non-greedy, so each <note> pairs with the nearest </note>. Without DOTALL, a note that
     * contains a line break is not matched.
     */
    private static final Pattern NOTE = Pattern.compile("<note>(.*?)</note>");
    /**
     * Synchronized, so call() and the test can add and read notes without a lock of their own.
     */
    public final List<String> notes = Collections.synchronizedList(new ArrayList<>());
    public File filesDir;

    @Override
    public boolean onCreate() {
        filesDir = new File(getContext().getCacheDir(), "note-files");
        filesDir.mkdirs();
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        try {
            switch (method) {
                case "METHOD_BACKUP_COUNT":
                    result.putInt("KEY_BACKUP_COUNT", notes.size());
                    break;
                case "METHOD_RESTORE_SIZE":
                    // 100 bytes per note, e.g. 3 notes report 300.
                    result.putLong("KEY_RESTORE_TOTAL_SIZE", 100L * notes.size());
                    break;
                case "METHOD_BACKUP":
                    StringBuilder xml = new StringBuilder("<notes>");
                    for (String note : notes) {
                        // Escapes &, <, >, " and ' so note text cannot end the tag; read()
                        // reverses this.
                        xml.append("<note>").append(TextUtils.htmlEncode(note)).append("</note>");
                    }
                    Files.write(new File(extras.getString("KEY_BACKUP_FILENAME")).toPath(),
                            xml.append("</notes>").toString().getBytes(StandardCharsets.UTF_8));
                    break;
                case "METHOD_COPY_FOLDER":
                    // Either side may be the app's files path, which is mapped to filesDir.
                    copy(file(extras.getString("KEY_COPY_FOLDER_SRC")), file(extras.getString("KEY_COPY_FOLDER_DES")));
                    break;
                case "METHOD_RESTORE_COUNT":
                    // Counts the notes in the backup file without adding them.
                    result.putInt("KEY_RESTORE_COUNT", read(extras.getString("KEY_RESTORE_FILENAME")).size());
                    break;
                case "METHOD_RESTORE":
                    // Appends to the notes already present, so restoring twice adds every note
                    // twice.
                    notes.addAll(read(extras.getString("KEY_RESTORE_FILENAME")));
                    break;
                default:
                    return null;
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    private File file(String path) {
        return APP_FILES_DIR.equals(path) ? filesDir : new File(path);
    }

    private static void copy(File from, File to) throws IOException {
        // listFiles is null for a missing source or a plain file; then nothing is copied and the
        // target is not created.
        File[] files = from.listFiles();
        if (files == null) return;
        to.mkdirs();
        for (File f : files) {
            if (f.isDirectory()) {
                copy(f, new File(to, f.getName()));
            } else {
                // Files.copy without options throws if the target file already exists.
                Files.copy(f.toPath(), new File(to, f.getName()).toPath());
            }
        }
    }

    private static List<String> read(String path) throws IOException {
        List<String> read = new ArrayList<>();
        Matcher m = NOTE.matcher(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        while (m.find()) {
            read.add(m.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                    .replace("&#39;", "'").replace("&amp;", "&"));
        }
        return read;
    }

    /**
     * Notes are reached only through call(); the table operations below do nothing.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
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
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
