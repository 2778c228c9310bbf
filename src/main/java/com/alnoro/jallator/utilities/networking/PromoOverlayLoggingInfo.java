/*
 * Keeps a single JSON log of promo overlay requests and saves it under "promo_overlay_logging"
 * after each change. The private constructor loads the saved log and removes the per-launch
 * entries: the requested-times count and the failedReason_0 to failedReason_19 slots. putLogValue
 * and logFailedReason do nothing while loggingData is null. The field becomes null only when
 * logPromoShown hits an exception, and only a later successful logPromoShown call creates it
 * again.
 */
package com.alnoro.jallator.utilities.networking;

import com.alnoro.jallator.info.Preference;
import com.alnoro.jallator.tools.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

public class PromoOverlayLoggingInfo {

    public static enum SHOWN_PLACE {
        HOME,
        SELECT_PHOTO,
        SELECT_SIZE,
        EDIT_ADDRESS,
        REVIEW_ADDRESS,
        SHOPPING_CART
    }

    public static enum PROMO_OVERLAY_TYPE {
        FIRST_LAUNCH,
        NEW_CUSTOMER,
        RETURN_CUSTOMER
    }

    /**
     * The instance is created when the class loads, so the stored log is read the first time the
     * class is used.
     */
    public static final PromoOverlayLoggingInfo instance = new PromoOverlayLoggingInfo();

    public static PromoOverlayLoggingInfo getInstance() {
        return instance;
    }

    public final void putLogValue(String key, String value) {
        if (loggingData == null) {
            return;
        }
        try {
            loggingData.put(key, value);
            PersistData.instance().putString("promo_overlay_logging", loggingData.toString());
        } catch (Exception ex) {
            LoggerUtil.logException(ex);
        }
    }

    /**
     * get current loggingData, filled with the overlay controller state when empty
     */
    public final JSONObject getLogData() {
        if (loggingData == null) {
            loggingData = new JSONObject();
        }
        // The controller state is filled in only when the log is empty, so values already written
        // by logPromoShown are kept.
        if (loggingData.length() <= 0) {
            try {
                loggingData.put("isActiveForDisplay", PromoOverlayController.getInstance().isActiveForDisplay());
                loggingData.put("hasShownCurrentPromoOverlay", PromoOverlayController.hasShownPromoOverlay());
                loggingData.put("hasAppliedCurrentPromoOverlay", PromoOverlayController.hasAppliedPromoOverlay());
                loggingData.put("hasAppliedPromoOverlayOnCurrentLaunch", PromoOverlayController.hasAppliedOnCurrentLaunch);
            } catch (Exception ex) {
                LoggerUtil.logException(ex);
            }
        }
        return loggingData;
    }

    /**
     * Records the state of a promo overlay request and persists the log.
     */
    public final void logPromoShown(boolean isShown, long requestTimeStamp, long shownTimeStamp, double expireHours, String promoCode, PROMO_OVERLAY_TYPE type, SHOWN_PLACE placeShown, JSONObject registerResponse, Boolean isActiveForDisplay, Boolean isActiveForApply, Boolean hasShownCurrentPromoOverlay, Boolean hasAppliedCurrentPromoOverlay, Boolean hasAppliedPromoOverlayOnCurrentLaunch) {
        if (loggingData == null) {
            loggingData = new JSONObject();
        }
        try {
            loggingData.put("isShown", isShown);
            loggingData.put("requestTimeStamp", requestTimeStamp);
            loggingData.put("shownTimeStamp", shownTimeStamp);
            loggingData.put("promoCode", promoCode);
            loggingData.put("expireHours", expireHours);
            // A null type throws here. The catch then sets loggingData to null, which turns the
            // other writers into no-ops until the next successful call.
            loggingData.put("type", type.ordinal());
            if (placeShown != null) {
                loggingData.put("shownPlace", placeShown.ordinal());
            } else {
                loggingData.put("shownPlace", -1);
            }

            // If no install ID was loaded, the stored client_uuid is used. Failing that, a random
            // upper-case UUID is used, which is cached in installId but not written to
            // preferences.
            if (installId == null) {
                PersistData instance = PersistData.instance();
                String fakeUuid = UUID.randomUUID().toString().toUpperCase(Locale.US);
                installId = instance.prefs.getString("client_uuid", fakeUuid);
            }

            loggingData.put("installID", installId);

            if (registerResponse != null) {
                loggingData.put("serverResponse", registerResponse);
            }

            // Device time is stored in whole seconds, while the two timestamps passed in are
            // stored as given.
            loggingData.put("deviceLocalTime", System.currentTimeMillis() / 1000);

            // Each nullable Boolean is written only when non-null, so a null leaves the earlier
            // value, such as one set by getLogData, in place.
            if (isActiveForDisplay != null) {
                loggingData.put("isActiveForDisplay", isActiveForDisplay);
            }

            if (isActiveForApply != null) {
                loggingData.put("isActiveForApply", isActiveForApply);
            }

            if (hasShownCurrentPromoOverlay != null) {
                loggingData.put("hasShownCurrentPromoOverlay", hasShownCurrentPromoOverlay);
            }

            if (hasAppliedCurrentPromoOverlay != null) {
                loggingData.put("hasAppliedCurrentPromoOverlay", hasAppliedCurrentPromoOverlay);
            }

            if (hasAppliedPromoOverlayOnCurrentLaunch != null) {
                loggingData.put("hasAppliedPromoOverlayOnCurrentLaunch", hasAppliedPromoOverlayOnCurrentLaunch);
            }

            PersistData.instance().putString("promo_overlay_logging", loggingData.toString());

        } catch (Exception e) {
            loggingData = null;
        }
    }

    public final void logFailedReason(int reasonCode, String reason) {
        if (loggingData == null) {
            return;
        }
        try {
            int maxFailedReasonCount = 20;
            // The slot is reasonCode modulo 20, so codes 3 and 23 both write failedReason_3 and
            // the later one wins. A negative code such as -3 gives failedReason_-3, which falls
            // outside the 0 to 19 slots the constructor removes.
            loggingData.put("failedReason_" + (reasonCode % maxFailedReasonCount), reasonCode + "," + reason);
            PersistData.instance().putString("promo_overlay_logging", loggingData.toString());
        } catch (Exception ex) {
            LoggerUtil.logException(ex);
        }
    }

    private PromoOverlayLoggingInfo() {
        loggingData = null;
        installId = null;
        try {
            installId = Preference.getInstallID();
            String jsonObject = PersistData.instance().prefs.getString("promo_overlay_logging", null);
            if (jsonObject != null) {
                loggingData = new JSONObject(jsonObject);
            } else {
                loggingData = new JSONObject();
            }
        } catch (Exception e) {
            // Any failure while reading or parsing the stored log starts a new empty one, so
            // loggingData is not null when the constructor ends.
            loggingData = new JSONObject();
        }
        try {
            // drop the per-launch entries loaded from the stored log
            loggingData.remove("hasRequestedTimesForCurrentLaunch");
            int maxFailedReasonCount = 20;
            for (int i = 0; i < maxFailedReasonCount; ++i) {
                loggingData.remove("failedReason_" + i);
            }
        } catch (Exception e) {
            LoggerUtil.logException(e);
        }
    }

    public JSONObject loggingData = null;
    public String installId = null;
}
