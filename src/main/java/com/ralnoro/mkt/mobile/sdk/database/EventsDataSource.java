package com.ralnoro.mkt.mobile.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.google.gson.JsonSyntaxException;
import com.ralnoro.mkt.mobile.sdk.JsonHandler;
import com.ralnoro.mkt.mobile.sdk.domain.MobileEvent;
import com.ralnoro.mkt.mobile.sdk.util.SLog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Uses our sqlite db helper to manage writing events.  This datasource works with the MobileEvent
 * domain object and also uses Gson to store the full event object as JSON.  Opening and closing
 * the data source is synchronized and reference counted.
 */
public class EventsDataSource {

    /* tag for log output */
    private static final String TAG = "EventsDataSource";

    /* Singleton instances */
    private static EventsSQLiteHelper dbHelper;
    /**
     * Only initialize replaces this; getInstance never creates it.
     */
    private static EventsDataSource instance;

    /* Database connection / columns */
    private SQLiteDatabase database;
    private final String[] allColumns = {"_datetime", "_objectJSON"};

    /* Reference counting so we don't close the db connection too quickly. */
    private AtomicInteger dbOpenCounter = new AtomicInteger();

    /* Gson converter for JSON */
    private final JsonHandler jsonParser = new JsonHandler();

    /**
     * Singleton, so no constructor needed, but we want to control instance
     * creation to ensure enforcement.
     */
    private EventsDataSource() {
    }

    /**
     * Gets a reference to the EventsDataSource that is prepared to make database calls.
     *
     * @return db connection, null if initialize wasn't properly called
     */
    public static EventsDataSource getInstance() {
        if (instance == null) {
            SLog.w(TAG, "EventsDataSource is not initialized.");
        }

        return instance;
    }

    /**
     * Get a reference to the events DB and return an instantiated data source object
     *
     * @return db connection
     */
    public static synchronized EventsDataSource initialize(Context context) {
        // Close any previous instance of this data source before creating a new one.
        if (instance != null) {
            // Takes the old instance's lock so the helper is not closed while a synchronized open
            // or close on that instance is running. The new instance starts with an open count of
            // zero.
            synchronized (instance) {
                if (dbHelper != null) {
                    dbHelper.close();
                }
            }
        }

        instance = new EventsDataSource();
        dbHelper = new EventsSQLiteHelper(context);
        return instance;
    }

    /**
     * Open the database.  Open the db when opening a connection.  Ignore if it already open.
     *
     * @throws SQLException database connection failed to open
     */
    public synchronized void open() throws SQLException {
        // Only the first open fetches the writable database. Later opens just add to the count.
        if (dbOpenCounter.get() == 0) {
            database = dbHelper.getWritableDatabase();
        }

        dbOpenCounter.incrementAndGet();
        SLog.d(TAG, "Events data source is open with " + dbOpenCounter.get() + " connections.");
    }

    /**
     * Close database if open.
     */
    public synchronized void close() {
        // Only the close that matches the last outstanding open closes the helper.
        if (dbOpenCounter.get() == 1) {
            dbHelper.close();
            SLog.d(TAG, "Events data source is closed.");
        }

        // The count never drops below zero, so extra close calls do nothing.
        if (dbOpenCounter.get() > 0) {
            dbOpenCounter.decrementAndGet();
        }
    }

    /**
     * Add a mobile event to the database.
     *
     * @param mobileEvent event domain object to add to database
     * @return internal database ID, returns error code if insert fails
     */
    public long addEvent(MobileEvent mobileEvent) {
        // A null event or one with no date/time is not stored and returns -1. Every query filters
        // or sorts on _datetime, so the date is required.
        if (mobileEvent != null && mobileEvent.getEventDateTime() != null) {
            // prepare data object to store from event object
            ContentValues values = new ContentValues();
            // Stored as epoch milliseconds so the range queries compare plain numbers.
            values.put("_datetime", mobileEvent.getEventDateTime().getTime()); // set datetime
            values.put("_objectJSON", jsonParser.toJson(mobileEvent));

            // insert into db
            return database.insert("_events", null, values);
        }

        return -1;
    }

    /**
     * Add an array of events to the database.
     *
     * @param mobileEvents list of event domain objects to add to database
     */
    public void addEvents(List<MobileEvent> mobileEvents) {
        // All inserts share one transaction. If a SQLException is thrown, setTransactionSuccessful
        // is skipped and endTransaction rolls back the whole batch.
        try {
            database.beginTransaction();

            for (MobileEvent oneEvent : mobileEvents) {
                addEvent(oneEvent);
            }

            // commit changes
            database.setTransactionSuccessful();
            SLog.d(TAG, "Added %d events.", mobileEvents.size());
        } catch (SQLException e) {
            SLog.e(TAG, "Error during bulk insert: " + e.getLocalizedMessage());
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Remove all events up to the date specified.
     *
     * @param oldestEventDateTime date cutoff
     */
    public void deleteOlderEvents(Date oldestEventDateTime) {
        // The cutoff is inclusive: an event stamped at exactly the cutoff millisecond is deleted
        // too.
        database.delete("_events", "_datetime" +
                " <= " + oldestEventDateTime.getTime(), null);
        SLog.d(TAG, "Events deleted earlier than date/time: " + oldestEventDateTime.toString());
    }

    /**
     * Delete all events.
     */
    public void deleteAll() {
        database.delete("_events", null, null);
        SLog.d(TAG, "All events are deleted.");
    }

    /**
     * Get the most recent 100 events that are at most five days old.
     *
     * @return list of event domain objects
     */
    public List<MobileEvent> getRecentEvents() {
        // 432000000 ms is five days: 5 × 24 × 60 × 60 × 1000.
        long maxTime = System.currentTimeMillis() - 432000000L;
        // Newest first, limited to 100 rows. An event exactly five days old is still included.
        Cursor cursor = database.query("_events",
                allColumns, "_datetime" + " >= " + maxTime, null, null, null,
                "_datetime" + " DESC", "100");

        List<MobileEvent> events = cursorToEvents(cursor);
        SLog.d(TAG, "Retrieved %d recent events.", events.size());
        cursor.close();

        return events;
    }

    /**
     * Get all events from the database.
     *
     * @return list of event domain objects
     */
    public List<MobileEvent> getAllEvents() {
        Cursor cursor = database.query("_events",
                allColumns, null, null, null, null, null, null);

        List<MobileEvent> events = cursorToEvents(cursor);
        cursor.close();

        SLog.d(TAG, "Retrieved %d total events.", events.size());
        return events;
    }

    /**
     * Create a list of events by processing the passed in cursor which should be gathered from
     * the database.
     *
     * @param cursor with rows from events table
     * @return filled list of events
     */
    private List<MobileEvent> cursorToEvents(Cursor cursor) {
        List<MobileEvent> events = new ArrayList<>();

        // parse each row
        cursor.moveToFirst();
        // On an empty cursor, moveToFirst fails and isAfterLast is true, so an empty list is
        // returned.
        while (!cursor.isAfterLast()) {
            try {
                // Rows whose JSON does not parse are dropped, so the list can be shorter than the
                // row count.
                MobileEvent mobileEvent = cursorToEvent(cursor);
                events.add(mobileEvent);
            } catch (JsonSyntaxException e) {
                // Skip rows whose JSON cannot be parsed.
                SLog.e(TAG, "Error parsing event from DB: " + e.getLocalizedMessage());
            }

            cursor.moveToNext();
        }

        return events;
    }

    /**
     * Pull the correct column information out of the event cursor
     *
     * @param cursor pointed to one event record
     * @return one event domain object
     * @throws JsonSyntaxException stored JSON could not be parsed
     */
    private MobileEvent cursorToEvent(Cursor cursor) throws JsonSyntaxException {
        // Only the JSON column is read. The event's date comes back from inside the stored object,
        // not from _datetime.
        String objectString = cursor.getString(cursor.getColumnIndex("_objectJSON"));
        return jsonParser.fromJson(objectString, MobileEvent.class);
    }
}
