/*
 * Sends a list of events to the midtier server as one EventList and reports the outcome to the
 * ResultHandler given at construction. After the post, exactly one of handleSuccess or
 * handleFailure is called. It runs on the task's own thread and gets the same list the task was
 * built with.
 */
package com.ralnoro.mkt.mobile.sdk.tasks;

import com.ralnoro.mkt.mobile.sdk.domain.EventList;
import com.ralnoro.mkt.mobile.sdk.domain.MobileEvent;
import com.ralnoro.mkt.mobile.sdk.server.MidtierServicesFactory;
import com.ralnoro.mkt.mobile.sdk.util.SLog;

import java.util.List;

/**
 * Posts a batch of events to the collector server and reports the outcome to its handler.
 */
public class PostEventsTask extends BaseSASCollectorTask {

    private static final String TAG = PostEventsTask.class.getSimpleName();

    /**
     * Both callbacks receive the task's original list, not the EventList copy that was posted.
     */
    public interface ResultHandler {
        void handleSuccess(List<MobileEvent> events);

        void handleFailure(List<MobileEvent> events, Exception error);
    }

    private final ResultHandler handler;
    private final List<MobileEvent> events;

    public PostEventsTask(ResultHandler handler, List<MobileEvent> events) {
        this.handler = handler;
        this.events = events;
    }

    @Override
    public void run() {
        EventList list = new EventList();
        list.addAll(events);
        try {
            MidtierServicesFactory.newMidtierServices().postEvents(list);
        } catch (Exception e) {
            SLog.w(TAG, "Posting %d events failed: %s", events.size(), e);
            handler.handleFailure(events, e);
            return;
        }
        // handleSuccess sits outside the try, so an exception thrown by the handler itself is not
        // reported as a failed post.
        handler.handleSuccess(events);
    }
}
