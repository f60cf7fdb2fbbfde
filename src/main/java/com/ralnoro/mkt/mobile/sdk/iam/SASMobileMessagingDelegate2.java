package com.ralnoro.mkt.mobile.sdk.iam;

import android.content.Intent;

/**
 * The app's hook for mobile messages (SASCollector.setMobileMessagingDelegate2).
 */
public interface SASMobileMessagingDelegate2 {

    enum SASMobileMessageType {
        /**
         * The only value, so action always receives IN_APP_MESSAGE.
         */
        IN_APP_MESSAGE
    }

    /**
     * @param link the link of the push notification's first action
     * @return the intent the notification opens, or null for the app's launch intent
     */
    Intent getNotificationIntent(String link);

    /** The user took an action of a message. */
    void action(String uri, SASMobileMessageType type);

    /** The user dismissed an in-app message. */
    void dismissed();
}
