package com.ralnoro.ia.android.sdk;

import android.content.Context;
import android.util.AttributeSet;

/**
 * An ad shown inline, in the layout that holds this view.
 */
public class Ad extends AbstractAd {

    public Ad(Context context) {
        super(context);
    }

    /**
     * The two- and three-argument constructors let the view be inflated from a layout XML file.
     */
    public Ad(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public Ad(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }
}
