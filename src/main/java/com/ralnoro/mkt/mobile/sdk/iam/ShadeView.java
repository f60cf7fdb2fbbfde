package com.ralnoro.mkt.mobile.sdk.iam;

import android.content.Context;
import android.graphics.Color;
import android.widget.RelativeLayout;

/**
 * A translucent full-screen layer behind an in-app message; it catches the touches outside the message.
 */
public class ShadeView extends RelativeLayout {

    /**
     * Black at alpha 0x80 (128 of 255), about 50% opacity.
     */
    private static final int SHADE_COLOR = Color.argb(0x80, 0, 0, 0);

    public ShadeView(Context context) {
        super(context);
        setBackgroundColor(SHADE_COLOR);
    }
}
