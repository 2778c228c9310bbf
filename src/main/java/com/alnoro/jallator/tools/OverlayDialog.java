/*
 * Shows a promo overlay page in a web view and decides what happens when the user taps a link in
 * it. getUrl maps some known server promo URLs to pages bundled in the app's assets, and passes
 * every other URL through unchanged. onCreate applies the country locale, then installs a web view
 * client that intercepts each tapped URL. For each tap it records a tracking event, calls the
 * onUrlTapped hook, and then routes the URL: it may close the dialog, open reward details, show a
 * pickup dialog, follow a deep link, load the page in place, or hand it to an external viewer.
 * Callers set promoId, activityName and reward before the user starts tapping, because the routing
 * reads them.
 */
package com.alnoro.jallator.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.alnoro.jallator.DeepLinkController;
import com.alnoro.jallator.FPLocaleManager;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.jallator.utilities.networking.PromoOverlayController;
import com.alnoro.jallator.workflow.pages.home.view.FreeCollectionsDialog;
import com.alnoro.jallator.workflow.pages.rewards.Reward;
import com.alnoro.jallator.workflow.pages.rewards.RewardsDetailPageActivity;
import com.alnoro.jallator.workflow.pages.rewards.RewardsManager;
import com.alnoro.wrenda.commonlibrary.dialog.AbsOverlayDialog;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.deeplink.DEEPLINK_FROM;
import com.alnoro.wrenda.commonlibrary.tools.network.JSONUtil;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;

import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint("NewApi")
public abstract class OverlayDialog extends AbsOverlayDialog {
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Sent as activity_name by trackPoEvent, and read only when promoId is non-empty.
     */
    public String activityName;
    /**
     * Selects the tracking path: when null or empty, taps go to trackOverLayInfo, otherwise to
     * trackPoEvent.
     */
    public String promoId;
    /**
     * Needed by the reward_detail link; when null, that link is still consumed (returns true) but
     * nothing opens and the dialog stays.
     */
    public Reward reward;

    /**
     * Subclass hook called for every intercepted tap, after tracking and before routing, and only
     * while activity is non-null; does nothing by default.
     */
    public void onUrlTapped(String url) {
    }

    /**
     * Sends a "promo_overlay" custom event only when the controller holds promoInfo and its
     * "tracking" flag is true, with a missing flag counting as false; tap_link is added only for a
     * non-empty url, and both callbacks ignore the server's reply.
     */
    public static void trackOverLayInfo(String tap, String url) {
        JSONObject poInfo = PromoOverlayController.getInstance().promoInfo;
        if (poInfo != null && JSONUtil.optBoolean(poInfo, "tracking", false)) {
            HashMap<String, Object> args = new HashMap<>();
            args.put("action", tap);
            if (PromoOverlayController.getInstance().promoInfo != null) {
                args.put("po_info", PromoOverlayController.getInstance().promoInfo);
            } else {
                args.put("po_info", "");
            }
            if (!TextUtils.isEmpty(url)) {
                args.put("tap_link", url);
            }
            JallaTorAPI.getsInstance().trackCustomEvent("promo_overlay", args, new JallaTorAPI.APICallBack() {
                @Override
                public void handleSuccess(JSONObject result) {
                }

                @Override
                public void handleError(JSONObject result) {
                }
            });
        }
    }

    public OverlayDialog(Activity context) {
        super(context);
    }

    /**
     * Unlike trackOverLayInfo this always fires, tagging the event with the fixed screen id and
     * the given activity name.
     */
    public static void trackPoEvent(String event, String activity_name) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("screen_id", "mc_home_po");
        map.put("event", event);
        map.put("activity_name", activity_name);
        McTrackingUtils.trackEvents(map);
    }

    /**
     * Matching is a case-insensitive substring test and the first match wins, so the order
     * matters: the 2NEWSHIPDE test excludes the de-at query, which lets
     * ".../2NEWSHIPDE.html?lang=de-AT" skip the de_DE asset and reach the de_AT check further
     * down. Belgian, Polish and Canadian links match only with their lang query; a bare
     * ".../1NEWSHIPBE.html" falls through to the server URL.
     */
    @Override
    public final String getUrl() {
        String link = getServerUrl();
        if (!TextUtils.isEmpty(link)) {
            if (link.toLowerCase().contains("/promos/FREESHIP_031914.html?lang=en-US".toLowerCase())) {
                return "file:///android_asset/localpo_en_US.htm";
            }
            if (link.toLowerCase().contains("/promos/FREESHIP_031914.html?lang=es-US".toLowerCase())) {
                return "file:///android_asset/localpo_es_US.htm";
            }
            if (link.toLowerCase().contains("/promos/2NEWSHIPUK.html".toLowerCase())) {
                return "file:///android_asset/localpo_en_UK.htm";
            }
            if (link.toLowerCase().contains("/promos/1NEWSHIPIE.html".toLowerCase())) {
                return "file:///android_asset/localpo_en_IE.htm";
            }
            if (link.toLowerCase().contains("/promos/2NEWSHIPDE.html".toLowerCase())
                    && !link.toLowerCase().contains("/promos/2NEWSHIPDE.html?lang=de-at".toLowerCase())) {
                return "file:///android_asset/localpo_de_DE.htm";
            }
            if (link.toLowerCase().contains("/promos/1NEWSHIPES.html".toLowerCase())) {
                return "file:///android_asset/localpo_es_ES.htm";
            }
            if (link.toLowerCase().contains("/promos/2NEWSHIPFR.html".toLowerCase())) {
                return "file:///android_asset/localpo_fr_FR.htm";
            }
            if (link.toLowerCase().contains("/promos/2NEWSHIPIT.html".toLowerCase())) {
                return "file:///android_asset/localpo_it_IT.htm";
            }
            if (link.toLowerCase().contains("/promos/1NEWSHIPNL.html".toLowerCase())) {
                return "file:///android_asset/localpo_nl_NL.htm";
            }
            if (link.toLowerCase().contains("/promos/1NEWSHIPBE.html?lang=nl-BE".toLowerCase())) {
                return "file:///android_asset/localpo_nl_BE.htm";
            }
            if (link.toLowerCase().contains("/promos/1NEWSHIPBE.html?lang=fr-BE".toLowerCase())) {
                return "file:///android_asset/localpo_fr_BE.htm";
            }
            if (link.toLowerCase().contains("/promos/1NEWSHIPPL.html?lang=pl-PL".toLowerCase())) {
                return "file:///android_asset/localpo_pl_PL.htm";
            }
            if (link.toLowerCase().contains("/promos/2NEWSHIPDE.html?lang=de-at".toLowerCase())) {
                return "file:///android_asset/localpo_de_AT.htm";
            }
            if (link.toLowerCase().contains("/promos/FP/1NEWSHIPCA_C.html?lang=en-CA".toLowerCase())) {
                return "file:///android_asset/localpo_en_CA.htm";
            }
            if (link.toLowerCase().contains("/promos/FP/1NEWSHIPCA_C.html?lang=fr-CA".toLowerCase())) {
                return "file:///android_asset/localpo_fr_CA.htm";
            }
        }
        // Reached when the link is null or empty or matches no bundled page, so the server value
        // is returned unchanged.
        return link;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FPLocaleManager.sharedManager().enforceCountryLocale(getContext());
        // The client is installed only if the base class has already created the web view.
        if (this.webView != null) {
            this.webView.setWebViewClient(new OverlayWebViewClient() {
                @Override
                public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Only the WebResourceRequest overload is overridden, so URL routing depends
                    // on that callback being invoked.
                    String url = request.getUrl().toString();
                    // With no activity nothing can be launched, so the branch below logs and
                    // returns false, and the web view loads the URL itself.
                    if (OverlayDialog.this.activity != null) {
                        if (TextUtils.isEmpty(OverlayDialog.this.promoId)) {
                            OverlayDialog.trackOverLayInfo("tap", url);
                        } else {
                            OverlayDialog.trackPoEvent("home_po_tap", OverlayDialog.this.activityName);
                        }
                        OverlayDialog.this.onUrlTapped(url);
                        // The exit link is compared ignoring case, while the other custom-scheme
                        // links below must match exactly.
                        if (url.equalsIgnoreCase("freeprintsapp://exit")) {
                            OverlayDialog.this.dismiss();
                        } else if (url.equals("freeprintsapp://open?jump=reward_detail")) {
                            if (OverlayDialog.this.reward != null) {
                                Intent intent = new Intent(OverlayDialog.this.activity, RewardsDetailPageActivity.class);
                                // The origin is copied from the hosting activity's intent and
                                // defaults to DEEP_LINK when absent; a non-null extra must be a
                                // WhereFrom or the cast throws.
                                RewardsManager.WhereFrom from = (RewardsManager.WhereFrom) OverlayDialog.this.activity.getIntent().getSerializableExtra("from");
                                if (from == null) {
                                    from = RewardsManager.WhereFrom.DEEP_LINK;
                                }
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("rewardItem", OverlayDialog.this.reward);
                                bundle.putSerializable("from", from);
                                intent.putExtras(bundle);
                                // Request code 200 sends the detail page's result back to the
                                // hosting activity's onActivityResult.
                                OverlayDialog.this.activity.startActivityForResult(intent, 200);
                                ActivityUtils.overrideTransitionOpen(OverlayDialog.this.activity, R.anim.slide_in_right, R.anim.no_animation);
                                OverlayDialog.this.dismiss();
                            }
                        } else if (url.equals("freeprintsapp://pickup")) {
                            // The pickup dialog opens over the overlay without dismissing it; a
                            // failure to show it is logged, and the tap still counts as handled.
                            try {
                                new FreeCollectionsDialog(OverlayDialog.this.activity).show();
                            } catch (Exception e) {
                                LoggerUtil.logException("exception", e);
                            }
                        } else if (url.startsWith("freeprintsapp:")) {
                            DeepLinkController.sharedController().openDeepLink(OverlayDialog.this.activity, url, DEEPLINK_FROM.OTHERS, false);
                            OverlayDialog.this.dismiss();
                        } else if (url.contains("auto_redirect=1")) {
                            return false;
                        } else {
                            // Everything else opens through ACTION_VIEW. The dialog closes unless
                            // the page currently shown (currentUrl, not the tapped link) contains
                            // auto_close=0. If the launch fails, the error is logged and the
                            // overlay stays open.
                            try {
                                Intent i = new Intent("android.intent.action.VIEW");
                                i.setData(Uri.parse(url));
                                OverlayDialog.this.activity.startActivity(i);
                                if (!OverlayDialog.this.currentUrl.contains("auto_close=0")) {
                                    OverlayDialog.this.dismiss();
                                }
                            } catch (Exception e2) {
                                LoggerUtil.logException("exception", e2);
                            }
                        }
                        // True tells the web view that the URL was handled here and must not be
                        // loaded.
                        return true;
                    }
                    Log.e("OverlayDialog", "shouldOverrideUrlLoading--->mContext!");
                    return false;
                }
            });
        }
    }
}
