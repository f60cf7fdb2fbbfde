/*
 * Shows a blocking screen asking the user to update the app. It reuses a popup layout with
 * localized title, subtitle and button texts, shows the popcorn image, hides the status icon and
 * colours the status bar red. Tapping the update row logs the store address, opens it through
 * Common.openBrowser and then finishes this activity.
 */
package si.solnolix.Activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import si.solnolix.Helper.Common;
import si.solnolix.Helper.FontHelper;
import si.solnolix.Helper.LanguageHelper;
import si.solnolix.R;

public class ForceUpdateActivity extends AppCompatActivity {

    private Context context;
    private View viewPopup;

    private LanguageHelper languageHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_force_update);

        viewPopup = findViewById(R.id.loPopup);
        TextView tvPopupTitle = (TextView) viewPopup.findViewById(R.id.tvPopupTitle);
        TextView tvPopupSubtitle = (TextView) viewPopup.findViewById(R.id.tvPopupSubtitle);
        TextView tvUpdate = (TextView) findViewById(R.id.tvUpdate);

        ImageView imgPopupStatus = (ImageView) viewPopup.findViewById(R.id.imgPopupStatus);
        ImageView imgPopupPopcorn = (ImageView) viewPopup.findViewById(R.id.imgPopupPopcorn);

        RelativeLayout rlUpdate = (RelativeLayout) findViewById(R.id.rlUpdate);

        // The listener reads the context field, which is assigned further down in onCreate. This
        // works because a tap can only arrive after onCreate has returned.
        rlUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Common.log("https://play.google.com/store/apps/details?id=si.solnolix");
                Common.openBrowser(context, "https://play.google.com/store/apps/details?id=si.solnolix");
                // Finishing after the browser opens removes this screen from the back stack, so
                // pressing back from the browser does not land here.
                finish();
            }
        });

        FontHelper fontHelper = new FontHelper(this);

        // set font
        tvPopupTitle.setTypeface(fontHelper.getBold());
        tvPopupSubtitle.setTypeface(fontHelper.getRegular());

        languageHelper = new LanguageHelper(this);

        // set texts
        tvPopupTitle.setText(languageHelper.getText(LanguageHelper.CAS_ZA_NOVOSTI_TITLE));
        tvPopupSubtitle.setText(languageHelper.getText(LanguageHelper.CAS_ZA_NOVOSTI_TEXT));
        tvUpdate.setText(languageHelper.getText(LanguageHelper.FOURCE_UPDATE_BTN));

        context = this;

        imgPopupPopcorn.setImageResource(R.mipmap.popcorn);
        // Only the popcorn image is shown; the status icon is removed from the layout.
        imgPopupStatus.setVisibility(View.GONE);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        {
            window.setStatusBarColor(getResources().getColor(R.color.status_bar_red));
        }
    }
}
