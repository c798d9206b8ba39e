/*
 * Assembles one SMS as a vMessage text record: a VMSG wrapper at version 1.1, a VCARD holding only
 * the TEL: address, and a VBODY carrying the box, read, seen, SIM id, lock, type and date
 * properties. The message itself follows on a Subject property declared as quoted-printable UTF-8.
 * Every line ends with CRLF. The class adds no escaping or encoding of its own, so callers pass
 * the body already encoded, as the SMS backup plugin does.
 */
package com.coloros.melsaren.thirdPlugin;

public class VcardStringUtils {
    private static final String BEGIN_VBODY = "BEGIN:VBODY";
    private static final String BEGIN_VCARD = "BEGIN:VCARD";
    private static final String BEGIN_VMSG = "BEGIN:VMSG";
    private static final String CHARSET = "CHARSET=";
    private static final String DATE = "Date:";
    private static final String ENCODING = "ENCODING=";
    private static final String END_VBODY = "END:VBODY";
    private static final String END_VCARD = "END:VCARD";
    private static final String END_VMSG = "END:VMSG";
    private static final String FROMTEL = "TEL:";
    private static final String QUOTED = "QUOTED-PRINTABLE";
    private static final String SUBJECT = "Subject;";
    private static final String UTF = "UTF-8";
    private static final String VERSION = "VERSION:";
    private static final String VMESSAGE_END_OF_COLON = ":";
    private static final String VMESSAGE_END_OF_LINE = "\r\n";
    private static final String VMESSAGE_END_OF_SEMICOLON = ";";
    private static final String XBOX = "X-BOX:";
    private static final String XLOCKED = "X-LOCKED:";
    private static final String XREAD = "X-READ:";
    private static final String XSEEN = "X-SEEN:";
    private static final String XSIMID = "X-SIMID:";
    private static final String XTYPE = "X-TYPE:";

    /**
     * Values are appended as given; a null argument becomes the text "null" through StringBuilder,
     * and the X-TYPE value is always SMS.
     */
    public static String combineVmsg(String dateString, String readString, String typeString,
            String simIdString, String lockstring, String address, String body, String seen) {
        StringBuilder sb = new StringBuilder();

        // The body follows the colon on the Subject line itself, so an encoded body with soft
        // breaks runs onto the following lines until the CRLF before END:VBODY.
        sb.append(BEGIN_VMSG)
                .append(VMESSAGE_END_OF_LINE).append(VERSION)
                .append("1.1").append(VMESSAGE_END_OF_LINE).append(BEGIN_VCARD)
                .append(VMESSAGE_END_OF_LINE).append(FROMTEL).append(address)
                .append(VMESSAGE_END_OF_LINE).append(END_VCARD)
                .append(VMESSAGE_END_OF_LINE).append(BEGIN_VBODY)
                .append(VMESSAGE_END_OF_LINE).append(XBOX).append(typeString)
                .append(VMESSAGE_END_OF_LINE).append(XREAD).append(readString)
                .append(VMESSAGE_END_OF_LINE).append(XSEEN).append(seen)
                .append(VMESSAGE_END_OF_LINE).append(XSIMID).append(simIdString)
                .append(VMESSAGE_END_OF_LINE).append(XLOCKED).append(lockstring)
                .append(VMESSAGE_END_OF_LINE).append(XTYPE).append("SMS")
                .append(VMESSAGE_END_OF_LINE).append(DATE).append(dateString)
                .append(VMESSAGE_END_OF_LINE)
                .append(SUBJECT).append(ENCODING).append(QUOTED)
                .append(VMESSAGE_END_OF_SEMICOLON).append(CHARSET)
                .append(UTF).append(VMESSAGE_END_OF_COLON)
                .append(body).append(VMESSAGE_END_OF_LINE)
                .append(END_VBODY).append(VMESSAGE_END_OF_LINE)
                .append(END_VMSG).append(VMESSAGE_END_OF_LINE);
        return sb.toString();
    }
}
