package si.solnolix.Helper;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class CustomTypefaceSpan extends TypefaceSpan {

    //region Variables

    private final Typeface newType;

    //endregion

    //region Init

    public CustomTypefaceSpan(String family, Typeface type) {
        // The family name goes to TypefaceSpan, while drawing uses the given face.
        super(family);
        newType = type;
    }

    //endregion

    //region Override Methods

    @Override
    public void updateDrawState(TextPaint ds) {
        applyCustomTypeFace(ds, newType);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Measuring uses the same face, so layout widths match the drawn text.
        applyCustomTypeFace(paint, newType);
    }

    //endregion

    //region Private Methods

    // keeps bold/italic of the old style that the new face lacks
    private static void applyCustomTypeFace(Paint paint, Typeface tf) {
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? Typeface.NORMAL : old.getStyle();

        // Styles the old paint had but the new face lacks, e.g. BOLD_ITALIC over a NORMAL face
        // fakes both.
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0)
            paint.setFakeBoldText(true);
        if ((fake & Typeface.ITALIC) != 0)
            paint.setTextSkewX(-0.25f);

        paint.setTypeface(tf);
    }

    //endregion
}
