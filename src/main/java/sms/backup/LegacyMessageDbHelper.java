/*
 * A MessageDbHelper variant, which create picks when the provider does not report the current
 * version. It changes two steps: it fills the shared thread-to-address cache with a two-column
 * union query, and it writes no style code.
 */
package sms.backup;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.oplus.backuprestore.common.extension.CursorExtensionsKt;
import com.oplus.backuprestore.common.utils.BackupLogger;

public class LegacyMessageDbHelper extends MessageDbHelper {

    public static final String TAG_LEGACY = "";

    @Override
    public void loadOneToOneAddresses(Context context) {
        BackupLogger.info(TAG_LEGACY, "Init address map for one to one conversation.");
        Uri uri = Uri.parse("content://mms-sms/conversations?simple=true");
        String[] projection = {ID, "null as address"};
        // The 1=0 clause returns no rows from the provider's own query. UNION ALL then adds one
        // row per thread joined to its canonical address, and the trailing SELECT ends in (1=0 so
        // the text fits inside a parenthesized WHERE clause.
        String sel = "1=0) UNION ALL SELECT threads._id, canonical_addresses.address FROM threads" +
            " JOIN canonical_addresses ON threads.recipient_ids = canonical_addresses._id UNION ALL" +
            " SELECT _id, null as address FROM threads Where (1=0";

        try (Cursor cursor = context.getContentResolver().query(uri, projection, sel, null, null)) {

            // The null check is repeated on each pass, so a null cursor simply adds nothing to the
            // cache.
            while (cursor != null && cursor.moveToNext()) {
                Long threadId = CursorExtensionsKt.getLongOrDefault(cursor, ID);
                String address = CursorExtensionsKt.getStringOrEmpty(cursor, ADDRESS);
                addressByThreadId.put(threadId, address);
            }

        } catch (Exception e) {
            BackupLogger.errorThrowable(TAG_LEGACY, "Query address for rcs message error.", e);
        }
    }

    @Override
    public void putStyleCode(ContentValues cv, MessageItem item) {
        // Style code is not written for this provider version.
    }
}
