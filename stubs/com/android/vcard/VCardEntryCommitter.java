// Stand-in for the vCard library's handler that writes each contact into the contacts provider, in batches.
package com.android.vcard;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import java.util.ArrayList;

public class VCardEntryCommitter implements VCardEntryHandler {
    private static final int MAX_OPERATIONS_PER_BATCH = 400;
    private final ContentResolver mContentResolver;
    private final ArrayList<Uri> mCreatedUris = new ArrayList<>();
    private ArrayList<ContentProviderOperation> mOperationList = new ArrayList<>();

    public VCardEntryCommitter(ContentResolver resolver) {
        mContentResolver = resolver;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onEntryCreated(VCardEntry entry) {
        mOperationList = entry.constructInsertOperations(mContentResolver, mOperationList);
        if (mOperationList.size() >= MAX_OPERATIONS_PER_BATCH) {
            pushIntoContentProvider();
        }
    }

    @Override
    public void onEnd() {
        pushIntoContentProvider();
    }

    private void pushIntoContentProvider() {
        if (mOperationList.isEmpty()) return;
        try {
            ContentProviderResult[] results = mContentResolver.applyBatch(ContactsContract.AUTHORITY, mOperationList);
            for (ContentProviderResult result : results) {
                if (result.uri != null && result.uri.toString().startsWith(ContactsContract.RawContacts.CONTENT_URI.toString())) {
                    mCreatedUris.add(result.uri);
                }
            }
        } catch (RemoteException | OperationApplicationException e) {
            // The batch is dropped; the next entries start a fresh one.
        }
        mOperationList = new ArrayList<>();
    }

    /** The raw contacts created so far. */
    public ArrayList<Uri> getCreatedUris() {
        return mCreatedUris;
    }
}
