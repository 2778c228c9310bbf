package com.alnoro.jallator.jobs;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.alnoro.jallator.helper.SMSNativeSDKHelper;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.main.databinding.FragmentHomeTabBinding;
import com.alnoro.jallator.start.JobTest;
import com.alnoro.jallator.tools.OverlayDialog;
import com.alnoro.jallator.utilities.networking.PromoOverlayController;
import com.alnoro.jallator.workflow.pages.account.ChangePasswordFragment;
import com.alnoro.jallator.workflow.pages.account.MyOrdersFragment;
import com.alnoro.jallator.workflow.pages.home.HomeFragment;
import com.alnoro.jallator.workflow.pages.home.PrivacyTermsFragment;
import com.alnoro.jallator.workflow.pages.home.SettingsFragment;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.jallator.workflow.pages.home.combine.HomeCombineFragment;
import com.alnoro.jallator.workflow.pages.home.combine.UrlLoadImageView;
import com.alnoro.jallator.workflow.pages.login.SignInActivity;
import com.alnoro.jallator.workflow.pages.rewards.MyRewardsFragment;
import com.alnoro.jallator.workflow.pages.selectphoto.FPSelectPhotoActivity;
import com.alnoro.jallator.workflow.pages.shoppingcart.EmptyShoppingCartActivity;
import com.alnoro.jallator.workflow.pages.tellafriend.FPInviteAndEarnFragment;
import com.alnoro.jallator.workflow.pages.upsell.McType;
import com.alnoro.jallator.workflow.pages.welcome.WelcomeActivity;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;
import com.tiktok.TikTokBusinessSdk;
import com.zalrolix.fp.commonbusiness.livechat.FeedbackHelpActivity;
import com.zalrolix.fp.commonbusiness.livechat.LiveChatWindowActivity;
import com.zalrolix.fp.commonbusiness.livechat.ProductInfoWebViewActivity;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.MDLoadingActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ShopServer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The launcher, StartActivity, as its launcher intent opens it: its home, drawer and tabs, the receivers of the
 * broadcasts that the program sends it, and what the start sets up on the way.
 */
public class LauncherJobTest extends JobTest {

    /** Opens StartActivity from the launcher intent of the merged manifest. */
    private static StartActivity openFromTheLauncher() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StartActivity.class.getName(), launch.getComponent().getClassName());
        return open(StartActivity.class, launch);
    }

    /** The launcher of a customer signed up as {@link #signUp}, once the stand-in's first answers are in. */
    private static StartActivity openSignedIn(String firstName) throws InterruptedException {
        signUp(firstName, firstName.toLowerCase() + ".launcher@mail.example");
        StartActivity activity = openFromTheLauncher();
        runWithTheServer(Duration.ofSeconds(1));
        return activity;
    }

    @Test
    public void theLauncherIntentOpensTheHome() {
        StartActivity activity = openFromTheLauncher();
        HomeFragment home = activity.homeFragment;
        assertSame(home, activity.currentFragment);
        assertTrue(home.isVisible());
        assertSame(activity.findViewById(R.id.root_layout), home.requireView().getParent());
        assertTrue(home.getBackgroundView().getDrawable() != null);
        // The home's toolbar: the drawer, live chat and begin buttons
        assertSame(activity.findViewById(R.id.actionbar), activity.getmToolbar());
        assertEquals(View.VISIBLE, activity.getLiveChatButton().getVisibility());
        assertEquals(View.VISIBLE, activity.getBeginButton().getVisibility());
    }

    /**
     * The drawer's "write a review" first asks whether the user likes the app (RateMeMaybe's question); "no" opens the
     * help screen (RateMeChoiceListener).
     */
    @Test
    public void theDrawersWriteAReviewAsksForARating() throws Exception {
        StartActivity activity = openFromTheLauncher();
        // The drawer's entries get their listeners 200 ms into the start (scheduleRefresh)
        runFrames(Duration.ofMillis(300));
        activity.getWriteReviewLayout().performClick();
        runFrames(Duration.ofMillis(800));
        DialogFragment ask = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ifFragment");
        AlertDialog dialog = (AlertDialog) ask.getDialog();
        assertEquals(Localize.getString(R.string.DLG_TEXT_RATE_ASK), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        runFrames(Duration.ofMillis(100));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackHelpActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * The home's live chat button (HomeClickAction) asks the server for its chat (LiveChatManager.initChatUrl,
     * livechat.open_chat); the chat taking the customer, it opens the chat's window (ChatConfigureListener), whose web view
     * loads the chat's page at the address that the answer gave, with the customer's email.
     */
    @Test
    public void theLiveChatButtonOpensTheChatWindowAtTheChatsPage() throws Exception {
        StartActivity activity = openSignedIn("Gus");
        shadowOf(activity).clearNextStartedActivities();
        activity.getLiveChatButton().performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        LiveChatWindowActivity chat = open(LiveChatWindowActivity.class, shadowOf(activity).getNextStartedActivity());
        String page = shadowOf(chat.webView).getLastLoadedUrl();
        assertTrue(page, page.startsWith(ShopServer.start() + "/chat?country="));
        assertTrue(page, page.contains("&email=gus.launcher%40mail.example"));
    }

    /** Taps a drawer entry as the user does, and lets its delayed steps run (the drawer closes, then the entry opens). */
    private static void tap(View entry) {
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        runFrames(Duration.ofMillis(700));
    }

    /** The screen that the last tap started. */
    private static String started(StartActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * A signed-in customer's drawer, entry by entry: each opens the screen, page or address that it names, the partner
     * entries of the stand-in's drawer list their target_url, its product info entry its target_url in the product info
     * page.
     */
    @Test
    public void theDrawersEntriesOpenWhatTheyName() throws Exception {
        StartActivity activity = openSignedIn("Ivy");
        runWithTheServer(Duration.ofSeconds(4));
        tap(activity.getContactUsLayout());
        assertEquals(FeedbackHelpActivity.class.getName(), started(activity));
        tap(activity.getWelcomeLayout());
        assertEquals(WelcomeActivity.class.getName(), started(activity));
        tap(activity.getShoppingCartButton());
        assertEquals(EmptyShoppingCartActivity.class.getName(), started(activity));
        tap(activity.myDealsLayout);
        assertEquals(MDLoadingActivity.class.getName(), started(activity));
        tap(activity.getMyOrdersLayout());
        assertTrue(activity.currentFragment instanceof MyOrdersFragment);
        tap(activity.getAccountLayout());
        assertTrue(activity.currentFragment instanceof ChangePasswordFragment);
        tap(activity.getInviteEarnLayout());
        assertTrue(activity.currentFragment instanceof FPInviteAndEarnFragment);
        tap(activity.getSettingsLayout());
        assertTrue(activity.currentFragment instanceof SettingsFragment);
        tap(activity.getFaqsLayout());
        assertTrue(activity.currentFragment instanceof PrivacyTermsFragment);
        tap(activity.getHomeLayout());
        assertSame(activity.homeFragment, activity.currentFragment);
        tap(activity.getVerifyEmailLayout());
        assertFalse(((ChangePasswordFragment) activity.currentFragment).isSignInMode());

        JSONArray entries = serverData("app.launch").getJSONObject("preferences").getJSONArray("drawer_list");
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.getJSONObject(i);
            if (!entry.getString("id").startsWith("partner_app")) continue;
            waitUntil(() -> activity.getSortMenuLayout().findViewWithTag(entry.optString("id")) != null);
            tap(activity.getSortMenuLayout().findViewWithTag(entry.getString("id")));
            assertOpened(activity, entry.getString("target_url"));
        }
        String productInfo = entries.getJSONObject(entries.length() - 1).getString("target_url");
        tap(activity.productInfoLayout);
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProductInfoWebViewActivity.class.getName(), info.getComponent().getClassName());
        assertTrue(info.getStringExtra("WebData"), info.getStringExtra("WebData").startsWith(productInfo));
    }

    /**
     * A signed-in customer's home tabs (the stand-in's customer info), each clicked on the tab bar: "Prints" shows the
     * home under the tabs, "Books" and "Tiles" their pages, whose button opens the page's link.
     */
    @Test
    public void eachHomeTabOpensItsPageAndItsButtonItsLink() throws Exception {
        signUp("Dan", "dan.launcher@mail.example");
        StartActivity activity = openFromTheLauncher();
        runWithTheServer(Duration.ofSeconds(2));
        FragmentHomeTabBinding tabs = activity.getHomeTabFragment().binding;
        JSONObject homeTabs = serverData("customer").getJSONObject("homeTabs");
        FpaScreens.click(activity, homeTabs.getJSONObject("tabbed_home_screen_fp").getJSONObject("home_tab_config").getString("text"));
        runFrames(Duration.ofMillis(300));
        assertEquals(View.GONE, tabs.viewPb.getVisibility());
        assertEquals(View.GONE, tabs.viewPt.getVisibility());
        tabOpensItsPage(activity, homeTabs.getJSONObject("231219_tabbed_home_screen"), tabs.viewPb, tabs.tvLabel, tabs.btnCta);
        tabOpensItsPage(activity, homeTabs.getJSONObject("240813_tabbed_home_screen_pt"), tabs.viewPt, tabs.tvPtLabel, tabs.btnPtCta);
        assertEquals(View.GONE, tabs.viewPb.getVisibility());
    }

    /** Clicks the tab of the customer info's tab data: its page shows with its label, and its button opens its link. */
    private static void tabOpensItsPage(StartActivity activity, JSONObject tab, View page, TextView label, View button) throws Exception {
        FpaScreens.click(activity, tab.getJSONObject("home_tab_config").getString("text"));
        runFrames(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(tab.getJSONObject("link_label").getString("text"), label.getText().toString());
        button.performClick();
        runFrames(Duration.ofMillis(100));
        assertOpened(activity, tab.getJSONObject("link_button").getString("link_url"));
    }

    /** The last click opened the address in a browser (a view intent of it). */
    private static void assertOpened(StartActivity activity, String address) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(address, next.getDataString());
    }

    /**
     * The account's refresh (Account.requestUpdate, app.launch's customer part) ends with refresh_remain_count: the drawer
     * shows the customer's free prints.
     */
    @Test
    public void anAccountUpdateShowsTheFreePrints() throws Exception {
        StartActivity activity = openFromTheLauncher();
        runWithTheServer(Duration.ofSeconds(1));
        signUp("Eve", "eve.launcher@mail.example");
        Account.requestUpdate();
        runWithTheServer(Duration.ofSeconds(2));
        assertEquals(String.valueOf(serverData("customer").getInt("freeNum")), activity.remainingCountText.getText().toString());
        assertEquals(View.VISIBLE, activity.remainingCountText.getVisibility());
        assertEquals(View.GONE, activity.remainingProgress.getVisibility());
    }

    /**
     * What the AB answer sends once the AB values are in (FPABTest.onUpdateSuccess): the home shows its "invite and
     * earn" panel, whose tap asks a signed-out user to sign up, the drawer names the entry, and the free prints icon
     * stays hidden.
     */
    @Test
    public void theAbBroadcastsShowInviteAndEarn() {
        StartActivity activity = openFromTheLauncher();
        HomeFragment home = activity.homeFragment;
        LocalEventManager.INSTANCE.sendEventWithoutExtras("action_show_freeprint_your_world");
        LocalEventManager.INSTANCE.sendEventWithoutExtras("action_show_invite_earn");
        runFrames(Duration.ofMillis(100));
        assertEquals(View.GONE, home.getFpywIcon().getVisibility());
        assertEquals(Localize.getString(R.string.TXT_TITLE_INVITE_AND_EARN), activity.getInviteEarnText().getText().toString());
        assertEquals(View.VISIBLE, home.getEarnBonusLayout().getVisibility());
        home.getEarnBonusLayout().performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(activity.getString(R.string.INVITE_EARN_MESSAGE_BODY), message.getText().toString());
    }

    /**
     * RewardsManager's badge broadcast sets the notice on the drawer's rewards entry by the customer's rewards: the
     * stand-in's customer is in the rewards experiment (customer.json's "variations") and has a reward not yet seen.
     */
    @Test
    public void theRewardsBadgeBroadcastSetsTheDrawersNotice() throws Exception {
        StartActivity activity = openSignedIn("Fay");
        activity.getRewardNotice().setVisibility(View.GONE);
        Bundle badge = new Bundle();
        badge.putInt("new_earned_count", 1);
        LocalEventManager.INSTANCE.sendEvent("RewardsManager_new_badge", badge);
        runFrames(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, activity.getRewardNotice().getVisibility());
    }

    /**
     * The rewards screen's "home" (MyRewardsActivity's broadcast) brings the home back in place of the rewards that the
     * home shows (for the drawer's rewards entry or a rewards link).
     */
    @Test
    public void theRewardsHomeBroadcastShowsTheHomeAgain() throws Exception {
        StartActivity activity = openFromTheLauncher();
        activity.showMyRewards();
        runWithTheServer(Duration.ofSeconds(1));
        assertTrue(activity.currentFragment instanceof MyRewardsFragment);
        LocalEventManager.INSTANCE.sendEventWithoutExtras("RewardsManager_show_home");
        runFrames(Duration.ofMillis(400));
        assertSame(activity.homeFragment, activity.currentFragment);
        assertTrue(activity.homeFragment.isVisible());
    }

    /**
     * The holiday card status (sent once the holiday card prices are in) sets the drawer's entries by the customer info:
     * the stand-in's new customer has no holiday card entry and, not returning, no frames entry.
     */
    @Test
    public void theHolidayCardStatusSetsTheDrawersEntries() throws Exception {
        StartActivity activity = openSignedIn("Hal");
        activity.getHolidayCardLayout().setVisibility(View.VISIBLE);
        activity.getDrawerFrameLayout().setVisibility(View.VISIBLE);
        LocalEventManager.INSTANCE.sendEventWithoutExtras("refresh_holiday_card_status");
        runFrames(Duration.ofMillis(100));
        assertEquals(View.GONE, activity.getHolidayCardLayout().getVisibility());
        assertEquals(View.GONE, activity.getDrawerFrameLayout().getVisibility());
    }

    /**
     * The preferences' answer (Price.onUpdateSuccess: action_preference_ready) refreshes a signed-in customer's drawer:
     * the entries of the signed-in show again.
     */
    @Test
    public void thePreferencesBroadcastRefreshesTheDrawer() throws Exception {
        StartActivity activity = openSignedIn("Jon");
        activity.getMyOrdersLayout().setVisibility(View.GONE);
        LocalEventManager.INSTANCE.sendEventWithoutExtras("action_preference_ready");
        runFrames(Duration.ofMillis(300));
        assertEquals(View.VISIBLE, activity.getMyOrdersLayout().getVisibility());
    }

    /**
     * The launch answer's broadcast (action_show_mcrib, MultiAPICallback): with no McMenu activity in the stand-in's
     * answer, the home stays HomeFragment and the drawer has no McMenu entry.
     */
    @Test
    public void theLaunchAnswersMcBroadcastKeepsThePlainHome() throws Exception {
        StartActivity activity = openFromTheLauncher();
        runWithTheServer(Duration.ofSeconds(1));
        activity.getMcMenuLayout().setVisibility(View.VISIBLE);
        LocalEventManager.INSTANCE.sendEventWithoutExtras("action_show_mcrib");
        runFrames(Duration.ofMillis(300));
        assertEquals(View.GONE, activity.getMcMenuLayout().getVisibility());
        assertSame(activity.homeFragment, activity.currentFragment);
    }

    /**
     * A customer of the stand-in's McMenu campaign (campaigns.json): the launch answer's activity part names its McMenu
     * activity, so the combined home (HomeCombineFragment, McMenuOthersPCU) takes the home's place; it shows the
     * campaign's banner, whose tap opens the campaign's link.
     */
    @Test
    public void aMcMenuCampaignsCustomerGetsTheCombinedHome() throws Exception {
        StartActivity activity = openSignedIn("Mia");
        waitUntil(() -> activity.currentFragment instanceof HomeCombineFragment);
        View home = activity.currentFragment.requireView();
        UrlLoadImageView banner = home.findViewById(R.id.bannerView);
        waitUntil(() -> banner.loaded);
        JSONObject campaign = serverData("campaigns").getJSONArray("campaigns").getJSONObject(0).getJSONArray("activity").getJSONObject(0);
        assertTrue(banner.imageUrl, banner.imageUrl.endsWith(campaign.getString("home_graphic")));
        assertEquals(View.VISIBLE, banner.getVisibility());
        home.findViewById(R.id.bottomView).performClick();
        assertOpened(activity, campaign.getString("deeplink_url"));
    }

    /**
     * A customer of the stand-in's campaign whose McMenu activity links without a home banner (link_type
     * po_without_home_banner): the combined home takes its McPOWithoutHomeBanner form, which loads no campaign banner.
     */
    @Test
    public void aCampaignWithoutAHomeBannerGetsTheCombinedHomeWithoutIt() throws Exception {
        StartActivity activity = openSignedIn("Noa");
        waitUntil(() -> activity.currentFragment instanceof HomeCombineFragment);
        HomeCombineFragment home = (HomeCombineFragment) activity.currentFragment;
        assertEquals(McType.McPOWithoutHomeBanner.name(), home.requireArguments().getString("param_mc_type"));
        assertTrue(home.isVisible());
        runWithTheServer(Duration.ofSeconds(1));
        assertNull(((UrlLoadImageView) home.requireView().findViewById(R.id.bannerView)).imageUrl);
    }

    /**
     * A customer of the stand-in's promo overlay campaign (campaigns.json: its register part, a new customer's promo, and
     * the mcpo_2001 experiment's B): the next launch shows the promo overlay on the home, and once it has shown, the
     * launch after makes the home the combined home of the promo's last day (McPOTomorrow; McPOToday, two days after the
     * overlay, takes the same path), whose tap opens the prints' photo picker.
     */
    @Test
    public void aPromoOverlayCampaignsCustomerGetsThePromosHome() throws Exception {
        openSignedIn("Pia");
        // the launch answer's promo, in
        waitUntil(() -> PromoOverlayController.getInstance().promoInfo != null);
        openFromTheLauncher();
        OverlayDialog overlay = PromoOverlayController.currentOverlay;
        assertTrue(overlay.isShowing());
        JSONObject promo = serverData("campaigns").getJSONArray("campaigns").getJSONObject(1).getJSONObject("register")
                .getJSONObject("promo_overlay_info");
        assertTrue(overlay.currentUrl, overlay.currentUrl.startsWith(promo.getString("url")));
        overlay.closeButton.performClick();
        StartActivity activity = openFromTheLauncher();
        assertTrue(activity.currentFragment instanceof HomeCombineFragment);
        HomeCombineFragment home = (HomeCombineFragment) activity.currentFragment;
        assertEquals(McType.McPOTomorrow.name(), home.requireArguments().getString("param_mc_type"));
        assertTrue(home.isVisible());
        home.requireView().findViewById(R.id.headView).performClick();
        assertEquals(FPSelectPhotoActivity.class.getName(), started(activity));
    }

    /** A request answered "session expired" (error 3) signs the user out and opens sign-in on its page, to come back home. */
    @Test
    public void anExpiredSessionOpensSignIn() {
        openFromTheLauncher();
        Bundle expired = new Bundle();
        expired.putString("email", "ann@mail.example");
        expired.putString("title", "Session expired");
        expired.putString("message", "Please sign in again");
        LocalEventManager.INSTANCE.sendEvent("action.session.key.expired", expired);
        runFrames(Duration.ofMillis(100));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("SelectPage", 0));
        assertEquals("ann@mail.example", next.getStringExtra("DefaultEmail"));
        assertEquals("Please sign in again", next.getStringExtra("message"));
        assertEquals("workflow.pages.home.StartActivity", next.getStringExtra("ForwardPage"));
    }

    /** The start sets up TikTok (with the app's keys, without automatic purchase tracking) and Attentive's config. */
    @Test
    public void theStartSetsUpTikTokAndAttentive() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TikTokBusinessSdk.TTConfig tiktok = TikTokBusinessSdk.getConfig();
        assertSame(app, tiktok.getContext());
        assertEquals(app.getPackageName(), tiktok.getAppId());
        assertEquals(app.getString(R.string.TIKTOK_APP_ID_RES), tiktok.getTtAppId());
        assertFalse(tiktok.getAutoIapTrack());
        waitUntil(() -> SMSNativeSDKHelper.getInstance().attentiveConfig != null
                && SMSNativeSDKHelper.getInstance().attentiveConfig.getContext() == app);
        assertSame(app, SMSNativeSDKHelper.getInstance().attentiveConfig.getContext());
    }
}
