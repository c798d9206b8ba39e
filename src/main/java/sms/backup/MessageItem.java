package sms.backup;

import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Base of one message (SMS or MMS) read from the message database or from a vmsg backup file:
 * cursor readers and the body/date encodings of the vmsg format.
 */
public abstract class MessageItem {
    /** Date pattern of the vmsg "Date:" line. */
    public static final String DATE_PATTERN = "yyyy/MM/dd kk:mm:ss";
    /**
     * Each byte takes three characters, so a line is broken after 23 bytes (69 characters) rather
     * than exactly at 67.
     */
    private static final int QP_LINE_LIMIT = 67;

    public String id;
    public long threadId;
    public String contactAddress;
    public String conversationAddresses;

    public abstract String getStyleCode();

    public abstract String getTypeName();

    /** Addresses of the conversation the message belongs to, comma separated. */
    public String getConversationAddresses() {
        // With no conversation addresses, the message's own contact address stands in.
        return TextUtils.isEmpty(conversationAddresses) ? contactAddress : conversationAddresses;
    }

    public String getAddress() {
        return getConversationAddresses();
    }

    public String getStringColumn(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A missing column or SQL NULL gives null here. The number readers below give 0 in that
        // case, so an absent value and a zero look the same.
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    public long getLongColumn(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0L : cursor.getLong(index);
    }

    public Integer getColumnInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getInt(index);
    }

    /** Body as the vmsg file holds it: UTF-8 quoted-printable, soft line breaks every 67 chars. */
    public String formatBody(String body) {
        if (TextUtils.isEmpty(body)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int count = 0;
        for (byte b : body.getBytes(StandardCharsets.UTF_8)) {
            // Every byte is escaped, ASCII included: "Hi" becomes "=48=69". Formatter treats a
            // Byte as unsigned for %X, so -61 prints as "C3".
            sb.append(String.format("=%02X", b));
            count += 3;
            if (count >= QP_LINE_LIMIT) {
                // A body whose byte count is a multiple of 23 ends with a soft break.
                sb.append("=\r\n");
                count = 0;
            }
        }
        return sb.toString();
    }

    /**
     * Body for the message database: decodes the quoted-printable text of the vmsg file; an '='
     * not followed by two hex digits is a soft line break and is dropped.
     */
    public String encodeBody(String body) {
        if (TextUtils.isEmpty(body)) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int length = body.length();
        for (int i = 0; i < length; i++) {
            char c = body.charAt(i);
            if (c == '=') {
                // Needs two characters after '='. A trailing '=', or "=\r\n", is dropped as a soft
                // break; the CR and LF after it are skipped below.
                int hi = i + 2 < length ? Character.digit(body.charAt(i + 1), 16) : -1;
                int lo = hi >= 0 ? Character.digit(body.charAt(i + 2), 16) : -1;
                if (lo >= 0) {
                    // For example, "=C3=A9" writes the bytes C3 and A9.
                    out.write((hi << 4) | lo);
                    i += 2;
                }
            } else if (c != '\r' && c != '\n') {
                byte[] bytes = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(bytes, 0, bytes.length);
            }
        }
        // Decoding all bytes at the end rejoins a multi-byte character that was split across
        // escapes and soft breaks.
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Millis as the vmsg "Date:" text. */
    public String formatDate(String millis) {
        try {
            // kk is the 1-24 hour. Formatting and parsing both use the default time zone, so the
            // text gives back the same millis only in the same zone. Text that is not millis is
            // returned as it is.
            return DateFormat.format(DATE_PATTERN, Long.parseLong(millis)).toString();
        } catch (NumberFormatException e) {
            return millis;
        }
    }

    /** Millis of a date given as millis or as vmsg "Date:" text; 0 if it is neither. */
    public long parseDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return 0L;
        }
        try {
            return Long.parseLong(date.trim());
        } catch (NumberFormatException e) {
            try {
                // Locale.US keeps the expected digits and separators whatever the device locale
                // is.
                return new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(date.trim()).getTime();
            } catch (ParseException pe) {
                return 0L;
            }
        }
    }
}
