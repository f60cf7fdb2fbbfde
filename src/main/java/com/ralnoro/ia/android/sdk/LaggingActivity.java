/*
 * Hands an arbitrary in-memory object to a newly started activity: start() stores it in a static
 * map under an increasing integer id and puts only that id in the intent. onCreate looks the id up
 * and passes the object to the subclass's two-argument onCreate, or finishes at once if nothing is
 * stored. onSaveInstanceState marks a soft destroy, so onDestroy keeps the entry for a recreated
 * instance and drops it only when the activity is really finishing or was never saved.
 */
package com.ralnoro.ia.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public abstract class LaggingActivity extends Activity {

    private static final String ACTIVITY_ID = "ACTIVITY_ID";

    private static int nextActivityId = 0;
    private static Map<Integer, Object> activityObjects = new HashMap<>();

    private static Object get(int activityId) {
        return activityObjects.get(activityId);
    }

    private static int put(Object object) {
        // Ids start at 0 and only grow, so each start() call gets its own map entry.
        int activityId = nextActivityId++;
        activityObjects.put(activityId, object);
        return activityId;
    }

    private static void remove(int activityId) {
        if (activityObjects.get(activityId) != null) {
            activityObjects.remove(activityId);
        }
    }

    protected static void start(Context context, Class activityClass, Object object) {
        // Only LaggingActivity subclasses read the id extra and free the entry, so any other class
        // is rejected before an entry is stored.
        if (!LaggingActivity.class.isAssignableFrom(activityClass)) {
            throw new RuntimeException("LaggingActivity.start: activityClass must be a subclass of LaggingActivity.");
        }
        Intent intent = new Intent(context, activityClass);
        int activityId = put(object);
        intent.putExtra(ACTIVITY_ID, activityId);
        context.startActivity(intent);
    }

    abstract void onCreate(Bundle savedInstanceState, Object object);

    protected boolean softDestroy = false;

    private int activityId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is absent this reads id 0, the id given to the first stored object.
        activityId = getIntent().getIntExtra(ACTIVITY_ID, 0);
        Object object = get(activityId);
        // No object, for example after the entry was removed, means there is nothing to show, so
        // the activity closes itself.
        if (object == null) {
            finish();
        } else {
            onCreate(savedInstanceState, object);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Marks that the system may recreate this instance, which tells onDestroy to keep the
        // stored object.
        softDestroy = true;
    }

    @Override
    protected void onDestroy() {
        // The entry is removed when the activity is finishing or was never saved for recreation;
        // otherwise the next instance still needs it.
        if (!softDestroy || isFinishing()) {
            remove(activityId);
        }
        super.onDestroy();
    }

}
