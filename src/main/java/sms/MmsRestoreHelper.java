package sms;

import android.content.Context;
import android.content.ContentUris;
import android.net.Uri;
import android.util.Xml;

import com.oplus.backuprestore.common.utils.BackupLogger;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import sms.backup.MessageDbHelper;
import sms.backup.MmsMessage;

/**
 * Puts the MMS of a backup file (Mms/mms.xml under the restore root, as MmsBackupHelper writes
 * it) back into the MMS provider: message, then its addresses and parts.
 */
public class MmsRestoreHelper {
    private static final String TAG = "MmsRestoreHelper";
    private static final String PDU_TAG = "PDU";

    private final Context mContext;
    private final File mFile;
    private final MessageDbHelper mDbHelper;
    private boolean mIsChangeOver;
    private InputStream mIn;
    private XmlPullParser mParser;

    private MmsRestoreHelper(Context context, File file) {
        mContext = context;
        mFile = file;
        mDbHelper = MessageDbHelper.create(context);
    }

    public static MmsRestoreHelper create(Context context, String restoreRootPath) {
        // For the root "/r" this reads "/r/Mms/mms.xml".
        return new MmsRestoreHelper(context, new File(new File(restoreRootPath, "Mms"), MmsBackupHelper.MMS_FILE));
    }

    public void setChangeOver(boolean changeOver) {
        mIsChangeOver = changeOver;
    }

    /** Number of messages in the backup file (0 without one); restoreNextMms then starts at the first. */
    public int getRestoreCount() {
        // The changeover flag is only logged; the count is 0 either way.
        if (!mFile.isFile()) {
            BackupLogger.w(TAG, "no mms file, changeOver = " + mIsChangeOver);
            return 0;
        }
        int count = 0;
        try {
            // The first pass counts every PDU tag; the second open rewinds so restoreNextMms
            // starts at the first message.
            open();
            while (nextPdu()) {
                count++;
            }
            open();
        } catch (IOException | XmlPullParserException e) {
            BackupLogger.e(TAG, "getRestoreCount failed", e);
        }
        return count;
    }

    public boolean restoreNextMms() {
        try {
            // Without getRestoreCount first, mParser is null and nothing is restored.
            if (mParser == null || !nextPdu()) {
                return false;
            }
            MmsMessage mms = MmsMessage.fromXml(mParser);
            Uri uri = mDbHelper.insertPdu(mContext, mms);
            // A message the provider refused gets neither addresses nor parts.
            if (uri == null) {
                return false;
            }
            // Addresses and parts are tied to the new row id, not to any id stored in the backup.
            long mid = ContentUris.parseId(uri);
            for (MmsMessage.MmsAddress address : mms.addresses) {
                mDbHelper.insertAddress(mContext, address, mid);
            }
            for (MmsMessage.MmsPart part : mms.parts) {
                mDbHelper.insertPart(mContext, part, mid);
            }
            return true;
        } catch (IOException | XmlPullParserException | RuntimeException e) {
            BackupLogger.e(TAG, "restoreNextMms failed", e);
            return false;
        }
    }

    public void close() {
        if (mIn != null) {
            try {
                mIn.close();
            } catch (IOException e) {
                BackupLogger.w(TAG, "close: " + e);
            }
        }
        mIn = null;
        mParser = null;
    }

    public void clearCaches() {
        MessageDbHelper.clearCaches();
    }

    private void open() throws IOException, XmlPullParserException {
        // Any stream opened before is closed first, so each open starts a fresh pass over the
        // file.
        close();
        mIn = new FileInputStream(mFile);
        mParser = Xml.newPullParser();
        mParser.setInput(mIn, "UTF-8");
    }

    /** Moves the parser to the start of the next message; false at the end of the file. */
    private boolean nextPdu() throws IOException, XmlPullParserException {
        int event;
        while ((event = mParser.next()) != XmlPullParser.END_DOCUMENT) {
            // A PDU start tag counts at any depth of the document.
            if (event == XmlPullParser.START_TAG && PDU_TAG.equals(mParser.getName())) {
                return true;
            }
        }
        return false;
    }
}
