/*
 * Runs the SDK's in-app messages and system push notifications. An in-app is accepted only while
 * the state is IDLE. Its payload is stored, the state moves to DOWNLOADING and its graphic is
 * fetched on the common executor. downloadComplete then posts renderInAppMessage to the UI thread,
 * which attaches either an AndroidX fragment or a NonFragmentWrapper view and sets SHOW. The
 * action and dismiss callbacks record events, notify the delegate, clear the shared fields and
 * return to IDLE. Pushes become notifications only when no activity is current, with any graphic
 * downloaded first.
 */
package com.ralnoro.mkt.mobile.sdk.iam;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ralnoro.mkt.mobile.sdk.InternalSingleton;
import com.ralnoro.mkt.mobile.sdk.SASCollector;
import com.ralnoro.mkt.mobile.sdk.SASCollectorEvent;
import com.ralnoro.mkt.mobile.sdk.SASCollectorIntentService;
import com.ralnoro.mkt.mobile.sdk.domain.MobileEvent;
import com.ralnoro.mkt.mobile.sdk.domain.PushData;
import com.ralnoro.mkt.mobile.sdk.tasks.DownloadRemoteImageTask;
import com.ralnoro.mkt.mobile.sdk.util.SLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

public class MobileMessageHelper implements DownloadRemoteImageTask.Callback, BaseRootView.InAppActionListener {
    private static final String TAG = MobileMessageHelper.class.getSimpleName();
    /**
     * View id of the attached NonFragmentWrapper, taken from the wrapper after creation; null
     * while no wrapper has been attached, and cleared on action or dismiss.
     */
    private Integer currentIAMViewId = null;
    private PushData currentPushData = null;
    /**
     * Local path of the downloaded graphic, handed to the fragment arguments or the wrapper
     * constructor when rendering.
     */
    private String currentLocalGraphicFile = null;
    /**
     * Shared between the caller thread, the download thread and the UI thread. The usual cycle is
     * IDLE, then DOWNLOADING, then SHOW, then back to IDLE on action, dismiss or any failure.
     */
    private AtomicReference<IAMState> iamState = new AtomicReference<>(IAMState.IDLE);

    /**
     * Receive an in-app message for rendering. The in-app is only accepted when no other
     * in-app is in progress and the host app has a current activity; otherwise it is ignored.
     *
     * The in-app graphic will be downloaded in the background and it may take several
     * seconds before the in-app becomes visible.
     *
     * @see MobileMessageHelper#downloadComplete(String)
     */
    public boolean handleInAppMessage(Context context, PushData inAppData, String spotId) {
        // Only one in-app at a time: while DOWNLOADING or SHOW the request is refused with false.
        if (iamState.get()!=IAMState.IDLE) {
            SLog.w(TAG, "Ignoring in-app message request, IAM state is "+iamState.get());
            return false;
        }

        Activity hostActivity = InternalSingleton.get().getCurrentActivity();
        // A payload without content or graphic is refused on the same branch as a missing
        // activity, with the same log line.
        if (hostActivity != null && inAppData.content != null && inAppData.content.graphic != null) {
            // Stored before the download starts so that downloadComplete and getEventData can read
            // it later.
            currentPushData = inAppData;
            iamState.set(IAMState.DOWNLOADING);
            // This helper is the callback, so exactly one of downloadComplete or downloadFailure
            // follows.
            InternalSingleton.get().getCommonExecutor().execute(new DownloadRemoteImageTask(currentPushData.content.graphic, this));

            return true;
        } else {
            SLog.i(TAG, "No current activity, unable to show mobile message");
            return false;
        }
    }

    public IAMState getIAMState() {
        return iamState.get();
    }

    /**
     * If the host app is not active, a notification is shown for the push. If the host app
     * is active, the push is ignored.
     *
     * When the push has a graphic, the notification is shown once the graphic has been
     * downloaded to the device asynchronously.
     */
    public void handlePushNotification(Context context, final PushData data, final Map<String,String> attrs) {
        // A notification is built only when no activity is current; otherwise the push is dropped
        // and no event is recorded.
        if (InternalSingleton.get().getCurrentActivity() == null) {
            if (data.content.graphic!=null && data.content.graphic.trim().length()>0) {
                InternalSingleton.get().getCommonExecutor().execute(new DownloadRemoteImageTask(data.content.graphic, new DownloadRemoteImageTask.Callback() {
                    @Override
                    public void downloadComplete(String localGraphicFileName) {
                        // Swaps the remote graphic reference for the local file path so
                        // showNotification can decode it from disk; this changes the caller's
                        // PushData.
                        data.content.graphic = localGraphicFileName;
                        final String spotId = attrs.get("spot_id");
                        // Uses the application context because this runs later on the download
                        // thread, after the call has returned.
                        showNotification(InternalSingleton.get().getApplication(), data, spotId);
                    }

                    @Override
                    public void downloadFailure(String failureMessage) {
                        // On failure no notification is shown, although the spot_viewable event
                        // below has already been queued.
                        SLog.e(TAG, "Error during notification graphic download: " + failureMessage);
                    }
                }));
            } else {
                final String spotId = attrs.get("spot_id");
                showNotification(context, data, spotId);
            }

            // Recorded as soon as the notification path is taken, before an async download
            // finishes and whether or not it succeeds.
            InternalSingleton.get().addAppEventInternal(new SASCollectorEvent("spot_viewable", attrs), MobileEvent.SessionIndicator.NO_NEW_SESSION);
        } else {
            SLog.d(TAG, "Ignoring push notification, app is in focus.");
        }
    }

    @SuppressWarnings("deprecation")
    private void showNotification(Context context, PushData data, String spotId) {
        if (context == null) {
            SLog.e(TAG, "Null context passed to showNotification.");
            return;
        }

        // The current time cast to int keeps only the low 32 bits. It serves as both the
        // notification id and the PendingIntent request code, so notifications posted at different
        // milliseconds do not replace each other.
        final int notificationId = (int)System.currentTimeMillis();
        final SharedPreferences sharedPrefs =
                context.getSharedPreferences("com.ralnoro.mkt.mobile.sdk.SASCollector", Context.MODE_PRIVATE);

        int smallIconResource;
        int smallIconColorResource;
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Icon resource from the SDK preferences, falling back to the app icon; a color of 0
            // means none was configured and is skipped further down.
            smallIconResource = sharedPrefs.getInt("mobile.message.icon.resource", appInfo.icon);
            smallIconColorResource = sharedPrefs.getInt("mobile.message.icon.color.resource", 0);
        } catch (PackageManager.NameNotFoundException e) {
            SLog.e(TAG, "Error loading application info: "+e.getMessage());
            // Without application info no notification is posted.
            return;
        }

        final Notification.Style style;
        final Notification.Builder builder = new Notification.Builder(context);
        if (data.content.graphic!=null && data.content.graphic.trim().length()!=0) {
            try {
                // decodeFile yields null for a missing or unreadable file; in that case the
                // notification is dropped rather than shown as text only.
                Bitmap bigPicture = BitmapFactory.decodeFile(data.content.graphic);
                if (bigPicture == null) {
                    SLog.e(TAG, "Error loading notification graphic");
                    return;
                }

                Notification.BigPictureStyle pictureStyle = new Notification.BigPictureStyle()
                        .bigPicture(bigPicture)
                        .bigLargeIcon((Bitmap) null)
                        .setSummaryText(data.content.body);
                style = pictureStyle;
                builder.setLargeIcon(bigPicture);

                if (data.content.title != null) {
                    pictureStyle.setBigContentTitle(data.content.title);
                }
            } catch (Exception e) {
                SLog.e(TAG, "Error loading notification graphic: " + e.getClass().getSimpleName() + " " + e.getMessage());
                return;
            }
        } else {
            // Without a graphic the body becomes expandable text.
            Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle().bigText(data.content.body);
            style = bigTextStyle;
            if (data.content.title != null) {
                bigTextStyle.setBigContentTitle(data.content.title);
            }
        }
        builder.setStyle(style);
        builder.setSmallIcon(smallIconResource);

        if (data.content.title != null) {
            builder.setContentTitle(data.content.title);
        } else {
            // If no title is provided, use the application name
            builder.setContentTitle(context.getPackageManager().getApplicationLabel(appInfo));
        }

        builder.setContentText(data.content.body);
        builder.setAutoCancel(true);
        builder.setShowWhen(true);

        if (smallIconColorResource!=0) {
            builder.setColor(smallIconColorResource);
        }

        // The default target is the app's launcher intent, brought to the front.
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

        // Allow app to override default launch intent
        if (data.actions != null && data.actions.length != 0 &&
            data.actions[0].link != null && InternalSingleton.get().getMobileMessagingDelegate2() != null) {
            // The delegate receives the first action's link; a null result keeps the launcher
            // intent.
            Intent intent = InternalSingleton.get().getMobileMessagingDelegate2().getNotificationIntent(data.actions[0].link);
            if (intent != null) {
                launchIntent = intent;
            } else {
                SLog.i(TAG, "No Notification Intent provided by MobileMessagingDelegate, notification will open default launch Intent for app");
            }
        }

        // These extras carry the tracking ids to whatever the intent opens. spotId is null when
        // attrs had no spot_id.
        launchIntent.putExtra(SASCollectorIntentService.EXTRA_NOTIFICATION_ID, notificationId);
        launchIntent.putExtra(SASCollectorIntentService.EXTRA_NOTIFICATION_CREATIVE_ID, data.creativeId);
        launchIntent.putExtra(SASCollectorIntentService.EXTRA_NOTIFICATION_TASK_ID, data.taskId);
        launchIntent.putExtra(SASCollectorIntentService.EXTRA_NOTIFICATION_EVENT_ID, data.eventId);
        launchIntent.putExtra(SASCollectorIntentService.EXTRA_NOTIFICATION_SPOT_ID, spotId);

        // Only the first action is carried; any further actions are ignored.
        if (data.actions != null && data.actions.length > 0) {
            SLog.d(TAG, "Adding action: %s %s", data.actions[0].event, data.actions[0].link);
            launchIntent.putExtra(SASCollectorIntentService.EXTRA_NOTIFICATION_ACTION_EVENT_ID, data.actions[0].event);
            launchIntent.putExtra(SASCollectorIntentService.EXTRA_NOTIFICATION_ACTION_LINK, data.actions[0].link);
        } else {
            SLog.w(TAG, "No actions in message.");
        }

        // Debug output of every extra on the outbound intent.
        Set<String> keys = launchIntent.getExtras().keySet();
        for (String key : keys) {
            SLog.d(TAG, "Outbound Intent extra: %s=%s", key, launchIntent.getExtras().get(key));
        }

        // The request code is the notification id, so each notification gets its own PendingIntent
        // and its extras are not merged with another's. FLAG_ONE_SHOT allows a single use, and
        // FLAG_IMMUTABLE stops the system or other apps from changing it.
        builder.setContentIntent(
                TaskStackBuilder
                        .create(context)
                        .addNextIntent(launchIntent)
                        .getPendingIntent(notificationId, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE));

        // The channel must be applied before build(), which is called in the next line.
        checkForNotificationChannel(context, builder);

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(notificationId, builder.build());
    }

    /**
     * Applies the configured notification channel (or the default channel) to the builder,
     * provided the channel API is available and the channel exists and is not blocked.
     */
    private void checkForNotificationChannel(Context context, Notification.Builder builder) {
        final SharedPreferences sharedPrefs =
                context.getSharedPreferences("com.ralnoro.mkt.mobile.sdk.SASCollector", Context.MODE_PRIVATE);
        String channelId = sharedPrefs.getString("push.notification.channel.id", null);

        try {
            // getMethod throws NoSuchMethodException when the channel API is missing; that is
            // caught here and the builder is left without a channel.
            if (builder.getClass().getMethod("setChannelId", String.class)==null)
                throw new Exception("No setChannelId method found.");
        } catch (Exception e) {
            SLog.w(TAG, "Error accessing notification channel API, support-v4 library dependency may need update.");
            return;
        }

        if (channelId == null) {
            SLog.d(TAG, "Using default notification channel.");
            // "miscellaneous" is the system's default channel id.
            channelId = "miscellaneous";
        }

        NotificationChannel channel = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotificationChannel(channelId);
        // For an unknown channel id the builder keeps no channel id.
        if (channel==null) {
            SLog.e(TAG, "Notification channel %s not found", channelId);
            return;
        }

        // IMPORTANCE_NONE means the user has blocked the channel, so it is not set.
        if (channel.getImportance()==NotificationManager.IMPORTANCE_NONE) {
            SLog.w(TAG, "Notification channel is blocked.");
            return;
        }

        builder.setChannelId(channelId);
    }

    /**
     * IDLE accepts new in-apps, DOWNLOADING waits for the graphic, and SHOW means an in-app is
     * attached or should be attached again on resume.
     */
    public enum IAMState {IDLE, DOWNLOADING, SHOW}

    /**
     * Render the current in-app message.
     *
     * This method must be invoked on the UI thread.
     */
    private void renderInAppMessage() {
        SLog.d(TAG, "Rendering in-app message.");

        // The activity may have changed or gone during the download; without one the state returns
        // to IDLE but currentPushData is kept.
        Activity hostActivity = InternalSingleton.get().getCurrentActivity();
        if (hostActivity==null) {
            SLog.w(TAG, "Current Activity is no longer valid, unable to render IAM");
            iamState.set(IAMState.IDLE);
            return;
        }

        if (isJetpackActivity(hostActivity)) {
            // Jetpack fragment handling
            FragmentActivity hostFragmentActivity = (FragmentActivity) hostActivity;
            // The tag lookup finds a fragment already attached, for example one the fragment
            // manager restored after the activity was recreated, so a second one is not added.
            Fragment fragment = hostFragmentActivity.getSupportFragmentManager().findFragmentByTag("sas.mobile.message.tag");
            if (fragment==null) {
                SLog.d(TAG, "Adding new fragment for in-app message.");

                InAppFragmentInterface fragmentInterface;
                // The template picks the fragment class; an unknown template ends the attempt in
                // IDLE.
                if ("creative.mobileInAppMessage.large".equals(currentPushData.template)) {
                    fragmentInterface = new LargeMessageFragmentX();
                } else if ("creative.mobileInAppMessage.small".equals(currentPushData.template)) {
                    fragmentInterface = new SmallMessageFragmentX();
                } else {
                    SLog.e(TAG, "Unexpected in-app message template: " + currentPushData.template);
                    iamState.set(IAMState.IDLE);
                    return;
                }

                fragmentInterface.setInAppActionListener(this);
                Bundle args = new Bundle();
                // The payload is passed as JSON and the graphic path as a string, so the fragment
                // can rebuild itself from its arguments.
                args.putString("push_data", InternalSingleton.get().getJsonHandler().toJson(currentPushData));
                args.putString("bmp_parcel", currentLocalGraphicFile);
                fragmentInterface.setArguments(args);
                fragmentInterface.showInAppFragment(hostFragmentActivity.getSupportFragmentManager());

                iamState.set(IAMState.SHOW);
            } else {
                SLog.d(TAG, "Fragment already rendered: " + fragment.getClass().getName());

                // The listener is attached again so that a restored fragment reports its action or
                // dismiss back to this helper.
                if (fragment instanceof InAppFragmentInterface) {
                    ((InAppFragmentInterface)fragment).setInAppActionListener(this);
                    iamState.set(IAMState.SHOW);
                } else {
                    SLog.e(TAG, "Unexpected fragment class: " + fragment.getClass().getName());
                    iamState.set(IAMState.IDLE);
                }
            }
        } else {
            try {
                // Wrapper view handling
                NonFragmentWrapper wrapper = currentIAMViewId == null ? null : hostActivity.findViewById(currentIAMViewId);
                if (wrapper == null) {
                    SLog.d(TAG, "Rendering new non-fragment in-app.");

                    wrapper = new NonFragmentWrapper(hostActivity, currentPushData, currentLocalGraphicFile);

                    // The id was generated in the wrapper constructor and is stored so that later
                    // resumes and removals can find the wrapper.
                    currentIAMViewId = wrapper.getId();
                    wrapper.setInAppActionListener(this);
                    // addContentView lays the full-screen wrapper over the activity's existing
                    // content.
                    hostActivity.addContentView(wrapper, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // Focus is needed for the wrapper's key listener to receive the back key.
                    wrapper.requestFocus();

                    iamState.set(IAMState.SHOW);
                } else {
                    SLog.d(TAG, "Non-fragment in-app already rendered: " + currentIAMViewId);
                    iamState.set(IAMState.SHOW);
                }
            } catch (Exception e) {
                // Any error while building or attaching the wrapper returns to IDLE.
                SLog.w(TAG, "Failed to render IAM: " + e.getMessage());
                iamState.set(IAMState.IDLE);
            }
        }
    }

    private boolean isJetpackActivity(Activity activity) {
        // Both checks are required: the environment must report AndroidX fragments and the
        // activity must be a FragmentActivity; otherwise the wrapper path is used.
        return InternalSingleton.get().getAppEnvironment().hasJetpackFragments() && activity instanceof FragmentActivity;
    }

    /**
     * Callback when an in-app graphic has been downloaded to the device. The in-app is then
     * rendered on the UI thread and a spot viewable event is recorded.
     *
     * This method is called from the download thread, not the UI thread.
     *
     * @param localGraphicFile
     */
    @Override
    public void downloadComplete(String localGraphicFile) {
        // Written on the download thread and read on the UI thread when the posted task runs.
        currentLocalGraphicFile = localGraphicFile;

        InternalSingleton.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An action or dismiss may have cleared the payload before this task ran.
                    if (currentPushData==null) {
                        SLog.w(TAG, "In-app data no longer valid, unable to render.");
                        return;
                    }

                    renderInAppMessage();
                } catch (Exception e) {
                    SLog.e(TAG, "Error rending in-app in UI thread: "+e.getMessage());
                    iamState.set(IAMState.IDLE);
                }
            }
        });

        // Recorded straight away on the download thread, without waiting for the render or
        // checking that it succeeded.
        SASCollector.getInstance().addAppEvent("spot_viewable", getEventData());
    }

    @Override
    public void downloadFailure(String failureMessage) {
        // Only the state is reset; currentPushData keeps the refused payload until the next
        // accepted message replaces it.
        iamState.set(IAMState.IDLE);
    }

    /**
     * Gathers the event attributes of the current in-app message. Returns an empty map if
     * there is no current in-app data.
     */
    public Map<String,String> getEventData() {
        Map<String,String> map = new HashMap<>();

        if (currentPushData !=null) {
            map.put("creative_id", currentPushData.creativeId);
            map.put("task_id", currentPushData.taskId);
            // The spot id joins the application id and the template with an underscore, e.g. app
            // id "abc" and template creative.mobileInAppMessage.small give
            // "abc_creative.mobileInAppMessage.small".
            map.put("spot_id", String.format("%s_%s", SASCollector.getInstance().getApplicationID(), currentPushData.template));
            map.put("event_id", currentPushData.eventId);
        } else {
            SLog.e(TAG, "Unable to gather event data, current PushData not available.");
        }

        return map;
    }

    /**
     * Callback when an action is taken on an in-app message. Records the action event and
     * notifies the messaging delegate, then clears the current in-app state.
     *
     * @param inAppMessage
     * @param actionEvent
     * @param actionURI
     */
    @Override
    public void onInAppMessageAction(BaseRootView inAppMessage, String actionEvent, String actionURI) {
        SLog.d(TAG, "In-app message action: "+actionEvent+" "+actionURI);
        try {
            Map<String,String> eventData = getEventData();
            // The uri is added to the new map, so it is sent even when the map is otherwise empty.
            eventData.put("uri", actionURI);
            // actionEvent itself is used as the event name.
            SASCollector.getInstance().addAppEvent(actionEvent, eventData);

            if (SASCollector.getInstance().getMobileMessagingDelegate2() != null) {
                SASCollector.getInstance().getMobileMessagingDelegate2().action(actionURI, SASMobileMessagingDelegate2.SASMobileMessageType.IN_APP_MESSAGE);
            }
        } finally {
            // The finally block clears the shared fields even if recording or the delegate throws,
            // so new in-apps can be accepted again.
            currentPushData = null;
            currentLocalGraphicFile = null;
            currentIAMViewId = null;
            iamState.set(IAMState.IDLE);
        }
    }

    /**
     * Callback when an in-app is dismissed. Notifies the messaging delegate and records the
     * dismiss event, then clears the current in-app state.
     */
    @Override
    public void onInAppMessageDismiss() {
        SLog.d(TAG, "In-app message dismissed.");

        try {
            // The delegate and the dismiss event are skipped when no payload is current, but the
            // reset below still runs.
            if (currentPushData != null) {
                if (SASCollector.getInstance().getMobileMessagingDelegate2() != null) {
                    SASCollector.getInstance().getMobileMessagingDelegate2().dismissed();
                }

                Map<String,String> eventData = getEventData();
                // The payload supplies the event name for the dismiss.
                SASCollector.getInstance().addAppEvent(currentPushData.dismissEvent, eventData);
            } else {
                SLog.e(TAG, "Unexpected in-app message dismiss, no current push data.");
            }
        } finally {
            currentPushData = null;
            currentLocalGraphicFile = null;
            currentIAMViewId = null;
            iamState.set(IAMState.IDLE);
        }
    }

    /**
     * Remove current in-app message.
     */
    private void removeCurrentInAppMessage() {
        SLog.d(TAG, "Removing current in-app message.");

        // The in-app is removed through the current activity only. For the wrapper, dismissInApp
        // calls back into onInAppMessageDismiss, which resets the state.
        Activity hostActivity = InternalSingleton.get().getCurrentActivity();
        if (hostActivity!=null) {
            if (isJetpackActivity(hostActivity)) {
                // Jetpack/AndroidX fragment handling
                FragmentActivity hostFragmentActivity = (FragmentActivity) hostActivity;
                Fragment messageFragment = hostFragmentActivity.getSupportFragmentManager().findFragmentByTag("sas.mobile.message.tag");
                // instanceof also gives false when no tagged fragment exists.
                if (messageFragment instanceof InAppFragmentInterface) {
                    ((InAppFragmentInterface)messageFragment).dismissInAppFragment();
                }
            } else {
                // Wrapper view handling
                if (currentIAMViewId != null) {
                    NonFragmentWrapper wrapper = hostActivity.findViewById(currentIAMViewId);
                    if (wrapper!=null) {
                        wrapper.dismissInApp();
                    } else {
                        SLog.e(TAG, "No current in-app found by ID "+currentIAMViewId);
                    }
                } else {
                    SLog.d(TAG, "No in-app active.");
                }
            }
        } else {
            SLog.w(TAG, "No current activity, unable to remove current in-app message.");
        }
    }

    /**
     * If an in-app payload rendered but hidden, the resume method will show the active in-app.
     * @param activity
     */
    public void notifyActivityResume(Activity activity) {
        // Shows the in-app again in the resumed activity: an existing fragment or wrapper is
        // reused, otherwise a new one is created from the stored payload.
        if (iamState.get()==IAMState.SHOW && currentPushData!=null) {
            renderInAppMessage();
        }
    }

    public void notifyActivityPaused(Activity activity) {
        boolean changingConfigurations = activity.isChangingConfigurations();

        // On a configuration change, such as a rotation, the in-app is kept, so it can be shown
        // again on resume.
        if (changingConfigurations) {
            SLog.d(TAG, "Configuration change.");
        } else {
            // The option defaults to false, so pausing removes the in-app only when the app has
            // set it to true.
            if (Boolean.parseBoolean(InternalSingleton.get().getConfigurationOption("dismiss.in-app.on.activity.pause", Boolean.FALSE.toString()))) {
                removeCurrentInAppMessage();
            }
        }
    }
}
