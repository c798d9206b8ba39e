/*
 * Static helpers over the MediaStore content provider for backup work. They read file paths and
 * summed sizes of audio, image and video rows filtered by a position column, where the internal
 * methods pass "0" and the external ones "1". They also build SQL IN clauses over the _data
 * column, delete or rename files on disk along with their rows, and resolve an audio path to a
 * content uri. Item lists are maps keyed by KEY_1 (row id, a Long) and KEY_2 (file path, a
 * String). delItems and updateItems clear an item's map when its file or row step fails, leaving a
 * mark the caller can check.
 */
package com.coloros.backup.sdk.mutimedia;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.coloros.backup.sdk.utils.MyLogger;
import com.coloros.backup.sdk.utils.SDCardUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class MediaLib {
    private static final boolean DEBUG = true;
    private static final String TAG = "PcSuit_MediaLib";
    /**
     * Map key for an item's media row id; updateItems casts its value to Long.
     */
    private static final Integer KEY_1 = 1;
    /**
     * Map key for an item's file path; the item methods cast its value to String.
     */
    private static final Integer KEY_2 = 2;
    private static final Uri VIDEO_MEDIA_URI = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    private static final Uri AUDIO_MEDIA_URI = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
    private static final Uri AUDIO_MEDIA_URI_INTERNAL = MediaStore.Audio.Media.INTERNAL_CONTENT_URI;
    private static final Uri IMAGES_MEDIA_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final String SIZE = "_size";
    private static final String POSITION = "position";
    private static final String POSITION_INTERNAL_STORAGE = "0";
    private static final String POSITION_EXTERNAL_STORAGE = "1";
    /**
     * Number placed in the thumbnail file name by getMiniThumbFilePath, giving ".thumbdata3-".
     */
    private static final int MINI_THUMB_DATA_FILE_VERSION = 3;

    /**
     * Queries only the _data column of the given content uri and returns the first row's value. A
     * null uri, no cursor, no row, or any exception (which is logged) gives null.
     */
    public static String getMusicPathFromUriString(String uri,Context mContext) {
        MyLogger.logD(TAG, "getFilePathFromUri");
        if (uri == null) {
            return null;
        }
        Cursor cursor = null;
        String path = null;
        try{
            String columnName = MediaStore.MediaColumns.DATA;
            String[] selection = new String[] {
                columnName
            };
            cursor = mContext.getContentResolver().query(Uri.parse(uri), selection, null, null, null);
            if ((null != cursor) && cursor.moveToFirst()) {

                path = cursor.getString(cursor.getColumnIndexOrThrow(columnName));
            }
        }catch(Exception e){
            MyLogger.logD(TAG,"getMusicPathFromUriString cursor exception");
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
        return path;
    }
    /**
     * get all music files path in internal storage
     * @return music file list
     * @see ArrayList
     */

    public static ArrayList<String> getInternalMusicPath(Context mContext) {
        MyLogger.logD(TAG, "getAllMusicPath");
        ArrayList<String> fileList = new ArrayList<String>();
        Cursor cursor = null;
        try{
            // The selection "position=0" is the same value getMediaSpace receives for internal
            // storage. Rows come in the provider's default audio order. An exception is logged,
            // and the rows collected before it are still returned.
            cursor = mContext.getContentResolver().query(
                    AUDIO_MEDIA_URI, new String[] {
                        MediaStore.MediaColumns.DATA
                    }, "position=0", null, MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
            while ((cursor != null) && cursor.moveToNext()) {
                String data = cursor.getString(cursor
                .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                fileList.add(data);
            }
        }catch(Exception e){
            MyLogger.logD(TAG,"getInternalMusicPath cursor exception");
        }finally{
            if (cursor != null) {
                cursor.close();
            }
        }

        return fileList;
    }

    /**
     * get all image files path in internal storage
     * @return image file list
     * @see ArrayList
     */

    public static ArrayList<String> getInternalImagePath(Context mContext) {
        MyLogger.logD(TAG, "getAllImagePath");
        ArrayList<String> fileList = new ArrayList<String>();
        Cursor cursor = null;
        try{
            // Same query as getInternalMusicPath, run against the external images table.
            cursor = mContext.getContentResolver().query(
                    IMAGES_MEDIA_URI, new String[] {
                        MediaStore.MediaColumns.DATA
                    }, "position=0", null, MediaStore.Images.Media.DEFAULT_SORT_ORDER);
            while ((cursor != null) && cursor.moveToNext()) {
                String data = cursor.getString(cursor
                .getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
                fileList.add(data);
            }
        }catch(Exception e){
            MyLogger.logD(TAG,"getInternalImagePath cursor exception");
        }finally{
            if (cursor != null) {
                cursor.close();
            }
        }


        return fileList;
    }

    /**
     * get internal storage music space size
     * @return the size of internal storage music
     */
    public static String getInternalMusicSpace(Context mContext) {
        return getMediaSpace(AUDIO_MEDIA_URI, POSITION_INTERNAL_STORAGE,mContext);
    }

    /**
     * get external storage music space size
     * @return the size of external storage music
     */
    public static String getExternalMusicSpace(Context mContext) {
        return getMediaSpace(AUDIO_MEDIA_URI, POSITION_EXTERNAL_STORAGE,mContext);
    }

    /**
     * get internal storage image space size
     * @return the size of internal storage image
     */
    public static String getInternalImageSpace(Context mContext) {
        return getMediaSpace(IMAGES_MEDIA_URI, POSITION_INTERNAL_STORAGE,mContext);
    }

    /**
     * get external storage image space size
     * @return the size of external storage image
     */
    public static String getExternalImageSpace(Context mContext) {
        return getMediaSpace(IMAGES_MEDIA_URI, POSITION_EXTERNAL_STORAGE,mContext);
    }

    /**
     * get internal storage video space size
     * @return the size of internal storage video
     */
    public static String getInternalVideoSpace(Context mContext) {
        return getMediaSpace(VIDEO_MEDIA_URI, POSITION_INTERNAL_STORAGE,mContext);
    }

    /**
     * get external storage video space size
     * @return the size of external storage video
     */
    public static String getExternalVideoSpace(Context mContext) {
        return getMediaSpace(VIDEO_MEDIA_URI, POSITION_EXTERNAL_STORAGE,mContext);
    }

    /**
     * Runs SELECT SUM(_size) over rows whose position equals the argument, so the single result
     * row holds the total byte count. It is returned as a decimal string, e.g. sizes 100 and 250
     * give "350", or null when there is no cursor or no row. Unlike the path queries, an exception
     * from query is not caught here and reaches the caller.
     */
    private static String getMediaSpace(Uri uri, String position,Context mContext) {
        String space = null;
        Cursor cursor = null;
        String[] projection = new String[] {
            "SUM(" + SIZE + ")"
        };
        String selection = POSITION + " =? ";
        String[] selectionArgs = new String[] {
            position
        };
        cursor = mContext.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        try {
            if ((cursor != null) && cursor.moveToFirst()) {
                space = Long.toString(cursor.getLong(0));
        }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return space;
    }

    /**
     * Builds only a where clause and does not query the provider. Each KEY_2 path is quoted with
     * sqlEscapeString and the paths are joined by commas, so /a and /b give "_data IN ('/a','/b')
     * ". An empty list returns null. A missing path becomes the quoted text 'null' through
     * String.valueOf.
     */
    public static synchronized String addItems(ArrayList<Map<Integer, Object>> itemList, Context mContext) {
        final int count = itemList.size();
        if (count < 1) {
            MyLogger.logD(TAG, "in addItems() get number is 0");
            return null;
        } else {
            MyLogger.logD(TAG, "in addItems() add path count is " + count);
        }

        final StringBuilder where = new StringBuilder();
        where.append(MediaStore.MediaColumns.DATA + " IN (");
        for (int i = 0; i < count; i++) {

            Map<Integer, Object> item = itemList.get(i);
            String data = (String) item.get(KEY_2);

            where.append(DatabaseUtils.sqlEscapeString(String.valueOf(data)));

            if (i < count - 1) where.append(",");
        }

        where.append(") ");
        MyLogger.logD(TAG, "in addItems() where = " + where.toString());

        return where.toString();
    }

    /**
     * Deletes each item's file from disk, then in one provider call deletes the rows of uri whose
     * _data matches a file that was actually removed, using ? placeholders. Items whose file is
     * absent or cannot be deleted are cleared and left out of the clause. Returns false only for
     * an empty list, and otherwise true whatever deleteCount is.
     */
    public static boolean delItems(Uri uri, ArrayList<Map<Integer, Object>> itemList, Context mContext) {
        final int count = itemList.size();
        if (count < 1) {
            MyLogger.logD(TAG, "in delItems() get number is 0");
            return false;
        } else {
            MyLogger.logD(TAG, "in delItems() add path count is " + count);
        }

        final StringBuilder where = new StringBuilder();
        final ArrayList<String> whereArgs = new ArrayList<String>();
        where.append(MediaStore.MediaColumns.DATA + " IN (");
        for (int i = 0; i < count; i++) {

            Map<Integer, Object> item = itemList.get(i);
            String data = (String) item.get(KEY_2);

            File file = new File(data);
            if (!file.exists()) {
                MyLogger.logE(TAG, "the delete file is not exist: " + data);
                item.clear();
                continue;
            }
            if (!file.delete()) {
                MyLogger.logE(TAG, "Failed to delete file: " + data);
                item.clear();
                continue;
            } else {
                // separator only between entries that were actually added
                if (!whereArgs.isEmpty()) where.append(",");
                where.append("?");
                whereArgs.add(data);
            }
        }

        where.append(") ");
        MyLogger.logD(TAG, "in delItems() where = " + where.toString());

        // With files a and b removed, this call is delete(uri, "_data IN (?,?) ", [a, b]).
        final int deleteCount = mContext.getContentResolver().delete(uri, where.toString(),
                whereArgs.toArray(new String[whereArgs.size()]));

        MyLogger.logD(TAG, "in delItems() delete items from database " + deleteCount);
        return true;
    }

    /**
     * For each item with both a row id and a new path, this reads the row's stored _data, renames
     * the file on disk when the paths differ, then writes the new path into that row. Returns an
     * IN clause over the escaped new paths, or null for an empty list.
     */
    public static String updateItems(Uri uri, ArrayList<Map<Integer, Object>> itemList, Context mContext) {
        final int count = itemList.size();
        if (count < 1) {
            MyLogger.logD(TAG, "in updateItems() get number is 0");
            return null;
        } else {
            MyLogger.logD(TAG, "in updateItems() add path count is " + count);
        }

        final StringBuilder where = new StringBuilder();
        where.append(MediaStore.MediaColumns.DATA + " IN (");
        for (int i = 0; i < count; i++) {

            Map<Integer, Object> item = itemList.get(i);
            Long id = (Long) item.get(KEY_1);
            String data = (String) item.get(KEY_2);

            // Items missing an id or path are skipped without being cleared, so they keep their
            // contents and stay out of the clause.
            if (id == null || data == null) {
                MyLogger.logE(TAG, "the update file id is null " + data);
                continue;
            }
			Cursor c = null;
			try{
				// A failure in this lookup is only logged, and the loop still goes on to update
				// the row.
				final Uri contentNameUri = ContentUris.withAppendedId(uri, id);
				String[] cols = new String[] {MediaStore.MediaColumns.DATA};
      	        c = mContext.getContentResolver().query(contentNameUri, cols, 
					null, null, null);
				if (c != null) {
				    final int fileNameIdx = c.getColumnIndex(MediaStore.MediaColumns.DATA);
				    if (c.moveToFirst()) {
                    	String oldData = c.getString(fileNameIdx);
                    	// A rename happens only when the stored path differs. If the move fails,
                    	// the entry is cleared and its row is left on the old path.
                    	if (!oldData.equals(data)) {
                        	File oldFile = new File(oldData);
                        	File newFile = new File(data);
                        	if (!oldFile.renameTo(newFile)) {
                        	    item.clear();
                        	    continue;
                        	}
                    	}
				    }
				}
			}catch(Exception e){
	            MyLogger.logD(TAG,"updateItems cursor exception");
			}finally{
				if(c != null){
					c.close();
				}
			}		

            // Reached when the paths already matched, the rename succeeded, or the lookup failed;
            // in each case the row is rewritten with the new path.
            final ContentValues values = new ContentValues();
            final Uri contentUri = ContentUris.withAppendedId(uri, id);
            values.put(MediaStore.MediaColumns.DATA, data);

            final int updateCount = mContext.getContentResolver().update(contentUri, values, null, null);
            // Any count other than one clears the item, yet its path is still added to the
            // returned clause below.
            if (updateCount != 1) {
                item.clear();
            }
            
            // separator only between entries that were actually added
            if (where.charAt(where.length() - 1) != '(') where.append(",");
            where.append(DatabaseUtils.sqlEscapeString(data));
        }

        where.append(") ");
        MyLogger.logD(TAG, "in delItems() where = " + where.toString());

        return where.toString();
    }

    /**
     * Derives the thumbnail data path from the internal sd root and the uri's hashCode, e.g. a
     * hash of 12345 gives <root>/DCIM/.thumbnails/.thumbdata3-12345. No file is checked or
     * created.
     */
    public static String getMiniThumbFilePath(Uri contentUri) {
        String root = SDCardUtils.getInternalSdDirectory().getPath();
        String path = root + "/DCIM/.thumbnails";
        path = path + "/.thumbdata" + MINI_THUMB_DATA_FILE_VERSION + "-" + contentUri.hashCode();
        return path;
    }
	/**
	 * Looks the path up in the internal audio table first. If there is no cursor or no matching
	 * row, it falls back to queryExternalUriforAudio. On a match it returns the internal audio uri
	 * with the first column of the first row appended as its id.
	 */
	public static  Uri queryInternalUriforAudio(String data, Context mContext)
	{
		int res=-1;
        // This quoted form is only logged; the query binds data as a ? argument.
        String where = MediaStore.Audio.Media.DATA + "='" + data + "'";
        MyLogger.logD("PcSuit_MediaLib", "AUDIO_MEDIA_URI_INTERNAL =" + AUDIO_MEDIA_URI_INTERNAL.toString() + "----------where =" + where);
        Uri uri = null;
 		// The trailing null fills the cancellation-signal parameter of the six-argument query
 		// overload.
 		Cursor c = mContext.getContentResolver().query(AUDIO_MEDIA_URI_INTERNAL,
                null, MediaStore.Audio.Media.DATA + "=?", new String[]{data},
                null, null);
		if (c == null) {
			return queryExternalUriforAudio(data,mContext);
        }
 		else
 		{
	        try {
	            if (c != null) {
			    	c.moveToFirst();
				    if (!c.isAfterLast()) {
				        res= c.getInt(0);
					}
	            }
	        } finally {
	            if (c != null) {
	                c.close();
	            }
	        }
	 		// res keeps -1 when moveToFirst found no row, since a found row overwrites it.
	 		if(res==-1)
	 		{
	 			return queryExternalUriforAudio(data,mContext);
	 		}
	 		uri= Uri.withAppendedPath(AUDIO_MEDIA_URI_INTERNAL, String.valueOf(res));
			MyLogger.logD("PcSuit_MediaLib", "uri =" + uri.toString());
	        return uri;	
 		}
	}
	/**
	 * Same lookup against the external audio table, with no further fallback; returns null when
	 * there is no cursor or no matching row.
	 */
	public static  Uri queryExternalUriforAudio(String data, Context mContext)
	{
		int res=-1;
        String where = MediaStore.Audio.Media.DATA + "='" + data + "'";
        MyLogger.logD("PcSuit_MediaLib", "AUDIO_MEDIA_URI =" + AUDIO_MEDIA_URI.toString() + "----------where =" + where);
		Cursor c = mContext.getContentResolver().query(AUDIO_MEDIA_URI,
                null, MediaStore.Audio.Media.DATA + "=?", new String[]{data},
                null, null);		
		if (c == null) {
			return null;
        }
 		else
 		{
	        try {
	            if (c != null) {
			    	c.moveToFirst();
				    if (!c.isAfterLast()) {
				        res= c.getInt(0);
					}
	            }
	        } finally {
	            if (c != null) {
	                c.close();
	            }
	        }
	 		if(res==-1)
	 		{
	 			return null;
	 		}
	 		Uri uri= Uri.withAppendedPath(AUDIO_MEDIA_URI, String.valueOf(res));
			MyLogger.logD("PcSuit_MediaLib", "uri =" + uri.toString());
	        return uri;	
 		}
	}
}
