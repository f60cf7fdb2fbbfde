/*
 * Shows the user's PIN and PUK codes, filling them from a dashboard response that is fetched each
 * time the activity becomes visible. onCreate binds and styles the views and sets the localized
 * descriptions. onStart starts a DashboardTask when the device is online, and the task reports
 * back through responseDashboard because this activity is its IDashboard listener. A 200 response
 * is saved, parsed into the dashborad field and copied into the PIN and PUK views, while a 401
 * goes to User.getChalange. The close view just finishes the activity.
 */
package si.solnolix.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import si.solnolix.Connection.DashboardTask;
import si.solnolix.Helper.Common;
import si.solnolix.Helper.DashboardHelper;
import si.solnolix.Helper.FontHelper;
import si.solnolix.Helper.LanguageHelper;
import si.solnolix.Interfaces.IDashboard;
import si.solnolix.Model.Dashborad;
import si.solnolix.Model.User;
import si.solnolix.R;

public class SettingsPinPukActivity extends AppCompatActivity implements IDashboard {

    private FontHelper fontHelper;
    private LanguageHelper languageHelper;

    /**
     * Each 200 response is parsed into this same instance before the PIN and PUK getters are read
     * from it.
     */
    private Dashborad dashborad;

    private TextView tvTitle, tvPIN_Title, tvPIN, tvPIN_description, tvPUK_Title, tvPUK, tvPUK_description;
    private View SettingsPINPUK_viewX;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_pin_puk);

        fontHelper = new FontHelper(this);
        languageHelper = new LanguageHelper(this);

        // Created empty so responseDashboard has something to parse into; until a 200 arrives,
        // tvPIN and tvPUK keep their layout text.
        dashborad = new Dashborad();

        tvTitle = findViewById(R.id.SettingsPINPUK_tvTitle);
        tvTitle.setTypeface(fontHelper.getExtraBold());

        tvPIN_Title = findViewById(R.id.SettingsPINPUK_PIN_tvTitle);
        tvPIN_Title.setTypeface(fontHelper.getBold());

        tvPIN = findViewById(R.id.SettingsPINPUK_PIN_tv);
        tvPIN.setTypeface(fontHelper.getExtraBold());

        tvPIN_description = findViewById(R.id.SettingsPINPUK_PIN_tvDescription);
        tvPIN_description.setTypeface(fontHelper.getBold());
        tvPIN_description.setText(languageHelper.getText(LanguageHelper.SETTINGS_PINPUK_PIN_DESCRIPTION));

        tvPUK_Title = findViewById(R.id.SettingsPINPUK_PUK_tvTitle);
        tvPUK_Title.setTypeface(fontHelper.getBold());

        tvPUK = findViewById(R.id.SettingsPINPUK_PUK_tv);
        tvPUK.setTypeface(fontHelper.getExtraBold());

        tvPUK_description = findViewById(R.id.SettingsPINPUK_PUK_tvDescription);
        tvPUK_description.setTypeface(fontHelper.getBold());
        tvPUK_description.setText(languageHelper.getText(LanguageHelper.SETTINGS_PINPUK_PUK_DESCRIPTION));

        SettingsPINPUK_viewX =  findViewById(R.id.SettingsPINPUK_viewX);
        SettingsPINPUK_viewX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Status Bar Colors
        Window window = getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds and
        // is not translucent, so both flags are set first.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.status_bar_red));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // This runs on every onStart, not only once, so coming back to the screen refreshes the
        // codes; when offline, only a toast is shown and the views keep what they last showed.
        if(Common.isOnline(this)){
            DashboardTask dashboardTask = new DashboardTask(this, this);
            dashboardTask.execute();
        } else {
            Common.toastRelese(this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION_2));
        }
    }

    @Override
    public void responseDashboard(int responseCode, String s) {
        switch (responseCode){
            case 200:
                // The raw body is saved first and then parsed into dashborad, and the getters are
                // read only after parsing.
                DashboardHelper.saveDashborad(this, s);
                DashboardHelper.parseDashboardV2(this,s, dashborad);
                tvPUK.setText(dashborad.getPuk());
                tvPIN.setText(dashborad.getPin());
                break;
            // Any code other than 200 or 401 is ignored and the views stay as they were.
            case 401:
                User.getChalange(this);
                break;
        }
    }
}
