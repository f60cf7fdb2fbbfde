/*
 * Writes a batch of events into the shared EventsDataSource until the server can take them.
 * Without a data source, the batch is dropped and its size is logged. Otherwise the store is
 * opened, written and closed while the task holds the data source's monitor. An SQLException is
 * logged, not thrown.
 */
package com.ralnoro.mkt.mobile.sdk.tasks;

import android.database.SQLException;

import com.ralnoro.mkt.mobile.sdk.database.EventsDataSource;
import com.ralnoro.mkt.mobile.sdk.domain.MobileEvent;
import com.ralnoro.mkt.mobile.sdk.util.SLog;

import java.util.List;

/**
 * Keeps events in the offline store until the server can take them.
 */
public class PersistEventsTask extends BaseSASCollectorTask {

    private static final String TAG = PersistEventsTask.class.getSimpleName();

    private final List<MobileEvent> events;

    public PersistEventsTask(List<MobileEvent> events) {
        this.events = events;
    }

    @Override
    public void run() {
        EventsDataSource ds = EventsDataSource.getInstance();
        if (ds == null) {
            SLog.e(TAG, "No offline event storage, %d events lost.", events.size());
            return;
        }

        // Locking the shared instance stops another task's open or close from interleaving with
        // this write, as long as that task locks the same object.
        synchronized (ds) {
            try {
                ds.open();
                try {
                    ds.addEvents(events);
                } finally {
                    // close runs even when addEvents throws, so a failed write does not leave the
                    // store open.
                    ds.close();
                }
            } catch (SQLException e) {
                SLog.e(TAG, "Error storing events: " + e.getMessage());
            }
        }
    }
}
