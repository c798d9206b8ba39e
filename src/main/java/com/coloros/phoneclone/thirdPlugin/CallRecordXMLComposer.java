/*
 * Builds an XML document of call records in memory. startCompose makes a new serializer writing
 * into a new StringWriter and opens the callrecord root, addOneCallRecord appends one CALL_RECORDS
 * element per CallsInfo, and endCompose closes the root and the document. getXmlInfo then returns
 * the text. Calling add or end before start throws inside their try blocks and returns false, and
 * each startCompose discards earlier output.
 */
package com.coloros.phoneclone.thirdPlugin;

import android.util.Xml;

import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.melsaren.thirdPlugin.CallsInfo;

import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class CallRecordXMLComposer {
    private static final String TAG = "CallRecordXMLComposer";
    private StringWriter mStringWriter = null;
    private XmlSerializer mSerializer = null;

    public boolean startCompose() {
        this.mSerializer = Xml.newSerializer();
        this.mStringWriter = new StringWriter();
        boolean result = false;
        try {
            this.mSerializer.setOutput(this.mStringWriter);
            // With a null encoding the declaration names none, and Boolean false writes
            // standalone="no".
            this.mSerializer.startDocument(null, Boolean.valueOf(false));
            this.mSerializer.startTag("", "callrecord");
            result = true;
        } catch (Exception e) {
            BackupLogger.warn(TAG, "startCompose exception :" + e.getMessage());
        }
        // False means the serializer was created but setting output or writing the root failed;
        // the writer still exists, so getXmlInfo returns the partial text.
        return result;
    }

    public boolean endCompose() {
        try {
            this.mSerializer.endTag("", "callrecord");
            // endDocument also flushes the serializer into the StringWriter, so text written by
            // earlier calls is complete only after this returns.
            this.mSerializer.endDocument();
            return true;
        } catch (Exception e) {
            BackupLogger.warn(TAG, "endCompose exception :" + e.getMessage());
            return false;
        }
    }

    /**
     * Writes the fields as attributes of one element (a null one is left out). Any serializer
     * exception is logged and reported as false.
     */
    public boolean addOneCallRecord(CallsInfo callInfor) {
        boolean result = false;
        try {
            this.mSerializer.startTag("", "CALL_RECORDS");
            this.mSerializer.attribute("", "_id", Long.toString(callInfor.getId()));
            optionalAttribute("number", callInfor.getNumber());
            this.mSerializer.attribute("", "duration", String.valueOf(callInfor.getDuration()));
            // Byte.toString writes the byte as signed decimal, so type -1 becomes "-1".
            this.mSerializer.attribute("", "type", Byte.toString(callInfor.getType()));
            this.mSerializer.attribute("", "date", Long.toString(callInfor.getDate()));
            optionalAttribute("name", callInfor.getName());
            this.mSerializer.attribute("", "numbertype", Byte.toString(callInfor.getNumberType()));
            optionalAttribute("numberlabel", callInfor.getNumberLabel());
            this.mSerializer.endTag("", "CALL_RECORDS");
            result = true;
        } catch (Exception e) {
            BackupLogger.warn(TAG, "addOneCallRecord exception :" + e.getMessage());
        }
        return result;
    }

    /**
     * Unknown callers have no name and most numbers no custom label: a null value (which the
     * serializer refuses, failing the record) leaves the attribute out.
     */
    private void optionalAttribute(String name, String value) throws java.io.IOException {
        if (value != null) {
            this.mSerializer.attribute("", name, value);
        }
    }

    public String getXmlInfo() {
        // Returns whatever has been written so far, even before endCompose; null only until the
        // first startCompose.
        if (this.mStringWriter != null) {
            return this.mStringWriter.toString();
        }
        return null;
    }
}
