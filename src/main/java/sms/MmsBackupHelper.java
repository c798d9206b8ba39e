package sms;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Xml;

import com.oplus.backuprestore.common.utils.BackupLogger;

import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import sms.backup.MessageDbHelper;
import sms.backup.MmsMessage;

/**
 * Backs up the MMS of the phone into one XML file (mms.xml in the given folder): each message
 * with its addresses and parts, as MmsMessage writes them.
 */
public class MmsBackupHelper {
    private static final String TAG = "MmsBackupHelper";
    public static final String MMS_FILE = "mms.xml";
    public static final String ROOT_TAG = "mms";

    private final Context mContext;
    private final String mFolder;
    private MessageDbHelper mDbHelper;
    private Cursor mCursor;
    private OutputStream mOut;
    private XmlSerializer mXml;

    public MmsBackupHelper(Context context, String folder) {
        mContext = context;
        mFolder = folder;
    }

    /** Opens the backup file of the folder for the messages that backupNextMms writes. */
    public void init() {
        // With no folder, mXml stays null and backupNextMms always returns false.
        if (TextUtils.isEmpty(mFolder)) {
            return;
        }
        File dir = new File(mFolder);
        try {
            // An existing folder is used as it is; if it cannot be made, nothing is opened.
            if (!dir.isDirectory() && !dir.mkdirs()) {
                BackupLogger.w(TAG, "init, mkdirs failed");
                return;
            }
            mOut = new FileOutputStream(new File(dir, MMS_FILE));
            mXml = Xml.newSerializer();
            mXml.setOutput(mOut, "UTF-8");
            mXml.startDocument("UTF-8", true);
            // The root tag is closed only in release(), so the file is whole only after release.
            mXml.startTag(null, ROOT_TAG);
        } catch (IOException e) {
            BackupLogger.e(TAG, "init failed", e);
            // mOut may already be open; release() still closes it.
            mXml = null;
        }
    }

    /** Number of MMS on the phone. */
    public int getMmsCount() {
        // The first call queries and keeps the cursor; later calls reuse it, so the count stays
        // fixed for the whole backup.
        if (mCursor == null) {
            mDbHelper = MessageDbHelper.create(mContext);
            mCursor = mDbHelper.queryPdus(mContext);
            // queryPdus leaves each part on its first row; the merged cursor starts before the first.
            mCursor.moveToPosition(-1);
        }
        return mCursor.getCount();
    }

    public boolean backupNextMms() {
        // The mXml check comes first; getMmsCount then opens the cursor if no count was asked for
        // before.
        if (mXml == null || getMmsCount() == 0 || !mCursor.moveToNext()) {
            return false;
        }
        try {
            MmsMessage mms = MmsMessage.fromCursor(mCursor);
            mms.loadAddresses(mDbHelper.queryAddresses(mContext, mms.id));
            mms.loadParts(mDbHelper.queryParts(mContext, mms.id));
            mms.writeXml(mXml);
            // Flushed after each message, so what was written reaches the file even if the backup
            // stops partway.
            mXml.flush();
            return true;
        } catch (IOException | RuntimeException e) {
            BackupLogger.e(TAG, "backupNextMms failed", e);
            return false;
        }
    }

    /** Ends the backup file and lets go of the messages. */
    public void release() {
        try {
            if (mXml != null) {
                // mXml is non-null only after init reached the root start tag, so this end tag
                // always has a match.
                mXml.endTag(null, ROOT_TAG);
                mXml.endDocument();
            }
            if (mOut != null) {
                mOut.close();
            }
        } catch (IOException e) {
            BackupLogger.w(TAG, "release: " + e);
        }
        mXml = null;
        mOut = null;
        if (mCursor != null) {
            mCursor.close();
            mCursor = null;
        }
    }
}
