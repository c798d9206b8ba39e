/*
 * Restores contacts from a vCard backup file into the device contacts provider, as a restore
 * plugin driven by a backup host. onPrepare builds the file path under the restore root and
 * pre-scans the file to count its cards and detect the vCard version. It then reports that count
 * as the progress maximum. onRestore picks a parser for the detected version and feeds each parsed
 * entry to a committer that inserts it unless a same contact already exists, then to a handler
 * that reports progress and blocks while paused. onPause, onContinue and onCancel steer that
 * blocked handler through shared flags and mLock, and onDestroy reports the final counts.
 */
package com.ixlalor.plugins.contacts;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.android.vcard.VCardEntry;
import com.android.vcard.VCardEntryCommitter;
import com.android.vcard.VCardEntryConstructor;
import com.android.vcard.VCardEntryHandler;
import com.android.vcard.VCardInterpreter;
import com.android.vcard.VCardParser;
import com.android.vcard.VCardParser_V21;
import com.android.vcard.VCardParser_V30;
import com.android.vcard.VCardParser_V40;
import com.android.vcard.exception.VCardException;
import com.android.vcard.exception.VCardNestedException;
import com.android.vcard.exception.VCardNotSupportedException;
import com.android.vcard.exception.VCardVersionException;
import com.oplus.backup.sdk.v2.common.host.BREngineConfig;
import com.oplus.backup.sdk.v2.component.IPluginHandler;
import com.oplus.backup.sdk.v2.component.plugin.RestorePlugin;
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper;
import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.backuprestore.common.utils.StreamUtils;

import util.AccountUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ContactsRestorePlugin extends RestorePlugin {
    private static final String TAG = "ContactsRestorePlugin";

    private static final String VCARD_VERSION_V21 = "VERSION:2.1";
    private static final String VCARD_VERSION_V30 = "VERSION:3.0";
    private static final String VCARD_VERSION_V40 = "VERSION:4.0";

    String backupFileName;

    /**
     * Set only in onPrepare; while it stays null, onRestore opens nothing and imports nothing, so
     * onPrepare must run first.
     */
    private Uri mBackupFileUri = null;

    /**
     * Kept as a field so onCancel, arriving on another call, can cancel the parse that onRestore
     * is running.
     */
    private VCardParser mVCardParser;

    /**
     * Number of cards found by the pre-scan in getContactsCount; used as the progress maximum both
     * here and in onDestroy.
     */
    private int mBackupMaxCount;

    private int mCompletedCount;

    private boolean mIsCancel;

    /**
     * Set by onPause and cleared by onContinue and onCancel; the entry handler loops on it under
     * mLock.
     */
    private boolean mIsPause;

    private ContactsDeduplicationHelper mDeduplicationHelper;

    private ContentResolver mContentResolver;

    /**
     * Defaults to version 2.1 when the pre-scan finds no recognized version line or the file
     * cannot be read.
     */
    private String mVCardVersion = VCARD_VERSION_V21;

    private Object mLock = new Object();

    private VCardEntryHandler mEntryHandler = new VCardEntryHandler() {

        @Override
        public void onStart() {
            BackupLogger.d(TAG, "onStart");
        }

        @Override
        public void onEnd() {
            BackupLogger.d(TAG,
                    "onEnd, completedCount = "
                            + mCompletedCount
                            + ", maxCount = "
                            + mBackupMaxCount);
        }

        // Runs after the committer handler registered earlier in onRestore, so each entry is
        // already committed or skipped before it counts toward progress; skipped duplicates still
        // increase mCompletedCount.
        @Override
        public void onEntryCreated(VCardEntry entry) {
            mCompletedCount++;
            Bundle bundle = new Bundle();
            ProgressHelper.putMaxCount(bundle, mBackupMaxCount);
            ProgressHelper.putCompletedCount(bundle, mCompletedCount);
            getPluginHandler().updateProgress(bundle);

            // 立马暂停，并等待继续或者取消
            if (!mIsCancel) {
                synchronized (mLock) {
                    // The loop re-checks the flag after every wake-up, so an interrupt or a stray
                    // notify does not end the pause; only onContinue or onCancel clearing mIsPause
                    // does.
                    while (mIsPause) {
                        try {
                            Log.i(TAG, "on pause wait lock here");
                            mLock.wait();
                        } catch (InterruptedException e) {
                            BackupLogger.w(TAG, "onEntryCreated, InterruptedException: " + e);
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Context context, IPluginHandler brPluginHandler,
                            BREngineConfig brEngineConfig) {
        super.onCreate(context, brPluginHandler, brEngineConfig);
        mContentResolver = context.getContentResolver();
        mDeduplicationHelper = new ContactsDeduplicationHelper(context);
    }

    @Override
    public Bundle onPreview(Bundle bundle) {
        return null;
    }

    @Override
    public Bundle onPrepare(Bundle bundle) {
        BackupLogger.i(TAG, "onPrepare, bundle = " + bundle);
        backupFileName =
                getBREngineConfig().getRestoreRootPath() + File.separator
                        + "Contact" + File.separator + "contact.vcf";
        mBackupFileUri = Uri.parse("file:" + backupFileName);
        mBackupMaxCount = getContactsCount(mBackupFileUri);
        Bundle result = new Bundle();
        ProgressHelper.putMaxCount(result, mBackupMaxCount);
        BackupLogger.d(TAG, "onPrepare, maxCount = " + mBackupMaxCount);
        return result;
    }

    @Override
    public void onContinue(Bundle bundle) {
        BackupLogger.i(TAG, "onContinue, bundle = " + bundle);
        // The flag is cleared before notifyAll, so the woken handler sees it false and leaves its
        // wait loop.
        mIsPause = false;
        synchronized (mLock) {
            mLock.notifyAll();
            Log.i(TAG, "onContinue mLock.notifyAll()");
        }
    }

    @Override
    public void onRestore(Bundle bundle) {
        BackupLogger.i(TAG, "onRestore, bundle = " + bundle);

        final int vCardType = getVCardType();

        Account account = getDefaultContactAccount();

        VCardEntryConstructor vCardEntryConstructor =
                new VCardEntryConstructor(vCardType, account);
        // Entries the deduplication helper already finds in the provider go to updateRawContact
        // instead of being inserted by the committer.
        vCardEntryConstructor.addEntryHandler(new VCardEntryCommitter(mContentResolver) {
            @Override
            public void onEntryCreated(VCardEntry entry) {
                if (existSameRawContact(entry)) {
                    updateRawContact(entry);
                } else {
                    super.onEntryCreated(entry);
                }
            }
        });
        // Registered after the committer, so progress and the pause wait follow each commit.
        vCardEntryConstructor.addEntryHandler(mEntryHandler);

        InputStream is = null;

        try {
            if (mBackupFileUri != null) {
                BackupLogger.i(TAG, "start importing one vCard (Uri: " + mBackupFileUri + ")");
                is = mContentResolver.openInputStream(mBackupFileUri);
            }
            if (is != null) {
                // Parse errors are logged inside readOneVCard, so onRestore returns normally after
                // a partial import.
                readOneVCard(is, vCardEntryConstructor, vCardType);
            }
        } catch (Exception e) {
            BackupLogger.w(TAG, "onRestore, exception: " + e);
        } finally {
            StreamUtils.closeQuietly(is);
        }
    }

    @Override
    public void onPause(Bundle bundle) {
        BackupLogger.i(TAG, "onPause, bundle = " + bundle);
        // Takes effect only at the next parsed entry, when the handler reaches its wait.
        mIsPause = true;
    }

    @Override
    public void onCancel(Bundle bundle) {
        BackupLogger.i(TAG, "onCancel, bundle = " + bundle);
        mIsCancel = true;
        if (mVCardParser != null) {
            // Stops the running parse. mIsPause is then cleared and waiters are woken, so a
            // handler blocked in a pause can return and let the parse end.
            mVCardParser.cancel();
        }
        mIsPause = false;
        synchronized (mLock) {
            mLock.notifyAll();
            Log.i(TAG, "onCancel mLock.notifyAll()");
        }

    }

    @Override
    public Bundle onDestroy(Bundle bundle) {
        Bundle result = new Bundle();
        // Reports one result value when the restore was cancelled and another otherwise, together
        // with how many entries were processed.
        ProgressHelper.putBRResult(result,
                mIsCancel ?
                        3 :
                        1);
        ProgressHelper.putMaxCount(result, mBackupMaxCount);
        ProgressHelper.putCompletedCount(result, mCompletedCount);
        BackupLogger.d(TAG, "onDestroy, bundle = " + result);
        return result;
    }

    private boolean existSameRawContact(VCardEntry entry) {
        return mDeduplicationHelper.hasSameRawContact(entry);
    }

    private void updateRawContact(VCardEntry mVCard) {
        BackupLogger.d(TAG, "updateRawContact: current do nothing!");
    }

    /**
     * Clears any state the constructor holds from an earlier run, then creates a fresh parser for
     * the given type and stores it in mVCardParser for onCancel. Every exception is caught and
     * logged here, so callers see no failure.
     */
    private void readOneVCard(InputStream is, VCardInterpreter handler, int vCardType) {
        try {
            if (handler instanceof VCardEntryConstructor) {
                ((VCardEntryConstructor) handler).clear();
            }
            mVCardParser = getVCardParser(vCardType);
            mVCardParser.addInterpreter(handler);
            mVCardParser.parse(is);
        } catch (IOException e) {
            BackupLogger.e(TAG, "IOException was emitted: " + e.getMessage());
        } catch (VCardNestedException e) {
            BackupLogger.e(TAG, "Nested Exception is found.");
        } catch (VCardNotSupportedException e) {
            BackupLogger.e(TAG, e.toString());
        } catch (VCardVersionException e) {
            BackupLogger.e(TAG, "Appropriate version for this vCard is not found.");
        } catch (VCardException e) {
            BackupLogger.e(TAG, e.toString());
        } catch (Exception e) {
            BackupLogger.e(TAG, e.toString());
        }
    }

    /**
     * Chooses between two fixed local phone accounts by a check in AccountUtils; every restored
     * entry is built for that account.
     */
    private Account getDefaultContactAccount() {
        if (AccountUtils.isVerizon()) {
            return new Account("Phone", "com.verizon.Phone");
        } else {
            return new Account("PHONE", "com.android.localphone");
        }
    }

    /**
     * Counts the vCards in the file and remembers the last version line found.
     */
    private int getContactsCount(Uri uri) {
        InputStream is = null;
        int count = 0;
        try {
            is = mContentResolver.openInputStream(uri);

            // ISO-8859-1 maps each byte to one char, so the ASCII marker lines compare correctly
            // whatever encoding the card text uses.
            final InputStreamReader isr = new InputStreamReader(is, "ISO-8859-1");
            final BufferedReader reader = new BufferedReader(isr);
            String currentString = reader.readLine();
            // Only a file whose very first line is exactly BEGIN:VCARD is scanned; otherwise the
            // count stays 0.
            if ("BEGIN:VCARD".equals(currentString)) {
                String line;
                // Treatment for multi-vcard file. (Looking for "BEGIN:VCARD" - "END:VCARD"
                do {
                    line = reader.readLine();
                    if (line == null) {
                        break; // end of file.
                    }
                    // A card is counted at its END line, and the next line must begin another
                    // card. For example BEGIN, VERSION:3.0, END, BEGIN, END gives 2 with version
                    // 3.0, but a blank line between cards stops the count at 1.
                    if ("END:VCARD".equals(line)) {
                        count++;
                        line = reader.readLine();
                        if (!"BEGIN:VCARD".equals(line)) {
                            break; // no more cards.
                        }
                        continue;
                    } else if (VCARD_VERSION_V21.equals(line) || VCARD_VERSION_V30.equals(line)
                            || VCARD_VERSION_V40.equals(line)) {
                        // When cards carry different versions, the last version line read wins.
                        mVCardVersion = line;
                    }

                } while (true);
            }
        } catch (Exception e) {
            // On a read error the cards counted so far are still returned.
            BackupLogger.e(TAG, "getVcardCount Exception:" + e.toString());
        } finally {
            StreamUtils.closeQuietly(is);
        }

        BackupLogger.i(TAG, "vCard version is " + mVCardVersion);
        return count;
    }

    private int getVCardType() {
        // The same value as the 2.1 case, so an unrecognized version is parsed as 2.1.
        int vType = -1073741824;
        if (VCARD_VERSION_V21.equals(mVCardVersion)) {
            vType = -1073741824;
        } else if (VCARD_VERSION_V30.equals(mVCardVersion)) {
            vType = -1073741823;
        } else if (VCARD_VERSION_V40.equals(mVCardVersion)) {
            vType = -1073741822;
        }
        return vType;
    }

    private VCardParser getVCardParser(int vCardType) {
        BackupLogger.d(TAG, "vCardType = " + vCardType);
        // The bitwise tests run in order on the low two bits. The 2.1 value leaves 0 after masking
        // with 3 and matches here. The 3.0 value gives 1 and matches the next test. The 4.0 value
        // gives 2, fails the odd-bit test, and matches the third.
        if (-1073741824 == vCardType
                || (vCardType & 3) == 0) {
            BackupLogger.d(TAG, "VCardParser_V21 vCardType = " + vCardType);
            return new VCardParser_V21(vCardType);
        }

        if (-1073741823 == vCardType
                || (vCardType & 1) == 1) {
            BackupLogger.d(TAG, "VCardParser_V30 vCardType = " + vCardType);
            return new VCardParser_V30(vCardType);
        }

        if (-1073741822 == vCardType
                || (vCardType & 2) == 2) {
            BackupLogger.d(TAG, "VCardParser_V40 vCardType = " + vCardType);
            return new VCardParser_V40(vCardType);
        }

        // Reached only if no earlier test matches, which the three values getVCardType returns
        // never do.
        BackupLogger.d(TAG, "VCardParser_V21 ... vCardType = " + vCardType);
        return new VCardParser_V21(vCardType);
    }
}
