/*
 * Builds a full in-app message view in code from a PushData payload: a colored background with an
 * optional border, a graphic loaded from a local file path, a title, a body, and one button per
 * action, laid out according to the device's current orientation. All of the work happens in the
 * constructor. Colors are parsed first because later steps reuse them: the text area's background,
 * a button's default fill and its default text color. Each view is then styled, with optional font
 * and background settings replacing the defaults, and nested into the root. In portrait the
 * graphic sits above the text, otherwise beside it. A button click sends its action's event and
 * link to the inherited inAppActionListener.
 */
package com.ralnoro.mkt.mobile.sdk.iam;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnoro.mkt.mobile.sdk.domain.PushData;
import com.ralnoro.mkt.mobile.sdk.util.ImageHandler;
import com.ralnoro.mkt.mobile.sdk.util.SLog;

import java.util.ArrayList;
import java.util.List;

public class LargeIAMRootView extends BaseRootView {

    private static final String TAG = "LargeIAMRootView";

    /**
     * Tag values are Strings prefixed with the class name and set on the views built below, so
     * callers can look those views up by tag.
     */
    public static final Object TAG_ROOT_LAYOUT = LargeIAMRootView.class.getName()+".TAG_ROOT_LAYOUT";
    public static final Object TAG_TITLE = LargeIAMRootView.class.getName()+".TAG_TITLE";
    public static final Object TAG_BODY = LargeIAMRootView.class.getName()+".TAG_BODY";
    public static final Object TAG_GRAPHIC = LargeIAMRootView.class.getName()+".TAG_GRAPHIC";
    /**
     * Buttons take these tags in action order, and there are only three of them.
     */
    public static final Object[] TAG_BUTTON = new Object[] {
            LargeIAMRootView.class.getName()+".TAG_BUTTON_1",
            LargeIAMRootView.class.getName()+".TAG_BUTTON_2",
            LargeIAMRootView.class.getName()+".TAG_BUTTON_3"
    };
    /**
     * Longer action labels are cut to this many characters before display.
     */
    private static final int BUTTON_CHAR_MAX = 18;

    private static final int VERTICAL_PADDING = 12;

    /**
     * Stays null unless the graphic needs a border, and then it wraps the image.
     */
    private LinearLayout graphLayout;
    private LinearLayout buttonLayout;
    private LinearLayout textLayout;

    private ImageView imgGraphic;
    private TextView txtTitle;
    private TextView txtBody;

    public LargeIAMRootView(Context context, PushData pushData, String localGraphicPath) {
        super(context, pushData, localGraphicPath);

        // These are the defaults. A parse failure in the try block skips every assignment after
        // it, so values set before the failure stay and the rest keep these defaults.
        int titleColor = Color.parseColor("#4e4e4e");
        int bodyColor = Color.parseColor("#4e4e4e");
        int background = Color.parseColor("#efefef");
        boolean showBorder = false;
        int borderColor = 0;
        try {
            if (pushData.content.titleFont != null) {
                titleColor = Color.parseColor(pushData.content.titleFont.color);
            }
            if (pushData.content.bodyFont != null) {
                bodyColor = Color.parseColor(pushData.content.bodyFont.color);
            }
            if (pushData.content.background != null) {
                background = Color.parseColor(pushData.content.background.color);
                // Border settings are only read when a background object exists, so with no
                // background there is never a border.
                showBorder = pushData.content.background.border;
                borderColor = Color.parseColor(pushData.content.background.borderColor);
            }
        } catch (Exception ex) {
            SLog.w(TAG, "Unable to parse color specification: " + ex.getMessage());
        }

        ShapeDrawable backgroundDrawable = new ShapeDrawable();
        backgroundDrawable.setShape(new RectShape());
        backgroundDrawable.getPaint().setColor(background);

        if (showBorder) {
            ShapeDrawable borderDrawable = new ShapeDrawable();
            borderDrawable.setShape(new RectShape());
            borderDrawable.getPaint().setColor(borderColor);
            borderDrawable.getPaint().setStrokeWidth(4f);
            borderDrawable.getPaint().setStyle(Paint.Style.STROKE);
            LayerDrawable layers = new LayerDrawable(new Drawable[] {
                    backgroundDrawable,
                    borderDrawable
            });
            // The 3-pixel padding keeps the child views inside the 4-pixel stroke, which is
            // centered on the view's edge.
            setPadding(3, 3, 3, 3);
            setBackground(layers);
        } else {
            setBackground(backgroundDrawable);
        }

        imgGraphic = new ImageView(getContext());
        imgGraphic.setTag(TAG_GRAPHIC);
        graphLayout = null;

        imgGraphic.setPadding(0, 0, 0, 0);
        imgGraphic.setScaleType(ImageView.ScaleType.FIT_CENTER);

        if(pushData.content.graphicBorder != null) {

            if(pushData.content.graphicBorder.border) {

                // The drawable's 3-pixel padding below becomes the wrapping layout's padding once
                // it is set as that layout's background. The image then sits inside the stroke,
                // and cropToPadding clips it to its bounds.
                imgGraphic.setCropToPadding(true);

                ShapeDrawable graphicBorderDrawable = new ShapeDrawable();
                graphicBorderDrawable.setShape(new RectShape());
                graphicBorderDrawable.getPaint().setColor(Color.parseColor(pushData.content.graphicBorder.borderColor));
                graphicBorderDrawable.getPaint().setStrokeWidth(4f);
                graphicBorderDrawable.getPaint().setStyle(Paint.Style.STROKE);
                graphicBorderDrawable.setPadding(3, 3, 3, 3);

                graphLayout = new LinearLayout(getContext());
                graphLayout.addView(imgGraphic);
                graphLayout.setBackground(graphicBorderDrawable);

            }

        }

        // Uses the same numbers as the portrait image size set at the end of the constructor. A
        // null result leaves the ImageView empty, but the view is still added.
        Bitmap bmp = ImageHandler.loadAndScaleImage(context, localGraphicPath, 320, 227);
        if(bmp != null)
            imgGraphic.setImageBitmap(bmp);

        txtTitle = new TextView(getContext());
        txtTitle.setTag(TAG_TITLE);
        txtTitle.setMaxLines(2);
        txtTitle.setText(pushData.content.title != null ? pushData.content.title : "");
        // 16sp is the default size. A title font replaces it with its own size. A style other than
        // normal, bold or italic leaves the typeface unchanged.
        txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        if( pushData.content.titleFont != null ) {
            txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, pushData.content.titleFont.size);
            if( "normal".equals( pushData.content.titleFont.style ) ) {
                txtTitle.setTypeface( txtTitle.getTypeface(), Typeface.NORMAL );
            } else if ( "bold".equals( pushData.content.titleFont.style ) ) {
                txtTitle.setTypeface( txtTitle.getTypeface(), Typeface.BOLD );
            } else if ( "italic".equals( pushData.content.titleFont.style ) ) {
                txtTitle.setTypeface( txtTitle.getTypeface(), Typeface.ITALIC );
            }
        }
        txtTitle.setLetterSpacing(.1f);
        txtTitle.setTextColor(titleColor);
        txtTitle.setPadding(27, 12, 27, 12);
        txtTitle.setLayoutParams( new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) );
        txtTitle.setGravity(Gravity.CENTER_HORIZONTAL);

        txtBody = new TextView(getContext());

        txtBody.setTag(TAG_BODY);
        // Each action takes a body line, with a floor of two lines. Null actions give 5 lines, one
        // action gives 4, two give 3, and three or more give 2 because of the Math.max.
        txtBody.setMaxLines(pushData.actions == null ? 5 : Math.max(2, 5 - pushData.actions.length) );
        txtBody.setText(pushData.content.body != null ? pushData.content.body : "");
        txtBody.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        if( pushData.content.bodyFont != null ) {
            txtBody.setTextSize(TypedValue.COMPLEX_UNIT_SP, pushData.content.bodyFont.size);
            if( "normal".equals( pushData.content.bodyFont.style ) ) {
                txtBody.setTypeface( txtBody.getTypeface(), Typeface.NORMAL );
            } else if ( "bold".equals( pushData.content.bodyFont.style ) ) {
                txtBody.setTypeface( txtBody.getTypeface(), Typeface.BOLD );
            } else if ( "italic".equals( pushData.content.bodyFont.style ) ) {
                txtBody.setTypeface( txtBody.getTypeface(), Typeface.ITALIC );
            }
        }
        txtBody.setTextColor(bodyColor);
        txtBody.setGravity(Gravity.CENTER_HORIZONTAL);
        txtBody.setPadding(27, 12, 27, 12);
        txtBody.setLayoutParams( new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) );

        textLayout = new LinearLayout(getContext());
        textLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        // Painted with the same color as the root background, so the text area blends into it.
        textLayout.setBackgroundColor(background);
        textLayout.addView(txtTitle);
        textLayout.addView(txtBody);

        buttonLayout = new LinearLayout(getContext());
        buttonLayout.setOrientation(LinearLayout.VERTICAL);
        buttonLayout.setLayoutParams( new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) );
        buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        int idx = 0;
        // With null actions the loop runs over an empty array and adds no buttons.
        PushData.Action[] actions = pushData.actions != null ? pushData.actions : new PushData.Action[0];
        for( PushData.Action action : actions ) {
            Button button = new Button( getContext() );
            button.setTag(TAG_BUTTON[idx++]);

            LinearLayout.LayoutParams layoutParams;
            // With constrainWidths every button spans the full width of the text area. Otherwise
            // each button fits its label. Height is fixed at 38dp in both cases.
            if(pushData.constrainWidths) {
                layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ImageHandler.dipToPixels(context, 38));
            } else {
                layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ImageHandler.dipToPixels(context, 38));
            }
            // These margins and the 90 minimum width below are raw pixels, while the height and
            // side padding are converted from dp.
            layoutParams.setMargins(0, 12, 0, 12);
            button.setLayoutParams(layoutParams);
            button.setPadding(ImageHandler.dipToPixels(context, 5),  0, ImageHandler.dipToPixels(context, 5),  0);

            String label = action.label != null ? action.label : "";
            // For example, a 25-character label keeps its first 18 characters. A null label shows
            // as empty.
            if( label.length() > BUTTON_CHAR_MAX ) {
                label = label.substring(0, BUTTON_CHAR_MAX);
            }
            button.setText(label);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            button.setTypeface( Typeface.DEFAULT );
            if( action.font != null ) {
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, action.font.size);
                if( "normal".equals( action.font.style ) ) {
                    button.setTypeface( button.getTypeface(), Typeface.NORMAL );
                } else if ( "bold".equals( action.font.style ) ) {
                    button.setTypeface( button.getTypeface(), Typeface.BOLD );
                } else if ( "italic".equals( action.font.style ) ) {
                    button.setTypeface( button.getTypeface(), Typeface.ITALIC );
                }
            }

            // A button has a border unless its own background says otherwise. With no background
            // color given, the button's fill is the message background.
            boolean buttonBorder = true;
            int buttonBackgroundColor = background;
            if( action.background != null ) {
                buttonBorder = action.background.border;
                if( action.background.color != null ) {
                    buttonBackgroundColor = Color.parseColor( action.background.color );
                }
            }
            button.setMinWidth(90);

            // create our default drawable without corners and we'll switch it out later
            // if we've been given values for rounded corners
            button.setTextColor(titleColor);
            if( action.font != null && action.font.color != null ) {
                button.setTextColor(Color.parseColor(action.font.color));
            }
            // This plain fill stays only when the button has neither a border nor its own
            // background color. Otherwise it is replaced by the layered drawable further down.
            button.setBackgroundColor(buttonBackgroundColor);
            button.setGravity(Gravity.CENTER);
            button.setAllCaps(false);

            // drop the default press elevation animation
            button.setStateListAnimator(null);
            // cornerRadius is in dp and converted to pixels. A value of zero or less keeps square
            // corners. The eight values are the x and y radii for each of the four corners, as
            // RoundRectShape expects.
            int radius = action.cornerRadius > 0 ? ImageHandler.dipToPixels(context, action.cornerRadius) : 0;
            float[] values = {
                    radius,
                    radius,
                    radius,
                    radius,
                    radius,
                    radius,
                    radius,
                    radius
            };
            ShapeDrawable borderDrawable = null;
            ShapeDrawable buttonBackgroundDrawable = null;
            if(buttonBorder) {
                borderDrawable = new ShapeDrawable();
                borderDrawable.setShape(new RectShape());
                if(action.cornerRadius > 0) {
                    borderDrawable.setShape(new RoundRectShape(values, null, null));
                }
                // The stroke defaults to black and is replaced only when the action supplies a
                // border color.
                borderDrawable.getPaint().setColor(Color.BLACK);
                if( action.background != null && action.background.borderColor != null ) {
                    borderDrawable.getPaint().setColor(Color.parseColor(action.background.borderColor));
                }
                borderDrawable.getPaint().setStrokeWidth(4f);
                borderDrawable.getPaint().setStyle(Paint.Style.STROKE);
            }
            if(action.background != null && action.background.color != null) {
                buttonBackgroundDrawable = new ShapeDrawable();
                buttonBackgroundDrawable.setShape(new RectShape());
                if(action.cornerRadius > 0) {
                    buttonBackgroundDrawable.setShape(new RoundRectShape(values, null, null));
                }
                buttonBackgroundDrawable.getPaint().setColor(Color.parseColor(action.background.color));
            }
            if(borderDrawable != null || buttonBackgroundDrawable != null) {
                //add up the drawables to be presented
                List<Drawable> drawables = new ArrayList<Drawable>();
                // When there is a border, it is layer 0 and the fill is layer 1, drawn over it.
                // When there is no border, the fill alone is layer 0.
                int backgroundIndex = 0;
                if(borderDrawable != null) {
                    drawables.add(borderDrawable);
                    backgroundIndex = 1;
                }
                if(buttonBackgroundDrawable != null)
                    drawables.add(buttonBackgroundDrawable);
                LayerDrawable buttonLayers = new LayerDrawable(drawables.toArray(new Drawable[0]));
                // The fill is inset 3 pixels and the border 2. The 4-pixel stroke centered 2
                // pixels in reaches the edge, and the fill on top leaves its outer band visible.
                if(buttonBackgroundDrawable != null)
                    buttonLayers.setLayerInset(backgroundIndex, 3, 3, 3, 3);
                if(borderDrawable != null)
                    buttonLayers.setLayerInset(0, 2, 2, 2, 2);
                button.setBackground(buttonLayers);
            }

            // Each button gets its own listener bound to its action.
            button.setOnClickListener(new ActionButtonListener(action));

            buttonLayout.addView( button );
        }
        // Buttons are placed inside the text column, below the body.
        textLayout.addView( buttonLayout );

        LinearLayout.LayoutParams layoutParams;

        // Only portrait gives the text column a fixed 320dp width and full height with weight 1.
        // Landscape and any other value get 245dp width and wrapped height.
        int orientation = context.getResources().getConfiguration().orientation;
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams = new LinearLayout.LayoutParams(ImageHandler.dipToPixels(context, 320), ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.weight = 1f;
        }
        else {
            layoutParams = new LinearLayout.LayoutParams(ImageHandler.dipToPixels(context, 245), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        textLayout.setLayoutParams(layoutParams);

        // Only landscape switches to a horizontal row. Any other orientation stacks the views,
        // with the graphic added first so it sits on top or on the left.
        setOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        if (graphLayout == null) {
            addView(imgGraphic);
        } else {
            addView(graphLayout);
        }
        addView(textLayout);

        this.setGravity(Gravity.CENTER);
        // The image gets 320x227 dp in portrait and 235x227 dp otherwise, centered in its parent.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams = new LinearLayout.LayoutParams(ImageHandler.dipToPixels(context, 320), ImageHandler.dipToPixels(context, 227));
            layoutParams.gravity = Gravity.CENTER;
        } else {
            layoutParams = new LinearLayout.LayoutParams(ImageHandler.dipToPixels(context, 235), ImageHandler.dipToPixels(context, 227));
            layoutParams.gravity = Gravity.CENTER;
        }

        if (imgGraphic != null) {
            imgGraphic.setLayoutParams(layoutParams);
        }

        setTag(TAG_ROOT_LAYOUT);
    }

    /**
     * Relays one action's event and link to the listener. The label is only logged. When no
     * listener is set, a click does nothing beyond the log.
     */
    private class ActionButtonListener implements OnClickListener {

        private PushData.Action action;

        public ActionButtonListener( PushData.Action action ) {
            this.action = action;
        }

        @Override
        public void onClick(View v) {
            SLog.d(TAG, "IAM Action: %s %s %s", action.label, action.link, action.event);
            if( inAppActionListener != null ) {
                inAppActionListener.onInAppMessageAction(LargeIAMRootView.this, action.event, action.link );
            }
        }
    }
}
