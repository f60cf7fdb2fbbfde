/*
 * Fills a popup view for one of two purchase outcomes, keyed by an integer type. onPreExecute, on
 * the UI thread, makes the view visible and sets its title, subtitle, status icon and popcorn
 * image. doInBackground returns immediately and onPostExecute only calls super, so the view stays
 * visible and the IPopup listener is not called back.
 */
package si.solnolix.Helper;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import si.solnolix.Interfaces.IPopup;
import si.solnolix.R;

/**
 * The constructors differ only in which optional strings they store. Fields they don't set stay
 * null.
 */
public class PopInProgressTask extends AsyncTask<Object, Void, Integer> {

    private Context context;
    private IPopup iPopup;
    private View viewPopup;
    private int type;
    private String title;
    private String message;
    private String phoneNumber;
    LanguageHelper languageHelper;


    /**
     * title, message and phoneNumber stay null with this constructor.
     */
    public PopInProgressTask(Context context, IPopup popup, View viewPopup, int type) {
        this.context = context;
        this.iPopup = popup;
        this.viewPopup = viewPopup;
        this.type = type;
    }

    public PopInProgressTask(Context context, IPopup popup, View viewPopup, int type, String title, String message) {
        this.context = context;
        this.iPopup = popup;
        this.viewPopup = viewPopup;
        this.type = type;
        this.title = title;
        this.message = message;
    }

    public PopInProgressTask(Context context, IPopup popup, View viewPopup, int type, String phoneNumber) {
        this.context = context;
        this.iPopup = popup;
        this.viewPopup = viewPopup;
        this.type = type;
        this.phoneNumber = phoneNumber;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // With a null view every UI step is skipped, and the task completes without effect.
        if(this.viewPopup != null) {
            viewPopup.setVisibility(View.VISIBLE);
            TextView tvTitle = viewPopup.findViewById(R.id.tvPopupTitle);
            TextView tvSubtitle = viewPopup.findViewById(R.id.tvPopupSubtitle);
            ImageView imgStatus = viewPopup.findViewById(R.id.imgPopupStatus);
            ImageView imgPopcorn = viewPopup.findViewById(R.id.imgPopupPopcorn);
            // A new FontHelper is built on each run, so all six font assets are read again every
            // time the popup is shown.
            FontHelper fontHelper = new FontHelper(context);
            tvTitle.setTypeface(fontHelper.getBold());
            tvSubtitle.setTypeface(fontHelper.getRegular());
            languageHelper = new LanguageHelper(context);

            // Codes 11 and 21 share the same title and success images and differ only in the
            // subtitle key. Any other value, for example 5, blanks both texts and shows the fail
            // icon with the empty popcorn.
            switch (type)
            {
                case 11:
                    tvTitle.setText(languageHelper.getText(LanguageHelper.NAKUP_JE_USPEL));
                    tvSubtitle.setText(languageHelper.getText(LanguageHelper.POPUP_CREDIT_CARD_SUCCESS));
                    imgStatus.setImageResource(R.mipmap.icon_success);
                    imgPopcorn.setImageResource(R.mipmap.popcorn);
                    break;
                case 21:
                    tvTitle.setText(languageHelper.getText(LanguageHelper.NAKUP_JE_USPEL));
                    tvSubtitle.setText(languageHelper.getText(LanguageHelper.POPUP_CREDIT_CARD_SUCCESS_WAITING));
                    imgStatus.setImageResource(R.mipmap.icon_success);
                    imgPopcorn.setImageResource(R.mipmap.popcorn);
                    break;
                default:
                    tvTitle.setText("");
                    tvSubtitle.setText("");
                    imgStatus.setImageResource(R.mipmap.icon_fail);
                    imgPopcorn.setImageResource(R.mipmap.popcorn_empty);
                    break;
            }
        }
    }

    @Override
    protected Integer doInBackground(Object... objects) {
        // No work is done here, so onPostExecute follows right away with a null result.
        return null;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
    }
}
