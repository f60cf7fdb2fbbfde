package com.ralnoro.mkt.mobile.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

/**
 * Sizes of the in-app views and the downloaded in-app graphics.
 */
public final class ImageHandler {

    private static final String TAG = ImageHandler.class.getSimpleName();

    private ImageHandler() {
    }

    /** @return the pixel size of {@code dip} density-independent pixels */
    public static int dipToPixels(Context context, int dip) {
        // Rounds to the nearest pixel, so 10 dip at density 1.5 gives 15.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics()));
    }

    /**
     * Decodes a downloaded graphic and scales it to fit a box of the given dip size, keeping its aspect.
     *
     * @return the bitmap, or null if there is no file or it does not decode
     */
    public static Bitmap loadAndScaleImage(Context context, String localFilePath, int width, int height) {
        if (localFilePath == null) {
            return null;
        }
        Bitmap source = BitmapFactory.decodeFile(localFilePath);
        // A zero side would mean dividing by zero in the scale below.
        if (source == null || source.getWidth() == 0 || source.getHeight() == 0) {
            SLog.w(TAG, "Unable to decode image " + localFilePath);
            return null;
        }
        // The smaller ratio makes both sides fit, and small images are scaled up. Example: 200x100
        // px into 100x100 dip at density 1 gives scale 0.5.
        float scale = Math.min(dipToPixels(context, width) / (float) source.getWidth(), dipToPixels(context, height) / (float) source.getHeight());
        // At least 1 px per side, because createScaledBitmap rejects zero sizes.
        return Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)), Math.max(1, Math.round(source.getHeight() * scale)), true);
    }
}
