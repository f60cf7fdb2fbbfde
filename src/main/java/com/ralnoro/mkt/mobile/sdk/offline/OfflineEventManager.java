package com.ralnoro.mkt.mobile.sdk.offline;

import android.database.sqlite.SQLiteException;
import android.os.SystemClock;

import com.ralnoro.mkt.mobile.sdk.DeviceAndApplicationInfoHelper;
import com.ralnoro.mkt.mobile.sdk.InternalSingleton;
import com.ralnoro.mkt.mobile.sdk.SASCollector;
import com.ralnoro.mkt.mobile.sdk.database.EventsDataSource;
import com.ralnoro.mkt.mobile.sdk.domain.MobileEvent;
import com.ralnoro.mkt.mobile.sdk.domain.SessionData;
import com.ralnoro.mkt.mobile.sdk.server.MidtierServices;
import com.ralnoro.mkt.mobile.sdk.server.MidtierServicesException;
import com.ralnoro.mkt.mobile.sdk.server.MidtierServicesFactory;
import com.ralnoro.mkt.mobile.sdk.tasks.PersistEventsTask;
import com.ralnoro.mkt.mobile.sdk.tasks.PostEventsTask;
import com.ralnoro.mkt.mobile.sdk.util.AndroidXorIdProvider;
import com.ralnoro.mkt.mobile.sdk.util.SLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * This class implements the event propagation thread, which is responsible for sending
 * events to a remote server and also storing them locally if needed.
 * 
 *Protocol:
 *  run() sets an atomic running flag to true and enters a loop
 *  stop() sets the flag to false
 *  push() decorates event data, adds it to the buffer and wakes up the loop
 *  the loop drains the buffer and sends the data to the server, or stores it
 *  locally while the server is unavailable
 *
 */

public class OfflineEventManager implements Runnable, PostEventsTask.ResultHandler {
    
    /**
     * Pause in milliseconds after each pass, before the loop may block waiting for new events.
     */
    private static final long SLEEP_PERIOD = 500;
    private static final String PREF_CSI = OfflineEventManager.class.getName() + ".csi";
    private static OfflineEventManager instance;

    // Sessions last at most 10 minutes and time out after 2 minutes without events.
    public static long sessionMax = 10*60*1000;
    public static long sessionTimeout = 2*60*1000;
    private static long FOCUS_LOAD_TIMEOUT = 5000L;

    private final String TAG = OfflineEventManager.class.getSimpleName();

    private AtomicBoolean running = new AtomicBoolean(false);

    private boolean cleanDB = false;
    
    private AndroidXorIdProvider xorIdProvider = null;

    private List<MobileEvent> buffer = new Vector<>();
    
    /**
     * Constructing a second manager clears the earlier one's running flag and replaces the static
     * instance.
     */
    private OfflineEventManager() {
        if (instance != null) {
            SLog.w(TAG, "Duplicate OfflineEventManager detected.");
            instance.setRunning(false);
        }
        instance = this;
        xorIdProvider = new AndroidXorIdProvider();
    }

    public static synchronized OfflineEventManager getInstance() {
        if (instance == null) {
            instance = new OfflineEventManager();
        }
        return instance;
    }

    public void setRunning(boolean isRunning) {
        running.set(isRunning);
    }

    public boolean isRunning() {
        return running.get();
    }
    
    /**
     * The loop exits after its current pass. Buffered events not yet drained are dropped, and
     * cleanDB is reset so the next run reads the offline DB again.
     */
    public void stop() {
        SLog.d(TAG, "Stopping.");
        setRunning(false);
        buffer.clear();
        cleanDB = false;
    }
    
    public void run() {
        setRunning(true);
        SLog.d(TAG, "Event Manager is running.");
        
        while(isRunning()) {

            // Copy and clear under the buffer lock, so push() can keep adding while this pass
            // handles the snapshot.
            List<MobileEvent> flushEvents = new ArrayList<>();
            synchronized(buffer) {
                flushEvents.addAll(buffer);
                buffer.clear();
            }
            
            boolean serverAvailable = false;

            // The connection is checked anew on every pass, and the result decides between posting
            // and persisting.
            MidtierServices midtierServices = MidtierServicesFactory.newMidtierServices();
            try {
            	serverAvailable = midtierServices.checkConnection();
            } catch (MidtierServicesException e) {
            	SLog.e(TAG, "Error checking server connection: " + e.getLocalizedMessage());
			}

            // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
            // Server is available.
            if (serverAvailable) {
            	SLog.d(TAG, "Server is available.");
            	
                // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
                // First, do we have buffered events to flush?
                if (flushEvents.size() > 0) {
                    SLog.d(TAG, "Flushing " + flushEvents.size() + " buffered events.");
                    InternalSingleton.exec(new PostEventsTask(this, flushEvents));
                } else {
                    SLog.d(TAG, "Buffer was empty.");
                }

                // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
                // Then send the events stored in the offline DB.
                List<MobileEvent> events = new ArrayList<>(0);
                
                // cleanDB means the offline DB was emptied since the last persist. Every persist
                // sets it false, so the next pass with the server up reads the DB again.
                if (!cleanDB) {
                    EventsDataSource ds = EventsDataSource.getInstance();
                    if (ds != null) {
                        synchronized(ds) {
                            try {
                                ds.open();

                                events = ds.getRecentEvents();
    
                                // Rows are deleted as soon as they are read. If posting them
                                // fails, they return to the DB only through handleFailure.
                                ds.deleteAll();
                                cleanDB = true;
                            } catch (SQLiteException sqe) {
                                SLog.e(TAG, "Error accessing offline DB (%s): {%s}",
                                        sqe.getClass().getSimpleName(), sqe.getMessage());
                                // On a database error the pulled list is discarded and cleanDB
                                // stays false, so the read is retried on the next pass with the
                                // server up.
                                events = new ArrayList<>(0);
                                cleanDB = false;
                            } finally {
                                ds.close();
                            }
                        } // Synchronize
                    
                        SLog.d(TAG, String.format(Locale.getDefault(), 
                                    "Pulled %d from DB",events.size()));
                        if (events.size() > 0) {
                            // Post the events pulled from the DB.
                            InternalSingleton.exec(new PostEventsTask(this, events));
                        }
                    } else {
                        SLog.w(TAG, "Offline event storage initialization failure.");
                        // Without offline storage the loop ends and the manager stops.
                        break;
                    }
                } else {
                    SLog.d(TAG, "DB is clean.");
                }
            }
            
            // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
            // Server is unavailable.
            else {
                SLog.d(TAG, "Server is unavailable.");
                
                // If there are buffered events, push them into the DB.
                if (flushEvents.size() > 0) {
                    SLog.d(TAG, "Persisting " + flushEvents.size() + " events");
                    InternalSingleton.get().getCommonExecutor().execute(new PersistEventsTask(flushEvents));
                    // Cleared so the persisted events are picked up once the server is back.
                    cleanDB = false;
                }
            }

            if (isRunning()) {
                SystemClock.sleep(SLEEP_PERIOD);
            }

            // Enter deep sleep if we have no events left to send
            synchronized(buffer) {
                // Checked and waited on under the same lock push() uses, so an event added after
                // the size check cannot be missed. push() or peek() ends the wait.
                if (isRunning() && buffer.size() == 0) {
                    try {
                        SLog.d(TAG, "No more events to send, entering deep sleep.");
                        buffer.wait();
                        SLog.d(TAG, "Woke up from deep sleep.");
                    } catch (InterruptedException e) {
                        SLog.w(TAG, "Interrupted during deep sleep: " + e.getLocalizedMessage());
                    }
                }
            }
        }
        
        // ~~~~~~~~~~~~~~~~~~~~~~~~~~~~
        // Clean up
        setRunning(false);
        // Clearing the singleton lets getInstance() create a new manager on its next call.
        instance = null;
        SLog.d(TAG, "Stopped.");
        return;        
    }

    
    
    /**
     * Assigns session, load and CSI to an event before it is buffered. It reads and updates the
     * shared SessionData, so events must be decorated in the order they occurred.
     */
    private void decorateEvent(MobileEvent event) {

        SessionData sessionData = InternalSingleton.get().getSessionData();
        final long eventTime = event.getEventDateTime().getTime();
        // With the defaults, an event 150,000 ms after the last event exceeds the 120,000 ms
        // timeout. An event 700,000 ms after the session start exceeds the 600,000 ms maximum.
        // Either starts a new session.
        final boolean sessionTimedOut = eventTime - sessionData.getLastEvent() > sessionTimeout
                || eventTime - sessionData.getLastNewSession() > sessionMax;
        if (sessionTimedOut) {
        	SLog.d(TAG, "Session timed out.");
        }
        final String deviceId = event.getDeviceId();

        // Flags accumulate as '|'-separated markers, "ns" for new session and "nl" for new load.
        // An event with no prior flags that starts both gets "ns|nl".
        String flags = event.getEventDetail("flags");

        // Events that must not start a new session get a session id derived from the deviceId
        // and an attribute named "FromMobileWorker"
        //
        MobileEvent.SessionIndicator indicator = event.getSessionIndicator();
        SLog.d(TAG, "Session indicator is " + indicator.name());

        boolean newLoad = false;
        if (indicator == MobileEvent.SessionIndicator.NO_NEW_SESSION) {
            // These events take the device id without hyphens as session id. They leave
            // SessionData's session, load and last-event time untouched.
            String sessionId = deviceId.replace("-", "");
            event.setSessionId(sessionId);
            newLoad = false;
            event.getEventAttributes().put("FromMobileWorker", "yes");
        } else {
            // A new session starts when forced, on session timeout or when the device changes
            if (indicator == MobileEvent.SessionIndicator.FORCE_NEW_SESSION || sessionTimedOut || !deviceId.equals(sessionData.getLastDeviceId())) {
                SLog.d(TAG, "Starting new session. %d %d %d %d %s %s",  eventTime - sessionData.getLastEvent(), eventTime - sessionData.getLastNewSession(), sessionTimeout, sessionMax,
                        InternalSingleton.get().getSessionData().getLastDeviceId(), event.getDeviceId());
                newLoad = true;

                // The CSI comes from wall-clock time, while the session start uses the event time.
                sessionData.setCurrentCSI(System.currentTimeMillis());
                sessionData.setLastNewSession(eventTime);
                sessionData.setLastDeviceId(event.getDeviceId());
                // Clear the current session id
                sessionData.setCurrentSessionId(null);

                // If this is a new session, then we need to add session
                // level info as well
                event.getEventAttributes().putAll(DeviceAndApplicationInfoHelper.buildDeviceInfo(InternalSingleton.get().getApplication()));

                // Flag the start of a new session
                if (flags == null) {
                    flags = "ns";
                } else {
                    flags += "|ns";
                }

            } else {
                // Add the device and application info to identity events
                if ("identity".equals(event.getEventType())) {
                    event.getEventAttributes().putAll(DeviceAndApplicationInfoHelper.buildDeviceInfo(InternalSingleton.get().getApplication()));
                }
            }
        }

        // A new session, a "load" event, or the absence of a load id each force a new load.
        if (sessionData.getCurrentLoadId() == null || "load".equals(event.getEventType())) {
            newLoad = true;
        }
        if (indicator != MobileEvent.SessionIndicator.NO_NEW_SESSION && newLoad) {
            sessionData.setCurrentLoadId(xorIdProvider.generateLoadId());

            // Use the event's uri, falling back to the last load uri
            //
            String uri = event.getEventDetail("uri");
            if (uri == null) {
                // With no uri on the event and none stored, an empty uri is sent. Application id
                // "app" and uri "home" give "app/home"; an empty uri gives "app/".
                uri = sessionData.getLastLoadUri() != null ? sessionData.getLastLoadUri() : "";
            } else {
                sessionData.setLastLoadUri(uri);
            }
            String uriToSend = String.format("%s/%s",  SASCollector.getInstance().getApplicationID(), uri);
            event.getEventAttributes().put("uri", uriToSend);

            // Flag the start of a new load
            if (flags == null) {
                flags = "nl";
            } else {
                flags += "|nl";
            }
        }

        if (flags != null) {
            event.getEventAttributes().put("flags", flags);
        }

        if (indicator != MobileEvent.SessionIndicator.NO_NEW_SESSION) {
            event.setLoadId(sessionData.getCurrentLoadId());
            sessionData.setLastEvent(event.getEventDateTime().getTime());
        }

        // Every event carries the current CSI, including NO_NEW_SESSION ones.
        event.setCsi(sessionData.getCurrentCSI());
    }

    /**
     * Wakes up the event loop if it is running and peeks at the event buffer.
     *
     * @return size of the event buffer
     */
    public int peek() {
        // The loop is woken only while running. The size is read outside the lock, so it may
        // already be stale.
        if (isRunning()) {
            synchronized(this.buffer) {
                SLog.d(TAG, "Peek buffer wake up.");
                buffer.notify();
            }
        }

        return buffer != null ? buffer.size() : 0;
    }

    public boolean push(List<MobileEvent> anEventList) {
        synchronized(buffer) {
            for (MobileEvent event : anEventList) {
                // Decoration happens under the buffer lock, in list order, even when the loop is
                // not running.
                decorateEvent(event);
                SLog.d(TAG, "Adding event (%s) to buffer.", event.getEventType());
                buffer.add(event);
            }
            buffer.notify();
            return true;
        }
    }

    @Override
    public void handleSuccess(List<MobileEvent> events) {
        // One callback per delivered event, keyed by event type, and only when the collector is
        // initialized and an application and callback are set.
        if (SASCollector.getInstance().isInitialized()) {
            SLog.d(TAG, events.size() + " Events successfully posted.");

            if (InternalSingleton.get().getApplication() != null && InternalSingleton.get().getEventCallback() != null) {
                for (MobileEvent event : events) {
                    InternalSingleton.get().getEventCallback().eventDelivered(event.getEventType());
                }
            }
        }
    }

    @Override
    public void handleFailure(List<MobileEvent> events, Exception error) {
        SLog.w(TAG, "Failed to post events to server, storing " + events.size() + " events. ("+ error.getLocalizedMessage() + ")");
        // Failed posts, whether from the buffer or the DB, are stored again. Clearing cleanDB
        // makes a later pass retry them.
        InternalSingleton.get().getCommonExecutor().execute(new PersistEventsTask(events));
        cleanDB = false;
    }

}
