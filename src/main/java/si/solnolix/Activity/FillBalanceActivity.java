/*
 * Runs the balance top-up screen, which has three tabs: redeeming a voucher code for a phone
 * number, picking a top-up amount to pay online, and a third tab of text and links that open the
 * browser. onCreate binds views, fonts, translated texts and listeners, then fills the amount list
 * from the cached dashboard through fillValues. The action buttons start VoucherActivateTask or
 * VoucherTask, and their results come back through responseVoucherActivate and responseVoucher.
 * Those callbacks re-enable the pressed button and then either show a numbered popup or open
 * CreditCardActivity. A slide-in side menu offers logout, language switching and other screens;
 * language changes and popup type 9 both end by reopening DashboardActivity.
 */
package si.solnolix.Activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import si.solnolix.Connection.VoucherActivateTask;
import si.solnolix.Connection.VoucherTask;
import si.solnolix.Helper.Common;
import si.solnolix.Helper.DashboardHelper;
import si.solnolix.Helper.FontHelper;
import si.solnolix.Helper.LanguageHelper;
import si.solnolix.Helper.Navigation;
import si.solnolix.Helper.PopupTask;
import si.solnolix.Interfaces.IPopup;
import si.solnolix.Interfaces.IVoucher;
import si.solnolix.Interfaces.IVoucherActivate;
import si.solnolix.Model.Dashborad;
import si.solnolix.Model.User;
import si.solnolix.Model.VoucherTypes;
import si.solnolix.R;

/**
 * Acts as its own click listener, popup callback and receiver for both voucher tasks, so every
 * asynchronous result lands back in this instance.
 */
public class FillBalanceActivity extends AppCompatActivity implements View.OnClickListener, IPopup, IVoucherActivate,
		IVoucher {

	/**
	 * Tab ids used only by setView; didPressBtnTabSelection maps each tab button's view id onto
	 * one of them.
	 */
	private static final int VIEW_VOUCHER = 1;
	private static final int VIEW_CREDIT_CARD = 2;
	private static final int VIEW_PAY_365 = 3;

	/**
	 * loMenu is the side menu that slides over the screen; viewPopup is the container each
	 * PopupTask draws into.
	 */
	private View loMenu, viewPopup;
	private TextView tvUserPhoneNumber, tvRegister, tvTbOne, tvTbTwo, tvTbThree, tvVoucherText;
	private ScrollView svVoucher, svCreditCard;
	private LinearLayout svPay365;
	private Button btnVoucher, btnCreditCard, btnPay365;
	private Context context;
	private FontHelper fontHelper;
	private LanguageHelper languageHelper;
	private ListView listView;
	private RelativeLayout rlFillBalance, rlOpenWebView, rlRootView;
	private View viewVoucherFiller;
	private EditText etPhoneNumber, etVoucher;
	/**
	 * Holds the stored user number read in onCreate; onClick reads the edit text instead and uses
	 * a local of the same name.
	 */
	private String phoneNumber;
	/**
	 * Recomputed from the decor view on every menu open or close, so it tracks the current window
	 * width.
	 */
	private float screenWidth;
	/**
	 * The adapter is backed by the same list as valueArr, so changes to valueArr show only after
	 * notifyDataSetChanged.
	 */
	private ValueAdapter adapter;
	private List<VoucherTypes> valueArr;
	private ProgressBar progressBar;
	/**
	 * Set just before VoucherTask starts and read later in responseVoucher, which passes it on to
	 * CreditCardActivity.
	 */
	private int iSelectedVoucherId;
	private ImageView ivRegister;

	/**
	 * Binds views before anything else, because the listeners and setView below use these fields.
	 * The adapter must be attached before setView(VIEW_CREDIT_CARD) runs, since that call reaches
	 * fillValues, which refills valueArr and notifies the adapter. fillValues runs twice during
	 * creation: once through setView and once at the end.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fill_balance);

		rlRootView = findViewById(R.id.rlRootView);
		View loHeader = findViewById(R.id.loHeader);
		View viewHamburger = loHeader.findViewById(R.id.viewHamburger);
		TextView tvHeaderText = loHeader.findViewById(R.id.tvHeaderText);
		tvHeaderText.setVisibility(View.VISIBLE);
		tvHeaderText.setText("NAPOLNI RAČUN");

		btnVoucher = findViewById(R.id.btnVoucher);
		btnCreditCard = findViewById(R.id.btnCreditCard);
		btnPay365 = findViewById(R.id.btnPay365);
		svVoucher = findViewById(R.id.svVoucher);
		svCreditCard = findViewById(R.id.svCreditCard);
		svPay365 = findViewById(R.id.svPay365);
		tvTbOne = findViewById(R.id.tvTbOne);
		tvTbTwo = findViewById(R.id.tvTbTwo);
		tvTbThree = findViewById(R.id.tvTbThree);
		rlFillBalance = findViewById(R.id.rlFillBalance);
		rlOpenWebView = findViewById(R.id.rlOpenWebView);
		viewVoucherFiller = findViewById(R.id.viewVoucherFiller);
		etPhoneNumber = findViewById(R.id.etPhoneNumber);
		etVoucher = findViewById(R.id.etVoucher);
		listView = findViewById(R.id.listView);
		TextView tvPay365 = findViewById(R.id.tvPay365);

		loMenu = findViewById(R.id.loMenu);
		tvUserPhoneNumber = loMenu.findViewById(R.id.tvUserPhoneNumber);
		TextView tvPretekliNakupi = loMenu.findViewById(R.id.tvPretekliNakupi);
		TextView tvPreteklePolnitve = loMenu.findViewById(R.id.tvPreteklePolnitve);
		TextView tvPogojiUporabe = loMenu.findViewById(R.id.tvPogojiUporabe);
		TextView tvPogostaVprasanja = loMenu.findViewById(R.id.tvPogostaVprasanja);
		TextView tvProdajnaMesta = loMenu.findViewById(R.id.tvProdajnaMesta);
		TextView tvLanguage = loMenu.findViewById(R.id.tvLanguage);
		TextView tvLanguage2 = loMenu.findViewById(R.id.tvLanguage2);
		TextView tvLanguage3 = loMenu.findViewById(R.id.tvLanguage3);
		tvRegister = loMenu.findViewById(R.id.tvReg);
		ivRegister = loMenu.findViewById(R.id.ivReg);
		TextView tvLogout = loMenu.findViewById(R.id.tvLogout);
		View viewMenuX = loMenu.findViewById(R.id.viewMenuX);
		viewPopup = findViewById(R.id.loPopup);
		progressBar = findViewById(R.id.progress);

		// Tints the indeterminate spinner drawable in place, so the progress bar shown during
		// voucher activation draws in the red theme color.
		progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.red_bg), PorterDuff.Mode.SRC_IN);
		tvUserPhoneNumber.setText(Common.phoneNumberPretty(User.getPhoneNumber(this)));

		context = this;
		// Created empty here and filled by fillValues; the adapter keeps a reference to this same
		// list.
		valueArr = new ArrayList<>();
		fontHelper = new FontHelper(this);
		languageHelper = new LanguageHelper(this);
		adapter = new ValueAdapter(this, R.layout.row_value_selection, valueArr);
		listView.setAdapter(adapter);
		// Keeps single selection: the tapped item is marked and every other item is cleared. For
		// example, tapping row 2 of three clears rows 0 and 1, and the redraw moves the check mark
		// to row 2.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VoucherTypes selected = valueArr.get(position);
				selected.setSelected(true);
				for (VoucherTypes voucherTypeArr : valueArr) {
					if (voucherTypeArr != selected) {
						voucherTypeArr.setSelected(false);
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
		// Sizes the list from its rows, presumably so it shows whole inside the surrounding scroll
		// view; fillValues repeats this after each refill.
		Common.setListViewHeightBasedOnChildren(listView);
		rlFillBalance.setOnClickListener(this);
		rlOpenWebView.setOnClickListener(this);
		tvPay365.setOnClickListener(this);
		viewHamburger.setOnClickListener(this);
		viewMenuX.setOnClickListener(this);

		// Opens on the online-payment tab, which also loads the amount list.
		setView(VIEW_CREDIT_CARD);

		TextView tvTitleVoucher = findViewById(R.id.tvTitleVoucher);
		TextView tvSubtitleVoucher = findViewById(R.id.tvSubtitleVoucher);
		TextView tvPhoneNumberText = findViewById(R.id.tvPhoneNumberText);
		tvVoucherText = findViewById(R.id.tvVoucherText);
		final TextView tvFillBalance = findViewById(R.id.tvFillBalance);
		TextView tvTitleCC = findViewById(R.id.tvTitleCC);
		TextView tvTextCC = findViewById(R.id.tvTextCC);
		final TextView tvOpenWebView = findViewById(R.id.tvOpenWebView);
		TextView tvTitlePay = findViewById(R.id.tvTitlePay);
		TextView tvTextPay = findViewById(R.id.tvTextPay);
		final TextView tvTrajnikPay = findViewById(R.id.tvTrajnikPay);
		TextView tvTrajnikPay2 = findViewById(R.id.tvTrajnikPay2);


		// Only recolors the button label while pressed: red on touch down, white on release or
		// cancel. It returns false, so the event still reaches the click listener and onClick
		// runs.
		rlFillBalance.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						tvFillBalance.setTextColor(context.getResources().getColor(R.color.red_bg));
						break;
					}
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL: {
						tvFillBalance.setTextColor(context.getResources().getColor(R.color.white));
						break;
					}
				}

				return false;
			}
		});

		// Watches for the soft keyboard on every layout pass and shows the filler view while the
		// keyboard is up, presumably so the voucher field can scroll clear of it.
		etVoucher.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The visible display frame excludes the keyboard, so its bottom edge
						// moves up when the keyboard opens.
						Rect r = new Rect();
						rlRootView.getWindowVisibleDisplayFrame(r);
						int screenHeight = rlRootView.getRootView().getHeight();

						// r.bottom is the position above soft keypad or device button.
						// if keypad is shown, the r.bottom is smaller than that before.
						int keypadHeight = screenHeight - r.bottom;

						Common.log("keypadHeight = " + keypadHeight);

						// A gap above 15% of the root height counts as a keyboard. On a 2000 px
						// root the threshold is 300: a 100 px navigation bar gives 100, which
						// counts as closed, while a keyboard frame ending at 1200 gives 800, which
						// counts as open.
						if (keypadHeight > screenHeight * 0.15) {
							// keyboard is opened
							viewVoucherFiller.setVisibility(View.VISIBLE);
						} else {
							// keyboard is closed
							viewVoucherFiller.setVisibility(View.GONE);
						}
					}
				});

		// Once the code field has text, the floating label appears and the text grows from 12 to
		// 16 sp. Clearing the field hides the label, using INVISIBLE so the layout does not shift,
		// and returns to 12 sp to match the hint.
		etVoucher.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = s.toString();
				if (text != null && !text.isEmpty()) {
					tvVoucherText.setVisibility(View.VISIBLE);
					etVoucher.setTextSize(16);
				} else {
					tvVoucherText.setVisibility(View.INVISIBLE);
					etVoucher.setTextSize(12);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Same press feedback as the fill button, for the button that continues to online payment.
		rlOpenWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						tvOpenWebView.setTextColor(context.getResources().getColor(R.color.red_bg));
						break;
					}
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL: {
						tvOpenWebView.setTextColor(context.getResources().getColor(R.color.white));
						break;
					}
				}

				return false;
			}
		});

		tvHeaderText.setTypeface(fontHelper.getExtraBold());
		btnVoucher.setTypeface(fontHelper.getBold());
		btnCreditCard.setTypeface(fontHelper.getBold());
		btnPay365.setTypeface(fontHelper.getBold());
		tvTbOne.setText(languageHelper.getText(LanguageHelper.TAB_ONE));
		tvTbTwo.setText(languageHelper.getText(LanguageHelper.TAB_TWO));
		tvTbThree.setText(languageHelper.getText(LanguageHelper.TAB_THREE));
		tvTitleVoucher.setTypeface(fontHelper.getBold());
		tvSubtitleVoucher.setTypeface(fontHelper.getRegular());
		tvPhoneNumberText.setTypeface(fontHelper.getBold());
		etPhoneNumber.setTypeface(fontHelper.getExtraBold());
		tvVoucherText.setTypeface(fontHelper.getBold());
		etVoucher.setTypeface(fontHelper.getSemiBold());
		tvFillBalance.setTypeface(fontHelper.getExtraBold());
		tvTitleCC.setTypeface(fontHelper.getBold());
		tvTextCC.setTypeface(fontHelper.getRegular());
		tvOpenWebView.setTypeface(fontHelper.getExtraBold());
		tvTitlePay.setTypeface(fontHelper.getBold());
		tvTextPay.setTypeface(fontHelper.getRegular());
		tvTrajnikPay.setTypeface(fontHelper.getRegular());
		tvTrajnikPay2.setTypeface(fontHelper.getRegular());

		tvPay365.setTypeface(fontHelper.getExtraBold());
		tvUserPhoneNumber.setTypeface(fontHelper.getExtraBold());
		tvPretekliNakupi.setTypeface(fontHelper.getBold());
		tvPreteklePolnitve.setTypeface(fontHelper.getBold());
		tvPogojiUporabe.setTypeface(fontHelper.getBold());
		tvPogostaVprasanja.setTypeface(fontHelper.getBold());
		tvProdajnaMesta.setTypeface(fontHelper.getBold());
		tvLanguage.setTypeface(fontHelper.getBold());
		tvLanguage2.setTypeface(fontHelper.getBold());
		tvLanguage3.setTypeface(fontHelper.getBold());
		tvRegister.setTypeface(fontHelper.getExtraBold());
		tvLogout.setTypeface(fontHelper.getExtraBold());

		//change status bar color
		Window window = getWindow();
		// Clearing the translucent flag and asking to draw system bar backgrounds are both needed
		// before setStatusBarColor takes effect.
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

		window.setStatusBarColor(getResources().getColor(R.color.status_bar_blue_light));

		// Prefills the phone field with the logged-in user's number, formatted for display;
		// onClick strips the spaces again before validating.
		phoneNumber = User.getPhoneNumber(this);
		etPhoneNumber.setText(Common.phoneNumberPretty(phoneNumber));

		//Language Helper
		languageHelper = new LanguageHelper(this);
		// Replaces the fixed header text set earlier with the translated one.
		tvHeaderText.setText(languageHelper.getText(LanguageHelper.NAPOLNI_RACUN));
		btnVoucher.setText(languageHelper.getText(LanguageHelper.VREDNOSTNA_KARTICA));
		btnCreditCard.setText(languageHelper.getText(LanguageHelper.NA_SPLETU));
		tvTitleVoucher.setText(languageHelper.getText(LanguageHelper.VREDNOSTNA_KARTICA));
		tvSubtitleVoucher.setText(languageHelper.getText(LanguageHelper.UNOVCITE_VREDNOSTNO_KARTICO__));
		tvPhoneNumberText.setText(languageHelper.getText(LanguageHelper.TELEFONSKA_STEVILKA));
		tvVoucherText.setText(languageHelper.getText(LanguageHelper.VREDNOSTNA_KARTICA_IZI));
		etVoucher.setHint(languageHelper.getText(LanguageHelper.VREDNOSTNA_KARTICA_IZI));
		// Starts at the hint size; the text watcher switches to 16 sp once something is typed.
		etVoucher.setTextSize(12);
		tvFillBalance.setText(languageHelper.getText(LanguageHelper.NAPOLNI));
		tvTitleCC.setText(languageHelper.getText(LanguageHelper.NA_SPLETU));
		tvTextCC.setText(languageHelper.getText(LanguageHelper.IZBERITE_ZNESEK_ZA_POLNITEV));
		tvOpenWebView.setText(languageHelper.getText(LanguageHelper.NAPREJ));
		tvTextPay.setText(languageHelper.getText(LanguageHelper.RACUN_IZI_NAPOLNITE__));

		// Keeps the HTML links but restyles them. For each URLSpan an extra span covering the same
		// range turns off the underline and paints the text red. LinkMovementMethod then makes the
		// links respond to taps.
		Spannable spans = (Spannable) Html.fromHtml(languageHelper.getText(LanguageHelper.ZA_UREDITEV_TRAJNIKA__));
		for (URLSpan span : spans.getSpans(0, spans.length(), URLSpan.class)) {
			spans.setSpan(new UnderlineSpan() {
				public void updateDrawState(TextPaint tp) {
					tp.setUnderlineText(false);
					tp.setColor(context.getResources().getColor(R.color.red_bg));
				}
			}, spans.getSpanStart(span), spans.getSpanEnd(span), 0);
		}

		tvTrajnikPay.setText(spans);
		tvTrajnikPay.setMovementMethod(LinkMovementMethod.getInstance());

		// Fills the menu labels. fillValues must run after the register views are bound, because
		// it toggles their visibility from the dashboard's registration flag.
		setMenuText();
		fillValues();
	}

	/**
	 * Runs on each return to the screen. A logged-out user is sent away by finishing. An open menu
	 * is closed. If a language switch elsewhere set Navigation.REFRESH_DASHBOARD, the screen jumps
	 * to the dashboard so it reloads in the new language.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (!User.isUserLoggedIn(this)) {
			finish();
		} else {
			if (loMenu.getVisibility() == View.VISIBLE) {
				loMenu.setVisibility(View.GONE);
			}

			if (Navigation.REFRESH_DASHBOARD) {
				redirectToDashboard();
			}
		}
	}

	/**
	 * Picks the tab from the pressed view's id. Only the third tab logs an analytics event before
	 * switching.
	 */
	public void didPressBtnTabSelection(View view) {
		switch (view.getId()) {
			case R.id.btnVoucher: {
				setView(VIEW_VOUCHER);
				break;
			}
			case R.id.btnCreditCard: {
				setView(VIEW_CREDIT_CARD);
				break;
			}
			case R.id.btnPay365: {
				FirebaseAnalytics mFirebaseAnalytics;
				// Obtain the FirebaseAnalytics instance.
				mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
				Bundle bundle = new Bundle();
				bundle.putString("pay365", "pay365");
				mFirebaseAnalytics.logEvent("pay365", bundle);

				setView(VIEW_PAY_365);
			}
		}
	}

	/**
	 * Hides the keyboard first, using whatever view holds focus. It then sets the three button
	 * backgrounds and colors so the selected tab is black on a filled shape and the others are
	 * white, and shows exactly one of the three panels.
	 */
	private void setView(int viewToSelect) {
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		switch (viewToSelect) {
			case VIEW_VOUCHER:
				btnVoucher.setBackgroundResource(R.drawable.shape_btn_left_selected);
				btnCreditCard.setBackgroundResource(R.drawable.shape_btn_middle_unselected);
				btnPay365.setBackgroundResource(R.drawable.shape_btn_right_unselected);
				btnVoucher.setTextColor(getResources().getColor(R.color.black));
				btnCreditCard.setTextColor(getResources().getColor(R.color.white));
				btnPay365.setTextColor(getResources().getColor(R.color.white));
				svVoucher.setVisibility(View.VISIBLE);
				svCreditCard.setVisibility(View.GONE);
				svPay365.setVisibility(View.GONE);

				// Moves focus to the code field once the voucher panel is visible.
				etVoucher.requestFocus();
				break;
			case VIEW_CREDIT_CARD:
				btnVoucher.setBackgroundResource(R.drawable.shape_btn_left_unselected);
				btnCreditCard.setBackgroundResource(R.drawable.shape_btn_middle_selected);
				btnPay365.setBackgroundResource(R.drawable.shape_btn_right_unselected);
				btnVoucher.setTextColor(getResources().getColor(R.color.white));
				btnCreditCard.setTextColor(getResources().getColor(R.color.black));
				btnPay365.setTextColor(getResources().getColor(R.color.white));
				svVoucher.setVisibility(View.GONE);
				svCreditCard.setVisibility(View.VISIBLE);
				svPay365.setVisibility(View.GONE);

				// Each switch to this tab reloads the amounts from the cached dashboard, which
				// resets the selection to the first amount.
				fillValues();
				break;
			case VIEW_PAY_365:
				btnVoucher.setBackgroundResource(R.drawable.shape_btn_left_unselected);
				btnCreditCard.setBackgroundResource(R.drawable.shape_btn_middle_unselected);
				btnPay365.setBackgroundResource(R.drawable.shape_btn_right_selected);
				btnVoucher.setTextColor(getResources().getColor(R.color.white));
				btnCreditCard.setTextColor(getResources().getColor(R.color.white));
				btnPay365.setTextColor(getResources().getColor(R.color.black));
				svVoucher.setVisibility(View.GONE);
				svCreditCard.setVisibility(View.GONE);
				svPay365.setVisibility(View.VISIBLE);
				break;
		}
	}

	/**
	 * Leaves this screen for the home or packages screen without a transition; any other id does
	 * nothing.
	 */
	public void didPressBtnToolbar(View view) {
		Intent intent = null;

		switch (view.getId()) {
			case R.id.rlHome: {
				intent = new Intent(this, DashboardActivity.class);
				break;
			}
			case R.id.rlSparPackage: {
				intent = new Intent(this, PackagesV2Activity.class);
				break;
			}
		}

		if (intent != null) {
			startActivity(intent);
			finish();
			overridePendingTransition(0, 0);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		}
	}

	/**
	 * Dispatches clicks for the two action buttons, the third tab's link, and opening and closing
	 * the menu.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rlFillBalance: {
				Common.log("Polnim racun");

				// Both fields are read as typed and then stripped of spaces. For example, "041 234
				// 567" becomes "041234567" before the length and validity checks.
				String phoneNumber = etPhoneNumber.getText().toString();
				String voucher = etVoucher.getText().toString();

				phoneNumber = phoneNumber.replace(" ", "");
				voucher = voucher.replace(" ", "");

				// Empty fields, or a number shorter than three characters, end the click with no
				// message or request.
				if (phoneNumber == null || voucher == null || phoneNumber.isEmpty() || phoneNumber.length() < 3 || voucher.isEmpty()) {
					//Error
				} else if (!Common.isValidPhoneNumber(phoneNumber)) {
					//Invalid phone
					View vieww = this.getCurrentFocus();
					// Hides the keyboard before the popup is shown.
					if (vieww != null) {
						InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(vieww.getWindowToken(), 0);
					}
					// The edit texts are hidden while the popup is up; popupFinished makes them
					// visible again.
					etPhoneNumber.setVisibility(View.INVISIBLE);
					etVoucher.setVisibility(View.INVISIBLE);
					new PopupTask(this, this, viewPopup, 6).execute();
				} else if (Common.isOnline(context)) {
					// The request uses the unified form of the stripped number. The button stays
					// disabled and the spinner shows until responseVoucherActivate undoes both,
					// which blocks a second activation while one is pending.
					String phoneNumberUnified = Common.phoneNumberUnify(phoneNumber);
					progressBar.setVisibility(View.VISIBLE);
					rlFillBalance.setEnabled(false);
					new VoucherActivateTask(context, this).execute(phoneNumberUnified, voucher);
				} else {
					View vieww = this.getCurrentFocus();
					if (vieww != null) {
						InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(vieww.getWindowToken(), 0);
					}
					Common.toastRelese(this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION_2));
				}
				break;
			}
			// Requires a connection and a selected amount; with no selection the click does
			// nothing. Amounts not marked allowed show popup 16 instead of starting a request.
			case R.id.rlOpenWebView: {
				if (Common.isOnline(this)) {
					VoucherTypes v = getValueSelected();
					if (v == null) {
						break;
					}
					if (v.isAllowed()) {
						// Disabled until responseVoucher re-enables it, so only one payment
						// request runs at a time.
						rlOpenWebView.setEnabled(false);
						iSelectedVoucherId = v.getId();
						new VoucherTask(context, this).execute(v);
					} else {
						new PopupTask(this, this, viewPopup, 16).execute();
					}
				} else {
					Common.toastRelese(this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION_2));
				}
				break;
			}
			// Slides the menu in from the right edge: it starts one window width to the right and
			// moves to 0 over 650 ms. It is made visible before the animation starts so the slide
			// can be seen.
			case R.id.viewHamburger: {
				screenWidth = getWindow().getDecorView().getWidth();
				TranslateAnimation anim = new TranslateAnimation(screenWidth, 0, 0, 0);
				anim.setDuration(650);
				anim.setFillAfter(false);
				loMenu.setVisibility(View.VISIBLE);
				loMenu.startAnimation(anim);
				break;
			}
			// Slides the menu out to the right. Since fillAfter is false, the view would snap back
			// into place when the animation ends, so onAnimationEnd sets it to GONE.
			case R.id.viewMenuX: {
				screenWidth = getWindow().getDecorView().getWidth();
				TranslateAnimation anim = new TranslateAnimation(0, screenWidth, 0, 0);
				anim.setDuration(650);
				anim.setFillAfter(false);
				anim.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						Common.log("animationEnded :)");
						loMenu.setVisibility(View.GONE);
					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}
				});
				loMenu.startAnimation(anim);
				break;
			}
			case R.id.tvPay365: {
				Common.openBrowser(this, "http://www.pay365.si");
			}
		}
	}

	/**
	 * Handles side-menu items by view id. Plain navigation items build an intent that is started
	 * at the end without finishing this screen. Logout, the language items and the sales-points
	 * item act directly instead.
	 */
	public void didPressBtnMenu(View view) {
		Intent intent = null;

		switch (view.getId()) {
			// Logs the event, clears the stored login, and opens the login screen with CLEAR_TOP
			// before finishing this one.
			case R.id.llOdjava: {
				FirebaseAnalytics mFirebaseAnalytics;
				mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
				Bundle bundle = new Bundle();
				bundle.putString("Odjava", "Odjava");
				mFirebaseAnalytics.logEvent("Odjava", bundle);

				User.logoutUser(this);
				Intent loginIntent = new Intent(context, LoginActivity.class);
				loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(loginIntent);
				finish();
				break;
			}
			case R.id.registerll: {
				Uri webpage = Uri.parse("https://prepaid-registration.example/");
				Common.openBrowser(this, String.valueOf(webpage));
				break;
			}
			case R.id.tvDodatneNastavitve: {
				intent = new Intent(this, SettingsPinPukActivity.class);
				break;
			}
			// Each language item is a fixed mapping from the current language: this one turns SI
			// into EN and every other language into SI. It logs the chosen code under "Jezik",
			// sets REFRESH_DASHBOARD and reloads via the dashboard. Without a connection it only
			// shows a toast.
			case R.id.tvLanguage: {
				if (Common.isOnline(this)) {
					FirebaseAnalytics mFirebaseAnalytics;
					// Obtain the FirebaseAnalytics instance.
					mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
					Bundle bundle = new Bundle();

					switch (User.getLanguage(this)) {
						case Common.LANGUAGE_SI: {
							System.out.println("LANGUAGE: " + "LANGUAGE_SI");
							User.saveLanguage(this, Common.LANGUAGE_EN);
							bundle.putString("Jezik", "EN");
							mFirebaseAnalytics.logEvent("Jezik", bundle);
							break;
						}
						case Common.LANGUAGE_HR: {
							System.out.println("LANGUAGE: " + "LANGUAGE_HR");
							User.saveLanguage(this, Common.LANGUAGE_SI);
							bundle.putString("Jezik", "SI");
							mFirebaseAnalytics.logEvent("Jezik", bundle);
							break;
						}
						case Common.LANGUAGE_EN: {
							System.out.println("LANGUAGE: " + "LANGUAGE_EN");
							User.saveLanguage(this, Common.LANGUAGE_SI);
							bundle.putString("Jezik", "SI");
							mFirebaseAnalytics.logEvent("Jezik", bundle);
							break;
						}
						case Common.LANGUAGE_AL: {
							System.out.println("LANGUAGE: " + "LANGUAGE_AL");
							User.saveLanguage(this, Common.LANGUAGE_SI);
							bundle.putString("Jezik", "SI");
							mFirebaseAnalytics.logEvent("Jezik", bundle);
							break;
						}
					}
					Navigation.REFRESH_DASHBOARD = true;

					redirectToDashboard();

				} else {
					Common.toastRelese(this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION));
				}
				break;
			}
			// Mapping for the second item: SI to HR, HR to EN, EN to HR, AL to EN. A stored
			// language outside these four matches no case, yet the refresh flag is still set and
			// the dashboard still opens.
			case R.id.tvLanguage2: {
				if (Common.isOnline(this)) {
					FirebaseAnalytics mFirebaseAnalytics;
					// Obtain the FirebaseAnalytics instance.
					mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
					Bundle bundle = new Bundle();

					switch (User.getLanguage(this)) {
						case Common.LANGUAGE_SI: {
							System.out.println("LANGUAGE: " + "LANGUAGE_SI");
							User.saveLanguage(this, Common.LANGUAGE_HR);
							bundle.putString("Jezik", "HR");
							mFirebaseAnalytics.logEvent("Jezik", bundle);
							break;
						}
						case Common.LANGUAGE_HR: {
							System.out.println("LANGUAGE: " + "LANGUAGE_HR");
							User.saveLanguage(this, Common.LANGUAGE_EN);
							bundle.putString("Jezik", "EN");
							mFirebaseAnalytics.logEvent("Jezik", bundle);
							break;
						}
						case Common.LANGUAGE_EN: {
							System.out.println("LANGUAGE: " + "LANGUAGE_EN");
							User.saveLanguage(this, Common.LANGUAGE_HR);
							bundle.putString("Jezik", "HR");
							mFirebaseAnalytics.logEvent("Jezik", bundle);
							break;
						}
						case Common.LANGUAGE_AL: {
							System.out.println("LANGUAGE: " + "LANGUAGE_AL");
							User.saveLanguage(this, Common.LANGUAGE_EN);
							bundle.putString("Jezik", "EN");
							mFirebaseAnalytics.logEvent("Jezik", bundle);
							break;
						}
					}
					Navigation.REFRESH_DASHBOARD = true;

					redirectToDashboard();

				} else {
					Common.toastRelese(this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION));
				}
				break;
			}
			// Mapping for the third item: SI, HR and EN all go to AL, and AL goes to HR.
			case R.id.tvLanguage3: {
				if (Common.isOnline(this)) {
					FirebaseAnalytics mFirebaseAnalytics;
					// Obtain the FirebaseAnalytics instance.
					mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
					Bundle bundle = new Bundle();

					switch (User.getLanguage(this)) {
						case Common.LANGUAGE_SI: {
							System.out.println("LANGUAGE: " + "LANGUAGE_SI");
							User.saveLanguage(this, Common.LANGUAGE_AL);
							bundle.putString("Jezik", "AL");
							mFirebaseAnalytics.logEvent("Jezik", bundle);
							break;
						}
						case Common.LANGUAGE_HR: {
							System.out.println("LANGUAGE: " + "LANGUAGE_HR");
							User.saveLanguage(this, Common.LANGUAGE_AL);
							bundle.putString("Jezik", "AL");
							mFirebaseAnalytics.logEvent("Jezik", bundle);
							break;
						}
						case Common.LANGUAGE_EN: {
							System.out.println("LANGUAGE: " + "LANGUAGE_EN");
							User.saveLanguage(this, Common.LANGUAGE_AL);
							bundle.putString("Jezik", "AL");
							mFirebaseAnalytics.logEvent("Jezik", bundle);
							break;
						}
						case Common.LANGUAGE_AL: {
							System.out.println("LANGUAGE: " + "LANGUAGE_AL");
							User.saveLanguage(this, Common.LANGUAGE_HR);
							bundle.putString("Jezik", "HR");
							mFirebaseAnalytics.logEvent("Jezik", bundle);
							break;
						}
					}
					Navigation.REFRESH_DASHBOARD = true;

					redirectToDashboard();

				} else {
					Common.toastRelese(this, languageHelper.getText(LanguageHelper.TOAST_NO_CONNECTION));
				}
				break;
			}
			case R.id.tvPretekliNakupi: {
				intent = new Intent(this, VoucherHistoryActivity.class);
				break;
			}
			case R.id.tvPreteklePolnitve: {
				intent = new Intent(this, BalanceHistoryActivity.class);
				break;
			}
			case R.id.tvPogojiUporabe: {
				intent = new Intent(this, ConditionsOfUseActivity.class);
				break;
			}
			case R.id.tvPogostaVprasanja: {
				intent = new Intent(this, FaqActivity.class);
				break;
			}
			case R.id.tvProdajnaMesta: {
				FirebaseAnalytics mFirebaseAnalytics;
				// Obtain the FirebaseAnalytics instance.
				mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
				Bundle bundle = new Bundle();
				bundle.putString("Prodajna_mesta", "Prodajna_mesta");
				mFirebaseAnalytics.logEvent("Prodajna_mesta", bundle);

				Common.openBrowser(this, languageHelper.getText(LanguageHelper.URL_PRODAJNA_MESTA));
				break;
			}
		}

		// Only the plain navigation cases set intent; for every other case it stays null and
		// nothing more is started.
		if (intent != null) {
			startActivity(intent);
		}
	}

	/**
	 * Looks the menu labels up again under loMenu and sets their translated texts. It also
	 * reassigns tvRegister to the same view onCreate found.
	 */
	public void setMenuText() {

		TextView tvPretekliNakupi = loMenu.findViewById(R.id.tvPretekliNakupi);
		TextView tvPreteklePulitve = loMenu.findViewById(R.id.tvPreteklePolnitve);
		TextView tvPogojiUporabe = loMenu.findViewById(R.id.tvPogojiUporabe);
		TextView tvPogostaVprasanja = loMenu.findViewById(R.id.tvPogostaVprasanja);
		TextView tvProdajnaMesta = loMenu.findViewById(R.id.tvProdajnaMesta);
		TextView tvLanguage = loMenu.findViewById(R.id.tvLanguage);
		TextView tvLanguage2 = loMenu.findViewById(R.id.tvLanguage2);
		TextView tvLanguage3 = loMenu.findViewById(R.id.tvLanguage3);
		tvRegister = loMenu.findViewById(R.id.tvReg);
		TextView tvLogout = loMenu.findViewById(R.id.tvLogout);

		tvPretekliNakupi.setText(languageHelper.getText(LanguageHelper.MENU_PRETEKLI_NAKUPI));
		tvPreteklePulitve.setText(languageHelper.getText(LanguageHelper.MENU_PRETEKLE_POLNITVE));
		tvPogojiUporabe.setText(languageHelper.getText(LanguageHelper.MENU_POGOJI_UPORABE));
		tvPogostaVprasanja.setText(languageHelper.getText(LanguageHelper.MENU_POGOSTA_VPRASANJA));
		tvProdajnaMesta.setText(languageHelper.getText(LanguageHelper.MENU_PRODAJNA_MESTA));
		tvLanguage.setText(languageHelper.getText(LanguageHelper.MENU_SI_EN));
		tvLanguage2.setText(languageHelper.getText(LanguageHelper.MENU_SI_EN_HR));
		tvLanguage3.setText(languageHelper.getText(LanguageHelper.MENU_EN_HR_AL));
		tvRegister.setText(languageHelper.getText(LanguageHelper.REGISTER_MENU));
		tvLogout.setText(languageHelper.getText(LanguageHelper.MENU_ODJAVA));
	}

	/**
	 * Opens the dashboard, closes this screen, and suppresses the transition animation with the
	 * zero resources.
	 */
	private void redirectToDashboard() {
		Intent intent = new Intent(this, DashboardActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	}

	/**
	 * Restores the edit texts hidden before a popup. Type 9 is the popup started after a
	 * successful voucher activation, and when it reports finishing the screen returns to the
	 * dashboard.
	 */
	@Override
	public void popupFinished(int popupType) {
		Common.log("popup finished");

		etPhoneNumber.setVisibility(View.VISIBLE);
		etVoucher.setVisibility(View.VISIBLE);

		if (popupType == 9) {
			redirectToDashboard();
		}
	}

	@Override
	public void responseVoucherActivate(int statusCode, String response) {
		// Undoes the disabled button and spinner set in onClick before any branch, so every status
		// code leaves the form usable again.
		rlFillBalance.setEnabled(true);
		progressBar.setVisibility(View.GONE);
		switch (statusCode) {
			case 200: {
				//aktivirajte vrednostnico status:true/false
				try {
					// A missing "status" key counts as false, which leads to popup 10. A body that
					// is not valid JSON, or whose status is not a boolean, throws and leads to
					// popup 7.
					JSONObject jsonObject = new JSONObject(response);
					boolean status = false;
					if (jsonObject.has("status")) {
						status = jsonObject.getBoolean("status");
					}

					View vieww = this.getCurrentFocus();
					if (vieww != null) {
						InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(vieww.getWindowToken(), 0);
					}

					if (status) {

						FirebaseAnalytics mFirebaseAnalytics;
						// Obtain the FirebaseAnalytics instance.
						mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
						Bundle bundle = new Bundle();
						bundle.putString("Vrednostnica_unovčitev_TAB2", "Vrednostnica_unovčitev_TAB2");
						mFirebaseAnalytics.logEvent("Vrednostnica_unovčitev_TAB2", bundle);

						new PopupTask(this, this, viewPopup, 9).execute();
					} else {
						new PopupTask(this, this, viewPopup, 10).execute();
					}
				} catch (Exception ex) {
					Common.exception(ex);
					new PopupTask(this, this, viewPopup, 7).execute();
				}
				break;
			}
			// A 401 only re-enables the form; no popup is shown.
			case 401: {
				break;
			}
			default: {
				new PopupTask(this, this, viewPopup, 7).execute();
			}
		}
	}

	/**
	 * Returns the first item marked selected, or null when the list is empty or nothing is marked.
	 * The item click listener keeps at most one item marked.
	 */
	private VoucherTypes getValueSelected() {
		VoucherTypes v = null;
		for (VoucherTypes voucherType : valueArr) {
			if (voucherType.isSelected()) {
				v = voucherType;
				break;
			}
		}
		return v;
	}

	/**
	 * The continue button is re-enabled first, so every outcome lets the user try again.
	 */
	@Override
	public void responseVoucher(int statusCode, String response) {
		rlOpenWebView.setEnabled(true);
		switch (statusCode) {
			case 200: {
				try {
					JSONObject jsonObject = new JSONObject(response);
					boolean status = false;
					if (jsonObject.has("status")) {
						status = jsonObject.getBoolean("status");
					}

					int id;
					String redirectWebViewUrl;
					// Success needs both status true and a "response" object holding "id" and
					// "redirect". A missing field inside that object throws and ends in popup 7,
					// like any other failure.
					if (status) {
						if (jsonObject.has("response")) {
							JSONObject obj = jsonObject.getJSONObject("response");
							id = obj.getInt("id");
							redirectWebViewUrl = obj.getString("redirect");

							//pojdi na WebView in kreiraj transakcijo
							User.id = id;
							// The server id goes into the static User.id, while the redirect URL
							// and the stored amount id travel as intent extras under these exact
							// keys. This screen stays open under CreditCardActivity.
							Intent intent = new Intent(context, CreditCardActivity.class);
							intent.putExtra("redirectWebViewUrl", redirectWebViewUrl);
							intent.putExtra("selectedVoucjerId", iSelectedVoucherId);
							startActivity(intent);
						} else {
							new PopupTask(this, this, viewPopup, 7).execute();
						}
					} else {
						new PopupTask(this, this, viewPopup, 7).execute();
					}
				} catch (Exception ex) {
					Common.exception(ex);
					new PopupTask(this, this, viewPopup, 7).execute();
				}
				break;
			}
			// A 401 hands off to User.getChalange and shows no popup here.
			case 401: {
				User.getChalange(context);
				break;
			}
			default: {
				new PopupTask(this, this, viewPopup, 7).execute();
			}
		}
	}

	/**
	 * Rebuilds the amount list from the cached dashboard string. With no cache it returns at once
	 * and leaves both the list and the register item as they were.
	 */
	private void fillValues() {
		String dashboard = DashboardHelper.getDashboard(context);
		if (dashboard == null) {
			return;
		}

		// The same string is parsed twice into separate objects: d supplies the amount list, and
		// dashboard_v2 supplies only the registration flag checked below.
		Dashborad d = new Dashborad();
		Dashborad dashboard_v2 = new Dashborad();
		DashboardHelper.parseDashboard(dashboard, d);
		DashboardHelper.parseDashboardV2(this, dashboard, dashboard_v2);

		// Clearing and refilling the shared list keeps the adapter's reference valid. The first
		// amount is preselected, so getValueSelected finds an item whenever the list is not empty.
		valueArr.clear();
		for (int i = 0; i < d.vouchers.voucherTypesArr.size(); i++) {
			VoucherTypes voucherTypes = d.vouchers.voucherTypesArr.get(i);
			if (i == 0) {
				voucherTypes.setSelected(true);
			}
			valueArr.add(voucherTypes);
		}

		adapter.notifyDataSetChanged();
		// The list must be measured again after a refill, because its height was fixed from the
		// previous rows.
		Common.setListViewHeightBasedOnChildren(listView);

		//Scroll to top of svCreditCard
		Thread thread = new Thread() {
			// Waits 250 ms off the UI thread, then posts the scroll back to it, because views may
			// only be touched on the UI thread.
			public void run() {
				super.run();

				try {
					Thread.sleep(250);
					FillBalanceActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							svCreditCard.smoothScrollTo(0, 0);
						}
					});
				} catch (Exception e) {
					Common.exception(e);
				}
			}
		};

		thread.start();

		etVoucher.requestFocus();

		// The register item and its icon show in the menu only while the dashboard reports the
		// user as not registered.
		if(!dashboard_v2.isRegistered()){
			tvRegister.setVisibility(View.VISIBLE);
			ivRegister.setVisibility(View.VISIBLE);
		}else{
			tvRegister.setVisibility(View.GONE);
			ivRegister.setVisibility(View.GONE);
		}
	}

	/**
	 * Draws each amount row from valueArr by position, using the activity's fonts and language
	 * helper.
	 */
	class ValueAdapter extends ArrayAdapter<VoucherTypes> {
		public ValueAdapter(Context context, int textViewResourceId, List<VoucherTypes> objects) {
			super(context, textViewResourceId, objects);
		}

		/**
		 * Inflates a fresh row on every call and never reuses convertView. The circle shows the
		 * whole-euro amount, so a value of 10.5 shows as "10 €", and the two lower lines come from
		 * translated format strings.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View row = inflater.inflate(R.layout.row_value_selection, parent, false);
			TextView tvCircle = row.findViewById(R.id.tvCircle);
			ImageView imgCheck = row.findViewById(R.id.imgCheck);
			TextView tvFillFor = row.findViewById(R.id.tvFillFor);
			TextView tvExpires = row.findViewById(R.id.tvExpires);

			tvCircle.setTypeface(fontHelper.getBlack());
			tvFillFor.setTypeface(fontHelper.getBold());
			tvExpires.setTypeface(fontHelper.getRegular());

			VoucherTypes valueTmp = valueArr.get(position);
			// Replaces the activity's languageHelper field with a new helper on every row drawn.
			languageHelper = new LanguageHelper(getContext());
			String euro = String.format("%d €", (int) valueTmp.getAmount());
			String oknoOne = String.format(languageHelper.getText(LanguageHelper.POLNITEV_ZA), (int) valueTmp.getAmount());
			String oknoTwo = String.format(languageHelper.getText(LanguageHelper.VELJAVNOST_AKTIVNEGA_RACUNA), valueTmp.getValidity());

			tvCircle.setText(euro);
			tvFillFor.setText(oknoOne);
			tvExpires.setText(oknoTwo);

			// A selected row clears the circle text and shows the check over a filled red circle.
			// Other rows keep the amount on an outlined circle.
			if (valueTmp.isSelected()) {
				tvCircle.setText("");
				imgCheck.setVisibility(View.VISIBLE);
				tvCircle.setBackgroundResource(R.drawable.shape_circle_red_fill);
			} else {
				imgCheck.setVisibility(View.GONE);
				tvCircle.setBackgroundResource(R.drawable.shape_circle_red_stroke);
			}
			return row;
		}
	}
}
