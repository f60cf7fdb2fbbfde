/*
 * Runs a four-page onboarding pager. Each page is a separate info fragment that receives its
 * position as the "index" argument. Swiping calls onPageSelected, which recolours the status bar.
 * The public nextFragment(index) also recolours it, then either moves to the next page or, after
 * the last page, records that info was seen and opens LoginActivity. onStart shows a one-time
 * dialog guarded by the "firstUse" flag in "UserPrefs".
 */
package si.solnolix.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

import si.solnolix.Fragment.InfoFragment0;
import si.solnolix.Fragment.InfoFragment1;
import si.solnolix.Fragment.InfoFragment2;
import si.solnolix.Fragment.InfoFragment3;
import si.solnolix.Helper.Common;
import si.solnolix.Helper.LanguageHelper;
import si.solnolix.Model.User;
import si.solnolix.R;

public class InfoActivity extends FragmentActivity {
    LanguageHelper languageHelper;

    private ViewPager viewPager = null;
    private ArrayList<Fragment> fragmentsArr;

    private Context context;

    @Override
    protected void onStart() {
        super.onStart();

        languageHelper = new LanguageHelper(this);

        // A missing "firstUse" key defaults to true, so the dialog shows the first time.
        // LanguageActivity reads and clears the same key, so whichever screen starts first shows
        // the dialog and the other skips it.
        SharedPreferences settings = getSharedPreferences("UserPrefs", Context.MODE_PRIVATE);
        Boolean firstUseV = settings.getBoolean("firstUse",true);

        if (firstUseV) {
            // context is assigned in onCreate, which always runs before onStart, so the builder
            // receives this activity.
            new AlertDialog.Builder(context)
                    .setTitle(languageHelper.getText(LanguageHelper.NEW_APP_MESSAGE_TITLE))
                    .setMessage(languageHelper.getText(LanguageHelper.NEW_APP_MESSAGE))
                    .setPositiveButton(languageHelper.getText(LanguageHelper.VEC), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // The positive button opens a fixed address in a browser view. The
                            // negative button has a null listener, so it only dismisses the
                            // dialog.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.provider-home.example"));
                            startActivity(browserIntent);

                        }
                    })
                    .setNegativeButton(languageHelper.getText(LanguageHelper.CLOSE), null)
                    .show();

            SharedPreferences.Editor editor = settings.edit();
            // The flag is cleared right after show() is called, without waiting for a button, so
            // the dialog is not shown again even if it is dismissed unanswered.
            editor.putBoolean("firstUse", false);
            editor.commit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_info);

        viewPager = (ViewPager) findViewById(R.id.pager);

        context = this;

        fragmentsArr = new ArrayList<>();

        Bundle bundle;
        Fragment fragment;
        // Builds one fragment for each position from 0 to 3, each with its own index. The order of
        // fragmentsArr is the page order, and its size of 4 limits nextFragment and getCount.
        for (int i=0; i<4; i++) {
            switch (i) {
                case 0: {
                    bundle = new Bundle();
                    bundle.putInt("index", i);
                    fragment = new InfoFragment0();
                    fragment.setArguments(bundle);
                    fragmentsArr.add(fragment);
                    break;
                }
                case 1: {
                    bundle = new Bundle();
                    bundle.putInt("index", i);
                    fragment = new InfoFragment1();
                    fragment.setArguments(bundle);
                    fragmentsArr.add(fragment);
                    break;
                }
                case 2: {
                    bundle = new Bundle();
                    bundle.putInt("index", i);
                    fragment = new InfoFragment2();
                    fragment.setArguments(bundle);
                    fragmentsArr.add(fragment);
                    break;
                }
                case 3: {
                    bundle = new Bundle();
                    bundle.putInt("index", i);
                    fragment = new InfoFragment3();
                    fragment.setArguments(bundle);
                    fragmentsArr.add(fragment);
                    break;
                }
            }
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // The adapter serves the fragment instances built above, by position.
        MyAdapter adapter = new MyAdapter(fragmentManager);

        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                setStatusBarColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    /**
     * The status bar is recoloured first, then the next page is shown or the flow ends. Example:
     * index 1 shows page 2 with green. Index 3 gives 4 >= 4, so the seen flag is saved,
     * LoginActivity starts and this activity finishes.
     */
    public void nextFragment(int index) {
        Common.log("nextFragment");

        setStatusBarColor(index+1);

        if (index + 1 >= fragmentsArr.size()) {
            User.saveUserSeenInfo(context, true);

            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            // Changing the page also fires onPageSelected, which sets the same colour a second
            // time.
            viewPager.setCurrentItem(index+1);
        }
    }

    /**
     * Each page index maps to its own status bar colour. Indices outside 0 to 3, such as 4 from
     * the last page, match no case and leave the colour unchanged.
     */
    private void setStatusBarColor(int index) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        Common.log("index:" + index);

        switch (index) {
            case 0: {
                window.setStatusBarColor(getResources().getColor(R.color.status_bar_red));
                break;
            }
            case 1: {
                window.setStatusBarColor(getResources().getColor(R.color.status_bar_blue));
                break;
            }
            case 2: {
                window.setStatusBarColor(getResources().getColor(R.color.status_bar_green));
                break;
            }
            case 3: {
                window.setStatusBarColor(getResources().getColor(R.color.status_bar_blue_light));
                break;
            }
        }
    }

    /**
     * getItem returns the stored instance for a position instead of creating a new one, and
     * getCount follows fragmentsArr, which holds 4 fragments.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            Common.log("position:" + position);

            return fragmentsArr.get(position);
        }

        @Override
        public int getCount() {
            return fragmentsArr.size();
        }

    }

}
