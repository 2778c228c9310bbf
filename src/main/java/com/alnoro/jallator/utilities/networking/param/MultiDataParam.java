/*
 * Builds the JSON values sent as request parameters. getClientParam collects client state from the
 * app singleton and helper classes: the foreground flag, first launch, installed-app flags, a
 * pending deep link and notification permission. getExperimentNames lists the experiment keys,
 * some of them only for certain locales. Both methods are static and keep no state between calls.
 */
package com.alnoro.jallator.utilities.networking.param;

import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.alnoro.jallator.DeepLinkController;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.zalrolix.PackageUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiDataParam {

    /**
     * Flags are written as the strings "1"/"0", or "on"/"off" for notifications, not as JSON
     * booleans. A JSONException stops filling at the failing key and is logged. The partly filled
     * object is still returned, so callers never get null.
     */
    public static JSONObject getClientParam(String requestId,boolean isAppEnterForeground) {

        JSONObject pageMapObject = new JSONObject();
        try {
            // request_id is left out entirely when the id is null or empty; it is never sent as an
            // empty value.
            if (!TextUtils.isEmpty(requestId)) {
                pageMapObject.put("request_id", requestId);
            }

            pageMapObject.put("is_app_enter_foreground", isAppEnterForeground? "1" : "0");

            pageMapObject.put("first_launch", PurpleRainApp.getLastInstance().isFirstLaunch ? "1" : "0");

            boolean hasSAPCinstalled = PackageUtil.isSAPCInstalled(PurpleRainApp.getLastInstance());
            boolean hasPTinstalled = PackageUtil.isPTInstalled(PurpleRainApp.getLastInstance());
            boolean hasPBinstalled = PackageUtil.isPBInstalled(PurpleRainApp.getLastInstance());
            boolean hasFPinstalled = PackageUtil.isFPInstalled(PurpleRainApp.getLastInstance());
            boolean hasInkInstalled = PackageUtil.isInkUSInstalled(PurpleRainApp.getLastInstance());
            boolean hasGiftInstalled = PackageUtil.isGiftInstalled(PurpleRainApp.getLastInstance());
            boolean hasFCInstalled = PackageUtil.isFCUKInstalled(PurpleRainApp.getLastInstance());
            boolean hasFPAinstalled = PackageUtil.isFPAInstalled(PurpleRainApp.getLastInstance());
            // has_uninstalled_apps is "0" only when all five base checks pass, plus Ink and Gift
            // in the US and FC in the UK. For example, a UK device with the five base apps and FC
            // but no Ink still reports "0", because Ink is only required when isUS() is true.
            pageMapObject.put("has_uninstalled_apps", (hasFPAinstalled && hasPTinstalled && hasPBinstalled && hasFPinstalled && hasSAPCinstalled && (!Localize.isUS() || (hasInkInstalled && hasGiftInstalled)) && (!Localize.isUK() || hasFCInstalled)) ? "0" : "1");

            pageMapObject.put("has_fp_install", hasFPinstalled ? "1" : "0");
            pageMapObject.put("has_fpa_install", hasFPAinstalled ? "1" : "0");
            pageMapObject.put("has_pb_install", hasPBinstalled ? "1" : "0");
            pageMapObject.put("has_pt_install", hasPTinstalled ? "1" : "0");
            pageMapObject.put("has_ink_install", hasInkInstalled ? "1" : "0");
            pageMapObject.put("has_fc_install", hasFCInstalled ? "1" : "0");
            pageMapObject.put("has_fg_install", hasGiftInstalled ? "1" : "0");
            pageMapObject.put("has_pc_install", hasSAPCinstalled ? "1" : "0");


            DeepLinkController.DeepLinkItem deepLinkItem = DeepLinkController.sharedController().getFirstUnappliedItem();
            // customer_code and deeplink_url are added only when a first unapplied deep link item
            // exists and has a non-empty userSource; otherwise neither key appears.
            if (!TextUtils.isEmpty(deepLinkItem != null ? deepLinkItem.userSource : null)) {
                deepLinkItem  = DeepLinkController.sharedController().getFirstUnappliedItem();
                pageMapObject.put("customer_code", deepLinkItem != null ? deepLinkItem.userSource : null);
                pageMapObject.put("deeplink_url", DeepLinkController.sharedController().getDeepLinkUrl());
            }
            // Reads the app's current system notification permission at call time, so the value
            // reflects changes the user made in system settings.
            pageMapObject.put("push_notif_onoff",NotificationManagerCompat.from(PurpleRainApp.getLastInstance()).areNotificationsEnabled() ? "on" : "off");

        } catch (JSONException e) {
            LoggerUtil.logException("exception", e);
        }
        return pageMapObject;
    }

    /**
     * Builds a new array on each call. The 4x6 price experiment entry is added only for UK or US
     * locales, so the array length differs by locale.
     */
    public static JSONArray getExperimentNames() {

        JSONArray names = new JSONArray();
        names.put("mctshirt_0119");
        names.put("241206_backgrounding_improvement_exp_v2");
        names.put("241207_backgrounding_improvement_exp_v3");
        names.put("241213_display_trustpilot_score");

        if ((Localize.isUK() || Localize.isUS())) {
            names.put("print_4x6_price_experiment_v2");
        }
        names.put("251024_upsell_page_exp");

        names.put("251124_display_venmo");
        names.put("260203_select_photo_printed");

        names.put("260515_best_photo");
        names.put("260514_home_tab_cta");
        names.put("260520_mydeals_feat_prod");

        return  names;
    }
}
