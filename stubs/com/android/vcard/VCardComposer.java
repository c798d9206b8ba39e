// Stand-in for the vCard library's composer: walks a contacts cursor and writes each contact (name, phones, e-mails, organisation, addresses, notes, websites) as one vCard.
package com.android.vcard;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import java.nio.charset.StandardCharsets;

public class VCardComposer {
    private static final String CRLF = "\r\n";
    private final ContentResolver mContentResolver;
    private final int mVCardType;
    private final boolean mIsV21;
    private Cursor mCursor;
    private int mIdColumn = -1;

    public VCardComposer(Context context) {
        this(context, VCardConfig.VCARD_TYPE_V21_GENERIC, true);
    }

    /**
     * careHandlerErrors is ignored in this stub.
     */
    public VCardComposer(Context context, int vcardType, boolean careHandlerErrors) {
        mContentResolver = context.getContentResolver();
        mVCardType = vcardType;
        mIsV21 = VCardConfig.isVersion21(vcardType);
    }

    /** Takes the contacts cursor (it must hold the contact _id); false when it is null or empty. */
    public boolean init(Cursor contactsCursor) {
        if (contactsCursor == null) return false;
        mCursor = contactsCursor;
        mIdColumn = mCursor.getColumnIndex(ContactsContract.Contacts._ID);
        if (mIdColumn < 0 || !mCursor.moveToFirst()) {
            closeCursor();
            return false;
        }
        return true;
    }

    public int getCount() {
        return mCursor == null ? 0 : mCursor.getCount();
    }

    public boolean isAfterLast() {
        return mCursor == null || mCursor.isAfterLast();
    }

    /** The vCard of the contact at the cursor, then moves to the next contact; empty when there is none. */
    public String createOneEntry() {
        if (isAfterLast()) return "";
        long contactId = mCursor.getLong(mIdColumn);
        mCursor.moveToNext();
        return buildVCard(contactId);
    }

    public void terminate() {
        closeCursor();
    }

    private void closeCursor() {
        if (mCursor != null) {
            try {
                mCursor.close();
            } catch (RuntimeException ignored) {
                // already closed
            }
            mCursor = null;
        }
    }

    /**
     * Writes only name, nickname, phones, e-mails, organisation, addresses, notes and websites.
     * The vCard library's own composer also writes other kinds, such as IM, photo and events.
     */
    private String buildVCard(long contactId) {
        StringBuilder sb = new StringBuilder();
        sb.append("BEGIN:VCARD").append(CRLF);
        sb.append("VERSION:").append(VCardConfig.isVersion40(mVCardType) ? "4.0"
                : VCardConfig.isVersion30(mVCardType) ? "3.0" : "2.1").append(CRLF);
        String displayName = null;
        boolean wroteName = false;
        try (Cursor data = mContentResolver.query(ContactsContract.Data.CONTENT_URI, null,
                ContactsContract.Data.CONTACT_ID + "=?", new String[]{String.valueOf(contactId)}, null)) {
            while (data != null && data.moveToNext()) {
                String mime = string(data, ContactsContract.Data.MIMETYPE);
                if (mime == null) continue;
                switch (mime) {
                    case StructuredName.CONTENT_ITEM_TYPE:
                        if (wroteName) break;
                        wroteName = true;
                        displayName = string(data, StructuredName.DISPLAY_NAME);
                        appendLine(sb, "N", null, string(data, StructuredName.FAMILY_NAME), string(data, StructuredName.GIVEN_NAME),
                                string(data, StructuredName.MIDDLE_NAME), string(data, StructuredName.PREFIX), string(data, StructuredName.SUFFIX));
                        appendLine(sb, "FN", null, displayName);
                        break;
                    case Nickname.CONTENT_ITEM_TYPE:
                        appendLine(sb, "NICKNAME", null, string(data, Nickname.NAME));
                        break;
                    case Phone.CONTENT_ITEM_TYPE:
                        appendLine(sb, "TEL", phoneType(integer(data, Phone.TYPE)), string(data, Phone.NUMBER));
                        break;
                    case Email.CONTENT_ITEM_TYPE:
                        appendLine(sb, "EMAIL", emailType(integer(data, Email.TYPE)), string(data, Email.ADDRESS));
                        break;
                    case Organization.CONTENT_ITEM_TYPE:
                        appendLine(sb, "ORG", null, string(data, Organization.COMPANY));
                        appendLine(sb, "TITLE", null, string(data, Organization.TITLE));
                        break;
                    case StructuredPostal.CONTENT_ITEM_TYPE:
                        int postalType = integer(data, StructuredPostal.TYPE);
                        appendLine(sb, "ADR", postalType == StructuredPostal.TYPE_WORK ? "WORK"
                                        : postalType == StructuredPostal.TYPE_HOME ? "HOME" : null,
                                string(data, StructuredPostal.POBOX), null, string(data, StructuredPostal.STREET),
                                string(data, StructuredPostal.CITY), string(data, StructuredPostal.REGION),
                                string(data, StructuredPostal.POSTCODE), string(data, StructuredPostal.COUNTRY));
                        break;
                    case Note.CONTENT_ITEM_TYPE:
                        appendLine(sb, "NOTE", null, string(data, Note.NOTE));
                        break;
                    case Website.CONTENT_ITEM_TYPE:
                        appendLine(sb, "URL", null, string(data, Website.URL));
                        break;
                    default:
                        break;
                }
            }
        }
        if (!wroteName) {
            appendLine(sb, "N", null, "");
            appendLine(sb, "FN", null, "");
        }
        sb.append("END:VCARD").append(CRLF);
        return sb.toString();
    }

    private static String string(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? null : c.getString(index);
    }

    private static int integer(Cursor c, String column) {
        int index = c.getColumnIndex(column);
        return index < 0 || c.isNull(index) ? 0 : c.getInt(index);
    }

    private static String phoneType(int type) {
        switch (type) {
            case Phone.TYPE_MOBILE: return "CELL";
            case Phone.TYPE_HOME: return "HOME";
            case Phone.TYPE_WORK: return "WORK";
            case Phone.TYPE_FAX_HOME: return "HOME;FAX";
            case Phone.TYPE_FAX_WORK: return "WORK;FAX";
            case Phone.TYPE_PAGER: return "PAGER";
            default: return "VOICE";
        }
    }

    private static String emailType(int type) {
        switch (type) {
            case Email.TYPE_HOME: return "HOME";
            case Email.TYPE_WORK: return "WORK";
            case Email.TYPE_MOBILE: return "CELL";
            default: return "INTERNET";
        }
    }

    /** One property line; fields joined by ';'. Empty lines (all fields empty, other than N and FN) are skipped. */
    private void appendLine(StringBuilder sb, String name, String types, String... fields) {
        boolean empty = true;
        for (String f : fields) {
            if (f != null && !f.isEmpty()) empty = false;
        }
        if (empty && !name.equals("N") && !name.equals("FN")) return;
        StringBuilder value = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) value.append(';');
            value.append(escape(fields[i] == null ? "" : fields[i]));
        }
        String v = value.toString();
        sb.append(name);
        if (types != null) {
            if (mIsV21) {
                sb.append(';').append(types);
            } else {
                sb.append(";TYPE=").append(types.replace(';', ','));
            }
        }
        if (mIsV21 && !isAscii(v)) {
            sb.append(";CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:").append(quotedPrintable(v));
        } else {
            sb.append(':').append(v.replace("\n", "\\n"));
        }
        sb.append(CRLF);
    }

    private String escape(String s) {
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray()) {
            if (c == ';' || c == '\\' || (!mIsV21 && c == ',')) out.append('\\');
            out.append(c);
        }
        return out.toString();
    }

    private static boolean isAscii(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c > 0x7e || (c < 0x20 && c != '\n')) return false;
        }
        return true;
    }

    private static String quotedPrintable(String s) {
        StringBuilder out = new StringBuilder();
        for (byte b : s.getBytes(StandardCharsets.UTF_8)) {
            int v = b & 0xff;
            if (v >= 0x21 && v <= 0x7e && v != '=') {
                out.append((char) v);
            } else {
                out.append('=').append(String.format("%02X", v));
            }
        }
        return out.toString();
    }
}
