/*
 * Converts between pixels and density-independent pixels (dips) using the display density read
 * once at construction, and measures the screen, the window's visible area and a view's on-screen
 * bounds. Each of those rectangles comes back in dips, and callers convert to pixels with
 * dipsToPixels when they need pixel sizes.
 */
package com.ralnoro.ia.android.sdk;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes of the screen, the app area and views in dips (MRAID units), and dips to pixels.
 */
public class DisplayHelper {

    //region Variables
    private final Activity activity;
    private final float density;
    //endregion

    public DisplayHelper(Activity activity) {
        this.activity = activity;
        this.density = activity.getResources().getDisplayMetrics().density;
    }

    //region Conversion
    public int dipsToPixels(int dips) {
        // Rounds to the nearest pixel: at density 1.5, 3 dips give 4.5, which rounds to 5.
        return Math.round(dips * density);
    }

    public Rect dipsToPixels(Rect rect) {
        return new Rect(dipsToPixels(rect.left), dipsToPixels(rect.top), dipsToPixels(rect.right), dipsToPixels(rect.bottom));
    }

    /**
     * Each edge is divided and rounded on its own, so a width in dips can differ by one from the
     * converted pixel width; at density 2, a left edge of 3 px becomes 1.5, which rounds to 2.
     */
    private Rect pixelsToDips(Rect rect) {
        return new Rect(Math.round(rect.left / density), Math.round(rect.top / density),
                Math.round(rect.right / density), Math.round(rect.bottom / density));
    }
    //endregion

    //region Rectangles
    public ViewGroup topView() {
        return (ViewGroup) activity.getWindow().getDecorView();
    }

    public Rect screenRect() {
        return pixelsToDips(new Rect(0, 0, activity.getResources().getDisplayMetrics().widthPixels,
                activity.getResources().getDisplayMetrics().heightPixels));
    }

    public Rect appRect() {
        Rect rect = new Rect();
        // Fills the rect with the window's visible area in pixels, which leaves out system bars
        // that cover the window.
        topView().getWindowVisibleDisplayFrame(rect);
        return pixelsToDips(rect);
    }

    public Rect viewRect(View view) {
        int[] location = new int[2];
        // Screen coordinates in pixels of the view's top-left corner; the width and height are
        // added to get the right and bottom edges.
        view.getLocationOnScreen(location);
        return pixelsToDips(new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight()));
    }
    //endregion
}
