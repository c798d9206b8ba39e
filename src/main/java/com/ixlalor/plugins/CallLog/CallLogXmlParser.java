package com.ixlalor.plugins.CallLog;

import android.util.Xml;

import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.melsaren.thirdPlugin.CallsInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a call log backup as CallRecordXMLComposer writes it (and older phones wrote
 * OnePlusCallLog.xml): a callrecord root holding one CALL_RECORDS element per call, its fields as
 * attributes (_id, number, duration, type, date, name, numbertype, numberlabel; name and
 * numberlabel may be absent).
 */
public class CallLogXmlParser {
    private static final String TAG = "CallLogXmlParser";
    private static final String TAG_RECORD = "CALL_RECORDS";

    /**
     * Returns the calls of the file in file order. A missing or unreadable file gives an empty
     * list; a damaged one gives the calls read before the damage.
     */
    public static List<CallsInfo> parse(String fileName) {
        List<CallsInfo> calls = new ArrayList<>();
        // The stream is closed on both the normal and the failing path.
        try (InputStream in = new FileInputStream(fileName)) {
            XmlPullParser parser = Xml.newPullParser();
            // The file is read as UTF-8 whatever the phone's default charset.
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && TAG_RECORD.equals(parser.getName())) {
                    CallsInfo call = new CallsInfo();
                    // A missing or non-numeric _id, duration, type, date or numbertype throws and
                    // ends the whole parse, not just this record. Type and numbertype must fit a
                    // byte (-128 to 127). Name and numberlabel stay null when absent.
                    call.setId(Long.parseLong(parser.getAttributeValue(null, "_id")));
                    call.setNumber(parser.getAttributeValue(null, "number"));
                    call.setDuration(Integer.parseInt(parser.getAttributeValue(null, "duration")));
                    call.setType(Byte.parseByte(parser.getAttributeValue(null, "type")));
                    call.setDate(Long.parseLong(parser.getAttributeValue(null, "date")));
                    call.setName(parser.getAttributeValue(null, "name"));
                    call.setNumberType(Byte.parseByte(parser.getAttributeValue(null, "numbertype")));
                    call.setNumberLabel(parser.getAttributeValue(null, "numberlabel"));
                    // Added only after every field is read, so a failing record never enters the
                    // list half filled.
                    calls.add(call);
                }
            }
        } catch (Exception e) {
            // Catching Exception covers number and XML errors as well as I/O, so callers always
            // get a list.
            BackupLogger.w(TAG, "parse " + fileName + " stopped after " + calls.size() + " calls: " + e);
        }
        return calls;
    }
}
