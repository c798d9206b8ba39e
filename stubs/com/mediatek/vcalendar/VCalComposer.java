// Stand-in for the chip vendor's vCalendar composer library (not served by a registry): writes one
// VEVENT per calendar event read from CalendarContract.
package com.mediatek.vcalendar;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class VCalComposer {
    private final Context mContext;

    public VCalComposer(Context context) {
        mContext = context;
    }

    public String getVCalHead() {
        return "BEGIN:VCALENDAR\r\nVERSION:1.0\r\n";
    }

    public String getVCalEnd() {
        return "END:VCALENDAR\r\n";
    }

    /**
     * The event with the given id as a VEVENT block, or null when it can't be read.
     */
    public String buildVEventString(long id) {
        Cursor cursor = mContext.getContentResolver().query(
                ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, id), null, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            StringBuilder sb = new StringBuilder("BEGIN:VEVENT\r\n");
            append(sb, "SUMMARY", text(cursor, CalendarContract.Events.TITLE));
            append(sb, "DESCRIPTION", text(cursor, CalendarContract.Events.DESCRIPTION));
            append(sb, "LOCATION", text(cursor, CalendarContract.Events.EVENT_LOCATION));
            append(sb, "DTSTART", time(cursor, CalendarContract.Events.DTSTART));
            append(sb, "DTEND", time(cursor, CalendarContract.Events.DTEND));
            append(sb, "RRULE", text(cursor, CalendarContract.Events.RRULE));
            return sb.append("END:VEVENT\r\n").toString();
        } finally {
            cursor.close();
        }
    }

    private static void append(StringBuilder sb, String name, String value) {
        if (value != null && !value.isEmpty()) {
            sb.append(name).append(':').append(value.replace("\r", "").replace("\n", "\\n")).append("\r\n");
        }
    }

    private static String text(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private static String time(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(cursor.getLong(index)));
    }
}
