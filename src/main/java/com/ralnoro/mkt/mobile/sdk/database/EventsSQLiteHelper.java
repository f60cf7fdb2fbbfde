/*
 * Creates and opens the SQLite database that stores events, one row per event with an
 * autoincrement id, a timestamp and the event as JSON text.
 */
package com.ralnoro.mkt.mobile.sdk.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The offline event store: table _events with the event time (ms) and the event as JSON.
 */
public class EventsSQLiteHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "sascollector_events.db";
    private static final int DATABASE_VERSION = 1;

    public EventsSQLiteHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE _events (_id INTEGER PRIMARY KEY AUTOINCREMENT, _datetime INTEGER NOT NULL, _objectJSON TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and creates it again, so stored events are lost on
        // upgrade.
        db.execSQL("DROP TABLE IF EXISTS _events");
        onCreate(db);
    }
}
