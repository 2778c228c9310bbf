/*
 * Picks which promo code source fills the cart: deep link first, then notification, then overlay.
 * A non-pickup promo code already in the cart blocks all three. handlePromoError records a failed
 * source in one of three flags or consumes the code at its source, and the next applyPromoCodes
 * call reads those flags to skip that source. RemovePromoAfterPayment clears the deep link and
 * notification state and marks the overlay code as applied where it was used.
 */
package com.alnoro.jallator.utilities.networking;

import android.text.TextUtils;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.DeepLinkController;
import com.alnoro.jallator.info.Price;
import com.alnoro.jallator.tools.PersistData;
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;

import org.json.JSONObject;

/**
 * Decides which of the deep link, notification and overlay promo codes is put into the cart.
 */
public class PromoCodeStrategy {

    /**
     * Each flag is set only by handlePromoError and read only by applyPromoCodes. The fallback
     * branch there sets one flag and clears the other two, so only the most recent failing source
     * is skipped.
     */
    public boolean deepLinkPromoActive = false;
    public boolean notificationPromoActive = false;
    public boolean overlayPromoActive = false;

    /**
     * Clears the promo overlay log, the deep link and notification promo codes, and marks the
     * overlay promo code as applied where it was in use.
     */
    public static void RemovePromoAfterPayment() {
        PromoOverlayLoggingInfo loggingInfo = PromoOverlayLoggingInfo.getInstance();
        loggingInfo.loggingData = new JSONObject();
        PersistData.instance().remove("promo_overlay_logging");
        String deepLinkCode = DeepLinkController.sharedController().deeplinkUrl;
        // The deep link code is read before it is cleared below. That earlier value decides
        // whether the overlay code is marked as applied.
        boolean deepLinkHadPromo = deepLinkCode != null && !deepLinkCode.isEmpty();
        DeepLinkController.sharedController().clearPromo();
        DeepLinkController.sharedController().saveItems();
        DeepLinkController.sharedController().deeplinkUrl = "";
        NotificationPromoManager notificationManager = NotificationPromoManager.sharedController();
        notificationManager.promoCode = null;
        notificationManager.appliedPromoCode = null;
        PersistData.instance().remove("kNotification_PromoCode_Data");

        // Mark the overlay promo code as applied only if the deeplink promo code was empty
        if (!deepLinkHadPromo) {
            if (PromoOverlayController.getInstance().isAlternateEligible()) {
                String cartOverlayPromoCode = Cart.getInstance().overlayCode;
                if (cartOverlayPromoCode != null && !cartOverlayPromoCode.isEmpty() && !PromoOverlayController.hasAppliedPromoOverlay() &&
                        !PromoOverlayController.hasAppliedOnCurrentLaunch) {
                    PromoOverlayController.setHasAppliedPromoOverlay(true);
                    PromoOverlayController.hasAppliedOnCurrentLaunch = true;
                }
            }
        }
        // On a first launch or for a new customer the overlay is marked as applied even when a
        // deep link promo was present.
        if ((PromoOverlayController.getInstance().isFirstLaunch() || PromoOverlayController.getInstance().isNewCustomer())) {
            PromoOverlayController.setHasAppliedPromoOverlay(true);
            PromoOverlayController.hasAppliedOnCurrentLaunch = true;
        }
        Cart.getInstance().clearSssPromoCode();
    }

    public final void applyPromoCodes() {
        // A cart promo code that is non-empty and not a pickup code counts as a code from another
        // source. It stops any of the three sources from overwriting it.
        boolean hasOtherPromoCode = !TextUtils.isEmpty(Cart.getInstance().getPromoCode()) && !Price.isPickupPromoCode(Cart.getInstance().getPromoCode());
        if (!deepLinkPromoActive && !hasOtherPromoCode && DeepLinkController.sharedController().hasActivePromo()) {
            Cart.getInstance().setDeepLinkPromoCode(DeepLinkController.sharedController().getPromoCode());
        } else {
            Cart.getInstance().setDeepLinkPromoCode("");
        }

        // The emptiness check reads the cart's deepLinkCode after the deep link step. Whatever
        // code that field holds then blocks the notification and overlay codes.
        DeepLinkController.sharedController().deeplinkUrl = Cart.getInstance().deepLinkCode;
        boolean noDeepLinkCode = TextUtils.isEmpty(DeepLinkController.sharedController().deeplinkUrl);

        if (!notificationPromoActive && !hasOtherPromoCode && noDeepLinkCode && NotificationPromoManager.sharedController().shouldShowPromo()) {
            Cart.getInstance().setNotificationPromoCode(NotificationPromoManager.sharedController().promoCode);
            NotificationPromoManager.sharedController().appliedPromoCode = NotificationPromoManager.sharedController().promoCode;
        } else {
            Cart.getInstance().setNotificationPromoCode("");
        }

        // appliedPromoCode is set only in the notification branch above and is not cleared in the
        // else branch. A code applied on an earlier call therefore still blocks the overlay code.
        boolean hasNotificationPromo = NotificationPromoManager.sharedController().appliedPromoCode != null && !NotificationPromoManager.sharedController().appliedPromoCode.isEmpty();

        boolean activeOverlay = DeepLinkController.sharedController().hasActiveOverlay();
        boolean shouldShowOverlay = DeepLinkController.sharedController().shouldShowOverlay();

        MDUpsellFrom upsellFrom = UpsellManager.getInstance().getUpsellFrom();
        // An upsell opened from the drawer, or one waiting on a deep link, always clears the
        // overlay code and skips the overlay checks.
        if (upsellFrom != null && (MDUpsellFrom.isFromDrawer(upsellFrom) || McUtils.getInstance().isPendingDeepLink(upsellFrom, McUtils.getInstance().currentUrl))) {
            Cart.getInstance().setPromoOverlayCode("");
            return;
        }

        if (!overlayPromoActive && !hasOtherPromoCode && noDeepLinkCode && !hasNotificationPromo && PromoOverlayController.getInstance().isAlternateEligible() &&
                !PromoOverlayController.hasAppliedPromoOverlay() && !PromoOverlayController.hasAppliedOnCurrentLaunch &&
                !activeOverlay && !shouldShowOverlay) {

            Cart.getInstance().setPromoOverlayCode(PromoOverlayController.getInstance().getPromoCode());
        } else {
            Cart.getInstance().setPromoOverlayCode("");
        }
    }


    /**
     * Returns 0 when the error was handled. It returns 2 when the domain is 5 or 50 but the source
     * is not recognized, and 1 for any other domain with an unrecognized source. Source names are
     * matched without regard to case. Domains 5 and 50 consume the code for good at its source,
     * and domain 44 only sets the stored SSS-disabled flag, whatever the source. Any other domain
     * clears that source's cart code and sets its flag, so for domain 3 with "Overlay" the overlay
     * code is emptied, overlayPromoActive becomes true and 0 is returned.
     */
    public final int handlePromoError(int promoDomain, String promoCode) {
        if (5 == promoDomain || 50 == promoDomain) {
            // consume the promo code at its source
            if (promoCode.equalsIgnoreCase("deeplink")) {
                DeepLinkController controller = DeepLinkController.sharedController();
                controller.promoCodeBody = null;
                PersistData.instance().remove("kDeepLink_PromoCode_Body");
                // Every stored deep link item is marked consumed and saved, so the promo cannot be
                // found again after a restart.
                for (int index = 0; index < controller.items.size(); index++) {
                    controller.items.get(index).consumed = true;
                }
                DeepLinkController.sharedController().saveItems();
                return 0;
            } else if (promoCode.equalsIgnoreCase("notification_promocode")) {
                NotificationPromoManager.sharedController().promoApplied = true;
                NotificationPromoManager.sharedController().persist();
                return 0;
            } else if (promoCode.equalsIgnoreCase("overlay")) {
                PromoOverlayController.setHasAppliedPromoOverlay(true);
                PromoOverlayController.hasAppliedOnCurrentLaunch = true;
                return 0;
            }
            return 2;
        } else if (44 == promoDomain) {
            PersistData.instance().putBoolean("cart_is_sss_promo_code_disabled", true);
            return 0;
        } else {
            if (promoCode.equalsIgnoreCase("deeplink")) {
                Cart.getInstance().setDeepLinkPromoCode("");
                deepLinkPromoActive = true;
                notificationPromoActive = false;
                overlayPromoActive = false;
                return 0;
            } else if (promoCode.equalsIgnoreCase("notification_promocode")) {
                Cart.getInstance().setNotificationPromoCode("");
                deepLinkPromoActive = false;
                notificationPromoActive = true;
                overlayPromoActive = false;
                return 0;
            } else if (promoCode.equalsIgnoreCase("overlay")) {
                Cart.getInstance().setPromoOverlayCode("");
                deepLinkPromoActive = false;
                notificationPromoActive = false;
                overlayPromoActive = true;
                return 0;
            }
        }
        // other scenarios
        return 1;
    }
}
