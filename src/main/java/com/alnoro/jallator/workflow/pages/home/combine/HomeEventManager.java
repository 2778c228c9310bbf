/*
 * Static handlers for the home screen's Mc entry points: deriving the current McType, tracking
 * banner and home taps and displays, and routing a banner tap. getMcType feeds the tracking calls.
 * onMcBannerClick decides, from the model McUtils resolves, whether to start photo selection, open
 * a browser, follow a deep link or show an overlay dialog. onMcHomeShow can replay a banner click
 * that was flagged on the launching intent.
 */
package com.alnoro.jallator.workflow.pages.home.combine;

import android.app.Activity;
import android.text.TextUtils;

import com.alnoro.jallator.DeepLinkController;
import com.alnoro.jallator.info.Account;
import com.alnoro.jallator.tools.IntentUtils;
import com.alnoro.jallator.tools.OverlayDialog;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.jallator.utilities.networking.MultiAPIRepository;
import com.alnoro.jallator.utilities.networking.PromoOverlayController;
import com.alnoro.jallator.workflow.pages.home.HomeBaseFragment;
import com.alnoro.jallator.workflow.pages.home.HomeFragment;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.jallator.workflow.pages.upsell.McType;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.deeplink.DEEPLINK_FROM;
import com.zalrolix.screens.mydeals.upsell.MDUpsellSourceKt;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeEventManager {

    /**
     * A resolved model always wins. Without one, a promo overlay due on launch picks the type by
     * days since the popup: 0 or 1 gives McPOTomorrow, 2 gives McPOToday, and 3 or more stays
     * Baseline.
     */
    public static McType getMcType() {
        McType type = McType.Baseline;
        if (McUtils.getInstance().resolveModel() != null) {
            type = McType.McMenuOthersPCU;
        } else if (PromoOverlayController.getInstance().shouldShowOnLaunch()) {
            long daysSincePopup = PromoOverlayController.getInstance().getDaysSincePopup();
            if (daysSincePopup <= 1) {
                type = McType.McPOTomorrow;
            } else if (daysSincePopup == 2) {
                type = McType.McPOToday;
            }
        }
        return type;
    }

    public static void onMcBannerClick(Activity context, McType mcType, HashMap<String, Object> event) {
        // The first tracking argument is recomputed from getMcType(), while the event name comes
        // from the mcType passed in, so the two can differ.
        McTrackingUtils.trackMcMenuBannerClick(getMcType(), McTrackingUtils.getBannerClickEventName(mcType), event);
        McTrackingUtils.ampTrackMcMenuHomeBannerClick();
        McTrackingUtils.newTrackMcMenuHomeBannerClick();
        AmplitudeEventHelper.homeScreenButtonTapped("McProduct");
        // The first two mc types go straight to photo selection
        if (mcType.ordinal() == 0 || mcType.ordinal() == 1) {
            HomeBaseFragment.startSelectPhoto(context);
            return;
        }
        McActivityModel mcModel = McUtils.getInstance().resolveModel();
        // Tracking has already been sent at this point, so a tap with no resolvable model is still
        // counted but does nothing else.
        if (mcModel == null) {
            return;
        }
        McUtils.getInstance().cachedModel = mcModel;
        String deepLinkUrl = mcModel.getDeepLinkUrl();
        String linkType = mcModel.getLinkType();
        // The comparison ignores case. Any link type other than "po" goes through URL routing, and
        // an empty URL on either path does nothing.
        if (!"po".equalsIgnoreCase(linkType)) {
            if (!TextUtils.isEmpty(deepLinkUrl)) {
                // The prefix test matches both http and https URLs, which open outside the app.
                // Any other value is treated as a deep link.
                if (deepLinkUrl.startsWith("http")) {
                    IntentUtils.openOutBrowser(context, deepLinkUrl);
                    return;
                }
                MDUpsellSourceKt.setDeeplinkEntrance("deeplink_home");
                DeepLinkController.sharedController().openDeepLink(context, deepLinkUrl, DEEPLINK_FROM.OTHERS, false);
                // The sweepstakes tracking is sent only after the deep link has been opened.
                if (deepLinkUrl.contains("jump=sweepstakes_invite")) {
                    TrackRepository.getInstance().trackEventWithScreen("click_sweepstakes_invite", "mcbanner_sweepstakes_invite");
                    return;
                }
                return;
            }
            return;
        } else if (!TextUtils.isEmpty(deepLinkUrl)) {
            Activity context2 = context;
            // For "po" links, an overlay dialog loads the deep link URL as its server URL. Showing
            // it tracks "enter_screen", and closing it tracks "home_po_close" and refreshes the
            // "ab" and "activity" data.
            var d = new OverlayDialog(context2) {
                @Override
                public final String getServerUrl() {
                    return deepLinkUrl;
                }

                public final void onClose() {
                    trackPoEvent("home_po_close", mcModel.getActivityName());
                    ArrayList apiNames = new ArrayList();
                    apiNames.add("ab");
                    apiNames.add("activity");
                    // Both refresh callbacks only log the result, so a failed refresh has no
                    // visible effect.
                    MultiAPIRepository.getInstance().fetchMultiData(true, true, apiNames, new JallaTorAPI.APICallBack() {
                        @Override
                        public void handleError(JSONObject result) {
                            Log.d("merge api", "onFailed = " + result);
                        }

                        @Override
                        public void handleSuccess(JSONObject success) {
                            Log.d("merge api", "onSuccess = " + success);
                        }
                    });
                }

                @Override
                public final void show() {
                    super.show();
                    trackPoEvent("enter_screen", mcModel.getActivityName());
                }
            };
            // The dialog cannot be cancelled, and every dismissal goes through onClose, so the
            // close tracking and refresh run however the dialog ends.
            d.setCancelable(false);
            d.setOnDismissListener(dialog -> d.onClose());
            String activityName = mcModel.getActivityName();
            // promoId receives the link type, which is "po" in some letter case on this path.
            d.promoId = linkType;
            d.activityName = activityName;
            d.show();
            return;
        } else {
            return;
        }
    }

    public static void onMcHomeClick(HomeCombineFragment homeCombineFragment, McType mcType) {
        JallaTorAPI.getsInstance().trackMarketEvent("click_home", null, null);
        McTrackingUtils.trackMcMenuHomeClick(getMcType(), McTrackingUtils.getHomeClickEventName(mcType));
        HomeBaseFragment.startSelectPhoto(homeCombineFragment.getActivity());
    }

    public static void onMcHomeShow(Activity context, McType mcType) {
        // The extra is cleared before the click is replayed, so showing the home again does not
        // repeat it. The replayed click passes a null event map.
        if (context.getIntent().getBooleanExtra("INTENT_PARAM_CLICK_AD", false)) {
            context.getIntent().putExtra("INTENT_PARAM_CLICK_AD", false);
            onMcBannerClick(context, mcType, null);
        }
        if (mcType == McType.McPOTomorrow) {
            HashMap<String, Object> event = new HashMap<>();
            event.put("event", "banner_displayed");
            event.put("screen_id", "mc_tomorrow_banner");
            McTrackingUtils.trackEvents(event);
        }
        if (mcType == McType.McPOToday) {
            HashMap<String, Object> event2 = new HashMap<>();
            event2.put("event", "banner_displayed");
            event2.put("screen_id", "mc_today_banner");
            McTrackingUtils.trackEvents(event2);
        }
    }

    public static void showFreeCollectionsTips(HomeCombineFragment homeCombineFragment, McType mcType) {
        McUtils.trackEvents("click_free_collection", McTrackingUtils.getScreenId(mcType), McUtils.getInstance().getActivityName());
        homeCombineFragment.showFreeCollections();
    }

    public static void onEarnBonusClick(HomeCombineFragment homeCombineFragment, McType mcType) {
        McUtils.trackEvents("click_invite_and_earn", McTrackingUtils.getScreenId(mcType), McUtils.getInstance().getActivityName());
        HomeFragment.trackHomeInviteScreen("click_invite_and_earn", "home_view");
        // The cast assumes the fragment is hosted by StartActivity. A null activity skips the
        // action, but the tracking above has already been sent.
        if (homeCombineFragment.getActivity() != null) {
            StartActivity activity = (StartActivity) homeCombineFragment.getActivity();
            if (Account.hasLogin()) {
                activity.showRewardsFragmentForInvite("home");
            } else {
                activity.showInviteEarnDialog();
            }
        }
    }

    public static void sendMcHomeViewTrack(McType mcType) {
        McTrackingUtils.trackMcMenuHomeView(mcType, McTrackingUtils.getScreenId(mcType));
        McTrackingUtils.ampTrackMcMenuHomeDisplayed();
        McTrackingUtils.newTrackMcMenuHomeView();
    }
}
