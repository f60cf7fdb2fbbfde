package si.solnolix.Helper;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import si.solnolix.Interfaces.IPopup;
import si.solnolix.R;

public class PopupTask extends AsyncTask<Object, Void, Integer> {

    private Context context;
    private IPopup iPopup;
    private View viewPopup;
    private int type;
    private String title;
    private String message;
    private String phoneNumber;
    LanguageHelper languageHelper;


    public PopupTask(Context context, IPopup popup, View viewPopup, int type) {
        this.context = context;
        this.iPopup = popup;
        this.viewPopup = viewPopup;
        this.type = type;
    }

    public PopupTask(Context context, IPopup popup, View viewPopup, int type, String title, String message) {
        this.context = context;
        this.iPopup = popup;
        this.viewPopup = viewPopup;
        this.type = type;
        this.title = title;
        this.message = message;
    }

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

        if(this.viewPopup != null) {
            viewPopup.setVisibility(View.VISIBLE);
            TextView tvTitle = viewPopup.findViewById(R.id.tvPopupTitle);
            TextView tvSubtitle = viewPopup.findViewById(R.id.tvPopupSubtitle);
            ImageView imgStatus = viewPopup.findViewById(R.id.imgPopupStatus);
            ImageView imgPopcorn = viewPopup.findViewById(R.id.imgPopupPopcorn);
            FontHelper fontHelper = new FontHelper(context);
            tvTitle.setTypeface(fontHelper.getBold());
            tvSubtitle.setTypeface(fontHelper.getRegular());
            languageHelper = new LanguageHelper(context);

            // numbers passed to getText are LanguageHelper text ids
            switch (type)
            {
                case 1:
                    tvTitle.setText(languageHelper.getText(79));
                    tvSubtitle.setText(languageHelper.getText(91));
                    imgStatus.setImageResource(R.mipmap.icon_fail);
                    imgPopcorn.setImageResource(R.mipmap.popcorn_empty);
                    break;
                case 2:
                    tvTitle.setText(languageHelper.getText(81));
                    tvSubtitle.setText(languageHelper.getText(92));
                    imgStatus.setImageResource(R.mipmap.icon_success);
                    imgPopcorn.setImageResource(R.mipmap.popcorn);
                    break;
                case 3:
                    tvTitle.setText(languageHelper.getText(80));
                    tvSubtitle.setText(languageHelper.getText(93));
                    imgStatus.setImageResource(R.mipmap.icon_fail);
                    imgPopcorn.setImageResource(R.mipmap.popcorn_empty);
                    break;
                case 4:
                    tvTitle.setText(languageHelper.getText(79));
                    tvSubtitle.setText(languageHelper.getText(94));
                    imgStatus.setImageResource(R.mipmap.icon_success);
                    imgPopcorn.setImageResource(R.mipmap.popcorn);
                    break;
                case 5:
                    tvTitle.setText(languageHelper.getText(82));
                    tvSubtitle.setText(languageHelper.getText(95));
                    imgStatus.setImageResource(R.mipmap.icon_fail);
                    imgPopcorn.setImageResource(R.mipmap.popcorn_empty);
                    break;
                case 6:
                    tvTitle.setText(languageHelper.getText(79));
                    tvSubtitle.setText(languageHelper.getText(96));
                    imgStatus.setImageResource(R.mipmap.icon_fail);
                    imgPopcorn.setImageResource(R.mipmap.popcorn_empty);
                    break;
                case 7:
                    tvTitle.setText(languageHelper.getText(83));
                    tvSubtitle.setText(languageHelper.getText(97));
                    imgStatus.setImageResource(R.mipmap.icon_fail);
                    imgPopcorn.setImageResource(R.mipmap.popcorn_empty);
                    break;
                case 8:
                    tvTitle.setText(languageHelper.getText(80));
                    tvSubtitle.setText(languageHelper.getText(105));
                    imgStatus.setImageResource(R.mipmap.icon_fail);
                    imgPopcorn.setImageResource(R.mipmap.popcorn_empty);
                    break;
                case 9:
                    tvTitle.setText(languageHelper.getText(84));
                    tvSubtitle.setText(languageHelper.getText(98));
                    imgStatus.setImageResource(R.mipmap.icon_success);
                    imgPopcorn.setImageResource(R.mipmap.popcorn);
                    break;
                case 10:
                    tvTitle.setText(languageHelper.getText(85));
                    tvSubtitle.setText(languageHelper.getText(99));
                    imgStatus.setImageResource(R.mipmap.icon_fail);
                    imgPopcorn.setImageResource(R.mipmap.popcorn_empty);
                    break;
                case 11:
                    tvTitle.setText(languageHelper.getText(86));
                    tvSubtitle.setText(languageHelper.getText(100));
                    imgStatus.setImageResource(R.mipmap.icon_success);
                    imgPopcorn.setImageResource(R.mipmap.popcorn);
                    break;
                case 12:
                    tvTitle.setText(languageHelper.getText(87));
                    tvSubtitle.setText(languageHelper.getText(101));
                    imgStatus.setImageResource(R.mipmap.icon_fail);
                    imgPopcorn.setImageResource(R.mipmap.popcorn_empty);
                    break;
                case 13:
                    tvTitle.setText(languageHelper.getText(142));
                    tvSubtitle.setText(languageHelper.getText(143));
                    imgStatus.setImageResource(R.mipmap.icon_success);
                    imgPopcorn.setImageResource(R.mipmap.popcorn);
                    break;
                case 14:
                    tvTitle.setText(languageHelper.getText(144));
                    tvSubtitle.setText(languageHelper.getText(145));
                    imgStatus.setImageResource(R.mipmap.icon_fail);
                    imgPopcorn.setImageResource(R.mipmap.popcorn_empty);
                    break;
                case 15:
                    tvTitle.setText(languageHelper.getText(90));
                    tvSubtitle.setText(languageHelper.getText(104));
                    imgStatus.setImageResource(R.mipmap.icon_fail);
                    imgPopcorn.setImageResource(R.mipmap.popcorn_empty);
                    break;
                case 16:
                    tvTitle.setText(languageHelper.getText(79));
                    tvSubtitle.setText(languageHelper.getText(106));
                    imgStatus.setImageResource(R.mipmap.icon_fail);
                    imgPopcorn.setImageResource(R.mipmap.popcorn_empty);
                    break;
                case 17:
                    tvTitle.setText(languageHelper.getText(137));
                    tvSubtitle.setText(languageHelper.getText(138) + Common.phoneNumberPretty(phoneNumber) + ".");
                    imgStatus.setImageResource(R.mipmap.icon_success);
                    imgPopcorn.setImageResource(R.mipmap.popcorn);
                    break;
                case 18:
                    tvTitle.setText(languageHelper.getText(139));
                    tvSubtitle.setText(languageHelper.getText(140) + Common.phoneNumberPretty(phoneNumber) + languageHelper.getText(141));
                    imgStatus.setImageResource(R.mipmap.icon_fail);
                    imgPopcorn.setImageResource(R.mipmap.popcorn_empty);
                    break;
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
                case 21:
                    tvTitle.setText(languageHelper.getText(103));
                    tvSubtitle.setText(languageHelper.getText(102));
                    imgStatus.setImageResource(R.mipmap.icon_fail);
                    imgPopcorn.setImageResource(R.mipmap.popcorn_empty);
                    break;
                case 22:
                    tvTitle.setText(title);
                    tvSubtitle.setText(message);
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
        try {
            Thread.sleep(5000);
        }
        catch (Exception ex)
        {
            Common.exception(ex);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);

        if(viewPopup != null)
            viewPopup.setVisibility(View.GONE);
        if(iPopup != null)
            iPopup.popupFinished(type);
    }
}
