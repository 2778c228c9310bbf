/*
 * Tests home-area screens: each opens an activity with the extras its callers pass, then reads
 * views, WebView URLs recorded by Robolectric shadows, or the latest shown dialog. Some state is
 * set before open because the activity reads it while starting: PromoOverlayController's promo
 * info, AppConfigManager's banners, and a signed-in Account. Two tests drive StartActivity. One
 * runs it against the server and compares the drawer, banner and tabs with values taken from the
 * JSON the server returned. The other seeds the banner locally.
 */
package com.alnoro.jallator.jobs;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alnoro.jallator.MyDialogActivity;
import com.alnoro.jallator.R;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.utilities.networking.PromoOverlayController;
import com.alnoro.jallator.workflow.pages.home.NotificationAlert;
import com.alnoro.jallator.workflow.pages.home.PrivacyTermsActivity;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.jallator.workflow.pages.home.WebViewActivity;
import com.alnoro.jallator.workflow.pages.home.WelcomeOverlayDialogActivity;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.zalrolix.config.AppConfigManager;
import com.zalrolix.smsoptin.SMSWebViewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomePagesJobTest extends JobTest {

    @Test
    public void privacyTermsOpensOnTheAskedTab() {
        // "SelectPage" is a zero-based tab index, so 1 selects the second of the adapter's two
        // pages.
        PrivacyTermsActivity activity = open(PrivacyTermsActivity.class, new Intent().putExtra("SelectPage", 1));
        ViewPager pager = activity.findViewById(R.id.privacyterms_viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(activity.getString(R.string.policy_terms), ((TextView) activity.findViewById(com.zalrolix.fpie.R.id.home_subtitle)).getText().toString());
    }

    @Test
    public void notificationAlertShowsThePushedMessage() {
        // GCMNotificationManager opens it with the stored notification's text and title.
        Bundle extras = new Bundle();
        extras.putString("notification_info", "Your prints have shipped");
        extras.putString("NOTIFICATION_ALERT_TITLE", "Order 40021");
        // NotificationAlert shows a dialog instead of its own layout, so the test finds it through
        // ShadowDialog.getLatestDialog rather than the activity's views.
        open(NotificationAlert.class, new Intent().putExtras(extras).setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Your prints have shipped", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The default is false, so this passes only if showing the alert wrote true under
        // "hasShownNotificationDialog".
        assertTrue(PersistData.instance().prefs.getBoolean("hasShownNotificationDialog", false));
    }

    @Test
    public void webViewLoadsThePageUnderItsTitle() {
        // CommonOperationManager.StartCommonWebViewActivity
        Bundle extras = new Bundle();
        extras.putString("WebData", "https://vendor.example/help/shipping");
        extras.putString("Title", "Shipping");
        extras.putBoolean("DoneActionBar", false);
        // With "DoneActionBar" false, the "Title" extra is expected in the home_subtitle view.
        WebViewActivity activity = open(WebViewActivity.class, new Intent().putExtras(extras).addCategory(Intent.CATEGORY_DEFAULT));
        WebView web = activity.findViewById(com.zalrolix.fpie.R.id.fragment_webview_web);
        // The shadow records the URL handed to the WebView. An exact match shows the "WebData" URL
        // is loaded without added parameters.
        assertEquals("https://vendor.example/help/shipping", shadowOf(web).getLastLoadedUrl());
        assertEquals("Shipping", ((TextView) activity.findViewById(com.zalrolix.fpie.R.id.home_subtitle)).getText().toString());
    }

    @Test
    public void welcomeOverlayLoadsTheServersPromoPage() throws Exception {
        // What the promo overlay request hands PromoOverlayController.
        PromoOverlayController.getInstance().applyPromoInfo(new JSONObject(
                "{\"promo_overlay_info\":{\"promo\":\"SPRING\",\"url\":\"https://vendor.example/po/spring\"}}"));
        // applyPromoInfo runs before open because the activity reads the promo URL while it
        // starts.
        WelcomeOverlayDialogActivity activity = open(WelcomeOverlayDialogActivity.class, new Intent());
        String loaded = shadowOf((WebView) activity.findViewById(com.zalrolix.fpie.R.id.welcomeWebView)).getLastLoadedUrl();
        // Unlike the plain web views, this one appends query parameters, including device_size. So
        // only the prefix up to "?" is checked, and the message argument prints the actual URL
        // when an assertion fails.
        assertTrue(loaded, loaded.startsWith("https://vendor.example/po/spring?"));
        assertTrue(loaded, loaded.contains("device_size="));
    }

    @Test
    public void smsWebViewLoadsTheFooterLink() {
        // SMSTextOptInOverlay's footer links: the link and its key text.
        Bundle extras = new Bundle();
        extras.putString("WebData", "https://vendor.example/sms/terms");
        extras.putString("Title", "Terms");
        SMSWebViewActivity activity = open(SMSWebViewActivity.class, new Intent().putExtras(extras).addCategory(Intent.CATEGORY_DEFAULT));
        WebView web = activity.findViewById(com.zalrolix.fpie.R.id.web_view);
        assertEquals("https://vendor.example/sms/terms", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void dialogShowsItsTitleAndMessage() {
        // Nothing in the program starts it; it reads "title" and "message".
        MyDialogActivity activity = open(MyDialogActivity.class, new Intent().putExtra("title", "Sorry").putExtra("message", "Try again later"));
        assertEquals("Sorry", activity.binding.title.getText().toString());
        assertEquals("Try again later", activity.binding.message.getText().toString());
        // Clicking OK must finish the activity.
        activity.binding.btOk.performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * The launcher's home for a signed-in user, as the shop server's stand-in fills it: the tabs of the account's customer
     * info (app.launch's customer part), and the emergency banner and the drawer's entries of the preferences (which the
     * home asks for 4 s after the start).
     */
    @Test
    public void theHomeShowsTheServersTabsBannerAndDrawer() throws Exception {
        Account.tryCreateAccount("cleo.ray@mail.example", "Prints4Cleo", "Cleo", "Ray", "", "", null);
        // The home is opened only after Account reports a login, so it starts in the signed-in
        // state.
        waitUntil(Account::hasLogin);
        StartActivity home = open(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        // Five seconds is longer than the home's delay before it asks for preferences, so the
        // banner and drawer requests have been answered by the time the assertions run.
        runWithTheServer(Duration.ofSeconds(5));

        // Expected texts are read from what the server returned rather than written into the test,
        // so they follow whatever data it serves.
        JSONObject preferences = serverData("app.launch").getJSONObject("preferences");
        String banner = preferences.getJSONArray("banners_on_home").getJSONObject(0).getJSONObject("android_phone")
                .getJSONObject("emergency_banner").getJSONArray("lines").getJSONObject(0).getString("content");
        List<String> partners = new ArrayList<>();
        JSONArray entries = preferences.getJSONArray("drawer_list");
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            // Only entries whose id starts with "partner_app" are collected. containsAll then
            // ignores the other drawer entries and the order.
            if (entry.getString("id").startsWith("partner_app")) partners.add(entry.getString("text"));
        }
        waitUntil(() -> texts(home.getSortMenuLayout()).containsAll(partners));
        // Repeated after the wait so the test fails here if the wait ended without the partner
        // texts showing.
        assertTrue(texts(home.getSortMenuLayout()).containsAll(partners));
        // The banner must show exactly one text: the first line of the android_phone emergency
        // banner.
        assertEquals(Arrays.asList(banner), texts(home.homeFragment.bannerView));

        JSONObject books = serverData("customer").getJSONObject("homeTabs").getJSONObject("231219_tabbed_home_screen");
        assertEquals(View.VISIBLE, home.findViewById(com.zalrolix.fpie.R.id.home_tab_layout).getVisibility());
        // The tab keys must come back in this order: fp, pb, pt.
        assertEquals(Arrays.asList("fp", "pb", "pt"), home.getHomeTabFragment().getHomeTabs());
        assertEquals(books.getJSONObject("link_button").getString("text"),
                ((TextView) home.findViewById(com.zalrolix.fpie.R.id.btn_cta)).getText().toString());
    }

    /**
     * A line of the home's banner with a link inside it: the banner shows the whole line, the words after the
     * link too.
     */
    @Test
    public void theHomeBannerShowsAllOfALineWithALink() throws Exception {
        JSONObject lines = new JSONObject().put("lines", new JSONArray().put(new JSONObject()
                .put("content", "Free delivery <web url=\"https://vendor.example/terms\">on orders over 25</web> this week")));
        JSONObject banner = new JSONObject();
        // The same line is stored under all three device keys, so the banner finds it whichever
        // key the home chooses for this screen.
        for (String device : new String[]{"android_phone", "android_s8", "android_pad"}) {
            banner.put(device, new JSONObject().put("emergency_banner", lines));
        }
        AppConfigManager.updateAppConfig(config -> {
            config.setBannersOnHome(new JSONArray().put(banner));
            // updateAppConfig takes a Kotlin lambda, so the Java lambda has to return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        });
        StartActivity home = open(StartActivity.class, new Intent(Intent.ACTION_MAIN));
        // The web tag is dropped but its text and the spaces around it stay: "Free delivery " +
        // "on orders over 25" + " this week" gives one line.
        assertEquals(Arrays.asList("Free delivery on orders over 25 this week"), texts(home.homeFragment.bannerView));
    }
}
