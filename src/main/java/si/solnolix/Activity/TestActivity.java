/*
 * Test screen that slides a menu layout in from the right edge. didPressBtnStartAnimate takes a
 * View, the signature Android uses for click handlers named in layout XML. It makes llMenu visible
 * and animates it from the window width to its laid-out position over one second.
 */
package si.solnolix.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import si.solnolix.Helper.Common;
import si.solnolix.R;

public class TestActivity extends AppCompatActivity {

    private View view;
    private LinearLayout llMenu;

    private RelativeLayout rlMainView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        view = findViewById(R.id.view);
        llMenu = findViewById(R.id.llMenu);

    }

    public void didPressBtnStartAnimate(View v){
        Common.convertDpToPixel(100, this);
        getWindow().getDecorView().getWidth();

        // slide the menu in from the right edge of the screen
        float d =  getWindow().getDecorView().getWidth();
        // fromXDelta is the full decor width, so the menu starts just off screen: on a
        // 1080-pixel-wide window it begins 1080 pixels to the right and moves to 0.
        TranslateAnimation animate2 = new TranslateAnimation( d,0,0,0 );
        animate2.setDuration(1000);
        // setFillAfter keeps the menu at its final position after the animation ends.
        animate2.setFillAfter(true);

        llMenu.setVisibility(View.VISIBLE);
        llMenu.startAnimation(animate2);
    }
}
