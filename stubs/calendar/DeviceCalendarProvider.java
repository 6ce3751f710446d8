/*
 * Stands in for the device's calendar provider (authority com.android.calendar, the tables of
 * android.provider.CalendarContract), which Robolectric does not have. A small ContentProvider
 * over SQLite with the Calendars, Events and Reminders tables and the columns that the app reads
 * and writes. It starts empty: calendars come in as rows inserted into Calendars, as an account's
 * sync adapter would put them there. Insert returns the row Uri with its id; query, update and
 * delete take a selection with arguments or an id Uri such as content://com.android.calendar/events/7.
 * Queries of Events also carry the columns that the real provider joins in from the event's calendar.
 */
package calendar;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CalendarContract;

public class DeviceCalendarProvider extends ContentProvider {

    private static final String[] TABLES = {"Calendars", "Events", "Reminders"};
    private static final String[] PATHS = {"calendars", "events", "reminders"};
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // code = table index * 2, plus 1 for a single row's Uri
        for (int i = 0; i < PATHS.length; i++) {
            MATCHER.addURI(CalendarContract.AUTHORITY, PATHS[i], i * 2);
            MATCHER.addURI(CalendarContract.AUTHORITY, PATHS[i] + "/#", i * 2 + 1);
        }
    }

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new Helper(getContext());
        return true;
    }

    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code < 0) {
            throw new IllegalArgumentException("Unknown calendar Uri " + uri);
        }
        return code;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int code = match(uri);
        if (code % 2 == 1) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }
        // Events are read through a view that adds the calendar's columns to each event.
        String source = code / 2 == 1 ? "view_events" : TABLES[code / 2];
        return helper.getReadableDatabase().query(source, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int code = match(uri);
        if (code % 2 == 1) {
            throw new IllegalArgumentException("Cannot insert into a row Uri " + uri);
        }
        if (code / 2 == 1) {
            for (String required : new String[]{CalendarContract.Events.CALENDAR_ID,
                    CalendarContract.Events.DTSTART, CalendarContract.Events.EVENT_TIMEZONE}) {
                if (values.get(required) == null) {
                    throw new IllegalArgumentException(required + " is required to insert an event");
                }
            }
        }
        long id = helper.getWritableDatabase().insertOrThrow(TABLES[code / 2], null, values);
        return ContentUris.withAppendedId(Uri.parse("content://" + CalendarContract.AUTHORITY + "/" + PATHS[code / 2]), id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int code = match(uri);
        if (code % 2 == 1) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }
        return helper.getWritableDatabase().update(TABLES[code / 2], values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int code = match(uri);
        if (code % 2 == 1) {
            selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getLastPathSegment()});
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = db.delete(TABLES[code / 2], selection, selectionArgs);
        // Events go with their calendar, reminders with their event.
        db.delete("Events", "calendar_id NOT IN (SELECT _id FROM Calendars)", null);
        db.delete("Reminders", "event_id NOT IN (SELECT _id FROM Events)", null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "device_calendar.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE Calendars (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
                    + " account_type TEXT, ownerAccount TEXT, name TEXT, calendar_displayName TEXT,"
                    + " calendar_color INTEGER, calendar_access_level INTEGER,"
                    + " visible INTEGER NOT NULL DEFAULT 1, sync_events INTEGER NOT NULL DEFAULT 0)");
            db.execSQL("CREATE TABLE Events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER NOT NULL,"
                    + " title TEXT, description TEXT, eventLocation TEXT, eventStatus INTEGER,"
                    + " dtstart INTEGER, dtend INTEGER, duration TEXT, eventTimezone TEXT,"
                    + " allDay INTEGER NOT NULL DEFAULT 0, availability INTEGER NOT NULL DEFAULT 0,"
                    + " hasAlarm INTEGER NOT NULL DEFAULT 0, rrule TEXT, eventColor INTEGER,"
                    + " customAppPackage TEXT, deleted INTEGER NOT NULL DEFAULT 0)");
            db.execSQL("CREATE TABLE Reminders (_id INTEGER PRIMARY KEY AUTOINCREMENT, event_id INTEGER NOT NULL,"
                    + " minutes INTEGER NOT NULL DEFAULT -1, method INTEGER NOT NULL DEFAULT 0)");
            db.execSQL("CREATE VIEW view_events AS SELECT Events.*,"
                    + " COALESCE(Events.eventColor, Calendars.calendar_color) AS displayColor,"
                    + " Calendars.visible AS visible, Calendars.calendar_color AS calendar_color,"
                    + " Calendars.calendar_displayName AS calendar_displayName,"
                    + " Calendars.account_name AS account_name, Calendars.account_type AS account_type,"
                    + " Calendars.calendar_access_level AS calendar_access_level"
                    + " FROM Events LEFT JOIN Calendars ON Events.calendar_id = Calendars._id");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
