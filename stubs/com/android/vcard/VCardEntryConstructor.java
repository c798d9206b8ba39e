// Stand-in for the vCard library's interpreter that turns parsed properties into VCardEntry objects and hands each to the registered handlers.
package com.android.vcard;

import android.accounts.Account;
import java.util.ArrayList;
import java.util.List;

public class VCardEntryConstructor implements VCardInterpreter {
    private final int mVCardType;
    private final Account mAccount;
    private final List<VCardEntryHandler> mEntryHandlers = new ArrayList<>();
    private VCardEntry mCurrentEntry;

    public VCardEntryConstructor() {
        this(VCardConfig.VCARD_TYPE_V21_GENERIC, null);
    }

    public VCardEntryConstructor(int vcardType) {
        this(vcardType, null);
    }

    public VCardEntryConstructor(int vcardType, Account account) {
        mVCardType = vcardType;
        mAccount = account;
    }

    public void addEntryHandler(VCardEntryHandler handler) {
        mEntryHandlers.add(handler);
    }

    /** Drops a half-built entry left over from an earlier parse. */
    public void clear() {
        mCurrentEntry = null;
    }

    @Override
    public void onVCardStarted() {
        for (VCardEntryHandler handler : mEntryHandlers) handler.onStart();
    }

    @Override
    public void onVCardEnded() {
        for (VCardEntryHandler handler : mEntryHandlers) handler.onEnd();
    }

    @Override
    public void onEntryStarted() {
        // Only one entry is tracked here; the vCard library instead stacks nested entries.
        mCurrentEntry = new VCardEntry(mVCardType, mAccount);
    }

    @Override
    public void onEntryEnded() {
        VCardEntry entry = mCurrentEntry;
        mCurrentEntry = null;
        if (entry == null) return;
        for (VCardEntryHandler handler : mEntryHandlers) handler.onEntryCreated(entry);
    }

    @Override
    public void onPropertyCreated(VCardProperty property) {
        if (mCurrentEntry != null) mCurrentEntry.addProperty(property);
    }
}
