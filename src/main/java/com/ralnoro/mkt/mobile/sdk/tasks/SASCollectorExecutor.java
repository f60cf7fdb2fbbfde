/*
 * Runs collector tasks on a single-thread scheduled pool and holds back tasks that need a session
 * until a session id exists. Deferred tasks wait in a concurrent queue and are resubmitted from
 * afterExecute, so they are released only when some task finishes after the session id is set.
 * Only BaseSASCollectorTask instances are run; anything else, and anything the pool rejects, is
 * logged and dropped.
 */
package com.ralnoro.mkt.mobile.sdk.tasks;

import com.ralnoro.mkt.mobile.sdk.InternalSingleton;
import com.ralnoro.mkt.mobile.sdk.util.SLog;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;

public class SASCollectorExecutor extends ScheduledThreadPoolExecutor implements RejectedExecutionHandler {

    private final String TAG = SASCollectorExecutor.class.getSimpleName();

    private Queue<Runnable> deferred = new ConcurrentLinkedQueue<Runnable>();

    public SASCollectorExecutor() {
        // One core thread means tasks run one at a time.
        super(1);
        setRejectedExecutionHandler(this);
    }

    public void execute(Runnable runnable, boolean requiresSession) {
        // Deferred tasks skip the class check until they are released through execute(Runnable).
        if(requiresSession && InternalSingleton.get().getSessionData().getCurrentSessionId() == null) {
            SLog.w(TAG, "Session not yet established, deferring execution of %s", runnable.getClass().getSimpleName());
            deferred.add(runnable);
        } else {
            execute(runnable);
        }
    }

    @Override
    public void execute(Runnable runnable) {
        if(runnable instanceof BaseSASCollectorTask) {
            SLog.d(TAG, "Executing "+runnable.getClass().getName());
            super.execute(runnable);
        } else {
            // unrecognized task impl
            SLog.e(TAG, "Unrecognized task class: "+runnable.getClass().getName());
        }
    }

    @Override
    protected void afterExecute(Runnable runnable, Throwable throwable) {
        // check our deferred tasks
        if(deferred.size() > 0 && InternalSingleton.get().getSessionData().getCurrentSessionId() != null) {
            SLog.d(TAG, "Session is established, executing %d deferred tasks", deferred.size());
            Runnable deferredTask;
            while((deferredTask = deferred.poll()) != null) {
                // Resubmitting places each task behind any already pending, and the tasks keep the
                // order in which they were deferred.
                execute(deferredTask);
            }
        }
        super.afterExecute(runnable, throwable);
    }

    @Override
    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
        // Rejected tasks, for example after shutdown, are logged and dropped without notifying
        // anyone.
        SLog.e(TAG, "Execution rejection for "+runnable.getClass().getName());
    }
}
