/*
 * Runs the delayed steps for a tapped MC drawer entry, chosen by actionId. Actions 0 and 1 close
 * the drawers and, 300 ms later, repost the same model as action 3 or action 2. Actions 2 and 3 do
 * the same core work: they cache the model in McUtils when it is a drawer activity, then open its
 * deep link in an external browser or through DeepLinkController. They differ in tracking. Action
 * 2 records the menu-drawer click events, while any other value records the deals click and, for
 * drawer-deals models, posts a click_drawer_mcproduct market event.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.text.TextUtils;

import com.alnoro.jallator.DeepLinkController;
import com.alnoro.jallator.info.Preference;
import com.alnoro.jallator.tools.IntentUtils;
import com.alnoro.jallator.utilities.networking.JallaTorAPI;
import com.alnoro.jallator.workflow.pages.home.combine.HomeEventManager;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.tools.deeplink.DEEPLINK_FROM;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.screens.mydeals.upsell.MDUpsellSourceKt;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;

import java.util.HashMap;

public final class McDrawerClickTask implements Runnable {
    public final int actionId;
    public final StartActivity activity;
    public final McActivityModel model;

    public McDrawerClickTask(StartActivity startActivity, McActivityModel mcActivityModel, int actionId) {
        this.actionId = actionId;
        this.activity = startActivity;
        this.model = mcActivityModel;
    }

    @Override
    public final void run() {
        switch (this.actionId) {
            // Action 0 leads to the default branch and action 1 to branch 2; this choice only
            // decides which tracking the open step sends.
            case 0:
                StartActivity startActivity = this.activity;
                McActivityModel mcActivityModel = this.model;
                startActivity.drawerLayout.closeDrawers();
                startActivity.drawerLayout.postDelayed(new McDrawerClickTask(startActivity, mcActivityModel, 3), 300);
                return;
            case 1:
                StartActivity startActivity2 = this.activity;
                McActivityModel mcActivityModel2 = this.model;
                startActivity2.drawerLayout.closeDrawers();
                startActivity2.drawerLayout.postDelayed(new McDrawerClickTask(startActivity2, mcActivityModel2, 2), 300);
                return;
            case 2:
                StartActivity startActivity3 = this.activity;
                McActivityModel mcActivityModel3 = this.model;
                boolean logEnabled = StartActivity.logEnabled;
                // The menu click is tracked before the link opens, tagged with HomeEventManager's
                // current MC type.
                McTrackingUtils.trackMcMenuDrawerClick(HomeEventManager.getMcType(), null);
                // The model is cached only when its activity name is in the drawer's activity names.
                // Otherwise any earlier cachedModel is left as it was.
                if (McUtils.getInstance().drawerActivityNames.contains(mcActivityModel3.getActivityName())) {
                    McUtils.getInstance().cachedModel = mcActivityModel3;
                }
                String deepLinkUrl = mcActivityModel3.getDeepLinkUrl();
                // A null or empty deep link opens nothing, but the tracking calls after this block
                // still run.
                if (!TextUtils.isEmpty(deepLinkUrl)) {
                    // The prefix test is case-sensitive and also matches https, so both web
                    // schemes go to the external browser. Any other link goes to
                    // DeepLinkController after the entrance is set to deeplink_drawer.
                    if (deepLinkUrl.startsWith("http")) {
                        IntentUtils.openOutBrowser(startActivity3, deepLinkUrl);
                    } else {
                        MyDealsSDKManager.getInstance().getClass();
                        MDUpsellSourceKt.setDeeplinkEntrance("deeplink_drawer");
                        DeepLinkController.sharedController().openDeepLink(startActivity3, deepLinkUrl, DEEPLINK_FROM.OTHERS, false);
                    }
                }
                McTrackingUtils.ampTrackMcMenuDrawerClick();
                StartActivity.trackDrawerDeeplinkEvent(TrackRepository.EVENT_NAME.ItemClick, mcActivityModel3.getActivityName(), null);
                return;
            // Reached by action 3 and by any actionId other than 0, 1 and 2.
            default:
                StartActivity startActivity4 = this.activity;
                McActivityModel mcActivityModel4 = this.model;
                boolean logEnabled2 = StartActivity.logEnabled;
                if (McUtils.getInstance().drawerActivityNames.contains(mcActivityModel4.getActivityName())) {
                    McUtils.getInstance().cachedModel = mcActivityModel4;
                }
                String deepLinkUrl2 = mcActivityModel4.getDeepLinkUrl();
                if (!TextUtils.isEmpty(deepLinkUrl2)) {
                    if (deepLinkUrl2.startsWith("http")) {
                        IntentUtils.openOutBrowser(startActivity4, deepLinkUrl2);
                    } else {
                        MyDealsSDKManager.getInstance().getClass();
                        MDUpsellSourceKt.setDeeplinkEntrance("deeplink_drawer");
                        DeepLinkController.sharedController().openDeepLink(startActivity4, deepLinkUrl2, DEEPLINK_FROM.OTHERS, false);
                    }
                }
                StartActivity.trackDrawerDeeplinkEvent(TrackRepository.EVENT_NAME.ItemClick, mcActivityModel4.getActivityName(), null);
                McTrackingUtils.ampTrackDrawerDealsClick();
                // Only drawer-deals models send the market event. The session key is added to the
                // same map before it is posted to urlMarketCollect.
                if (mcActivityModel4.isDrawerDeals()) {
                    HashMap hashMap = new HashMap();
                    hashMap.put("event", "click_drawer_mcproduct");
                    hashMap.put("activity_name", mcActivityModel4.getActivityName());
                    JallaTorAPI.getsInstance().getClass();
                    HashMap methodNameQueryMap = JallaTorAPI.getMethodNameQueryMap(Preference.urlMarketCollect());
                    JallaTorAPI.addSessionKeyIfHave(hashMap);
                    JallaTorAPI.postRequest2(methodNameQueryMap, hashMap, null);
                    return;
                }
                return;
        }
    }
}
