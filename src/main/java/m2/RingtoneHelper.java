package m2;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Maps a ringtone setting's media uri to the sound file behind it and back.
 */
public class RingtoneHelper {
    private static final String[] DATA = {MediaStore.MediaColumns.DATA};
    private static final String[] ID = {MediaStore.MediaColumns._ID};

    /** The file path of a tone: a file uri's path, a media entry's data column; null when there is none. */
    public static String getRealPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file uri carries the path itself, so no resolver query is made.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The cursor is closed on every return; query may give null, which falls through to null.
        try (Cursor cursor = context.getContentResolver().query(uri, DATA, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }

    /** The media entry (external storage first, then the system's own tones) of an audio file; null when none has its path. */
    public static Uri queryUriForAudio(Context context, File file) {
        // External storage is searched first, so a path present in both tables returns the
        // external entry.
        for (Uri table : new Uri[]{MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, MediaStore.Audio.Media.INTERNAL_CONTENT_URI}) {
            try (Cursor cursor = context.getContentResolver().query(table, ID,
                    MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()}, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    // The entry uri is the table uri with the row id appended.
                    return ContentUris.withAppendedId(table, cursor.getLong(0));
                }
            }
        }
        return null;
    }
}
