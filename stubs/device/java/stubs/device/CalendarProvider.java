package stubs.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract.Calendars;
import android.provider.CalendarContract.Events;

/**
 * Stand-in for the device calendar (Android's calendar content provider, authority com.android.calendar), a part of
 * the device that Robolectric lacks. It keeps the device's calendars and the events that apps insert in an in-memory
 * SQLite database and answers queries and inserts on content://com.android.calendar/calendars and /events.
 * StandIns.installCalendar() gives it to the running application, with three calendars and no events.
 */
public class CalendarProvider extends ContentProvider {

    private SQLiteDatabase mDatabase;

    @Override
    public boolean onCreate() {
        mDatabase = SQLiteDatabase.create(null);
        mDatabase.execSQL("PRAGMA foreign_keys = ON");
        mDatabase.execSQL("CREATE TABLE calendars (" + Calendars._ID + " INTEGER PRIMARY KEY, "
                + Calendars.CALENDAR_DISPLAY_NAME + " TEXT, " + Calendars.ACCOUNT_NAME + " TEXT, "
                + Calendars.CALENDAR_ACCESS_LEVEL + " INTEGER NOT NULL)");
        mDatabase.execSQL("CREATE TABLE events (" + Events._ID + " INTEGER PRIMARY KEY, "
                + Events.CALENDAR_ID + " INTEGER NOT NULL REFERENCES calendars(" + Calendars._ID + "), "
                + Events.TITLE + " TEXT, " + Events.DTSTART + " INTEGER NOT NULL, " + Events.DTEND + " INTEGER, "
                + Events.EVENT_TIMEZONE + " TEXT NOT NULL, " + Events.EVENT_LOCATION + " TEXT)");
        addCalendar("Family", Calendars.CAL_ACCESS_OWNER);
        addCalendar("Holidays", Calendars.CAL_ACCESS_READ);
        addCalendar("Kids' classes", Calendars.CAL_ACCESS_OWNER);
        return true;
    }

    private void addCalendar(String name, int accessLevel) {
        ContentValues values = new ContentValues();
        values.put(Calendars.CALENDAR_DISPLAY_NAME, name);
        values.put(Calendars.ACCOUNT_NAME, "device@example.com");
        values.put(Calendars.CALENDAR_ACCESS_LEVEL, accessLevel);
        mDatabase.insert("calendars", null, values);
    }

    /** The table a content Uri names: calendars or events. */
    private static String table(Uri uri) {
        String table = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        if (!table.equals("calendars") && !table.equals("events")) {
            throw new IllegalArgumentException("Unknown calendar Uri " + uri);
        }
        return table;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mDatabase.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    /** Adds a row; null when the database refuses it (an event without a start or time zone, or in no known calendar). */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = mDatabase.insert(table(uri), null, values);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mDatabase.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mDatabase.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + table(uri);
    }

    /** The events held in the named calendar, by start: title, start and location. */
    public Cursor events(String calendarName) {
        return mDatabase.rawQuery("SELECT e." + Events.TITLE + ", e." + Events.DTSTART + ", e." + Events.EVENT_LOCATION
                + " FROM events e JOIN calendars c ON e." + Events.CALENDAR_ID + " = c." + Calendars._ID
                + " WHERE c." + Calendars.CALENDAR_DISPLAY_NAME + " = ? ORDER BY e." + Events.DTSTART,
                new String[]{calendarName});
    }
}
