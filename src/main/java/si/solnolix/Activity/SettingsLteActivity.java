/*
 * Shows the LTE/4G settings screen with a localized title, label and description, plus a switch
 * image and a close view. Each tap on the image flips the lte_active field and logs its new value,
 * and the close view finishes the activity.
 */
package si.solnolix.Activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import si.solnolix.Helper.FontHelper;
import si.solnolix.Helper.LanguageHelper;
import si.solnolix.R;

public class SettingsLteActivity extends AppCompatActivity {

    private FontHelper fontHelper;
    private TextView tvTitle;
    private TextView tvLte;
    private TextView tvDescription;
    private View SettingsLTE_viewX;
    private ImageView ivSwitch;
    private LanguageHelper languageHelper;

    /**
     * Held only in this activity instance and starts as false each time the screen is created.
     * Taps on ivSwitch flip it.
     */
    private boolean lte_active = false;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_settings_lte );

        fontHelper = new FontHelper( this );
        languageHelper = new LanguageHelper( this );

        // Init Views
        tvTitle = (TextView) findViewById( R.id.SettingsLTE_tvTitle );
        tvTitle.setTypeface( fontHelper.getExtraBold() );
        tvTitle.setText(languageHelper.getText(LanguageHelper.SETTINGS_LTE_TITLE));

        tvLte = (TextView) findViewById( R.id.SettingsLTE_tvLTE4G );
        tvLte.setTypeface( fontHelper.getBold() );
        tvLte.setText(languageHelper.getText(LanguageHelper.SETTINGS_LTE_LTE4G));

        tvDescription = (TextView) findViewById( R.id.SettingsLTE_tvDescription );
        tvDescription.setTypeface( fontHelper.getBold() );
        tvDescription.setText(languageHelper.getText(LanguageHelper.SETTINGS_LTE_DESCRIPTION));

        ivSwitch = (ImageView) findViewById( R.id.SettingsLTE_ivSwitch );

        // Set Click Listeners
        ivSwitch.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v ) {

                // Each tap inverts the value, so the first tap logs true and the second logs
                // false.
                lte_active = !lte_active;

                Log.d("SettingsLTE_ivSwitch", "SettingsLTE Switch: " + lte_active );
            }
        });

        SettingsLTE_viewX = findViewById( R.id.SettingsLTE_viewX );

        // Set Click Listeners
        SettingsLTE_viewX.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v ) {

                // Finishing returns the user to the screen that opened this one.
                finish();
            }
        });

        // Status Bar Color Red
        Window window = getWindow();
        // Clearing translucent status and enabling system bar backgrounds lets the red status bar
        // colour take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.status_bar_red));
    }
}
