package sms;

import android.content.Context;
import android.database.Cursor;

import com.oplus.backuprestore.common.utils.BackupLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

import org.w3c.dom.Node;

import sms.backup.MessageDbHelper;
import sms.backup.SmsItem;
import sms.backup.VmsgXmlParser;

/**
 * Backs up the SMS of the phone into one vmsg file (Sms/sms.vmsg under the backup root), one
 * message per call, and puts the messages of such a file back into the SMS provider.
 */
public class SmsHelper {
    private static final String TAG = "SmsHelper";
    public static final String SMS_FOLDER = "Sms";
    public static final String SMS_FILE = "sms.vmsg";

    private final Context mContext;
    private MessageDbHelper mDbHelper;
    private boolean mIsChangeOver;
    private Cursor mCursor;
    private BufferedWriter mWriter;
    private BufferedReader mReader;
    private int mRestoreCount;

    public SmsHelper(Context context) {
        mContext = context;
    }

    public void init(Context context) {
        // Until init, counts are 0 and backing up or restoring a message returns false.
        mDbHelper = MessageDbHelper.create(context);
    }

    public void setChangeOver(boolean changeOver) {
        mIsChangeOver = changeOver;
    }

    /** Number of messages on the phone; 0 before init (no permission to read them). */
    public int getSmsCount() {
        if (mDbHelper == null) {
            return 0;
        }
        // Each call closes the last cursor and queries again; a call after prepareBackup replaces
        // the cursor that backupNextSms reads.
        close(mCursor);
        mCursor = mDbHelper.querySms(mContext);
        return mCursor.getCount();
    }

    /** Opens the vmsg file under [rootPath] for the messages that backupNextSms writes. */
    public boolean prepareBackup(String rootPath) {
        if (mDbHelper == null) {
            return false;
        }
        File dir = new File(rootPath, SMS_FOLDER);
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                return false;
            }
            // A writer from an earlier prepareBackup is closed; the new stream empties the file,
            // so each backup writes it afresh.
            close(mWriter);
            mWriter = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(new File(dir, SMS_FILE)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            BackupLogger.e(TAG, "prepareBackup failed", e);
            return false;
        }
        close(mCursor);
        mCursor = mDbHelper.querySms(mContext);
        // querySms leaves each part on its first row; the merged cursor starts before the first.
        mCursor.moveToPosition(-1);
        return true;
    }

    public boolean backupNextSms(Context context) {
        // False at the end of the messages, before prepareBackup, and after release.
        if (mWriter == null || mCursor == null || !mCursor.moveToNext()) {
            return false;
        }
        try {
            mWriter.write(SmsItem.fromCursor(mCursor).toString());
            // Flushed after each message, so a backup stopped partway keeps every message written
            // so far.
            mWriter.flush();
            return true;
        } catch (IOException e) {
            BackupLogger.e(TAG, "backupNextSms failed", e);
            return false;
        }
    }

    /** Opens the vmsg file under [rootPath] and counts its messages; false when there is none. */
    public boolean prepareRestore(String rootPath) {
        File file = new File(new File(rootPath, SMS_FOLDER), SMS_FILE);
        if (!file.isFile()) {
            BackupLogger.w(TAG, "prepareRestore, no sms file, changeOver = " + mIsChangeOver);
            return false;
        }
        close(mReader);
        // The counting stream reads the whole file and is closed by the try; mReader is a second
        // stream from the start, for nextRestoreSms.
        try (BufferedReader counter = open(file)) {
            mRestoreCount = VmsgXmlParser.getInstance().parse(counter);
            // If this open fails, mRestoreCount still holds the count just made.
            mReader = open(file);
            return true;
        } catch (IOException e) {
            BackupLogger.e(TAG, "prepareRestore failed", e);
            return false;
        }
    }

    public int getRestoreCount() {
        return mRestoreCount;
    }

    /** The next message of the file, or null at its end. */
    public SmsItem nextRestoreSms() {
        Node node = VmsgXmlParser.getInstance().readNode(mReader);
        return node == null ? null : SmsItem.fromNode(node);
    }

    public boolean restoreSms(Context context, SmsItem sms) {
        // A null message or a helper without init returns false without inserting.
        return sms != null && mDbHelper != null && mDbHelper.insertSms(context, sms);
    }

    public void finishRestore() {
        close(mReader);
        mReader = null;
        // mRestoreCount keeps its value after the restore is finished.
        MessageDbHelper.clearCaches();
    }

    /**
     * The database helper is kept, so init is not needed again after release.
     */
    public void release() {
        close(mCursor);
        close(mWriter);
        close(mReader);
        mCursor = null;
        mWriter = null;
        mReader = null;
    }

    private static BufferedReader open(File file) throws IOException {
        return new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                BackupLogger.w(TAG, "close failed: " + e);
            }
        }
    }
}
