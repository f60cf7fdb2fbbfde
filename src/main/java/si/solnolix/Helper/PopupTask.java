/*
 * Shows a timed status popup. onPreExecute, on the UI thread, makes the given view visible and
 * fills its title, subtitle and two images according to an integer type code. doInBackground then
 * sleeps five seconds off the UI thread, and onPostExecute hides the view and reports the same
 * type to the IPopup listener. The view must contain the four child ids looked up in onPreExecute.
 * Most codes use fixed localized strings from LanguageHelper; others build text from the phone
 * number or from a caller-supplied title and message, depending on which constructor was used.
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
 * The result type is unused: doInBackground always returns null, and the popup's lifetime is just
 * the fixed sleep between onPreExecute and onPostExecute.
 */
public class PopupTask extends AsyncTask<Object, Void, Integer> {

    private Context context;
    private IPopup iPopup;
    private View viewPopup;
    private int type;
    private String title;
    private String message;
    private String phoneNumber;
    /**
     * Package-private and reassigned on each onPreExecute run that has a non-null view. It stays
     * null when the view is null.
     */
    LanguageHelper languageHelper;


    /**
     * Suits the codes whose text comes entirely from LanguageHelper. Under this constructor,
     * title, message and phoneNumber are null, so codes 17 to 20 and 22 would read null values.
     */
    public PopupTask(Context context, IPopup popup, View viewPopup, int type) {
        this.context = context;
        this.iPopup = popup;
        this.viewPopup = viewPopup;
        this.type = type;
    }

    /**
     * Supplies the raw title and message that codes 19, 20 and 22 show unchanged on the popup.
     */
    public PopupTask(Context context, IPopup popup, View viewPopup, int type, String title, String message) {
        this.context = context;
        this.iPopup = popup;
        this.viewPopup = viewPopup;
        this.type = type;
        this.title = title;
        this.message = message;
    }

    /**
     * Supplies the number that codes 17 and 18 pass through Common.phoneNumberPretty before
     * inserting it into the subtitle.
     */
    public PopupTask(Context context, IPopup popup, View viewPopup, int type, String phoneNumber) {
        this.context = context;
        this.iPopup = popup;
        this.viewPopup = viewPopup;
        this.type = type;
        this.phoneNumber = phoneNumber;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // A null view skips all setup, but the task still sleeps and onPostExecute still notifies
        // the listener, which makes it usable as a plain five-second timer.
        if(this.viewPopup != null) {
            viewPopup.setVisibility(View.VISIBLE);
            TextView tvTitle = viewPopup.findViewById(R.id.tvPopupTitle);
            TextView tvSubtitle = viewPopup.findViewById(R.id.tvPopupSubtitle);
            ImageView imgStatus = viewPopup.findViewById(R.id.imgPopupStatus);
            ImageView imgPopcorn = viewPopup.findViewById(R.id.imgPopupPopcorn);
            // Constructing FontHelper loads all six font assets on every popup, although only the
            // bold and regular faces are used here.
            FontHelper fontHelper = new FontHelper(context);
            tvTitle.setTypeface(fontHelper.getBold());
            tvSubtitle.setTypeface(fontHelper.getRegular());
            languageHelper = new LanguageHelper(context);

            // Each case sets all four views together. Success outcomes pair icon_success with the
            // popcorn image, and failures or warnings pair icon_fail with popcorn_empty. Codes not
            // listed below fall to the default branch.
            switch (type)
            {
                // Codes 1 to 16 each show a fixed title key and subtitle key, and several titles
                // are reused; code 1, for example, shares its title key with codes 4, 6 and 16.
                case 1:
                    tvTitle.setText(languageHelper.getText(LanguageHelper.OBVESTILO));
                    tvSubtitle.setText(languageHelper.getText(LanguageHelper.POPUP_CONDITIONS_NOT_ACCEPTED));
                    imgStatus.setImageResource(R.mipmap.icon_fail);
                    imgPopcorn.setImageResource(R.mipmap.popcorn_empty);
                    break;
                case 2:
                    tvTitle.setText(languageHelper.getText(LanguageHelper.PRIJAVA_JE_USPELA));
                    tvSubtitle.setText(languageHelper.getText(LanguageHelper.POPUP_LOGIN_SUCCESS));
                    imgStatus.setImageResource(R.mipmap.icon_success);
                    imgPopcorn.setImageResource(R.mipmap.popcorn);
                    break;
                case 3:
                    tvTitle.setText(languageHelper.getText(LanguageHelper.OPOZORILO));
                    tvSubtitle.setText(languageHelper.getText(LanguageHelper.POPUP_TO_MANY_REQUESTS));
                    imgStatus.setImageResource(R.mipmap.icon_fail);
                    imgPopcorn.setImageResource(R.mipmap.popcorn_empty);
                    break;
                case 4:
                    tvTitle.setText(languageHelper.getText(LanguageHelper.OBVESTILO));
                    tvSubtitle.setText(languageHelper.getText(LanguageHelper.POPUP_RESEND_CODE));
                    imgStatus.setImageResource(R.mipmap.icon_success);
                    imgPopcorn.setImageResource(R.mipmap.popcorn);
                    break;
                case 5:
                    tvTitle.setText(languageHelper.getText(LanguageHelper.PRIJAVA_NI_USPELA));
                    tvSubtitle.setText(languageHelper.getText(LanguageHelper.POPUP_NOT_IZI_NUMBER_LOGIN));
                    imgStatus.setImageResource(R.mipmap.icon_fail);
                    imgPopcorn.setImageResource(R.mipmap.popcorn_empty);
                    break;
                case 6:
                    tvTitle.setText(languageHelper.getText(LanguageHelper.OBVESTILO));
                    tvSubtitle.setText(languageHelper.getText(LanguageHelper.POPUP_NOT_IZI_NUMBER_APP));
                    imgStatus.setImageResource(R.mipmap.icon_fail);
                    imgPopcorn.setImageResource(R.mipmap.popcorn_empty);
                    break;
                case 7:
                    tvTitle.setText(languageHelper.getText(LanguageHelper.SISTEMSKA_NAPAKA));
                    tvSubtitle.setText(languageHelper.getText(LanguageHelper.POPUP_ERROR_UNKNOWN));
                    imgStatus.setImageResource(R.mipmap.icon_fail);
                    imgPopcorn.setImageResource(R.mipmap.popcorn_empty);
                    break;
                case 8:
                    tvTitle.setText(languageHelper.getText(LanguageHelper.OPOZORILO));
                    tvSubtitle.setText(languageHelper.getText(LanguageHelper.POPUP_NO_CONNECTION));
                    imgStatus.setImageResource(R.mipmap.icon_fail);
                    imgPopcorn.setImageResource(R.mipmap.popcorn_empty);
                    break;
                case 9:
                    tvTitle.setText(languageHelper.getText(LanguageHelper.POLNITEV_RACUNA_JE_USPELA));
                    tvSubtitle.setText(languageHelper.getText(LanguageHelper.POPUP_VOUCHER_SUCCESS));
                    imgStatus.setImageResource(R.mipmap.icon_success);
                    imgPopcorn.setImageResource(R.mipmap.popcorn);
                    break;
                case 10:
                    tvTitle.setText(languageHelper.getText(LanguageHelper.POLNITEV_RACUNA_NI_USPELA));
                    tvSubtitle.setText(languageHelper.getText(LanguageHelper.POPUP_VOUCHER_FAIL));
                    imgStatus.setImageResource(R.mipmap.icon_fail);
                    imgPopcorn.setImageResource(R.mipmap.popcorn_empty);
                    break;
                case 11:
                    tvTitle.setText(languageHelper.getText(LanguageHelper.NAKUP_JE_USPEL));
                    tvSubtitle.setText(languageHelper.getText(LanguageHelper.POPUP_CREDIT_CARD_SUCCESS));
                    imgStatus.setImageResource(R.mipmap.icon_success);
                    imgPopcorn.setImageResource(R.mipmap.popcorn);
                    break;
                case 12:
                    tvTitle.setText(languageHelper.getText(LanguageHelper.NAKUP_NI_USPEL));
                    tvSubtitle.setText(languageHelper.getText(LanguageHelper.POPUP_CREDIT_CARD_FAIL));
                    imgStatus.setImageResource(R.mipmap.icon_fail);
                    imgPopcorn.setImageResource(R.mipmap.popcorn_empty);
                    break;
                case 13:
                    tvTitle.setText(languageHelper.getText(LanguageHelper.POPUP_PACKAGE_SWITCH_SUCCESS_TITLE));
                    tvSubtitle.setText(languageHelper.getText(LanguageHelper.POPUP_PACKAGE_SWITCH_SUCCESS_SUBTITLE));
                    imgStatus.setImageResource(R.mipmap.icon_success);
                    imgPopcorn.setImageResource(R.mipmap.popcorn);
                    break;
                case 14:
                    tvTitle.setText(languageHelper.getText(LanguageHelper.POPUP_PACKAGE_SWITCH_FAIL_TITLE));
                    tvSubtitle.setText(languageHelper.getText(LanguageHelper.POPUP_PACKAGE_SWITCH_FAIL_SUBTITLE));
                    imgStatus.setImageResource(R.mipmap.icon_fail);
                    imgPopcorn.setImageResource(R.mipmap.popcorn_empty);
                    break;
                case 15:
                    tvTitle.setText(languageHelper.getText(LanguageHelper.STANJE_DOBROIMETJA));
                    tvSubtitle.setText(languageHelper.getText(LanguageHelper.POPUP_PACKAGE_BALANCE_TO_LOW));
                    imgStatus.setImageResource(R.mipmap.icon_fail);
                    imgPopcorn.setImageResource(R.mipmap.popcorn_empty);
                    break;
                case 16:
                    tvTitle.setText(languageHelper.getText(LanguageHelper.OBVESTILO));
                    tvSubtitle.setText(languageHelper.getText(LanguageHelper.POPUP_NO_MORE_REQUESTS_FOR_A_DAY));
                    imgStatus.setImageResource(R.mipmap.icon_fail);
                    imgPopcorn.setImageResource(R.mipmap.popcorn_empty);
                    break;
                // The subtitle is the localized text, then the formatted phone number, then a
                // period. A number of "040123456" shows whatever phoneNumberPretty returns for it,
                // between those two parts.
                case 17:
                    tvTitle.setText(languageHelper.getText(LanguageHelper.POPUP_VOUCHER_SEND_SUCCESS_TITLE));
                    tvSubtitle.setText(languageHelper.getText(LanguageHelper.POPUP_VOUCHER_SEND_SUCCESS_SUBTITLE) + Common.phoneNumberPretty(phoneNumber) + ".");
                    imgStatus.setImageResource(R.mipmap.icon_success);
                    imgPopcorn.setImageResource(R.mipmap.popcorn);
                    break;
                case 18:
                    tvTitle.setText(languageHelper.getText(LanguageHelper.POPUP_VOUCHER_SEND_FAIL_TITLE));
                    // The formatted number is placed between two localized fragments, so each
                    // language supplies the words before and after it.
                    tvSubtitle.setText(languageHelper.getText(LanguageHelper.POPUP_VOUCHER_SEND_FAIL_SUBTITLE_1) + Common.phoneNumberPretty(phoneNumber) + languageHelper.getText(LanguageHelper.POPUP_VOUCHER_SEND_FAIL_SUBTITLE_2));
                    imgStatus.setImageResource(R.mipmap.icon_fail);
                    imgPopcorn.setImageResource(R.mipmap.popcorn_empty);
                    break;
                // Codes 19, 20 and 22 show caller-supplied text. 19 and 22 set the same views in
                // the same way, and 20 is the failure variant with the fail images.
                case 19:
                    tvTitle.setText(title);
                    tvSubtitle.setText(message);
                    imgStatus.setImageResource(R.mipmap.icon_success);
                    imgPopcorn.setImageResource(R.mipmap.popcorn);
                    break;
                case 20:
                    tvTitle.setText(title);
                    tvSubtitle.setText(message);
                    imgStatus.setImageResource(R.mipmap.icon_fail);
                    imgPopcorn.setImageResource(R.mipmap.popcorn_empty);
                    break;
                // Unlike code 11, this code shows the fail icon and empty popcorn, and its title
                // comes from its own title key.
                case 21:
                    tvTitle.setText(languageHelper.getText(LanguageHelper.POPUP_CREDIT_CARD_SUCCESS_WAITING_TITLE));
                    tvSubtitle.setText(languageHelper.getText(LanguageHelper.POPUP_CREDIT_CARD_SUCCESS_WAITING));
                    imgStatus.setImageResource(R.mipmap.icon_fail);
                    imgPopcorn.setImageResource(R.mipmap.popcorn_empty);
                    break;
                case 22:
                    tvTitle.setText(title);
                    tvSubtitle.setText(message);
                    imgStatus.setImageResource(R.mipmap.icon_success);
                    imgPopcorn.setImageResource(R.mipmap.popcorn);
                    break;
                // Any unknown code, such as 0 or 23, shows blank texts with failure images, and
                // the popup is still shown and hidden on the normal schedule.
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
        try {
            // The sleep runs on the background thread and sets how long the popup stays visible:
            // 5000 ms, about five seconds.
            Thread.sleep(5000);
        }
        catch (Exception ex)
        {
            // If the sleep is interrupted, the exception goes to Common.exception and the method
            // still returns normally, so onPostExecute runs early instead of being skipped.
            Common.exception(ex);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        // Runs on the UI thread once the sleep ends, so changing the view's visibility here is
        // allowed.
        super.onPostExecute(integer);

        // GONE also frees the popup's layout space, not just hiding it.
        if(viewPopup != null)
            viewPopup.setVisibility(View.GONE);
        // The type is passed back so one listener can tell which popup closed. It is called even
        // when the view was null.
        if(iPopup != null)
            iPopup.popupFinished(type);
    }
}
