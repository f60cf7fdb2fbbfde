/*
 * Builds the first onboarding page shown by InfoActivity. onCreateView inflates the layout and
 * fills the title, subtitle and button text from LanguageHelper. It then applies FontHelper
 * typefaces, recolours the status bar once, shrinks the text and the next button on narrow
 * screens, and logs an analytics event. onResume copies the "index" argument into a field, and the
 * next button's click handler passes that field to InfoActivity.nextFragment, so the position must
 * be in the fragment's arguments before the page is resumed.
 */
package si.solnolix.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import si.solnolix.Activity.InfoActivity;
import si.solnolix.Helper.Common;
import si.solnolix.Helper.FontHelper;
import si.solnolix.Helper.LanguageHelper;
import si.solnolix.Interfaces.IInfo;
import si.solnolix.R;

public class InfoFragment0 extends Fragment{

    private IInfo iInfo;
    /**
     * Page position, read from the arguments in onResume. It stays 0 until then, and the click
     * handler reads the field at tap time rather than a copy.
     */
    private int index;

    LanguageHelper languageHelper;

    /**
     * Per-instance flag, so the status bar is restyled only on this fragment object's first
     * onCreateView, not each time its view is recreated.
     */
    private boolean isStatusBarLoaded = false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout
        View rootView = inflater.inflate(R.layout.fragment_info0, container, false);
        languageHelper = new LanguageHelper(getContext());

        final TextView tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        final TextView tvSubtitle = (TextView) rootView.findViewById(R.id.tvSubtitle);
        final TextView tvNext = (TextView) rootView.findViewById(R.id.tvNext);

        tvTitle.setText(languageHelper.getText(LanguageHelper.ONBOARDING_0_TITLE));
        tvSubtitle.setText(languageHelper.getText(LanguageHelper.ONBOARDING_0_TEXT));
        tvNext.setText(languageHelper.getText(LanguageHelper.NAPREJ));

        RelativeLayout rlNext = (RelativeLayout) rootView.findViewById(R.id.rlNext);
        rlNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity activity = getActivity();
                // The guarded cast makes a tap do nothing while the fragment is detached or hosted
                // by some other activity.
                if(activity != null && activity instanceof InfoActivity){
                    ((InfoActivity) activity).nextFragment(index);
                }
            }
        });

        FontHelper fontHelper = new FontHelper(getActivity());
        tvTitle.setTypeface(fontHelper.getBold());
        tvSubtitle.setTypeface(fontHelper.getRegular());
        tvNext.setTypeface(fontHelper.getExtraBold());

        if(!isStatusBarLoaded){
            isStatusBarLoaded = true;
            Window window = getActivity().getWindow();
            // The translucent-status flag is cleared and bar-background drawing enabled so that
            // setStatusBarColor actually takes effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.status_bar_red));
        }

        float screenWidth = Common.getScreenWidth(getActivity());
        // Three bands of the value from Common.getScreenWidth. Above 380 the layout's own sizes
        // are kept. Over 340 up to 380 (e.g. 360) gets 24/16 sp text. At 340 or less (e.g. 320)
        // the text drops to 20/12 sp and the button shrinks.
        if(screenWidth > 340f && screenWidth <= 380f){
            tvTitle.setTextSize(24f);
            tvSubtitle.setTextSize(16f);
        }else if(screenWidth <= 340f){
            tvTitle.setTextSize(20f);
            tvSubtitle.setTextSize(12f);
            int bottomMargin = (int) Common.convertDpToPixel(52, getActivity());
            int width = (int) Common.convertDpToPixel(122, getActivity());
            int height = (int) Common.convertDpToPixel(50, getActivity());
            // New params replace the button's XML ones outright: 122×50 dp converted and truncated
            // to whole pixels by the int cast, pinned bottom-centre.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            rlNext.setLayoutParams(layoutParams);
            layoutParams.setMargins(0, 0, 0, bottomMargin);
        }

        //Firebase tracking
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
        Bundle bundle = new Bundle();
        // Each view creation logs one "Info" event whose parameter carries this page's step label,
        // so revisiting the page logs again.
        bundle.putString("Info", "1.korak");
        mFirebaseAnalytics.logEvent("Info", bundle);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Bundle bundle = getArguments();
        // getInt yields 0 when the key is absent.
        index = bundle.getInt("index");
    }
}
