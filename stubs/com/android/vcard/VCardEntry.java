// Stand-in for the vCard library's contact built from one vCard: name, phones, e-mails, organisation, addresses, notes, and the provider operations that insert it.
package com.android.vcard;

import android.accounts.Account;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class VCardEntry {

    /** A phone number with its provider type (Phone.TYPE_*). */
    public static class PhoneData {
        public final String number;
        public final int type;

        PhoneData(String number, int type) {
            this.number = number;
            this.type = type;
        }
    }

    /** An e-mail address with its provider type (Email.TYPE_*). */
    public static class EmailData {
        public final String address;
        public final int type;

        EmailData(String address, int type) {
            this.address = address;
            this.type = type;
        }
    }

    /** A postal address: street, city, region, postcode, country. */
    public static class PostalData {
        public final String street;
        public final String city;
        public final String region;
        public final String postcode;
        public final String country;
        public final int type;

        PostalData(String street, String city, String region, String postcode, String country, int type) {
            this.street = street;
            this.city = city;
            this.region = region;
            this.postcode = postcode;
            this.country = country;
            this.type = type;
        }
    }

    private final int mVCardType;
    private final Account mAccount;
    private String mFamilyName;
    private String mGivenName;
    private String mMiddleName;
    private String mPrefix;
    private String mSuffix;
    private String mFormattedName;
    private String mNickname;
    private String mOrganization;
    private String mTitle;
    private final List<PhoneData> mPhones = new ArrayList<>();
    private final List<EmailData> mEmails = new ArrayList<>();
    private final List<PostalData> mPostals = new ArrayList<>();
    private final List<String> mNotes = new ArrayList<>();
    private final List<String> mWebsites = new ArrayList<>();

    public VCardEntry() {
        this(VCardConfig.VCARD_TYPE_V21_GENERIC, null);
    }

    public VCardEntry(int vcardType, Account account) {
        mVCardType = vcardType;
        mAccount = account;
    }

    private static String at(List<String> values, int index) {
        if (values == null || index >= values.size()) return null;
        String v = values.get(index);
        return v == null || v.isEmpty() ? null : v;
    }

    private static boolean has(VCardProperty property, String type) {
        Collection<String> types = property.getParameters("TYPE");
        if (types != null) {
            for (String t : types) {
                for (String part : t.split(",")) {
                    if (part.trim().equalsIgnoreCase(type)) return true;
                }
            }
        }
        // vCard 2.1 writes bare types ("TEL;CELL:"), which the parser stores under TYPE as well.
        return false;
    }

    /** Adds one parsed property to this contact; unknown properties are ignored. */
    public void addProperty(VCardProperty property) {
        String name = property.getName();
        if (name == null) return;
        List<String> values = property.getValueList();
        String value = at(values, 0);
        // PHOTO, BDAY and other properties not listed fall to the default case and are dropped in
        // this stub, unlike the vCard library, which keeps them.
        switch (name) {
            case "N":
                mFamilyName = at(values, 0);
                mGivenName = at(values, 1);
                mMiddleName = at(values, 2);
                mPrefix = at(values, 3);
                mSuffix = at(values, 4);
                break;
            case "FN":
                mFormattedName = property.getRawValue();
                break;
            case "NICKNAME":
                mNickname = value;
                break;
            case "TEL":
                if (value != null) mPhones.add(new PhoneData(value, phoneType(property)));
                break;
            case "EMAIL":
                if (value != null) mEmails.add(new EmailData(value, emailType(property)));
                break;
            // Only the first ORG field is kept, unlike the vCard library, which also keeps the
            // department fields.
            case "ORG":
                mOrganization = value;
                break;
            case "TITLE":
                mTitle = property.getRawValue();
                break;
            case "NOTE":
                if (property.getRawValue() != null) mNotes.add(property.getRawValue());
                break;
            case "URL":
                if (property.getRawValue() != null) mWebsites.add(property.getRawValue());
                break;
            case "ADR":
                mPostals.add(new PostalData(at(values, 2), at(values, 3), at(values, 4), at(values, 5), at(values, 6),
                        has(property, "WORK") ? StructuredPostal.TYPE_WORK
                                : has(property, "HOME") ? StructuredPostal.TYPE_HOME : StructuredPostal.TYPE_OTHER));
                break;
            default:
                break;
        }
    }

    private static int phoneType(VCardProperty property) {
        if (has(property, "CELL")) return Phone.TYPE_MOBILE;
        if (has(property, "FAX")) return has(property, "WORK") ? Phone.TYPE_FAX_WORK : Phone.TYPE_FAX_HOME;
        if (has(property, "WORK")) return Phone.TYPE_WORK;
        if (has(property, "HOME")) return Phone.TYPE_HOME;
        if (has(property, "PAGER")) return Phone.TYPE_PAGER;
        return Phone.TYPE_OTHER;
    }

    private static int emailType(VCardProperty property) {
        if (has(property, "WORK")) return Email.TYPE_WORK;
        if (has(property, "HOME")) return Email.TYPE_HOME;
        if (has(property, "CELL")) return Email.TYPE_MOBILE;
        return Email.TYPE_OTHER;
    }

    public int getVCardType() {
        return mVCardType;
    }

    /** The formatted name, else one built from the name parts, else the first phone or e-mail. */
    public String getDisplayName() {
        if (mFormattedName != null && !mFormattedName.isEmpty()) return mFormattedName;
        StringBuilder sb = new StringBuilder();
        for (String part : new String[]{mPrefix, mGivenName, mMiddleName, mFamilyName, mSuffix}) {
            if (part != null && !part.isEmpty()) {
                if (sb.length() > 0) sb.append(' ');
                sb.append(part);
            }
        }
        if (sb.length() > 0) return sb.toString();
        if (!mPhones.isEmpty()) return mPhones.get(0).number;
        if (!mEmails.isEmpty()) return mEmails.get(0).address;
        return "";
    }

    public List<PhoneData> getPhoneList() {
        return mPhones;
    }

    public List<EmailData> getEmailList() {
        return mEmails;
    }

    public List<PostalData> getPostalList() {
        return mPostals;
    }

    public List<String> getNotes() {
        return mNotes;
    }

    public String getOrganization() {
        return mOrganization;
    }

    public boolean isIgnorable() {
        return getDisplayName().isEmpty() && mNotes.isEmpty() && mPostals.isEmpty();
    }

    /** Appends the operations that insert this contact as one raw contact; returns the list. */
    public ArrayList<ContentProviderOperation> constructInsertOperations(ContentResolver resolver,
            ArrayList<ContentProviderOperation> operationList) {
        if (operationList == null) operationList = new ArrayList<>();
        if (isIgnorable()) return operationList;
        int backRef = operationList.size();
        ContentProviderOperation.Builder raw = ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI);
        raw.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, mAccount != null ? mAccount.name : null);
        raw.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, mAccount != null ? mAccount.type : null);
        operationList.add(raw.build());

        ContentProviderOperation.Builder name = data(backRef, StructuredName.CONTENT_ITEM_TYPE);
        name.withValue(StructuredName.FAMILY_NAME, mFamilyName);
        name.withValue(StructuredName.GIVEN_NAME, mGivenName);
        name.withValue(StructuredName.MIDDLE_NAME, mMiddleName);
        name.withValue(StructuredName.PREFIX, mPrefix);
        name.withValue(StructuredName.SUFFIX, mSuffix);
        name.withValue(StructuredName.DISPLAY_NAME, getDisplayName());
        operationList.add(name.build());
        if (mNickname != null) {
            operationList.add(data(backRef, Nickname.CONTENT_ITEM_TYPE).withValue(Nickname.NAME, mNickname).build());
        }
        for (PhoneData p : mPhones) {
            operationList.add(data(backRef, Phone.CONTENT_ITEM_TYPE)
                    .withValue(Phone.NUMBER, p.number).withValue(Phone.TYPE, p.type).build());
        }
        for (EmailData e : mEmails) {
            operationList.add(data(backRef, Email.CONTENT_ITEM_TYPE)
                    .withValue(Email.ADDRESS, e.address).withValue(Email.TYPE, e.type).build());
        }
        if (mOrganization != null || mTitle != null) {
            operationList.add(data(backRef, Organization.CONTENT_ITEM_TYPE)
                    .withValue(Organization.COMPANY, mOrganization).withValue(Organization.TITLE, mTitle)
                    .withValue(Organization.TYPE, Organization.TYPE_WORK).build());
        }
        for (PostalData a : mPostals) {
            operationList.add(data(backRef, StructuredPostal.CONTENT_ITEM_TYPE)
                    .withValue(StructuredPostal.STREET, a.street).withValue(StructuredPostal.CITY, a.city)
                    .withValue(StructuredPostal.REGION, a.region).withValue(StructuredPostal.POSTCODE, a.postcode)
                    .withValue(StructuredPostal.COUNTRY, a.country).withValue(StructuredPostal.TYPE, a.type).build());
        }
        for (String note : mNotes) {
            operationList.add(data(backRef, Note.CONTENT_ITEM_TYPE).withValue(Note.NOTE, note).build());
        }
        for (String url : mWebsites) {
            operationList.add(data(backRef, Website.CONTENT_ITEM_TYPE).withValue(Website.URL, url).build());
        }
        return operationList;
    }

    private static ContentProviderOperation.Builder data(int backRef, String mimeType) {
        return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, backRef)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType);
    }

    /** Inserts this contact and returns the new raw contact's uri, or null when nothing was written. */
    public Uri pushIntoContentResolver(ContentResolver resolver) {
        ArrayList<ContentProviderOperation> ops = constructInsertOperations(resolver, null);
        if (ops.isEmpty()) return null;
        try {
            return resolver.applyBatch(ContactsContract.AUTHORITY, ops)[0].uri;
        } catch (RemoteException | OperationApplicationException e) {
            return null;
        }
    }
}
