package com.ralnoro.mkt.mobile.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.ralnoro.ia.android.sdk.AbstractAd;
import com.ralnoro.ia.android.sdk.AdDelegate;
import com.ralnoro.ia.android.sdk.InterstitialActivity;
import com.ralnoro.ia.android.sdk.InterstitialWebActivity;
import com.ralnoro.ia.android.sdk.MRAIDWebView;
import com.ralnoro.mkt.mobile.sdk.CollectorTestBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.CollectorServer;

/**
 * Ad spots as a host app uses them (SASCollectorAd, SASCollectorInterstitialAd), against the collector
 * replacement's spot look-up and creatives. Robolectric's WebView stands for the browser engine: the
 * test plays its part once the creative is handed to it (mraid.js request, bridge calls, page finished).
 */
@RunWith(RobolectricTestRunner.class)
public class AdSpotsTest extends CollectorTestBase {

    /**
     * The click-through target, used both as request URL and as expected data.
     */
    private static final String LINK = "http://www.izimobil.example/paketi";

    /**
     * One entry per delegate callback, in call order; error callbacks include code and
     * description.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();
    private final AdDelegate delegate = new AdDelegate() {
        @Override
        public void onLoaded(AbstractAd ad) {
            calls.add("loaded");
        }

        @Override
        public void onDefaultLoaded(AbstractAd ad) {
            calls.add("default");
        }

        @Override
        public void onLoadFailed(AbstractAd ad, int errorCode, String description, String failingUrl) {
            calls.add("failed " + errorCode + " " + description);
        }

        @Override
        public void onClosed(AbstractAd ad) {
            calls.add("closed");
        }

        @Override
        public boolean willBeginAction(AbstractAd ad, String url) {
            calls.add("action " + url);
            // Returns true, and the click-through test shows the action then goes ahead.
            return true;
        }

        @Override
        public void onActionFinished(AbstractAd ad) {
            calls.add("finished");
        }
    };
    private Activity activity;

    @Before
    public void openHostActivity() {
        activity = startActivity().get();
    }

    @Test
    public void bannerSpotLoadsCreativeAndReportsSpotEvents() throws Exception {
        // A mutable map, as a host app might pass.
        loadBanner("dashboard_banner", new HashMap<>(Map.of("tariff", "IZI 5GB")));

        assertEquals(List.of("loaded"), calls);
        // The stub records each load's targeting; the last entry is this load's.
        assertEquals("IZI 5GB", CollectorServer.targeting().get(CollectorServer.targeting().size() - 1).get("tariff"));
        assertEquals("dashboard_banner", attribute("spot_requested", "spot_id"));
        assertEquals("1201", attribute("spot_change", "creative_id"));
        JsonObject viewable = attributes("spot_viewable");
        assertEquals("dashboard_banner", viewable.get("spot_id").getAsString());
        assertEquals("spring-offer", viewable.get("task_id").getAsString());
        assertEquals("A", viewable.get("rec_group").getAsString());
    }

    @Test
    public void spotWithoutCampaignGetsDefaultCreative() throws Exception {
        // This spot has no campaign, so the default creative is delivered instead.
        SASCollectorAd ad = loadBanner("faq_banner", null);

        assertEquals(List.of("default"), calls);
        assertTrue(ad.isDefaultLoaded());
        assertEquals("faq_banner", attribute("spot_default_delivered", "spot_id"));
    }

    @Test
    public void unknownSpotFailsToLoad() {
        // No finishPage here: no creative is handed to the WebView, so the test only waits for the
        // failure callback.
        SASCollectorAd ad = new SASCollectorAd(activity);
        ad.setDelegate(delegate);
        ad.load("no_such_spot", null);

        await(() -> !calls.isEmpty());
        // Error code 0 with the lookup's description, and one callback only.
        assertEquals(List.of("failed 0 Spot Not Found"), calls);
        assertEquals("no_such_spot", attribute("spot_failed", "spot_id"));
    }

    @Test
    public void targetingIsSentAsGivenOnEachLoadAndLeftUnchanged() throws Exception {
        Map<String, String> targeting = new HashMap<>(Map.of("tariff", "IZI 5GB"));
        // Baseline count, so only this test's three loads are checked.
        int served = CollectorServer.targeting().size();
        SASCollectorAd banner = loadBanner("dashboard_banner", targeting);
        // An immutable map this time; any attempt by the SDK to change it would throw.
        banner.load("dashboard_banner", Map.of("tariff", "IZI 5GB"));
        await(() -> CollectorServer.targeting().size() == served + 2);
        new SASCollectorInterstitialAd(activity).load("launch_interstitial", targeting);
        await(() -> CollectorServer.targeting().size() == served + 3);

        // The mutable map passed twice is left as it was.
        assertEquals(Map.of("tariff", "IZI 5GB"), targeting);
        for (Map<String, String> sent : CollectorServer.targeting().subList(served, served + 3)) {
            assertEquals("IZI 5GB", sent.get("tariff"));
        }
    }

    @Test
    public void interstitialShowsAndCloses() throws Exception {
        SASCollectorInterstitialAd ad = loadInterstitial();
        ad.show();

        // show starts InterstitialActivity by intent; the test builds it from that intent.
        Intent shown = shadowOf(activity).getNextStartedActivity();
        ActivityController<InterstitialActivity> controller = Robolectric.buildActivity(InterstitialActivity.class, shown).setup();
        InterstitialActivity interstitial = controller.get();
        // the interstitial's layout: the ad view, then the close area
        ViewGroup layout = (ViewGroup) ((ViewGroup) ((ViewGroup) interstitial.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Child 1 is the close area.
        layout.getChildAt(1).performClick();

        assertTrue(interstitial.isFinishing());
        controller.pause().stop().destroy();
        // The closed callback follows the activity's destruction, after loaded.
        assertEquals(List.of("loaded", "closed"), calls);
        assertEquals("1301", attribute("spot_closed", "creative_id"));
    }

    @Test
    public void clickThroughOpensBrowserAndReportsClick() throws Exception {
        SASCollectorAd ad = loadBanner("dashboard_banner", null);
        WebView webView = ad.getWebView();

        // True sends links to an external ACTION_VIEW intent.
        ad.setActionInBrowser(true);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request(LINK));
        Intent external = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals(LINK, external.getDataString());

        // False opens the link in the SDK's own web activity instead.
        ad.setActionInBrowser(false);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request(LINK));
        ActivityController<InterstitialWebActivity> browser =
                Robolectric.buildActivity(InterstitialWebActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // That activity's first content child is the WebView that loads the link.
        WebView page = (WebView) ((ViewGroup) browser.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(LINK, shadowOf(page).getLastLoadedUrl());
        // Finishing and destroying the browser gives the single "finished" callback.
        browser.get().finish();
        browser.pause().stop().destroy();

        // Each link reports an action, whichever way it opened.
        assertEquals(List.of("loaded", "action " + LINK, "action " + LINK, "finished"), calls);
        assertEquals(LINK, attribute("spot_clicked", "uri"));

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request(LINK));
        assertEquals("back from the browser, a link opens it again", InterstitialWebActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closedOrFinishedInterstitialLetsGoOfTheAdSoItShowsAgain() throws Exception {
        SASCollectorInterstitialAd ad = loadInterstitial();
        ad.show();
        Intent shown = shadowOf(activity).getNextStartedActivity();
        ActivityController<InterstitialActivity> controller = Robolectric.buildActivity(InterstitialActivity.class, shown).setup();
        // Saves state and comes back as after a trip to the background, before the close is
        // clicked.
        controller.pause().saveInstanceState(new Bundle()).stop().restart().start().resume();   // to the background and back
        // The ad view is the WebView's parent; its own parent holds the close area at index 1.
        View adView = (View) ad.getWebView().getParent();
        ((ViewGroup) adView.getParent()).getChildAt(1).performClick();
        assertNull("closing takes the ad out of the interstitial", adView.getParent());
        controller.pause().stop().destroy();
        assertTrue("the closed interstitial is let go", Robolectric.buildActivity(InterstitialActivity.class, shown).create().get().isFinishing());

        // Compared by reference, so a fresh load is seen even if its HTML is the same.
        Object firstPage = shadowOf(ad.getWebView()).getLastLoadDataWithBaseURL();
        ad.load("launch_interstitial", null);
        await(() -> shadowOf(ad.getWebView()).getLastLoadDataWithBaseURL() != firstPage);
        finishPage(ad);
        ad.show();
        controller = Robolectric.buildActivity(InterstitialActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        // Finished directly, without the close area.
        controller.get().finish();
        controller.pause().stop().destroy();
        assertNull("an interstitial finished without a close lets go of the ad", adView.getParent());
    }

    @Test
    public void interstitialOpensFromTheActivityItIsShownOn() throws Exception {
        SASCollectorInterstitialAd ad = loadInterstitial();
        // OtherActivity keeps the last intent it started.
        OtherActivity other = Robolectric.buildActivity(OtherActivity.class).setup().get();
        ((MRAIDWebView) ad.getWebView().getParent()).showInterstitially(other, ad);

        // The interstitial must start from the activity passed in, not from the host.
        assertEquals(InterstitialActivity.class.getName(), other.started.getComponent().getClassName());
    }

    @Test
    public void failedSubResourceLeavesTheAdLoading() throws Exception {
        SASCollectorAd ad = new SASCollectorAd(activity);
        activity.setContentView(ad);
        ad.setDelegate(delegate);
        ad.load("dashboard_banner", null);
        WebView webView = ad.getWebView();
        await(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        // A request for an image: isForMainFrame is false and every other method goes to an
        // ordinary request for the image URL.
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {WebResourceRequest.class},
                (proxy, method, args) -> method.getName().equals("isForMainFrame") ? false : method.invoke(request("http://cdn.izimobil.example/logo.png"), args));
        // A host-lookup error on a sub-resource, which must not fail the ad.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, image, new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
        finishPage(ad);

        // Only "loaded": the sub-resource error gives no failure callback.
        assertEquals(List.of("loaded"), calls);
    }

    @Test
    public void expandPropertiesFromTheAdSizeTheExpandedAd() throws Exception {
        WebView webView = loadBanner("dashboard_banner", null).getWebView();
        // Width 300, height 250; true means the ad draws its own close.
        mraid(webView, "setExpandProperties/300/250/true");
        mraid(webView, "expand");
        // Expand starts InterstitialActivity; building it places the expanded ad.
        Robolectric.buildActivity(InterstitialActivity.class, shadowOf(activity).getNextStartedActivity()).setup();

        ViewGroup expanded = (ViewGroup) webView.getParent();
        assertEquals(300, expanded.getLayoutParams().width);
        assertEquals(250, expanded.getLayoutParams().height);
        // With the ad drawing its own close, the close image has no drawable.
        assertNull("the ad draws its own close", ((ImageView) expanded.getChildAt(1)).getDrawable());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void resizeOnDenseScreenMeasuresTheCloseAreaInDips() throws Exception {
        WebView webView = loadBanner("dashboard_banner", null).getWebView();
        // Offsets 0/0, size 100 by 100, close at top-right.
        mraid(webView, "setResizeProperties/0/0/100/100/top-right/true");
        mraid(webView, "resize");

        assertEquals("the ad's 100 dips, in the resize view", 300, ((View) webView.getParent()).getLayoutParams().width);
    }

    //region Helpers
    private SASCollectorAd loadBanner(String spotId, Map<String, String> targeting) throws Exception {
        SASCollectorAd ad = new SASCollectorAd(activity);
        activity.setContentView(ad);
        ad.setDelegate(delegate);
        ad.load(spotId, targeting);
        finishPage(ad);
        return ad;
    }

    /**
     * Unlike a banner, not put into a layout; show places it later.
     */
    private SASCollectorInterstitialAd loadInterstitial() throws Exception {
        SASCollectorInterstitialAd ad = new SASCollectorInterstitialAd(activity);
        ad.setDelegate(delegate);
        ad.load("launch_interstitial", null);
        finishPage(ad);
        return ad;
    }

    /** The browser engine's part: mraid.js asked for, the bridge's "loaded" and innerHTML, page finished. */
    private static void finishPage(AbstractAd ad) throws Exception {
        WebView webView = ad.getWebView();
        // The creative is handed to the WebView asynchronously, so the test waits for it.
        await(() -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        String base = shadowOf(webView).getLastLoadDataWithBaseURL().baseUrl;
        WebViewClient client = shadowOf(webView).getWebViewClient();

        // The SDK must answer the mraid.js request itself, relative to the page's base URL.
        assertNotNull(client.shouldInterceptRequest(webView, request(base + "/mraid.js")));
        client.shouldOverrideUrlLoading(webView, request("mraid://loaded"));
        Object bridge = shadowOf(webView).getJavascriptInterface("SASIA_MRAID");
        Method receiveInnerHTML = bridge.getClass().getMethod("receiveInnerHTML", String.class);
        // So invoking it works even when the bridge class is not public.
        receiveInnerHTML.setAccessible(true);
        // Takes the body's content, from after the '>' that closes the body tag up to "</body>";
        // for "<body class=x>hi</body>" it passes "hi".
        receiveInnerHTML.invoke(bridge, html.substring(html.indexOf('>', html.indexOf("<body")) + 1, html.indexOf("</body>")));
        client.onPageFinished(webView, base);
        // Runs the work posted to the main looper, so the delegate has been called when finishPage
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A main-frame GET with a user gesture, as a tapped link would be.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }

    /** A command of mraid.js to the SDK, as the ad's page sends it. */
    private static void mraid(WebView webView, String command) {
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request("mraid://" + command));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A second screen of the app, that tells which screens it opened. */
    public static class OtherActivity extends Activity {
        /**
         * Last intent this activity started, null until then.
         */
        Intent started;

        @Override
        public void startActivity(Intent intent) {
            started = intent;
            super.startActivity(intent);
        }
    }
    //endregion
}
