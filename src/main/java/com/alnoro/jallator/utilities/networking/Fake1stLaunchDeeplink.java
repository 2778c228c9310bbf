/*
 * Stores a deep link string in persistent preferences under "deeplink_fake1stlaunch", together
 * with an expiry timestamp, and replays it later through DeepLinkController.
 * saveFake1stLaunchPromoCode writes the link and its expiry. hackFake1stLaunchPromoCode processes
 * the saved link when no promo is active and it has not expired. removeFake1stLaunchPromoCode
 * clears the controller's deep link and UTM data only if the saved link is the current one.
 * deleteFake1stLaunchPromoCode removes the stored link but leaves the expiry key in place.
 */
package com.alnoro.jallator.utilities.networking;

import android.text.TextUtils;

import com.alnoro.jallator.DeepLinkController;
import com.alnoro.jallator.tools.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.deeplink.DEEPLINK_FROM;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class Fake1stLaunchDeeplink {
    public static void deleteFake1stLaunchPromoCode() {
        if (PersistData.instance().prefs.contains("deeplink_fake1stlaunch")) {
            PersistData.instance().remove("deeplink_fake1stlaunch");
        }
    }

    public static void removeFake1stLaunchPromoCode() {
        // The stored link is kept; only the controller's current data is cleared, and only when it
        // matches the saved link.
        String savedFake1stLaunchPromo = PersistData.instance().prefs.getString("deeplink_fake1stlaunch", null);
        if (!TextUtils.isEmpty(savedFake1stLaunchPromo)) {
            if (DeepLinkController.sharedController().isCurrentDeepLink(savedFake1stLaunchPromo))
            {
                DeepLinkController.sharedController().clearAllDeepLinkData();
                DeepLinkController.sharedController().clearUtmData();
            }
        }
    }

    public static void hackFake1stLaunchPromoCode() {
        String savedFake1stLaunchPromo = PersistData.instance().prefs.getString("deeplink_fake1stlaunch", null);
        boolean promoExpired = false;

        if (!DeepLinkController.sharedController().hasActivePromo()) {
            if (!TextUtils.isEmpty(savedFake1stLaunchPromo)) {
                // The default comes first in this getLong. A result of -1 means no expiry was
                // stored, so promoExpired stays false and the link is replayed.
                long savedTimeExpiry = PersistData.instance().prefs.getLong(-1L, "deeplink_fake1stlaunch_promo_expiry");
                if (savedTimeExpiry != -1) {
                    // Compares the current time with the stored expiry. With an expiry 72 hours
                    // ahead, now is not after it, so the link is processed again.
                    Calendar c = Calendar.getInstance();
                    Date now = c.getTime();
                    c.setTimeInMillis(savedTimeExpiry);
                    Date savedExpired = c.getTime();
                    promoExpired = now.after(savedExpired);
                }

                if (!promoExpired) {
                    HashMap<String, String> params = DeepLinkController.urlGetParameters(savedFake1stLaunchPromo);
                    DeepLinkController.sharedController().processDeepLink(savedFake1stLaunchPromo, params, DEEPLINK_FROM.OTHERS);
                }
            }
        }
    }

    public static void saveFake1stLaunchPromoCode(String promo) {
        HashMap<String, String> params = DeepLinkController.urlGetParameters(promo);

        Calendar c = Calendar.getInstance();

        try {
            if (params.containsKey("promo_expiry")) {
                try {
                    // The value counts hours from now. For example, "24" gives an expiry one day
                    // ahead, a negative number gives an expiry already in the past, and a value
                    // that is not a number falls back to 72 hours.
                    int promoExpiry = Integer.parseInt(params.get("promo_expiry"));
                    c.add(Calendar.HOUR, promoExpiry);
                } catch (Exception e) {
                    c.add(Calendar.HOUR, 72);
                }
            } else {
                c.add(Calendar.HOUR, 72);
            }

            Date expiryDate = c.getTime();
            long savedExpiry = expiryDate.getTime();

            PersistData.instance().putLong(savedExpiry, "deeplink_fake1stlaunch_promo_expiry");
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }

        // The link is stored even if saving the expiry failed.
        PersistData.instance().putString("deeplink_fake1stlaunch", promo);
    }
}
