package com.ralnoro.mkt.mobile.sdk.iam;

import android.content.Context;
import android.widget.LinearLayout;

import com.ralnoro.mkt.mobile.sdk.domain.PushData;

/**
 * Base of the small and large in-app message views; it holds the listener their actions go to.
 */
public class BaseRootView extends LinearLayout {

    /** Receives what the user does with an in-app message. */
    public interface InAppActionListener {
        void onInAppMessageAction(BaseRootView view, String actionEvent, String actionLink);

        void onInAppMessageDismiss();
    }

    /**
     * Null until setInAppActionListener is called, so subclasses must check it before calling.
     */
    protected InAppActionListener inAppActionListener;

    public BaseRootView(Context context, PushData pushData, String localGraphicPath) {
        super(context);
    }

    public void setInAppActionListener(InAppActionListener inAppActionListener) {
        this.inAppActionListener = inAppActionListener;
    }
}
