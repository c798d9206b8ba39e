package com.ixlalor.plugins.contacts;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.text.TextUtils;

import com.android.vcard.VCardEntry;

import java.util.HashSet;
import java.util.Set;

/**
 * Tells whether a contact of a backup is already on the phone: a contact with the same display
 * name and the same phone numbers, so restoring a backup twice does not double the contacts.
 */
public class ContactsDeduplicationHelper {
    private final ContentResolver mResolver;

    public ContactsDeduplicationHelper(Context context) {
        mResolver = context.getContentResolver();
    }

    /**
     * True only when some contact has exactly this display name and exactly the same set of
     * numbers. Order and repeats of numbers do not matter, but numbers compare as plain strings,
     * so differently formatted numbers differ.
     */
    public boolean hasSameRawContact(VCardEntry entry) {
        String name = entry.getDisplayName();
        // Entries without a display name are never treated as already present.
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        Set<String> numbers = new HashSet<>();
        for (VCardEntry.PhoneData phone : entry.getPhoneList()) {
            numbers.add(phone.number);
        }
        try (Cursor names = mResolver.query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.CONTACT_ID},
                ContactsContract.Data.MIMETYPE + "=? AND " + StructuredName.DISPLAY_NAME + "=?",
                new String[]{StructuredName.CONTENT_ITEM_TYPE, name}, null)) {
            // A null cursor counts as no match.
            while (names != null && names.moveToNext()) {
                if (numbers.equals(phoneNumbers(names.getLong(0)))) {
                    return true;
                }
            }
        }
        return false;
    }

    private Set<String> phoneNumbers(long contactId) {
        Set<String> numbers = new HashSet<>();
        try (Cursor phones = mResolver.query(ContactsContract.Data.CONTENT_URI, new String[]{Phone.NUMBER},
                ContactsContract.Data.CONTACT_ID + "=? AND " + ContactsContract.Data.MIMETYPE + "=?",
                new String[]{String.valueOf(contactId), Phone.CONTENT_ITEM_TYPE}, null)) {
            while (phones != null && phones.moveToNext()) {
                numbers.add(phones.getString(0));
            }
        }
        return numbers;
    }
}
