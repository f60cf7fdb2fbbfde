/*
 * Shows the details of one purchased voucher, found by id in the locally saved dashboard JSON, and
 * for one history type offers to send it or cash it in. The launching intent supplies "voucherId"
 * and VOUCHER_HISTORY_TYPE. onCreate binds and styles the views, fills them through fillData, then
 * sets the footer and subtext by type. Cash-in runs VoucherTransactionActivateTask, whose result
 * comes back in responseVoucherTransactionActivate and is shown through a PopupTask. Popup id 9 is
 * used after a successful cash-in, and popupFinished then sets Navigation.REFRESH_DASHBOARD and
 * closes the screen. onStart closes the screen when the user is logged out or that flag is set.
 */
package si.solnolix.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.json.JSONObject;

import si.solnolix.Connection.VoucherTransactionActivateTask;
import si.solnolix.Helper.Common;
import si.solnolix.Helper.DashboardHelper;
import si.solnolix.Helper.DateHelper;
import si.solnolix.Helper.FontHelper;
import si.solnolix.Helper.LanguageHelper;
import si.solnolix.Helper.Navigation;
import si.solnolix.Helper.PopupTask;
import si.solnolix.Interfaces.IPopup;
import si.solnolix.Interfaces.IVoucherTransactionActivate;
import si.solnolix.Model.Dashborad;
import si.solnolix.Model.HistoryVoucher;
import si.solnolix.Model.User;
import si.solnolix.R;

public class VoucherDetailActivity extends AppCompatActivity implements View.OnClickListener, IPopup, IVoucherTransactionActivate {

    /**
     * Extra key holding TYPE_CREDIT_CARD or TYPE_USER_CHECK; the value decides whether the footer
     * buttons show and which subtext is used.
     */
    public static final String VOUCHER_HISTORY_TYPE = "historyType";
    public static final int TYPE_CREDIT_CARD = 1;
    public static final int TYPE_USER_CHECK = 2;

    private TextView tvVoucherSend, tvVoucherCacheIn;
    private RelativeLayout rlVoucherSend, rlVoucherCacheIn;
    private View viewPopup;
    private ProgressBar progressBar;
    /**
     * Replaced in onCreate by the extra. getInt returns 0 for a missing key, which matches neither
     * case, so the footer and subtext stay as the layout defines them.
     */
    private int TYPE = TYPE_USER_CHECK;

    private FontHelper fontHelper;
    private LanguageHelper languageHelper;
    private String msgSms;
    /**
     * Assigned after the touch listeners are registered; those listeners only read it on later
     * touch events, by which time it is set.
     */
    private Context context;

    private TextView tvVoucherText, tvVoucher, tvAmountText, tvAmount, tvDateText, tvDate, tvReferenceText, tvSubtext, tvReference;
    private LinearLayout llFooterBtns;

    /**
     * Taken from the intent extras and matched against HistoryVoucher.getId in fillData.
     */
    private int voucherId;

    /**
     * Stays null when no saved voucher has voucherId. The click and copy handlers read it at click
     * time.
     */
    private HistoryVoucher historyVoucherDetail;

    private ImageView copy, copy2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_detail);

        languageHelper = new LanguageHelper(this);

        View viewHeader = findViewById(R.id.loHeader);
        View viewBack = viewHeader.findViewById(R.id.viewBack);
        ImageView imgBack = viewHeader.findViewById(R.id.imgHamburger);
        // The header's hamburger icon and view are hidden; the back view closes the screen through
        // onClick.
        imgBack.setVisibility(View.INVISIBLE);
        View viewHamburger = viewHeader.findViewById(R.id.viewHamburger);
        viewHamburger.setVisibility(View.INVISIBLE);
        TextView tvHeaderText = viewHeader.findViewById(R.id.tvHeaderText);
        tvHeaderText.setVisibility(View.VISIBLE);
        tvHeaderText.setText(languageHelper.getText(LanguageHelper.VREDNOSTNA_KARTICA).toUpperCase());

        tvVoucherText = findViewById(R.id.tvVoucherText);
        tvVoucher = findViewById(R.id.tvVoucher);
        tvAmountText = findViewById(R.id.tvAmountText);
        tvAmount = findViewById(R.id.tvAmount);
        tvDateText = findViewById(R.id.tvDateText);
        tvDate = findViewById(R.id.tvDate);
        tvReferenceText = findViewById(R.id.tvReferenceText);
        tvSubtext = findViewById(R.id.tvSubtext);
        tvReference = findViewById(R.id.tvReference);

        llFooterBtns = findViewById(R.id.llFooterBtns);

        tvVoucherSend = findViewById(R.id.tvVoucherSend);
        tvVoucherCacheIn = findViewById(R.id.tvVoucherCacheIn);

        copy = findViewById(R.id.iv_copy);
        copy2 = findViewById(R.id.iv_copy2);

        progressBar = findViewById(R.id.progress);
        // SRC_IN tints the spinner's indeterminate drawable solid red_bg.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.red_bg), PorterDuff.Mode.SRC_IN);

        viewPopup = findViewById(R.id.loPopup);

        rlVoucherSend = findViewById(R.id.rlVoucherSend);
        rlVoucherCacheIn = findViewById(R.id.rlVoucherCacheIn);

        rlVoucherSend.setOnClickListener(this);
        rlVoucherCacheIn.setOnClickListener(this);
        viewBack.setOnClickListener(this);

        //dodaj animacijo na gumb
        rlVoucherSend.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Every branch returns false, so the event still reaches the click listener. The
                // send text turns white while pressed and goes back to red_bg on release or
                // cancel.
                int action = motionEvent.getAction();
                switch (action){
                    case MotionEvent.ACTION_DOWN:
                        tvVoucherSend.setTextColor(context.getResources().getColor(R.color.white));
                        return false;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        tvVoucherSend.setTextColor(context.getResources().getColor(R.color.red_bg));
                        return false;
                }
                return false;
            }
        });

        rlVoucherCacheIn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // The cash-in button uses the opposite colours: red_bg while pressed, white when
                // released or cancelled.
                int action = motionEvent.getAction();
                switch (action){
                    case MotionEvent.ACTION_DOWN:
                        tvVoucherCacheIn.setTextColor(context.getResources().getColor(R.color.red_bg));
                        return false;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        tvVoucherCacheIn.setTextColor(context.getResources().getColor(R.color.white));
                        return false;
                }
                return false;
            }
        });

        fontHelper = new FontHelper(this);
        context = this;

        tvHeaderText.setTypeface(fontHelper.getExtraBold());
        tvVoucherText.setTypeface(fontHelper.getBold());
        tvVoucher.setTypeface(fontHelper.getExtraBold());
        tvAmountText.setTypeface(fontHelper.getBold());
        tvAmount.setTypeface(fontHelper.getExtraBold());
        tvDateText.setTypeface(fontHelper.getBold());
        tvDate.setTypeface(fontHelper.getExtraBold());
        tvReferenceText.setTypeface(fontHelper.getBold());
        tvSubtext.setTypeface(fontHelper.getBold());
        tvReference.setTypeface(fontHelper.getExtraBold());
        tvVoucherSend.setTypeface(fontHelper.getExtraBold());
        tvVoucherCacheIn.setTypeface(fontHelper.getExtraBold());

        tvVoucherText.setText(languageHelper.getText(LanguageHelper.STEVILKA_ZA_POLNENJE));
        tvAmountText.setText(languageHelper.getText(LanguageHelper.VREDNOST_POLNENJA));
        tvDateText.setText(languageHelper.getText(LanguageHelper.DATUM_NAKUPA));
        tvReferenceText.setText(languageHelper.getText(LanguageHelper.REFERENCNA_STEVILKA));

        // Status Bar Colors
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.status_bar_blue_light));

        // Both values are read with getInt, so a missing key gives 0.
        Bundle extras = getIntent().getExtras();
        voucherId = extras.getInt("voucherId");

        TYPE = extras.getInt(VOUCHER_HISTORY_TYPE);

        // fillData needs context to be set and the text views to be bound, so it has to run after
        // both.
        fillData();

        switch (TYPE){
            case TYPE_CREDIT_CARD:
                llFooterBtns.setVisibility(View.VISIBLE);
                tvVoucherCacheIn.setText(languageHelper.getText(LanguageHelper.UNOVCI_VREDNOSTNO_KARTICO));
                tvVoucherSend.setText(languageHelper.getText(LanguageHelper.POSLJI_VREDNOSTNO_KARTICO));
                tvSubtext.setText(languageHelper.getText(LanguageHelper.VREDNOSTNO_KARTICO_UNOVCITE__));
                break;
            case TYPE_USER_CHECK:
                llFooterBtns.setVisibility(View.GONE);
                tvSubtext.setText(languageHelper.getText(LanguageHelper.CE_VREDNOSTNE_KARTICE__));
                break;
        }

        // Registers the copy icons' listeners, which read the voucher only when clicked.
        copyToClipboard();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Checked on every onStart, so returning here after logging out closes the screen.
        boolean isUserLogged = User.isUserLoggedIn(this);

        if(!isUserLogged){
            finish();
            return;
        }

        // REFRESH_DASHBOARD is a static flag that popupFinished sets after a successful cash-in;
        // while it is true, this screen closes itself whenever it starts again.
        if(Navigation.REFRESH_DASHBOARD){
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.viewBack:
                finish();
                break;
            case R.id.rlVoucherCacheIn:
                if(Common.isOnline(this)) {
                    // The button stays disabled and the spinner shows until the response callback
                    // re-enables it, so a second cash-in cannot be sent while one is pending.
                    rlVoucherCacheIn.setEnabled(false);
                    progressBar.setVisibility(View.VISIBLE);
                    VoucherTransactionActivateTask task = new VoucherTransactionActivateTask(context, this);
                    task.execute(historyVoucherDetail.getId());
                } else {
                    Common.toastRelese(this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION_2));
                }
                break;
            case R.id.rlVoucherSend:
                Common.log("voucher send");
                Intent intent = new Intent(context, VoucherSendActivity.class);
                // Passes the raw code, not the formatted text shown in tvVoucher.
                intent.putExtra("voucherCode", historyVoucherDetail.getCode());
                startActivity(intent);
                break;
        }
    }

    private void fillData(){
        // Reads the dashboard JSON saved through DashboardHelper; if none is saved, the views keep
        // their layout text.
        String json = DashboardHelper.getDashboard(context);

        if(json == null) return;

        Dashborad dashborad = new Dashborad();
        DashboardHelper.parseDashboard(json, dashborad);

        // A linear search where the first voucher with a matching id wins.
        for(HistoryVoucher voucher : dashborad.vouchers.historiesArr){
            if(voucherId == voucher.getId()){
                historyVoucherDetail = voucher;
                break;
            }
        }

        if(historyVoucherDetail == null) return;

        String code = Common.voucherCodePretty(historyVoucherDetail.getCode());
        // The cast to int drops any fraction, so an amount of 12.99 is shown as "12 €".
        String amount = String.format("%d €", (int)historyVoucherDetail.getAmount());

        tvVoucher.setText(code);
        tvAmount.setText(amount);
        tvDate.setText(DateHelper.expiresDatePretty(historyVoucherDetail.getDate()));
        tvReference.setText(historyVoucherDetail.getInvoice());
    }

    public void  copyToClipboard() {
        // Copies the trimmed code as plain text and shows the same text in a short toast; the
        // ClipData label only describes the clip.
        copy.setOnClickListener(view-> {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("voucherCode",historyVoucherDetail.getCode().trim());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(context,(historyVoucherDetail.getCode().trim()).toString(),Toast.LENGTH_SHORT).show();
                }
        );
        // Does the same for the invoice reference, under a separate label.
        copy2.setOnClickListener(view-> {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("referenceCode",historyVoucherDetail.getInvoice().trim());
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(context,(historyVoucherDetail.getInvoice().trim()).toString(),Toast.LENGTH_SHORT).show();
                }
        );

    }

    @Override
    public void popupFinished(int popupId) {
        switch (popupId){
            // Only popup 9, the success popup, closes the screen and marks the dashboard for
            // refresh; other ids leave the screen open.
            case 9:
                Navigation.REFRESH_DASHBOARD = true;
                finish();
                break;
        }
    }

    @Override
    public void responseVoucherTransactionActivate(int responseCode, String s) {
        // The button is re-enabled and the spinner hidden before the result is checked, so the
        // user can retry after any outcome.
        rlVoucherCacheIn.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        switch (responseCode){
            case 200:
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    boolean status = false;
                    // A missing "status" counts as false. {"status":true} logs the analytics event
                    // and shows popup 9, while {} or {"status":false} shows popup 10.
                    if(jsonObject.has("status")) {
                        status = jsonObject.getBoolean("status");
                    }
                    if(status){
                        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
                        Bundle bundle = new Bundle();
                        bundle.putString("Vrednostnica_unovčitev_Kreditna_kartica", "Vrednostnica_unovčitev_Kreditna_kartica");
                        mFirebaseAnalytics.logEvent("Vrednostnica_unovčitev_Kreditna_kartica", bundle);
                        new PopupTask(this, this, viewPopup, 9).execute();
                    } else {
                        new PopupTask(this, this, viewPopup, 10).execute();
                    }
                } catch (Exception e){
                    Common.exception(e);
                    new PopupTask(this, this, viewPopup, 10).execute();
                }
                break;
            // Any code other than 200 shows the failure popup.
            default:
                new PopupTask(this, this, viewPopup, 10).execute();
                break;
        }
    }

}
