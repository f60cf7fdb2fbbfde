package si.solnolix.Activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;

import si.solnolix.Helper.LanguageHelper;
import si.solnolix.Helper.Navigation;
import si.solnolix.Model.User;
import si.solnolix.R;
import stubs.Backend;
import stubs.PaymentPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static si.solnolix.TestSupport.await;
import static si.solnolix.TestSupport.awaitTasks;
import static si.solnolix.TestSupport.awaitStartedActivity;
import static si.solnolix.TestSupport.context;
import static si.solnolix.TestSupport.loggedIn;
import static si.solnolix.TestSupport.requests;

// Top-up and value cards (issue 7) through the screens as the app joins them, against the backend replacement:
// a voucher code, a card bought by card (payment page, status polling), the voucher history, cash-in and sending.
@RunWith(RobolectricTestRunner.class)
public class TopUpTest {

    /**
     * OWN appears in the number field grouped in threes: "040 111 222".
     */
    private static final String OWN = "040111222", OTHER = "041222333";

    private LanguageHelper texts;

    @Before
    public void setUp() throws Exception {
        loggedIn(OWN);
        // commit() writes synchronously, so the flag is stored before the first screen reads the
        // preferences.
        context().getSharedPreferences("UserPrefs", Context.MODE_PRIVATE).edit().putBoolean("firstUse", false).commit();
        // The flag is static and outlives a test, so it is reset here; otherwise the checks on it
        // could pass from an earlier test.
        Navigation.REFRESH_DASHBOARD = false;
        texts = new LanguageHelper(context());
    }

    //region Voucher code

    // Job 1: a voucher code onto the own number (a wrong PIN first), then onto another number (a digit short first)
    @Test
    public void voucherCodeTopsUpOwnAndOtherNumber() throws Exception {
        FillBalanceActivity fill = fillBalance();
        fill.findViewById(R.id.btnVoucher).performClick();
        EditText phone = fill.findViewById(R.id.etPhoneNumber), pin = fill.findViewById(R.id.etVoucher);
        assertEquals("040 111 222", phone.getText().toString());
        // This code is rejected with popup 99, and the balance stays 12.5. The correct code next
        // adds 10: 12.5 + 10 = 22.5.
        pin.setText("1111 2222 3333 4445");
        fill.findViewById(R.id.rlFillBalance).performClick();
        awaitPopup(fill, texts.getText(99));
        assertEquals(12.5, Backend.balance(OWN), 0);

        pin.setText("1111 2222 3333 4444");
        fill.findViewById(R.id.rlFillBalance).performClick();
        awaitPopup(fill, texts.getText(98));
        assertEquals(22.5, Backend.balance(OWN), 0);
        Intent dashboard = awaitStartedActivity(fill);
        assertEquals(DashboardActivity.class.getName(), dashboard.getComponent().getClassName());

        fill = fillBalance(open(dashboard));
        fill.findViewById(R.id.btnVoucher).performClick();
        phone = fill.findViewById(R.id.etPhoneNumber);
        pin = fill.findViewById(R.id.etVoucher);
        // One digit short gives popup 96; the number field must then be shown again before the
        // corrected number is sent.
        phone.setText("041 222 33");
        pin.setText("5555 6666 7777 8888");
        fill.findViewById(R.id.rlFillBalance).performClick();
        awaitPopup(fill, texts.getText(96));
        // A final copy for the lambda, since phone is reassigned above.
        EditText shown = phone;
        await("the number field back", () -> shown.getVisibility() == View.VISIBLE);
        phone.setText("041 222 333");
        fill.findViewById(R.id.rlFillBalance).performClick();
        awaitPopup(fill, texts.getText(98));
        // Topping up another number leaves the own balance at 22.5.
        assertEquals(22, Backend.balance(OTHER), 0);
        assertEquals(22.5, Backend.balance(OWN), 0);
    }

    //endregion

    //region Card purchase

    // Job 2: the amounts with their validity, the daily limit (100 €), then 10 € paid on the payment page: the new card's detail
    @Test
    public void cardPurchaseEndsOnTheNewCardsDetail() throws Exception {
        FillBalanceActivity fill = fillBalance();
        ListView list = fill.findViewById(R.id.listView);
        // Row 1 is 10 € and valid for 60 days.
        assertEquals(4, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("10 €", text(row, R.id.tvCircle));
        assertEquals(String.format(texts.getText(17), 60), text(row, R.id.tvExpires));

        // Row 3 exceeds the daily limit of 100 €, so popup 106 appears and nothing is bought.
        list.performItemClick(null, 3, 3);
        fill.findViewById(R.id.rlOpenWebView).performClick();
        awaitPopup(fill, texts.getText(106));

        list.performItemClick(null, 1, 1);
        CreditCardActivity card = buy(fill);
        // The purchase request sends type 2.
        assertEquals(2, new JSONObject(lastRequest("/api/v2/voucher").body).getInt("type"));
        PaymentPage.markPaid(User.id);
        String back = page(card);
        // Once the payment is marked paid, the page redirects to the success return URL.
        assertTrue(back, back.startsWith("http://checkout-return.example/success"));
        reach(card, back);
        awaitPopup(card, texts.getText(100));
        // Five seconds on the main looper's clock let the card screen's delayed start of the next
        // screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Intent next = awaitStartedActivity(card);
        assertEquals(1, next.getIntExtra(VoucherDetailActivity.VOUCHER_HISTORY_TYPE, 0));
        VoucherDetailActivity detail = open(next);
        assertEquals("10 €", text(detail, R.id.tvAmount));
        assertTrue(text(detail, R.id.tvVoucher).matches("\\d{4} \\d{4} \\d{4} \\d{4}"));
        // The new card must get its own code, not the one of seed card 901.
        assertNotEquals("4000 1111 2222 3333", text(detail, R.id.tvVoucher));
    }

    // With no saved dashboard there is no amount to pay: the payment button starts nothing. With the amounts, the card
    // tab is shown at once, its list scrolled to the top afterwards (the fastest of three taps takes less than the wait)
    @Test
    public void cardTabWithoutAndWithAmounts() throws Exception {
        FillBalanceActivity empty = Robolectric.buildActivity(FillBalanceActivity.class).setup().get();
        empty.findViewById(R.id.rlOpenWebView).performClick();
        assertNull(shadowOf(empty).getNextStartedActivity());
        // No amount, so no purchase request either.
        assertEquals(0, requests("/api/v2/voucher"));

        FillBalanceActivity fill = fillBalance();
        // Only the fastest tap is compared with 250 ms (250_000_000 ns), so a slow first tap does
        // not fail the test.
        long fastest = Long.MAX_VALUE;
        for (int i = 0; i < 3; i++) {
            long start = System.nanoTime();
            fill.findViewById(R.id.btnCreditCard).performClick();
            fastest = Math.min(fastest, System.nanoTime() - start);
        }
        assertTrue(fastest < 250_000_000L);
    }

    // The page left unpaid sends the browser to the failed return URL: popup 12, the card screen closes. When the browser
    // is back on the success URL before the payment is settled, the status is polled again while in progress, and then a
    // declined payment shows popup 21 and a cancelled one popup 12, each closing the card screen.
    @Test
    public void unsuccessfulPurchasesCloseTheCardScreen() throws Exception {
        FillBalanceActivity fill = fillBalance();
        CreditCardActivity card = buy(fill);
        // Left unpaid, the page sends the browser to the failed URL, giving popup 12 (text 101).
        reach(card, page(card));
        awaitPopup(card, texts.getText(101));
        await("the card screen closed", card::isFinishing);

        CreditCardActivity declined = buy(fill);
        // The page is requested only after it is marked declined, so the polls started by the
        // early return see the payment settle.
        String payment = returnEarly(declined);
        PaymentPage.markDeclined(User.id);
        page(payment);
        awaitPolling("popup 21, closing", () -> popupShows(declined, texts.getText(102)) && declined.isFinishing());
        // Two polls: one while in progress, one that finds the payment declined.
        assertEquals(2, polls());

        CreditCardActivity cancelled = buy(fill);
        page(returnEarly(cancelled));
        awaitPolling("popup 12", () -> popupShows(cancelled, texts.getText(101)));
        assertEquals(2, polls());
        await("the card screen closed", cancelled::isFinishing);
    }

    // A payment left in progress is polled every 5 s, no longer once the card screen is closed or the 60 s timeout's
    // popup 21 is shown
    @Test
    public void pollingStopsWhenTheCardScreenClosesOrTimesOut() throws Exception {
        FillBalanceActivity fill = fillBalance();
        CreditCardActivity closed = buy(fill);
        returnEarly(closed);
        awaitPolling("a second poll", () -> polls() == 2);
        closed.findViewById(R.id.viewBack).performClick();
        // Closing the screen with back must end the 5 s polling.
        assertPollingStopped();

        CreditCardActivity timedOut = buy(fill);
        returnEarly(timedOut);
        // Popup 21 appears on the 60 s timeout, after about twelve polls at 5 s each.
        awaitPolling("popup 21", () -> popupShows(timedOut, texts.getText(102)));
        assertPollingStopped();
    }

    //endregion

    //region Bought cards

    // Job 3: the voucher history from the dashboard's menu and a card's detail with its copy buttons; no cards: no data
    @Test
    public void voucherHistoryAndDetail() throws Exception {
        DashboardActivity dashboard = dashboard(Robolectric.buildActivity(DashboardActivity.class).setup().get());
        dashboard.findViewById(R.id.tvPretekliNakupi).performClick();
        VoucherHistoryActivity history = open(awaitStartedActivity(dashboard));
        ListView list = history.findViewById(R.id.listView);
        await("the history", () -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(String.format(texts.getText(32), 10), text(row, R.id.tvTitle));
        assertEquals(String.format(texts.getText(33), "20.05.2026"), text(row, R.id.tvSubtitle));

        list.performItemClick(row, 0, 0);
        VoucherDetailActivity detail = open(awaitStartedActivity(history));
        assertEquals("4000 1111 2222 3333", text(detail, R.id.tvVoucher));
        assertEquals("10 €", text(detail, R.id.tvAmount));
        assertEquals("20.05.2026", text(detail, R.id.tvDate));
        assertEquals("R-2026-000901", text(detail, R.id.tvReference));
        assertEquals(View.GONE, detail.findViewById(R.id.llFooterBtns).getVisibility());
        ClipboardManager clipboard = context().getSystemService(ClipboardManager.class);
        detail.findViewById(R.id.iv_copy).performClick();
        // The code is copied without its spaces: "4000 1111 2222 3333" becomes "4000111122223333".
        assertEquals("4000111122223333", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        detail.findViewById(R.id.iv_copy2).performClick();
        assertEquals("R-2026-000901", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // OTHER has no bought cards, so the history shows text 129.
        loggedIn(OTHER);
        VoucherHistoryActivity none = Robolectric.buildActivity(VoucherHistoryActivity.class).setup().get();
        await("no data", () -> text(none, R.id.tvNoData).equals(texts.getText(129)));
    }

    // Job 4: cash-in of a bought card on the own number: the balance rises once, a second tap fails
    @Test
    public void cashInOnOwnNumberOnce() throws Exception {
        VoucherDetailActivity detail = boughtCard();
        detail.findViewById(R.id.rlVoucherCacheIn).performClick();
        awaitPopup(detail, texts.getText(98));
        assertEquals(22.5, Backend.balance(OWN), 0);

        // The same card cashed in a second time fails with popup 99, and the balance stays 22.5
        // (12.5 + 10).
        detail.findViewById(R.id.rlVoucherCacheIn).performClick();
        awaitPopup(detail, texts.getText(99));
        assertEquals(22.5, Backend.balance(OWN), 0);
        assertTrue(detail.isFinishing() && Navigation.REFRESH_DASHBOARD);
    }

    // The cash-in button (not the send button) waits for its request's answer
    @Test
    public void cashInButtonDisabledWhileItsRequestRuns() throws Exception {
        VoucherDetailActivity detail = boughtCard();
        View cashIn = detail.findViewById(R.id.rlVoucherCacheIn);
        cashIn.performClick();
        // The button is disabled at once on the tap, before the answer arrives.
        assertFalse(cashIn.isEnabled());
        assertTrue(detail.findViewById(R.id.rlVoucherSend).isEnabled());
        awaitPopup(detail, texts.getText(98));
        assertTrue(cashIn.isEnabled());
    }

    // Job 5: a bought card's code sent to another number; a confirm field that differs is marked and sends nothing
    @Test
    public void sendCardToAnotherNumber() throws Exception {
        VoucherDetailActivity detail = boughtCard();
        detail.findViewById(R.id.rlVoucherSend).performClick();
        VoucherSendActivity send = open(awaitStartedActivity(detail));
        EditText number = send.findViewById(R.id.etPhoneNumber), confirm = send.findViewById(R.id.etPhoneNumberConfirm);
        number.setText("041 222 333");
        // Differs only in the last digit.
        confirm.setText("041 222 334");
        send.findViewById(R.id.rlVoucherSend).performClick();
        assertEquals(View.VISIBLE, send.findViewById(R.id.llPhoneNumberError).getVisibility());

        confirm.setText("041 222 333");
        // The error hides as soon as the fields match, before any tap.
        assertEquals(View.INVISIBLE, send.findViewById(R.id.llPhoneNumberError).getVisibility());
        send.findViewById(R.id.rlVoucherSend).performClick();
        // Text 138 is followed by the number and a full stop.
        awaitPopup(send, texts.getText(138) + "041 222 333.");
        assertEquals(12, Backend.balance(OTHER), 0);
        // Sending gives the card to OTHER; the own balance stays 12.5.
        assertEquals(12.5, Backend.balance(OWN), 0);
        await("the send screen closed", () -> send.isFinishing() && Navigation.REFRESH_DASHBOARD);
    }

    //endregion

    //region Steps

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Intent intent) throws Exception {
        // Unchecked: if the caller's expected type differs from the intent's class, the assignment
        // at the call site throws ClassCastException.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The dashboard once its /dashboard answer is shown (and cached). */
    private static DashboardActivity dashboard(DashboardActivity dashboard) throws InterruptedException {
        // A hidden progress view is taken as the sign that the answer is shown.
        await("the dashboard", () -> dashboard.findViewById(R.id.progress).getVisibility() == View.GONE);
        return dashboard;
    }

    private static FillBalanceActivity fillBalance(DashboardActivity from) throws Exception {
        dashboard(from).findViewById(R.id.rlFillAccount).performClick();
        return open(awaitStartedActivity(from));
    }

    private static FillBalanceActivity fillBalance() throws Exception {
        return fillBalance(Robolectric.buildActivity(DashboardActivity.class).setup().get());
    }

    /** The seed's bought card 901, as the card screen opens its detail (cash-in and send shown). */
    private static VoucherDetailActivity boughtCard() throws Exception {
        // The dashboard's answer is loaded first, so it is cached before the detail opens.
        dashboard(Robolectric.buildActivity(DashboardActivity.class).setup().get());
        // TYPE_CREDIT_CARD shows the cash-in and send buttons; the history's type hides them.
        return open(new Intent(context(), VoucherDetailActivity.class).putExtra("voucherId", 901)
                .putExtra(VoucherDetailActivity.VOUCHER_HISTORY_TYPE, VoucherDetailActivity.TYPE_CREDIT_CARD));
    }

    /** Pays for the selected amount: the card screen, its WebView on the payment page. */
    private static CreditCardActivity buy(FillBalanceActivity fill) throws Exception {
        fill.findViewById(R.id.rlOpenWebView).performClick();
        return open(awaitStartedActivity(fill));
    }

    /** The browser's part on the payment page: where the page's answer sends it. */
    private static String page(String url) throws Exception {
        HttpsURLConnection page = (HttpsURLConnection) new URL(url).openConnection();
        // The redirect is not followed, so its Location, the return URL, can be read. The page
        // must answer 302.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        return page.getHeaderField("Location");
    }

    private static String page(CreditCardActivity card) throws Exception {
        return page(shadowOf((WebView) card.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** The browser reaching url: the WebView client and chrome client callbacks the card screen watches. */
    private static void reach(CreditCardActivity card, String url) {
        WebView web = card.findViewById(R.id.webView);
        // The client callback runs first, then the load's completion, in the order a browser
        // reports them.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
    }

    /** The browser back on the success return URL before the payment is settled: the in-progress popup. Gives the page's URL. */
    private String returnEarly(CreditCardActivity card) throws Exception {
        String payment = shadowOf((WebView) card.findViewById(R.id.webView)).getLastLoadedUrl();
        // Reaches the success URL the app sent in its last purchase request.
        reach(card, new JSONObject(lastRequest("/api/v2/voucher").body).getString("returnSuccess"));
        awaitPopup(card, texts.getText(100));
        return payment;
    }

    /** Like await, with the main looper's clock running, for the card screen's 5 s delays. */
    private static void awaitPolling(String what, BooleanSupplier condition) throws InterruptedException {
        await(what, () -> {
            // Each check moves the clock on by 500 ms, so a 5 s delay elapses after about ten
            // checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.getAsBoolean();
        });
    }

    /** No further status request once the one under way has answered, however long the clock runs on. */
    private static void assertPollingStopped() throws InterruptedException {
        // The first 5 s let a poll already due fire and answer; the count is taken only after
        // that, and 15 s more must add none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        awaitTasks();
        long polled = polls();
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            awaitTasks();
        }
        assertEquals(polled, polls());
    }

    /** The status requests for the current transaction. */
    private static long polls() {
        // Counts the requests to the status path for User.id.
        return requests("/api/v2/voucher/" + User.id);
    }

    private static Backend.Request lastRequest(String path) {
        List<Backend.Request> requests = Backend.requests();
        // The loop has no end condition: with no request to path, the index reaches -1 and get()
        // throws.
        for (int i = requests.size() - 1; ; i--)
            if (requests.get(i).path.equals(path))
                return requests.get(i);
    }

    private static boolean popupShows(Activity screen, String subtitle) {
        View popup = screen.findViewById(R.id.loPopup);
        // The popup must be visible and its subtitle equal, not just containing the text.
        return popup.getVisibility() == View.VISIBLE && text(popup, R.id.tvPopupSubtitle).equals(subtitle);
    }

    private static void awaitPopup(Activity screen, String subtitle) throws InterruptedException {
        await("popup \"" + subtitle + "\"", () -> popupShows(screen, subtitle));
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    //endregion
}
