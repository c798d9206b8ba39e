/*
 * Holds one SMS record and moves it between three forms: a row from an SMS provider cursor, an XML
 * element tree built from vMessage text, and the vMessage text that VCardWriter assembles.
 * fromCursor and fromNode both fill one static instance and return it, so each call overwrites
 * what the previous call set, and a caller must finish with one record before asking for the next.
 * Status fields hold words such as READ, INBOX or LOCKED, and the get...Code methods turn them
 * back into provider numbers. toString passes the current fields to VCardWriter, which writes into
 * one shared static builder.
 */
package sms.backup;

import android.database.Cursor;
import android.text.TextUtils;

import com.oplus.backuprestore.common.utils.BackupLogger;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SmsItem extends MessageItem {
    public static final String TAG_NAME = "SmsItem";
    /**
     * Created on first use and never replaced, so every factory call returns this same reference.
     */
    public static SmsItem sInstance = null;
    public String address;
    public String body;
    public String box;
    public String date;
    public String locked;
    public String readStatus;
    public String seen;
    public String simId;
    public String styleCode;
    public String syncId;

    /**
     * Reads the cursor's current row, because readCursor never moves the cursor.
     */
    public static SmsItem fromCursor(Cursor cursor) {
        if (sInstance == null) {
            sInstance = new SmsItem();
        }
        sInstance.readCursor(cursor);
        return sInstance;
    }

    /**
     * Node fields that the element lacks, such as threadId, keep the values of the record read
     * before.
     */
    public static SmsItem fromNode(Node node) {
        if (sInstance == null) {
            sInstance = new SmsItem();
        }
        sInstance.readNode(node);
        return sInstance;
    }

    /**
     * A null or closed cursor leaves every field unchanged, so the shared instance still holds the
     * previous record.
     */
    private void readCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            this.threadId = getLongColumn(cursor, "thread_id");
            this.date = getStringColumn(cursor, "date");
            // An empty date or the literal text null is stored as 0, so later date handling gets a
            // number string.
            if (TextUtils.isEmpty(this.date) || "null".equals(this.date)) {
                this.date = "0";
            }
            // Any read value other than 0 counts as READ.
            this.readStatus = getColumnInt(cursor, "read").intValue() == 0 ? "UNREAD" : "READ";
            this.seen = getStringColumn(cursor, "seen");
            // Only type 2 becomes SENDBOX; type 1 and every other value land in INBOX, so
            // getBoxType later gives 2 for sent rows and 1 for the rest.
            int type = getColumnInt(cursor, "type");
            if (type != 1) {
                if (type != 2) {
                    this.box = "INBOX";
                } else {
                    this.box = "SENDBOX";
                }
            } else {
                this.box = "INBOX";
            }
            // No SIM column is read here, so every record from a cursor carries SIM id 0.
            this.simId = "0";
            // Only a locked value of 1 counts as LOCKED.
            this.locked = getColumnInt(cursor, "locked").intValue() == 1 ? "LOCKED" : "UNLOCKED";
            this.address = getStringColumn(cursor, "address");
            // A missing address becomes empty, so the TEL line is not written as the text null.
            if (this.address == null) {
                this.address = "";
            }
            this.body = getStringColumn(cursor, "body");
            // A null body is logged but kept, so it reaches formatBody as null.
            if (this.body == null) {
                BackupLogger.e(TAG_NAME, " body ===== null");
            }
            if (this.body != null) {
                // put a slash in front of every occurrence of the marker
                StringBuffer stringBuffer = new StringBuffer(this.body);
                // The parser closes an element on any line starting with END:, so a body line
                // beginning with this marker would end the VBODY section early; the slash keeps
                // that line from starting with END:.
                int indexOf = stringBuffer.indexOf("END:VBODY");
                while (indexOf >= 0) {
                    stringBuffer.insert(indexOf, "/");
                    // The marker is 9 characters long and the slash shifts it right by one, so
                    // searching from indexOf + 10 starts just past the escaped copy. For
                    // aEND:VBODYb, the match at 1 becomes a/END:VBODYb and the next search starts
                    // at 11, which finds nothing.
                    indexOf = stringBuffer.indexOf("END:VBODY", indexOf + 10);
                    if (indexOf < 0) {
                        break;
                    }
                }
                this.body = stringBuffer.toString();
            }
            this.body = formatBody(this.body);
            this.styleCode = getStringColumn(cursor, "style_code");
            this.syncId = getStringColumn(cursor, "sync_id");
        }
    }

    public String getReadStatus() {
        return this.readStatus;
    }

    /**
     * A seen value of exactly 0 gives 0; null, empty or any other text gives 1.
     */
    public int getSeenCode() {
        return (this.seen == null || !this.seen.equals("0")) ? 1 : 0;
    }

    public String getSeen() {
        return this.seen;
    }

    public String getAddress() {
        return this.address;
    }

    public String getSyncId() {
        return this.syncId;
    }

    /**
     * Uses the number from parseDate when it is positive; a result of 0 or less returns the stored
     * date text unchanged.
     */
    public String getDateString() {
        long d = parseDate(this.date);
        if (d > 0) {
            return String.valueOf(d);
        }
        return this.date;
    }

    public String getDate() {
        return this.date;
    }

    public void setBody(String v) {
        this.body = v;
    }

    public void setDate(String v) {
        this.date = v;
    }

    public void setLocked(String v) {
        this.locked = v;
    }

    public void setReadStatus(String v) {
        this.readStatus = v;
    }

    public void setSeen(String v) {
        this.seen = v;
    }

    public void setAddress(String v) {
        this.address = v;
    }

    public void setStyleCode(String styleCode) {
        this.styleCode = styleCode;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    public void setBox(String box) {
        this.box = box;
    }

    /**
     * Concatenation turns a null body into the four letters null and leaves any other body as it
     * was.
     */
    public void normalizeBody() {
        this.body = "" + this.body;
    }

    @Override
    public String getStyleCode() {
        return this.styleCode;
    }

    @Override
    public String getTypeName() {
        return TAG_NAME;
    }

    /**
     * Every direct child is cast to Element without a check, so each must be an element. VCARD
     * supplies the addresses and VBODY the status attributes and text, and DOM getAttribute
     * returns an empty string for any attribute that is absent.
     */
    public final void readNode(Node node) {
        ((Element) node).getAttribute("VERSION");
        NodeList childNodes = node.getChildNodes();
        int length = childNodes.getLength();
        for (int i = 0; i < length; i++) {
            Element element = (Element) childNodes.item(i);
            if (element.getNodeName().equals("VCARD")) {
                this.address = element.getAttribute("TEL");
                this.contactAddress = element.getAttribute("ADDRESS");
                // With no ADDRESS attribute, the phone number from TEL serves as the contact
                // address too.
                if (TextUtils.isEmpty(this.contactAddress)) {
                    this.contactAddress = this.address;
                    BackupLogger.d(TAG_NAME, "Address is null in decoding node for sms.");
                }
            } else if (element.getNodeName().equals("VBODY")) {
                this.box = element.getAttribute("X-BOX");
                this.readStatus = element.getAttribute("X-READ");
                this.seen = element.getAttribute("X-SEEN");
                this.simId = element.getAttribute("X-SIMID");
                this.locked = element.getAttribute("X-LOCKED");
                this.date = element.getAttribute("Date");
                // DateOrigin holds the raw date that toString writes, so it takes priority over
                // the formatted Date value.
                if (element.hasAttribute("DateOrigin")) {
                    this.date = element.getAttribute("DateOrigin");
                }
                this.styleCode = element.getAttribute("X-STYLECODE");
                this.syncId = element.getAttribute("X-SYNCID");
                StringBuilder sb = new StringBuilder();
                NodeList bodyNodes = element.getChildNodes();
                int bodyNodeCount = bodyNodes.getLength();
                for (int j = 0; j < bodyNodeCount; j++) {
                    // Each non-empty text piece loses its first character before it is joined; a
                    // piece xhello adds hello to the body.
                    String textContent = bodyNodes.item(j).getTextContent();
                    if (!TextUtils.isEmpty(textContent)) {
                        sb.append(textContent.substring(1));
                    }
                }
                this.body = sb.toString();
            }
        }
    }

    public String getEncodedBody() {
        return encodeBody(this.body);
    }

    /**
     * Returns null only before any shared instance exists. The raw date goes to the DateOrigin
     * line and formatDate's result to the Date line, which is why readNode reads DateOrigin back
     * first.
     */
    public String toString() {
        if (sInstance == null) {
            return null;
        }
        return VCardWriter.buildVcard(this.date, formatDate(this.date), this.readStatus, this.box, this.simId, this.locked, this.address, this.contactAddress, this.body, this.seen, this.styleCode, this.syncId);
    }

    public String getBody() {
        return this.body;
    }

    /**
     * SENDBOX gives 2; anything else, null included, gives 1, matching the type values readCursor
     * maps.
     */
    public int getBoxType() {
        return (this.box == null || !this.box.equals("SENDBOX")) ? 1 : 2;
    }

    public String getBox() {
        return this.box;
    }

    /**
     * LOCKED gives 1; null or any other word gives 0.
     */
    public int getLockedCode() {
        return (this.locked == null || !this.locked.equals("LOCKED")) ? 0 : 1;
    }

    public String getLocked() {
        return this.locked;
    }

    /**
     * UNREAD gives 0; READ, null or any other value gives 1.
     */
    public int getReadCode() {
        return (this.readStatus == null || !this.readStatus.equals("UNREAD")) ? 1 : 0;
    }

    /**
     * Writes one vMessage entry as a VMSG block with a version line, a VCARD block holding TEL and
     * ADDRESS, and a VBODY block with status lines, dates and the body, each line ended by CRLF.
     */
    public static class VCardWriter {
        public static final String ADDRESS_PREFIX = "ADDRESS:";
        public static final String BOX_PREFIX = "X-BOX:";
        public static final String CHARSET_PREFIX = "CHARSET=";
        public static final String CHARSET_UTF8 = "UTF-8";
        public static final String CRLF = "\r\n";
        public static final String DATE_ORIGIN_PREFIX = "DateOrigin:";
        public static final String DATE_PREFIX = "Date:";
        public static final String LEADING_LINE = "BEGIN:VMSG";
        public static final String NAME_PREFIX = "TEL:";
        public static final String SECTION_LINE = "BEGIN:VBODY";
        public static final String TRAILING_LINE_1 = "END:VBODY";
        public static final String TRAILING_LINE_2 = "END:VMSG";
        public static final String ENCODING_PREFIX = "ENCODING=";
        public static final String ENCODING_QP = "QUOTED-PRINTABLE";
        public static final String LOCKED_PREFIX = "X-LOCKED:";
        public static final String READ_PREFIX = "X-READ:";
        public static final String SEEN_PREFIX = "X-SEEN:";
        public static final String SEMICOLON = ";";
        public static final String SIM_ID_PREFIX = "X-SIMID:";
        public static final String STYLE_CODE_PREFIX = "X-STYLECODE:";
        public static final String SUBJECT_HEADER = "Subject;";
        public static final String SYNC_ID_PREFIX = "X-SYNCID:";
        public static final String TYPE_PREFIX = "X-TYPE:";
        public static final String VERSION_PREFIX = "VERSION:";
        public static final String COLON = ":";
        public static final String BEGIN_VCARD = "BEGIN:VCARD";
        public static final String END_VCARD = "END:VCARD";
        /**
         * Shared by every call and emptied at the start of each, so calls must not overlap; the
         * returned String is a separate copy that later calls do not change.
         */
        public static StringBuilder sharedBuilder = new StringBuilder();

        /**
         * Values are written exactly as given, and a null argument appears as the text null, as
         * StringBuilder appends it that way. The name argument fills TEL and address fills
         * ADDRESS.
         */
        public static String buildVcard(String dateOrigin, String date, String readStatus, String box, String simId, String locked, String name, String address, String body, String seen, String styleCode, String syncId) {
            sharedBuilder.delete(0, sharedBuilder.length());
            sharedBuilder.append(LEADING_LINE);
            sharedBuilder.append(CRLF);
            sharedBuilder.append(VERSION_PREFIX);
            sharedBuilder.append("1.1");
            sharedBuilder.append(CRLF);
            sharedBuilder.append(BEGIN_VCARD);
            sharedBuilder.append(CRLF);
            sharedBuilder.append(NAME_PREFIX);
            sharedBuilder.append(name);
            sharedBuilder.append(CRLF);
            sharedBuilder.append(ADDRESS_PREFIX);
            sharedBuilder.append(address);
            sharedBuilder.append(CRLF);
            sharedBuilder.append(END_VCARD);
            sharedBuilder.append(CRLF);
            sharedBuilder.append(SECTION_LINE);
            sharedBuilder.append(CRLF);
            sharedBuilder.append(BOX_PREFIX);
            sharedBuilder.append(box);
            sharedBuilder.append(CRLF);
            sharedBuilder.append(READ_PREFIX);
            sharedBuilder.append(readStatus);
            sharedBuilder.append(CRLF);
            sharedBuilder.append(SEEN_PREFIX);
            sharedBuilder.append(seen);
            sharedBuilder.append(CRLF);
            sharedBuilder.append(SIM_ID_PREFIX);
            sharedBuilder.append(simId);
            sharedBuilder.append(CRLF);
            sharedBuilder.append("X-LOCKED:");
            sharedBuilder.append(locked);
            sharedBuilder.append(CRLF);
            sharedBuilder.append(TYPE_PREFIX);
            sharedBuilder.append("SMS");
            sharedBuilder.append(CRLF);
            // Style code and sync id lines are written only when non-empty, so readNode then reads
            // empty strings for them.
            if (!TextUtils.isEmpty(styleCode)) {
                sharedBuilder.append(STYLE_CODE_PREFIX);
                sharedBuilder.append(styleCode);
                sharedBuilder.append(CRLF);
            }
            if (!TextUtils.isEmpty(syncId)) {
                sharedBuilder.append(SYNC_ID_PREFIX);
                sharedBuilder.append(syncId);
                sharedBuilder.append(CRLF);
            }
            sharedBuilder.append(DATE_PREFIX);
            sharedBuilder.append(date);
            sharedBuilder.append(CRLF);
            sharedBuilder.append(DATE_ORIGIN_PREFIX);
            sharedBuilder.append(dateOrigin);
            sharedBuilder.append(CRLF);
            // The body follows the colon on the Subject line; the parser keeps everything after
            // that line's first colon as VBODY text, so colons inside the body survive.
            sharedBuilder.append(SUBJECT_HEADER);
            sharedBuilder.append(ENCODING_PREFIX);
            sharedBuilder.append("QUOTED-PRINTABLE");
            sharedBuilder.append(";");
            sharedBuilder.append(CHARSET_PREFIX);
            sharedBuilder.append(CHARSET_UTF8);
            sharedBuilder.append(COLON);
            sharedBuilder.append(body);
            sharedBuilder.append(CRLF);
            sharedBuilder.append(TRAILING_LINE_1);
            sharedBuilder.append(CRLF);
            sharedBuilder.append(TRAILING_LINE_2);
            sharedBuilder.append(CRLF);
            return sharedBuilder.toString();
        }
    }
}
