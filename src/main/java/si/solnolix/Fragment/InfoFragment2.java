/*
 * Builds the third onboarding page of InfoActivity, with the same flow as the second page.
 * onCreateView fills localized title, subtitle and button text, sets the typefaces, and adapts
 * text and button sizes to the screen width. It then logs an analytics event for the step. The
 * "index" argument is read in onResume and sent to InfoActivity.nextFragment when the next button
 * is tapped, so the argument must be set when the fragment is created.
 */
package si.solnolix.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import si.solnolix.Activity.InfoActivity;
import si.solnolix.Helper.Common;
import si.solnolix.Helper.FontHelper;
import si.solnolix.Helper.LanguageHelper;
import si.solnolix.R;

public class InfoFragment2 extends Fragment{

    /**
     * Copied from the arguments in onResume, defaulting to 0 until the page has resumed; the
     * listener reads it at tap time.
     */
    private int index;

    LanguageHelper languageHelper;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout
        View rootView = inflater.inflate(R.layout.fragment_info2, container, false);
        languageHelper = new LanguageHelper(getContext());

        final TextView tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        final TextView tvSubtitle = (TextView) rootView.findViewById(R.id.tvSubtitle);
        final TextView tvNext = (TextView) rootView.findViewById(R.id.tvNext);

        tvTitle.setText(languageHelper.getText(LanguageHelper.ONBOARDING_2_TITLE));
        tvSubtitle.setText(languageHelper.getText(LanguageHelper.ONBOARDING_2_TEXT));
        tvNext.setText(languageHelper.getText(LanguageHelper.NAPREJ));

        RelativeLayout rlNext = (RelativeLayout) rootView.findViewById(R.id.rlNext);
        rlNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity activity = getActivity();
                // Only an attached InfoActivity host can advance the pages; otherwise the tap has
                // no effect.
                if(activity != null && activity instanceof InfoActivity){
                    ((InfoActivity) activity).nextFragment(index);
                }
            }
        });

        FontHelper fontHelper = new FontHelper(getActivity());
        tvTitle.setTypeface(fontHelper.getBold());
        tvSubtitle.setTypeface(fontHelper.getRegular());
        tvNext.setTypeface(fontHelper.getExtraBold());

        float screenWidth = Common.getScreenWidth(getActivity());
        // Above 380 nothing changes. Over 340 up to 380 (e.g. 360) uses 24/16 sp. At 340 or below
        // (e.g. 320) it uses 20/12 sp plus a smaller bottom-centred button.
        if(screenWidth > 340f && screenWidth <= 380f){
            tvTitle.setTextSize(24f);
            tvSubtitle.setTextSize(16f);
        }else if(screenWidth <= 340f){
            tvTitle.setTextSize(20f);
            tvSubtitle.setTextSize(12f);
            int bottomMargin = (int) Common.convertDpToPixel(52, getActivity());
            int width = (int) Common.convertDpToPixel(122, getActivity());
            int height = (int) Common.convertDpToPixel(50, getActivity());
            // Replaces the XML params with 122×50 dp converted to pixels; the int casts drop
            // fractional pixels.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rlNext.setLayoutParams(layoutParams);
            layoutParams.setMargins(0, 0, 0, bottomMargin);
        }

        //Firebase tracking
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Bundle bundle = new Bundle();
        // The third step label marks this page's event; each view creation logs once.
        bundle.putString("Info", "3.korak");
        mFirebaseAnalytics.logEvent("Info", bundle);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = getArguments();
        // A missing "index" key reads as 0.
        index = bundle.getInt("index");
    }
}
