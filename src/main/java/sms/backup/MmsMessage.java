package sms.backup;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.oplus.backuprestore.common.utils.BackupLogger;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class MmsMessage extends MessageItem {
    public static final String LOG_TAG = "MmsItem";
    public static final String PDU_TAG = "PDU";
    public static final String ROOT_TAG = "Root";
    public static final String COUNT_ATTR = "count";
    public static MmsMessage instance = null;
    public String creator;
    public String dateSent;
    public String deliveryReport;
    public String deliveryTime;
    public String expiry;
    public String locked;
    public String messageClass;
    public String messageId;
    public String messageSize;
    public String messageType;
    public String mmsVersion;
    public String msgBox;
    public String contentClass;
    public String priority;
    public String retrieveStatus;
    public String retrieveText;
    public String retrieveTextCharset;
    public String read;
    public String readReport;
    public String readStatus;
    public String reportAllowed;
    public String responseStatus;
    public String responseText;
    public String seen;
    public String status;
    public String subject;
    public String subjectCharset;
    public String subscriptionId;
    public String phoneId;
    public String textOnly;
    public long threadId;
    public String transactionId;
    public String contentType;
    public String contentLocation;
    public String date;
    public Vector<MmsPart> parts;
    public Vector<MmsAddress> addresses;
    public String styleCode;

    public MmsMessage() {
        this.parts = new Vector<MmsPart>();
        this.addresses = new Vector<MmsAddress>();
    }

    public static MmsMessage fromCursor(final Cursor pudCursor) {
        if (MmsMessage.instance == null) {
            MmsMessage.instance = new MmsMessage();
        }
        instance.readFromCursor(pudCursor);
        return instance;
    }

    public static MmsMessage fromXml(final XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        if (MmsMessage.instance == null) {
            MmsMessage.instance = new MmsMessage();
        }
        MmsMessage.instance.readXml(xmlPullParser);
        return MmsMessage.instance;
    }

    public String getCreator() {
        return this.creator;
    }

    public String getDate() {
        return this.date;
    }

    public String getDateSent() {
        return this.dateSent;
    }

    public String getDeliveryReport() {
        return this.deliveryReport;
    }

    public String getDeliveryTime() {
        return this.deliveryTime;
    }

    public String getExpiry() {
        return this.expiry;
    }

    public String getLocked() {
        return this.locked;
    }

    public String getMessageClass() {
        return this.messageClass;
    }

    public String getMessageId() {
        return this.messageId;
    }

    public String getMessageSize() {
        return this.messageSize;
    }

    public String getMessageType() {
        return this.messageType;
    }

    public String getMsgBox() {
        return this.msgBox;
    }

    public String getContentClass() {
        return this.contentClass;
    }

    public String getContentLocation() {
        return this.contentLocation;
    }

    public String getContentType() {
        return this.contentType;
    }

    public Vector<MmsPart> getParts() {
        if (this.parts == null) {
            this.parts = new Vector<MmsPart>();
        }
        return this.parts;
    }

    public String getPhoneId() {
        return this.phoneId;
    }


    public String getPriority() {
        return this.priority;
    }

    public String getRead() {
        return this.read;
    }

    public String getReadStatus() {
        return this.readStatus;
    }

    public String getResponseStatus() {
        return this.responseStatus;
    }

    public String getResponseText() {
        return this.responseText;
    }

    public String getRetrieveStatus() {
        return this.retrieveStatus;
    }

    public String getRetrieveText() {
        return this.retrieveText;
    }

    public String getRetrieveTextCharset() {
        return this.retrieveTextCharset;
    }

    public String getReportAllowed() {
        return this.reportAllowed;
    }

    public String getReadReport() {
        return this.readReport;
    }

    public String getSeen() {
        return this.seen;
    }

    public String getStatus() {
        return this.status;
    }

    public String getSubject() {
        return this.subject;
    }

    public String getSubjectCharset() {
        return this.subjectCharset;
    }

    public String getSubscriptionId() {
        return this.subscriptionId;
    }

    public String getTextOnly() {
        return this.textOnly;
    }

    public long getThreadId() {
        return this.threadId;
    }

    public String getTransactionId() {
        return this.transactionId;
    }

    public String getMmsVersion() {
        return this.mmsVersion;
    }

    @Override
    public String getConversationAddresses() {
        if (TextUtils.isEmpty(this.conversationAddresses)) {
            // Without stored conversation addresses, derive them from the addresses of the type that fits the message type
            int type;
            if (TextUtils.isEmpty(getMessageType())) {
                type = -1;
            } else {
                type = Integer.parseInt(getMessageType());
            }
            if (type == 128) {
                return getAddressesByType(151);
            }
            if (type == 132) {
                return getAddressesByType(137);
            }
        }
        return this.conversationAddresses;
    }

    public void loadAddresses(final Cursor addresses) {
        try {
            if (addresses != null) {
                if (addresses.getCount() != 0) {
                    this.addresses.clear();
                    while (addresses.moveToNext()) {
                        this.addresses.add(new MmsAddress(addresses));
                    }
                    return;
                }
            }
            BackupLogger.error("MmsItem","Load pud part error! The cursor is empty or null.");
        }catch(Exception e) {
            BackupLogger.errorThrowable("MmsItem","Load pud address error!", e);
        } finally {
            if (addresses != null) {
                addresses.close();
            }
        }
        return;
    }

    public void loadParts(final Cursor parts) {
        try {
            this.parts.clear();
            if (parts != null) {
                if (parts.getCount() != 0) {
                    this.parts.clear();
                    while (parts.moveToNext()) {
                        this.parts.add(new MmsPart(parts));
                    }
                    return;
                }
            }
            BackupLogger.error("MmsItem","Load pud part error! The cursor is empty or null.");
        }catch(Exception e) {
            BackupLogger.errorThrowable("MmsItem","Load pud part error!", e);
        } finally {
            if (parts != null) {
                parts.close();
            }
        }
        return;
    }

    public void writeXml(final XmlSerializer xmlSerializer) throws IOException {
        xmlSerializer.startTag(null, "PDU");
        xmlSerializer.attribute(null, "_id", this.id);
        xmlSerializer.attribute(null, "thread_id", String.valueOf(this.threadId));
        if (this.date != null) {
            xmlSerializer.attribute(null, "date", this.date);
        }
        if (this.dateSent != null) {
            xmlSerializer.attribute(null, "date_sent", this.dateSent);
        }
        if (this.msgBox != null) {
            xmlSerializer.attribute(null, "msg_box", this.msgBox);
        }
        if (this.read != null) {
            xmlSerializer.attribute(null, "read", this.read);
        }
        if (this.messageId != null) {
            xmlSerializer.attribute(null, "m_id", this.messageId);
        }
        if (this.subject != null) {
            xmlSerializer.attribute(null, "sub", this.subject);
        }
        if (this.subjectCharset != null) {
            xmlSerializer.attribute(null, "sub_cs", this.subjectCharset);
        }
        if (this.contentType != null) {
            xmlSerializer.attribute(null, "ct_t", this.contentType);
        }
        if (this.contentLocation != null) {
            xmlSerializer.attribute(null, "ct_l", this.contentLocation);
        }
        if (this.expiry != null) {
            xmlSerializer.attribute(null, "exp", this.expiry);
        }
        if (this.messageClass != null) {
            xmlSerializer.attribute(null, "m_cls", this.messageClass);
        }
        if (this.messageType != null) {
            xmlSerializer.attribute(null, "m_type", this.messageType);
        }
        if (this.mmsVersion != null) {
            xmlSerializer.attribute(null, "v", this.mmsVersion);
        }
        if (this.messageSize != null) {
            xmlSerializer.attribute(null, "m_size", this.messageSize);
        }
        if (this.priority != null) {
            xmlSerializer.attribute(null, "pri", this.priority);
        }
        if (this.readReport != null) {
            xmlSerializer.attribute(null, "rr", this.readReport);
        }
        if (this.reportAllowed != null) {
            xmlSerializer.attribute(null, "rpt_a", this.reportAllowed);
        }
        if (this.responseStatus != null) {
            xmlSerializer.attribute(null, "resp_st", this.responseStatus);
        }
        if (this.status != null) {
            xmlSerializer.attribute(null, "st", this.status);
        }
        if (this.transactionId != null) {
            xmlSerializer.attribute(null, "tr_id", this.transactionId);
        }
        if (this.retrieveStatus != null) {
            xmlSerializer.attribute(null, "retr_st", this.retrieveStatus);
        }
        if (this.retrieveText != null) {
            xmlSerializer.attribute(null, "retr_txt", this.retrieveText);
        }
        if (this.retrieveTextCharset != null) {
            xmlSerializer.attribute(null, "retr_txt_cs", this.retrieveTextCharset);
        }
        if (this.readStatus != null) {
            xmlSerializer.attribute(null, "read_status", this.readStatus);
        }
        if (this.contentClass != null) {
            xmlSerializer.attribute(null, "ct_cls", this.contentClass);
        }
        if (this.responseText != null) {
            xmlSerializer.attribute(null, "resp_txt", this.responseText);
        }
        if (this.deliveryTime != null) {
            xmlSerializer.attribute(null, "d_tm", this.deliveryTime);
        }
        if (this.deliveryReport != null) {
            xmlSerializer.attribute(null, "d_rpt", this.deliveryReport);
        }
        if (this.locked != null) {
            xmlSerializer.attribute(null, "locked", this.locked);
        }
        if (this.subscriptionId != null) {
            xmlSerializer.attribute(null, "sub_id", this.subscriptionId);
        }
        if (this.phoneId != null) {
            xmlSerializer.attribute(null, "phone_id", this.phoneId);
        }
        if (this.seen != null) {
            xmlSerializer.attribute(null, "seen", this.seen);
        }
        if (this.creator != null) {
            xmlSerializer.attribute(null, "creator", this.creator);
        }
        if (this.textOnly != null) {
            xmlSerializer.attribute(null, "text_only", this.textOnly);
        }
        if (this.styleCode != null) {
            xmlSerializer.attribute(null, "style_code", this.styleCode);
        }

        if (this.conversationAddresses != null) {
            xmlSerializer.startTag(null, "conversation_addresses");
            xmlSerializer.attribute(null, "conversation_addresses", this.conversationAddresses);
            xmlSerializer.endTag(null, "conversation_addresses");
        }

        if (this.addresses != null) {
            final int size = this.addresses.size();
            xmlSerializer.startTag(null, "Addresses");
            xmlSerializer.attribute(null, "count", String.valueOf(size));
            for (final MmsAddress addr : this.addresses) {
                addr.writeXml(xmlSerializer);
            }
            xmlSerializer.endTag(null, "Addresses");
        }
        if (this.parts != null) {
            final int size = this.parts.size();
            xmlSerializer.startTag(null, "Parts");
            xmlSerializer.attribute(null, "count", String.valueOf(size));
            for (final MmsPart part : this.parts) {
                part.writeXml(xmlSerializer);
            }
            xmlSerializer.endTag(null, "Parts");
        }
        xmlSerializer.endTag(null, "PDU");
    }

    @Override
    public String getStyleCode() {
        return this.styleCode;
    }

    @Override
    public String getTypeName() {
        return "MmsItem";
    }

    public final String getAddressesByType(final int type) {
        final StringBuilder buf = new StringBuilder();
        for (final MmsAddress address : this.getAddresses()) {
            if (Integer.parseInt(address.getType()) == type) {
                if (buf.length() > 0) {
                    buf.append(",");
                }
                buf.append(address.getAddress());
            }
        }
        return buf.toString();
    }

    public final void readXml(final XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
        this.id = xmlPullParser.getAttributeValue(null, "_id");
        this.threadId = Long.parseLong(xmlPullParser.getAttributeValue(null, "thread_id"));
        this.date = xmlPullParser.getAttributeValue(null, "date");
        this.dateSent = xmlPullParser.getAttributeValue(null, "date_sent");
        this.msgBox = xmlPullParser.getAttributeValue(null, "msg_box");
        this.read = xmlPullParser.getAttributeValue(null, "read");
        this.messageId = xmlPullParser.getAttributeValue(null, "m_id");
        this.subject = xmlPullParser.getAttributeValue(null, "sub");
        this.subjectCharset = xmlPullParser.getAttributeValue(null, "sub_cs");
        this.contentType = xmlPullParser.getAttributeValue(null, "ct_t");
        this.contentLocation = xmlPullParser.getAttributeValue(null, "ct_l");
        this.expiry = xmlPullParser.getAttributeValue(null, "exp");
        this.messageClass = xmlPullParser.getAttributeValue(null, "m_cls");
        this.messageType = xmlPullParser.getAttributeValue(null, "m_type");
        this.mmsVersion = xmlPullParser.getAttributeValue(null, "v");
        this.messageSize = xmlPullParser.getAttributeValue(null, "m_size");
        this.priority = xmlPullParser.getAttributeValue(null, "pri");
        this.readReport = xmlPullParser.getAttributeValue(null, "rr");
        this.reportAllowed = xmlPullParser.getAttributeValue(null, "rpt_a");
        this.responseStatus = xmlPullParser.getAttributeValue(null, "resp_st");
        this.status = xmlPullParser.getAttributeValue(null, "st");
        this.transactionId = xmlPullParser.getAttributeValue(null, "tr_id");
        this.retrieveStatus = xmlPullParser.getAttributeValue(null, "retr_st");
        this.retrieveText = xmlPullParser.getAttributeValue(null, "retr_txt");
        this.retrieveTextCharset = xmlPullParser.getAttributeValue(null, "retr_txt_cs");
        this.readStatus = xmlPullParser.getAttributeValue(null, "read_status");
        this.contentClass = xmlPullParser.getAttributeValue(null, "ct_cls");
        this.responseText = xmlPullParser.getAttributeValue(null, "resp_txt");
        this.deliveryTime = xmlPullParser.getAttributeValue(null, "d_tm");
        this.deliveryReport = xmlPullParser.getAttributeValue(null, "d_rpt");
        this.locked = xmlPullParser.getAttributeValue(null, "locked");
        this.subscriptionId = xmlPullParser.getAttributeValue(null, "sub_id");
        this.phoneId = xmlPullParser.getAttributeValue(null, "phone_id");
        this.seen = xmlPullParser.getAttributeValue(null, "seen");
        this.creator = xmlPullParser.getAttributeValue(null, "creator");
        this.textOnly = xmlPullParser.getAttributeValue(null, "text_only");
        this.styleCode = xmlPullParser.getAttributeValue(null, "style_code");
        this.conversationAddresses = null;


        for (int eventType = xmlPullParser.getEventType(); (eventType != 3 || !xmlPullParser.getName().equals("conversation_addresses")) && !xmlPullParser.getName().equals("Addresses"); eventType = xmlPullParser.next()) {
            if (eventType == 2 && xmlPullParser.getName().equals("conversation_addresses")) {
                this.conversationAddresses = xmlPullParser.getAttributeValue(null, "conversation_addresses");
            }
        }
        for (int eventType = xmlPullParser.getEventType(); (eventType != 3 || !xmlPullParser.getName().equals("Addresses")); eventType = xmlPullParser.next()) {
            if (eventType == 2) {
                if (xmlPullParser.getName().equals("Addresses")) {
                    this.addresses = new Vector<MmsAddress>();
                } else if (xmlPullParser.getName().equals("address")) {
                    this.addresses.add(new MmsAddress(xmlPullParser));
                }
            }
        }
        for (int eventType = xmlPullParser.getEventType(); (eventType != 3 || !xmlPullParser.getName().equals("Parts")); eventType = xmlPullParser.next()) {
            if (eventType == 2) {
                if (xmlPullParser.getName().equals("Parts")) {
                    this.parts = new Vector<MmsPart>();
                } else if (xmlPullParser.getName().equals("part")) {
                    this.parts.add(new MmsPart(xmlPullParser));
                }
            }
        }
    }

    public final void readFromCursor(final Cursor pudCursor) {
        if (pudCursor != null) {
            if (pudCursor.getCount() != 0) {
                this.id = this.getStringColumn(pudCursor, "_id");
                this.threadId = this.getLongColumn(pudCursor, "thread_id");
                this.date = this.getStringColumn(pudCursor, "date");
                this.dateSent = this.getStringColumn(pudCursor, "date_sent");
                this.msgBox = this.getStringColumn(pudCursor, "msg_box");
                this.read = this.getStringColumn(pudCursor, "read");
                this.messageId = this.getStringColumn(pudCursor, "m_id");
                this.subject = this.getStringColumn(pudCursor, "sub");
                this.subjectCharset = this.getStringColumn(pudCursor, "sub_cs");
                this.contentType = this.getStringColumn(pudCursor, "ct_t");
                this.contentLocation = this.getStringColumn(pudCursor, "ct_l");
                this.expiry = this.getStringColumn(pudCursor, "exp");
                this.messageClass = this.getStringColumn(pudCursor, "m_cls");
                this.messageType = this.getStringColumn(pudCursor, "m_type");
                this.mmsVersion = this.getStringColumn(pudCursor, "v");
                this.messageSize = this.getStringColumn(pudCursor, "m_size");
                this.priority = this.getStringColumn(pudCursor, "pri");
                this.readReport = this.getStringColumn(pudCursor, "rr");
                this.reportAllowed = this.getStringColumn(pudCursor, "rpt_a");
                this.responseStatus = this.getStringColumn(pudCursor, "resp_st");
                this.status = this.getStringColumn(pudCursor, "st");
                this.transactionId = this.getStringColumn(pudCursor, "tr_id");
                this.retrieveStatus = this.getStringColumn(pudCursor, "retr_st");
                this.retrieveText = this.getStringColumn(pudCursor, "retr_txt");
                this.retrieveTextCharset = this.getStringColumn(pudCursor, "retr_txt_cs");
                this.readStatus = this.getStringColumn(pudCursor, "read_status");
                this.contentClass = this.getStringColumn(pudCursor, "ct_cls");
                this.responseText = this.getStringColumn(pudCursor, "resp_txt");
                this.deliveryTime = this.getStringColumn(pudCursor, "d_tm");
                this.deliveryReport = this.getStringColumn(pudCursor, "d_rpt");
                this.locked = this.getStringColumn(pudCursor, "locked");
                this.subscriptionId = "-1";
                this.phoneId = "-1";
                this.seen = this.getStringColumn(pudCursor, "seen");
                this.creator = this.getStringColumn(pudCursor, "creator");
                this.textOnly = this.getStringColumn(pudCursor, "text_only");
                this.styleCode = this.getStringColumn(pudCursor, "style_code");
                return;
            }
        }
        BackupLogger.error("MmsItem","Encode pud error! The cursor is empty or null.");
        return;
    }

    @Override
    public String toString() {
        return null;
    }

    public void decodeSubject(final boolean store) {
        try {
            if (!store || TextUtils.isEmpty(this.subject)) {
                return;
            }
            final int charsetCode = Integer.parseInt(this.subjectCharset);
            final byte[] array = this.subject.getBytes("iso-8859-1");
            if (charsetCode == 0) {
                this.subject = new String(array, StandardCharsets.UTF_8);
            } else {
                try {
                    this.subject = new String(array, CharacterSets.getCharsetName(charsetCode));
                } catch (UnsupportedEncodingException ex) {
                    BackupLogger.errorThrowable("MmsItem",ex.getMessage(), ex);
                    try {
                        this.subject=new String(array, "iso-8859-1");
                    } catch (UnsupportedEncodingException ex1) {
                        this.subject = new String(array, StandardCharsets.UTF_8);
                    }
                }
            }
        } catch (Exception ex2) {
            BackupLogger.errorThrowable("MmsItem","get subtitle error.", ex2);
        }
    }

    public Vector<MmsAddress> getAddresses() {
        if (this.addresses == null) {
            this.addresses = new Vector<MmsAddress>();
        }
        return this.addresses;
    }

    public class MmsAddress {
        public static final String ADDRESSES_TAG = "Addresses";
        public static final String ADDRESS_TAG = "address";
        public String address;
        public long addressId;
        public String charset;
        public String contactId;
        public String messageId;
        public String type;

        public final void readXml(final XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
            this.messageId = xmlPullParser.getAttributeValue(null, "msg_id");
            this.contactId = xmlPullParser.getAttributeValue(null, "contact_id");
            this.address = xmlPullParser.getAttributeValue(null, "address");
            this.type = xmlPullParser.getAttributeValue(null, "type");
            this.charset = xmlPullParser.getAttributeValue(null, "charset");
        }

        public final void readFromCursor(final Cursor cursor) {
            this.addressId = MmsMessage.this.getLongColumn(cursor, "_id");
            this.messageId = MmsMessage.this.getStringColumn(cursor, "msg_id");
            this.contactId = MmsMessage.this.getStringColumn(cursor, "contact_id");
            this.address = MmsMessage.this.getStringColumn(cursor, "address");
            this.type = MmsMessage.this.getStringColumn(cursor, "type");
            this.charset = MmsMessage.this.getStringColumn(cursor, "charset");

        }

        public String getAddress() {
            return this.address;
        }

        public String getCharset() {
            return this.charset;
        }

        public String getContactId() {
            return this.contactId;
        }

        public String getType() {
            return this.type;
        }

        public final void writeXml(final XmlSerializer xmlSerializer) throws IOException {
            xmlSerializer.startTag(null, "address");
            xmlSerializer.attribute(null, "_id", String.valueOf(this.addressId));
            if (this.messageId != null) {
                xmlSerializer.attribute(null, "msg_id", this.messageId);
            }
            if (this.contactId != null) {
                xmlSerializer.attribute(null, "contact_id", this.contactId);
            }
            if (this.address != null) {
                xmlSerializer.attribute(null, "address", this.address);
            }
            if (this.type != null) {
                xmlSerializer.attribute(null, "type", this.type);
            }
            if (this.charset != null) {
                xmlSerializer.attribute(null, "charset", this.charset);
            }
            xmlSerializer.endTag(null, "address");
        }

        public MmsAddress(final Cursor cursor) {
            this.readFromCursor(cursor);
        }

        public MmsAddress(final XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
            this.readXml(xmlPullParser);
        }
    }

    public class MmsPart {
        public static final String PARTS_TAG = "Parts";
        public static final String PART_TAG = "part";
        public String charset;
        public String contentDisposition;
        public String contentId;
        public String contentLocation;
        public String contentType;
        public String contentTypeStart;
        public String contentTypeType;
        public String dataPath;
        public String filename;
        public String messageId;
        public String name;
        public long partId;
        public String sequence;
        public String text;

        public final void readXml(final XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
            this.messageId = xmlPullParser.getAttributeValue(null, "mid");
            this.sequence = xmlPullParser.getAttributeValue(null, "seq");
            this.contentType = xmlPullParser.getAttributeValue(null, "ct");
            this.name = xmlPullParser.getAttributeValue(null, "name");
            this.charset = xmlPullParser.getAttributeValue(null, "chset");
            this.contentDisposition = xmlPullParser.getAttributeValue(null, "cd");
            this.filename = xmlPullParser.getAttributeValue(null, "fn");
            this.contentId = xmlPullParser.getAttributeValue(null, "cid");
            this.contentLocation = xmlPullParser.getAttributeValue(null, "cl");
            this.contentTypeStart = xmlPullParser.getAttributeValue(null, "ctt_s");
            this.contentTypeType = xmlPullParser.getAttributeValue(null, "ctt_t");
            this.dataPath = xmlPullParser.getAttributeValue(null, "_data");
            this.text = xmlPullParser.getAttributeValue(null, "text");
        }

        public final void readFromCursor(final Cursor partCursor) {
            this.partId = MmsMessage.this.getLongColumn(partCursor, "_id");
            this.messageId = MmsMessage.this.getStringColumn(partCursor, "mid");
            this.sequence = MmsMessage.this.getStringColumn(partCursor, "seq");
            this.contentType = MmsMessage.this.getStringColumn(partCursor, "ct");
            this.name = MmsMessage.this.getStringColumn(partCursor, "name");
            this.charset = MmsMessage.this.getStringColumn(partCursor, "chset");
            this.contentDisposition = MmsMessage.this.getStringColumn(partCursor, "cd");
            this.filename = MmsMessage.this.getStringColumn(partCursor, "fn");
            this.contentId = MmsMessage.this.getStringColumn(partCursor, "cid");
            this.contentLocation = MmsMessage.this.getStringColumn(partCursor, "cl");
            this.contentTypeStart = MmsMessage.this.getStringColumn(partCursor, "ctt_s");
            this.contentTypeType = MmsMessage.this.getStringColumn(partCursor, "ctt_t");
            this.dataPath = MmsMessage.this.getStringColumn(partCursor, "_data");
            this.text = MmsMessage.this.getStringColumn(partCursor, "text");

        }

        public String getContentDisposition() {
            return this.contentDisposition;
        }

        public String getCharset() {
            return this.charset;
        }

        public String getContentId() {
            return this.contentId;
        }

        public String getContentLocation() {
            return this.contentLocation;
        }

        public String getContentType() {
            return this.contentType;
        }

        public String getContentTypeStart() {
            return this.contentTypeStart;
        }

        public String getContentTypeType() {
            return this.contentTypeType;
        }

        public String getDataPath() {
            return this.dataPath;
        }

        public String getDataFileName() {
            if (TextUtils.isEmpty(this.dataPath)) {
                return null;
            }

            final int pos = dataPath.lastIndexOf(File.separatorChar);
            if(pos >= 0) {
                return dataPath.substring(pos + 1);
            }
            return this.contentLocation;
        }

        public Uri getUri() {
            return Uri.parse("content://mms/part/" + this.partId);
        }

        public String getFileName() {
            return this.filename;
        }

        public String getName() {
            return this.name;
        }

        public String getSequence() {
            return this.sequence;
        }

        public String getText() {
            return this.text;
        }

        public final void writeXml(final XmlSerializer xml) throws IOException {
            xml.startTag(null, "part");
            xml.attribute(null, "_id", String.valueOf(this.partId));
            if (this.messageId != null) {
                xml.attribute(null, "mid", this.messageId);
            }
            if (this.sequence != null) {
                xml.attribute(null, "seq", this.sequence);
            }
            if (this.contentType != null) {
                xml.attribute(null, "ct", this.contentType);
            }
            if (this.name != null) {
                xml.attribute(null, "name", this.name);
            }
            if (this.charset != null) {
                xml.attribute(null, "chset", this.charset);
            }
            if (this.contentDisposition != null) {
                xml.attribute(null, "cd", this.contentDisposition);
            }
            if (this.filename != null) {
                xml.attribute(null, "fn", this.filename);
            }
            if (this.contentId != null) {
                xml.attribute(null, "cid", this.contentId);
            }
            if (this.contentLocation != null) {
                xml.attribute(null, "cl", this.contentLocation);
            }
            if (this.contentTypeStart != null) {
                xml.attribute(null, "ctt_s", this.contentTypeStart);
            }
            if (this.contentTypeType != null) {
                xml.attribute(null, "ctt_t", this.contentTypeType);
            }
            if (this.dataPath != null) {
                try {
                    if (this.dataPath.length() != 1 || this.dataPath.charAt(0) != '\u0000') {
                        xml.attribute(null, "_data", this.dataPath);
                    }
                } catch (Exception ex) {
                    BackupLogger.errorThrowable("MmsItem","_data:" + this.dataPath, ex);
                }
            }
            if (this.text != null) {
                xml.attribute(null, "text", this.text);
            }
            xml.endTag(null, "part");
        }

        public MmsPart(final Cursor cursor) {
            this.readFromCursor(cursor);
        }

        public MmsPart(final XmlPullParser xmlPullParser) throws XmlPullParserException, IOException {
            this.readXml(xmlPullParser);
        }
    }
}
