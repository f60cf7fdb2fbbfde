/*
 * Shows a settings screen with a localized title and two entries, LTE and PIN/PUK, styled through
 * FontHelper. didPressBtnSettings opens the screen that matches the tapped entry on top of this
 * one, and the close view finishes the activity.
 */
package si.solnolix.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import si.solnolix.Helper.FontHelper;
import si.solnolix.Helper.LanguageHelper;
import si.solnolix.R;

public class SettingsActivity extends AppCompatActivity {

    private FontHelper fontHelper;
    private TextView tvTitle;
    private TextView tvSettingsLTE;
    private TextView tvSettingsPIN_PUK;
    private View viewSettingsX;
    private LanguageHelper languageHelper;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_settings );

        fontHelper = new FontHelper( this );
        // Created before the getText calls below, so the title and entry labels appear in the
        // stored language.
        languageHelper = new LanguageHelper( this );

        // Init Views
        tvTitle = (TextView) findViewById( R.id.tvSettingsTitle );
        tvTitle.setTypeface( fontHelper.getExtraBold() );
        tvTitle.setText(languageHelper.getText(LanguageHelper.SETTINGS_TITLE));
        tvSettingsLTE = (TextView) findViewById( R.id.tvSettingsLTE );
        tvSettingsLTE.setTypeface( fontHelper.getBold() );
        tvSettingsLTE.setText(languageHelper.getText(LanguageHelper.SETTINGS_LTE4G));
        tvSettingsPIN_PUK = (TextView) findViewById( R.id.tvSettingsPIN_PUK );
        tvSettingsPIN_PUK.setTypeface( fontHelper.getBold() );
        tvSettingsPIN_PUK.setText(languageHelper.getText(LanguageHelper.SETTINGS_PIN_PUK));

        viewSettingsX = findViewById( R.id.viewSettingsX );

        // Set Click Listeners
        viewSettingsX.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick( View v ) {

                // Finishing returns the user to whichever screen started this one.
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

    /**
     * Maps the tapped view's id to its screen. Any id other than the two entries leaves intent
     * null and does nothing.
     */
    public void didPressBtnSettings ( View view ) {

        Intent intent = null;

        switch ( view.getId() ) {

            case R.id.tvSettingsLTE:

                intent = new Intent( this, SettingsLteActivity.class );
                break;

            case R.id.tvSettingsPIN_PUK:

                intent = new Intent( this, SettingsPinPukActivity.class );
                break;

            default:

                break;
        }

        if ( intent != null ) {

            // Started without finishing this screen, so Back comes back to the settings list.
            startActivity( intent );
        }
    }
}
