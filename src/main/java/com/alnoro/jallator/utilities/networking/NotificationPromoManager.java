/*
 * Holds a notification promo in one lazily created shared instance. The body and applied flag are
 * loaded from saved JSON on first access and written back by persist. Only those two fields are
 * saved; promoCode and appliedPromoCode live only in memory.
 */
package com.alnoro.jallator.utilities.networking;

import com.alnoro.jallator.tools.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import org.json.JSONObject;

public class NotificationPromoManager {
    public static NotificationPromoManager sharedInstance;
    public String promoCode;
    public String promoBody;
    public boolean promoApplied;
    /** The code PromoCodeStrategy put in the cart from this promo; null when none is in use. */
    public String appliedPromoCode;

    public static NotificationPromoManager sharedController() {
        if(sharedInstance == null) {
            sharedInstance = new NotificationPromoManager();
            try {
                // The empty default means nothing is saved yet. A parse error is logged, and the
                // instance keeps its defaults.
                String promoString = PersistData.instance().prefs.getString("kNotification_PromoCode_Data", "");
                if(promoString != null && !promoString.isEmpty()) {
                    JSONObject promoData = new JSONObject(promoString);
                    if(promoData.opt("kNotification_PromoCode_Body") != null) {
                        sharedInstance.promoBody = promoData.getString("kNotification_PromoCode_Body");
                    }

                    if(promoData.opt("kNotification_PromoCode_Applied") != null) {
                        sharedInstance.promoApplied = promoData.getBoolean("kNotification_PromoCode_Applied");
                    }
                }
            } catch (Exception e) {
                LoggerUtil.logException("exception",e);

            }

        }

        return sharedInstance;
    }

    public final boolean shouldShowPromo() {
        // True only when a non-empty body exists and has not yet been applied.
        return this.promoBody != null && !this.promoBody.isEmpty() && !this.promoApplied;
    }

    public final void persist() {
        try {
            JSONObject ex = new JSONObject();
            // org.json drops a key whose value is null, so a null body is saved with no key and
            // reloads as null.
            ex.put("kNotification_PromoCode_Body", this.promoBody);
            ex.put("kNotification_PromoCode_Applied", this.promoApplied);
            String promoData = ex.toString();
            PersistData.instance().putString("kNotification_PromoCode_Data", promoData);
        } catch (Exception e) {
            LoggerUtil.logException("exception",e);

        }

    }
}
