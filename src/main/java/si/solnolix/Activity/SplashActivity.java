/*
 * Chooses the app's first screen. It sets a first-use flag, then, when online, compares the
 * installed version with a server value before opening either a forced-update screen or, after a
 * two-second delay, the language, info, login or dashboard screen. When offline, the force-update
 * flag last saved in User decides instead. CheckVersionTask reports back through
 * responseCheckVersion, which compares dotted versions part by part and stores the result with
 * User.saveForceUpdate so the offline path can reuse it. A non-200 code, an empty body, missing
 * fields and parse errors all lead to openApp, so none of them stops startup.
 */
package si.solnolix.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import si.solnolix.Connection.CheckVersionTask;
import si.solnolix.Helper.Common;
import si.solnolix.Interfaces.ICheckVersion;
import si.solnolix.Model.User;
import si.solnolix.R;

public class SplashActivity extends AppCompatActivity implements ICheckVersion {

    /**
     * Kept so the anonymous thread in openApp can reach the activity for the User checks and the
     * intent.
     */
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        context = this;

        // firstUse is written as true each time this activity is created, and commit writes it
        // synchronously before the rest of onCreate runs.
        SharedPreferences prefs = getSharedPreferences("UserPrefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("firstUse", true);
        editor.commit();

        // Status Bar Colors
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.status_bar_red));

        // When offline, the flag from the last successful version check decides between the update
        // screen and the normal start.
        if(Common.isOnline(this)) {
            CheckVersionTask checkVersionTask = new CheckVersionTask(this, this);
            checkVersionTask.execute();
        } else {
            if (User.isForceUpdate(this)) {
                openForceUpdate();
            } else {
                openApp();
            }
        }
    }

    private void openApp(){
        // The two-second delay runs on a plain background thread so the main thread is not
        // blocked, and startActivity and finish are then called from that thread.
        Thread splashTread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    sleep(2000);

                    boolean isUserSeenLanguage = User.isUserSeenLanguage(context);
                    boolean isUserSeenInfo = User.isUserSeenInfo(context);

                    Common.log("isUserSeenInfo:" + isUserSeenInfo);
                    Intent startScreen;
                    // The order is the language screen until it has been seen, then the info
                    // screen, then the dashboard if the user is logged in, otherwise the login
                    // screen.
                    if(isUserSeenLanguage){
                        if(isUserSeenInfo) {
                            boolean isUserLoggedIn = User.isUserLoggedIn(context);
                            if(isUserLoggedIn) {
                                startScreen = new Intent(context, DashboardActivity.class);
                            } else {
                                startScreen = new Intent(context, LoginActivity.class);
                            }
                        } else {
                            // show info screen
                            startScreen = new Intent(context, InfoActivity.class);
                        }
                    } else {
                        // show language screen
                        startScreen = new Intent(context, LanguageActivity.class);
                    }

                    startActivity(startScreen);
                    finish();
                } catch (Exception e) {
                    Common.exception(e);
                }
            }
        };
        splashTread.start();
    }

    /**
     * Unlike openApp, this starts ForceUpdateActivity at once, with no delay.
     */
    private void openForceUpdate(){
        Intent intent = new Intent(this, ForceUpdateActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void responseCheckVersion(int responseCode, String response) {
        switch (responseCode) {
            case 200:
                if (response != null && !response.isEmpty()) {
                    try {
                        String appVersion = Common.getAppVersion(this);
                        JSONObject jsonResponse = new JSONObject(response);
                        String apiVersion = null;

                        // The expected shape is {"response": {"android": version}}; if either key
                        // is missing, apiVersion stays null and the app opens without changing the
                        // saved flag.
                        if (jsonResponse.has("response")) {
                            JSONObject jsonResponse2 = jsonResponse.getJSONObject("response");
                            if (jsonResponse2.has("android")) {
                                apiVersion = jsonResponse2.getString("android");
                            }
                        }

                        if (appVersion != null && apiVersion != null && !appVersion.isEmpty() && !apiVersion.isEmpty()) {
                            Common.log("appVersion:" + appVersion);
                            Common.log("apiVersion:" + apiVersion);

                            // Equal strings skip the numeric comparison and clear the flag.
                            if(appVersion.equals(apiVersion)){
                                User.saveForceUpdate(this, false);
                                openApp();
                            } else {
                                // split takes a regular expression, so the dot has to be escaped
                                // to split on literal dots.
                                String[] appParts = appVersion.split("\\.");
                                String[] apiParts = apiVersion.split("\\.");
                                int compared = 0;
                                // The loop compares part by part until a part differs and pads the
                                // shorter version with zeros. For app "1.2" against api "1.2.1",
                                // it compares 1 with 1, 2 with 2, then 0 with 1, giving -1, so an
                                // update is forced. For "1.10" against "1.9", 10 is greater than
                                // 9, so the app opens. A non-numeric part makes parseInt throw,
                                // and the catch block then opens the app.
                                for (int i = 0; compared == 0 && i < Math.max(appParts.length, apiParts.length); i++) {
                                    compared = Integer.compare(i < appParts.length ? Integer.parseInt(appParts[i]) : 0,
                                            i < apiParts.length ? Integer.parseInt(apiParts[i]) : 0);
                                }

                                // An app version equal to or newer than the server's clears the
                                // flag; only an older one sets it and forces the update.
                                if(compared >= 0) {
                                    User.saveForceUpdate(this, false);
                                    openApp();
                                } else {
                                    User.saveForceUpdate(this, true);
                                    openForceUpdate();
                                }
                            }
                        } else {
                            openApp();
                        }
                    } catch (Exception e) {
                        Common.exception(e);
                        openApp();
                    }
                } else {
                    openApp();
                }
                break;
            default:
                openApp();
                break;
        }
    }
}
