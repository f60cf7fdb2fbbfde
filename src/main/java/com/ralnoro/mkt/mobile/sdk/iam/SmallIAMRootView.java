/*
 * Builds a fixed-size banner that sits at the bottom centre of its parent: a coloured, optionally
 * bordered background holding a graphic on the left, up to three lines of body text beside it and
 * a close mark at the top right. Text and background styling come from the PushData content, with
 * hard-coded defaults kept for anything that is absent or fails to parse. A tap on the content
 * reports the first action's event and link through the inherited inAppActionListener, while a tap
 * on the close mark reports a dismissal. The public tags let other code find the root, body,
 * graphic and close views.
 */
package com.ralnoro.mkt.mobile.sdk.iam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnoro.mkt.mobile.sdk.domain.PushData;
import com.ralnoro.mkt.mobile.sdk.util.ImageHandler;
import com.ralnoro.mkt.mobile.sdk.util.SLog;

/**
 * SmallIAMRootView represents a small in-app message view shown at the bottom of the screen.
 */
public class SmallIAMRootView extends BaseRootView {

    private static final String TAG = SmallIAMRootView.class.getSimpleName();

    /** Tag for the root RelativeLayout for this in-app view. */
    public static final Object TAG_ROOT_LAYOUT             = SmallIAMRootView.class.getName() + ".TAG_ROOT_LAYOUT";
    /** Tag for the TextView that will contain the body text for this in-app view. */
    public static final Object TAG_BODY                    = SmallIAMRootView.class.getName() + ".TAG_BODY";
    /** Tag for the ImageView that will contain the graphic image. */
    public static final Object TAG_GRAPHIC                 = SmallIAMRootView.class.getName() + ".TAG_GRAPHIC";
    /** Tag for the TextView that will contain the close button . */
    public static final Object TAG_CLOSE_BTN               = SmallIAMRootView.class.getName() + ".TAG_CLOSE_BTN";

    private RelativeLayout content;
    private ImageView imgGraphic;
    private TextView txtBody;
    /**
     * Link and event are taken only from the first action, and both stay null when actions is null
     * or empty, so action() then reports nulls.
     */
    private String link;
    private String event;
    private PushData pushData;
    private boolean shouldAnimate = true;
    /**
     * Stays null unless a graphic border is requested; the constructor checks it to choose which
     * view to add and to align the text against.
     */
    private RelativeLayout graphLayout;

    public SmallIAMRootView(Context context, PushData data, String localGraphicPath) { // build view from a PushData object
        super(context, data, localGraphicPath);

        pushData = data;

        // Pull data from the PushData object regarding the action
        if (data.actions != null && data.actions.length>0) {
            link = data.actions[0].link;
            event = data.actions[0].event;
        }


        // Every styling value starts at a default so the view can still be built when the payload
        // has no font or background, or when parsing below fails part way.
        int textSize = 12; // default text size
        int textColor = Color.parseColor("#4e4e4e"); // default text color
        int textStyle = Typeface.NORMAL; // default text style
        int bgColor = Color.parseColor("#efefef"); // default bg color
        boolean border = false;

        int borderColor = 0; // default: no border color

        // A single try covers all the parsing, so the first failure stops the rest: if
        // bodyFont.color is not a colour Color.parseColor accepts, the size, style and background
        // values all keep their defaults.
        try {
            if (data.content.bodyFont != null) {
                if (data.content.bodyFont.color != null) {
                    textColor = Color.parseColor(data.content.bodyFont.color);
                }

                textSize = data.content.bodyFont.size;

                // Any style string other than these three leaves textStyle at NORMAL.
                if ("normal".equals(data.content.bodyFont.style)) {
                    textStyle = Typeface.NORMAL;
                } else if ("bold".equals(data.content.bodyFont.style)) {
                    textStyle = Typeface.BOLD;
                } else if ("italic".equals(data.content.bodyFont.style)) {
                    textStyle = Typeface.ITALIC;
                }
            }

            if (data.content.background != null) {

                bgColor = Color.parseColor(data.content.background.color);
                border = data.content.background.border;
                borderColor = Color.parseColor(data.content.background.borderColor);
            }
        } catch (Exception ex) {
            SLog.w(TAG, "Error parsing push data: " + ex.getMessage());
        }

        // Anchors this view to the bottom centre, which takes effect when its parent is a
        // RelativeLayout.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        setLayoutParams(lp);

        // Create the inner RelativeLayout that will contain the views
        content = new RelativeLayout(getContext());
        // The content box is a fixed 360 by 76 dp, so longer body text is cut off with an ellipsis
        // by the line limit below rather than making the banner taller.
        LinearLayout.LayoutParams rllp = new LinearLayout.LayoutParams(
        		ImageHandler.dipToPixels(context,360),
        		ImageHandler.dipToPixels(context,76)
        		);
        
        content.setLayoutParams(rllp);

        ShapeDrawable contentBg = new ShapeDrawable();
        contentBg.setShape(new RectShape());
        contentBg.getPaint().setColor(bgColor);

        // With a border, a LayerDrawable paints the fill first and the stroke over it, and the 3
        // px padding keeps the children just inside the frame.
        if (border) {
            ShapeDrawable contentFrame = new ShapeDrawable();
            contentFrame.setShape(new RectShape());
            contentFrame.getPaint().setColor(borderColor);
            contentFrame.getPaint().setStrokeWidth(4.0f);
            contentFrame.getPaint().setStyle(Paint.Style.STROKE);
            LayerDrawable ld = new LayerDrawable(new Drawable[]{contentBg, contentFrame});
            content.setPadding(3, 3, 3, 3);
            content.setBackground(ld);
        } else {
            content.setBackground(contentBg);
        }
        // Taps anywhere on the content that no child consumes trigger the action callback.
        content.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SmallIAMRootView.this.action();
            }
        });

        // Create the ImageView for the graphic image
        imgGraphic = new ImageView(getContext());
        // An id is needed because the text layout is placed RIGHT_OF the graphic using getId().
        imgGraphic.setId(generateViewId());
        imgGraphic.setTag(TAG_GRAPHIC);
        // Matching the banner colour lets any area left empty by FIT_CENTER scaling blend into the
        // background.
        imgGraphic.setBackgroundColor(bgColor);
        
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
        		ImageHandler.dipToPixels(context,85),
        		ImageHandler.dipToPixels(context,76)
        		);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        imgGraphic.setLayoutParams(lp2);

        imgGraphic.setPadding(0,0,0,0);
        imgGraphic.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The image is loaded at the same 85 by 76 size as its slot; a null result leaves the
        // ImageView with no picture.
        Bitmap bmp = ImageHandler.loadAndScaleImage(getContext(), localGraphicPath,85, 76);

        if (bmp!=null)
            imgGraphic.setImageBitmap(bmp);

        // When a graphic border is requested, the image is wrapped in a same-size layout that
        // draws the stroke. The stroke drawable's 3 px padding becomes that layout's padding,
        // which insets the image, and setCropToPadding keeps the image within that inset.
        if ( data.content.graphicBorder!=null && data.content.graphicBorder.border ) {
             imgGraphic.setCropToPadding(true);

             ShapeDrawable graphicBorderDrawable = new ShapeDrawable();
             graphicBorderDrawable.setShape(new RectShape());
             if (data.content.graphicBorder.borderColor != null) {
                 try {
                     // If this colour fails to parse, only a warning is logged and the stroke
                     // keeps the Paint default colour.
                     int c = Color.parseColor(data.content.graphicBorder.borderColor);
                     graphicBorderDrawable.getPaint().setColor(c);
                 } catch (Exception ex) {
                     SLog.w(TAG, "Error parsing graphic border color: " + ex.getMessage());
                 }
             }

            graphicBorderDrawable.getPaint().setStrokeWidth(4.0f);
            graphicBorderDrawable.getPaint().setStyle(Paint.Style.STROKE);
            graphicBorderDrawable.setPadding(3, 3, 3, 3);
            // Layout that frames the graphic with the border
            graphLayout = new RelativeLayout(getContext());

            RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(
            		ImageHandler.dipToPixels(context,85),
            		ImageHandler.dipToPixels(context,76)
            		);
            lp3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lp3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            graphLayout.setLayoutParams(lp3);
            // The wrapper receives its own id because, when it is present, the text is aligned
            // against it rather than against imgGraphic.
            graphLayout.setId(generateViewId());
            graphLayout.addView(imgGraphic);

            // the border is drawn by the framing layout, not the graphic element
            graphLayout.setBackground(graphicBorderDrawable);
        }

        // add the graphic (framed or not) to the content layout
        View graphicalObject = graphLayout != null ? graphLayout : imgGraphic;
        content.addView(graphicalObject);

        // Create the RelativeLayout for the text body
        RelativeLayout textLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // This relies on the id set earlier; an unset id would leave the text layout unpositioned
        // relative to the graphic.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, graphicalObject.getId());
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Margins are in pixels and keep 20 px between the text and the graphic on the left and
        // the close mark on the right.
        layoutParams.setMargins(20, 0, 20, 0); // Little margin around text body

        textLayout.setLayoutParams(layoutParams);

        // Create the TextView for the text body
        txtBody = new TextView(getContext());
        txtBody.setId(generateViewId());
        txtBody.setTag(TAG_BODY);
        // A null body shows as empty text rather than failing.
        txtBody.setText(data.content.body == null ? "" : data.content.body);
        // The payload size is treated as scale-independent pixels, so it follows the user's
        // font-size setting.
        txtBody.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // The style is applied on top of the TextView's current typeface rather than replacing the
        // font family.
        txtBody.setTypeface(txtBody.getTypeface(), textStyle);
        txtBody.setTextColor(textColor);
        txtBody.setGravity(Gravity.START);

        RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        tlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        txtBody.setLayoutParams(tlp);

        txtBody.setMaxLines(3); // 3 lines max, before ellipses
        txtBody.setEllipsize(TextUtils.TruncateAt.END);


        // And text body to the text layout
        textLayout.addView(txtBody);

        // Put the image graphic and text body in the content layout
        content.addView(textLayout);

        TextView closeButton = new TextView(getContext());
        // Renders a multiplication sign "×" as the close glyph.
        closeButton.setText("\u00d7");
        closeButton.setTag(TAG_CLOSE_BTN);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams2.setMargins(0, 0, 20, 0);
        closeButton.setLayoutParams(layoutParams2);
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        // The close mark only notifies the listener; removing the banner is left to whoever
        // receives onInAppMessageDismiss.
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inAppActionListener != null)
                    inAppActionListener.onInAppMessageDismiss();
            }
        });
        content.addView(closeButton);

        // Finally, put the full content layout in the root layout
        addView(content);
        setTag(TAG_ROOT_LAYOUT);
    }


    /**
     * Sends the stored event and link to the listener, and does nothing when no listener has been
     * set.
     */
    private void action() {
        if (inAppActionListener != null) {
            inAppActionListener.onInAppMessageAction(this, event, link);
        }
    }

    /**
     * Sends the same dismissal notification as the close mark, with the same null-listener guard.
     */
    private void dismiss() {
        if (inAppActionListener != null) {
            inAppActionListener.onInAppMessageDismiss();
        }
    }
}
