/*
 * Drives the shipping-address step of checkout: it opens the address list or new-address screen
 * with an AddressSelectCallback, and after a selection decides between a before-checkout deals
 * screen and upload. Static lookups find the signed-in user's address through
 * ShippingAddressManager by account email. showAddressSelection and gotoAddressPage either install
 * the custom-message ad and its callback in ShippingAddressStatusHelper, keyed by activity class,
 * or clear any earlier ones. verifyAddress runs SmartStreet validation for US before upload; other
 * locales start upload at once.
 */
package com.alnoro.jallator.info;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.jallator.shippingaddress.AddressCallback;
import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.ShippingAddressStatusHelper;
import com.jallator.shippingaddress.data.SmartStreetData;
import com.jallator.shippingaddress.entity.AddressAdvertisement;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.entity.SmartStreetResult;
import com.jallator.shippingaddress.view.ShippingAddressRepository;
import com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.DeepLinkController;
import com.alnoro.jallator.SizeTypesHelper;
import com.alnoro.jallator.utilities.networking.ImageUploadHelper;
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.tools.AmplitudeEventHelper;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDProductJsonManager;
import com.zalrolix.fp.commonbusiness.pornidentify.PornIdentifyManager;
import com.zalrolix.repository.MyDealsRepository;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.MD_UPSELL_TYPE;
import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;
import com.zalrolix.screens.mydeals.upsell.mc.McTrackingUtils;
import com.zalrolix.screens.mydeals.upsell.mc.McUtils;
import com.zalrolix.utils.MDAmplitudeEventHelper;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AddressBookHelper {
    /**
     * Looks up by account email and may return null when nothing matches, which
     * getCurrentAddressId and verifyAddress check.
     */
    public static ShippingAddress getCurrentAddress() {
        return ShippingAddressManager.getInstance().findAddressByEmail(Account.getEmail());
    }
    public static String getCurrentAddressId() {
        ShippingAddress shippingAddress = ShippingAddressManager.getInstance().findAddressByEmail(Account.getEmail());
        if (shippingAddress != null) {
            return shippingAddress.id;
        }
        return null;
    }
    public static ShippingAddress getAddressById(String id) {
        return ShippingAddressManager.getInstance().getAddressById(id);
    }

    /**
     * Records the id in ShippingAddressStatusHelper as the outside selection; selection, cancel
     * and ad-button handlers all call this.
     */
    public static void setOutsideAddressId(String id) {
        ShippingAddressStatusHelper.setOutsideSelectAddressId(id);
    }

    /**
     * Returns true only when the cart has a counted size that is neither poster nor easel,
     * hasProductType5 is false, and the personal note info exists, is enabled and has sku info. In
     * that case the ad and its callback are stored for this activity class.
     */
    public final boolean showCustomMessageAd(Activity activity) {
        String mLogTag = "SupportCustomMsg";
        boolean hasProduct = false;
        List<Cart.CartItem> list = Cart.getInstance().getItems();
        // stop at the first ordered size that is neither a poster nor an easel
        outer:
        for (Cart.CartItem cartItem : list) {
            List<String> listSize = cartItem.getSizes();
            // Sizes with a zero count are skipped, so an item whose only nonzero size is a poster
            // leaves hasProduct false.
            for (int j = 0; j < listSize.size(); j++) {
                String size = listSize.get(j);
                if (cartItem.getSizeCount(size) > 0) {
                    Log.i(mLogTag, "size: " + size);
                    if (!SizeTypesHelper.isPosterType(size) && !BaseSizeTypesHelper.isEaselType(size)) {
                        hasProduct = true;
                        break outer;
                    }
                }
            }
        }
        MDProductJsonManager manager = MDProductJsonManager.INSTANCE;
        boolean hasProductType5 = manager.hasProductType5();

        PersonalNoteInfo pni = Price.getPersonalNoteInfo();

        // skuInfo is read even when pni.enabled is false, so the tracking event below can report
        // which state caused the miss.
        JSONObject skuInfo = pni != null?pni.skuInfo :null;
        AddressAdvertisement ad = null;
        if (pni != null && pni.enabled) {
            // The review screen loads the banner from title, shows subtitle and linkUrl as the
            // ad's title and text, and labels its ship and continue buttons with imageUrl and
            // buttonText.
            ad = new AddressAdvertisement();
            ad.visible = false;
            ad.title = pni.banner;
            ad.subtitle = pni.title;
            ad.linkUrl = pni.description;
            ad.imageUrl = pni.buttonTitle;
            ad.buttonText = pni.continueButtonTitle;
        }
        if (skuInfo == null) {
            HashMap<String,Object> propsmap = new HashMap<>();
            propsmap.put("event","custom message sku_info is null");
            String enable;
            if (pni != null) {
                enable = pni.enabled?"true":"false";
            }else {
                enable = "note info is null";
            }
            propsmap.put("enable",enable);
            McTrackingUtils.trackEvents(propsmap);
            return false;
        }

        // Reached only with skuInfo set, which means pni is non-null, so ad is null here only when
        // the note info is disabled.
        if (ad == null || !hasProduct || hasProductType5) {
            return false;
        }


        ShippingAddressStatusHelper.setADContent(ad);
        // The key is the activity's class string, so a later clear from an activity of the same
        // class replaces this callback.
        ShippingAddressStatusHelper.setADCallback(activity.getClass().toString(), new AdvertisementCallbackImpl(this, skuInfo));
        return true;
    }

    /**
     * prepareAddressFlow always gets an upsell-path callback, whatever fromUpsell is. When it
     * returns false, the address screen is started directly with an unknown start source. The ad
     * is kept only for upsell callers whose cart qualifies.
     */
    public final void showAddressSelection(Activity activity, boolean fromUpsell) {
        MDAmplitudeEventHelper.sendEvent("MyDeals.AddressSelection.Displayed", MDAmplitudeEventHelper.baseEventProperties());

        if (!ShippingAddressManager.getInstance().prepareAddressFlow(activity, createAddressCallback(activity, true))) {
            ShippingAddressStatusHelper.setStartAddressSourceName(ShippingAddressStatusHelper.StartSource.Unknown);
            Intent i = ShippingAddressManager.newIntent(activity);
            activity.startActivity(i);
        }

        if (fromUpsell && showCustomMessageAd(activity)) {
            return;
        }

        ShippingAddressStatusHelper.setADContent(null);
        ShippingAddressStatusHelper.setADCallback(activity.getClass().toString(), null);
    }


    public final void gotoAddressPage(final Activity activity, boolean canCancel, boolean upsell) {
        // The reviewAD intent extra, default false, gates the custom-message ad here, where
        // showAddressSelection uses its fromUpsell flag.
        boolean showReview = activity.getIntent().getBooleanExtra("reviewAD", false);
        String id = getCurrentAddressId();
        // With no current address the new-address screen opens; otherwise the list opens with the
        // current id and canCancel deciding whether it can be dismissed.
        if (id == null) {
            ShippingAddressManager.getInstance().startNewAddress(activity, false, createAddressCallback(activity, upsell));
        } else {
            ShippingAddressManager.getInstance().startSelectAddress(activity, id, false, canCancel, createAddressCallback(activity, upsell));
        }


        if (showReview && showCustomMessageAd(activity)) {
            return;
        }
        ShippingAddressStatusHelper.setADContent(null);
        ShippingAddressStatusHelper.setADCallback(activity.getClass().toString(), null);
    }

    /**
     * Each call may send the calendar view event, refreshes address user info and sends two menu
     * tracking events before building a new callback, so every opening of an address screen
     * reports these.
     */
    public final AddressCallback createAddressCallback(Activity activity, boolean upsell) {
        if (MD_UPSELL_TYPE.CALENDAR == UpsellInlineHelper.i()) {
            AmplitudeEventHelper.sendAmplitudeEvent("Calendars.ShippingAddress.View");
        }
        Account.setAddressUserInfo();
        McTrackingUtils.ampTrackMcMenuAddressSelectionScreenDisplayed();
        McTrackingUtils.trackMcMenuAddressView();
        return new AddressSelectCallback(this, activity, upsell);
    }

    /**
     * Checks run in order, and the first match starts its screen and returns true. A false result
     * means no before-checkout deals screen applies and the caller goes on to upload. Each pair of
     * branches splits on UpsellInlineHelper.h().upsellMode.
     */
    public static boolean gotoMyDealsBC(ShippingAddress addr, Activity activity) {
        if (MyDealsHelper.hasPostUpsellBcInfo() && !UpsellInlineHelper.h().upsellMode) {
            MyDealsHelper.getInstance().startPostPcuBeforeCheckout(activity);
            return true;
        }

        if (MyDealsHelper.isPostPcuBeforeCheckout() && UpsellInlineHelper.h().upsellMode) {
            MyDealsHelper.startMyDealsPostPcu(activity);
            return true;
        }

        // This branch and the upsell one below both need isShowMyDealsBC for the address country
        // and PornIdentifyManager.isIdentify() false. The upsell one also needs a before-checkout
        // upsell origin.
        if (MyDealsHelper.isBeforeCheckoutMyDealsAvailable() && !UpsellInlineHelper.h().upsellMode) {
            boolean bcEnable = !PornIdentifyManager.isIdentify() && MyDealsRepository.getInstance().isShowMyDealsBC(addr.country);
            if (bcEnable) {
                MyDealsHelper.getInstance().startBeforeCheckoutDeals(activity, null, false);
                return true;
            }
        }

        // from upsell MyDeal BC
        if (MyDealsHelper.isBeforeCheckoutMyDealsAvailable() && UpsellInlineHelper.h().upsellMode) {
            boolean bcEnable = MDUpsellFrom.isFromBC(MDUpsellManager.getInstance().getUpsellFromInternal())
                    && !PornIdentifyManager.isIdentify()
                    && MyDealsRepository.getInstance().isShowMyDealsBC(addr.country);
            if (bcEnable) {
                MyDealsHelper.getInstance().startBeforeCheckoutDeals(activity, null, false);
                return true;
            }
        }

        // from deeplink MyDeal BC
        McActivityModel model = McUtils.getInstance().resolveModel();
        String deeplinkUrl = DeepLinkController.sharedController().getDeepLinkUrl();
        boolean enableMyDealBc;
        if (model == null || (!TextUtils.isEmpty(deeplinkUrl) && !TextUtils.equals(model.getDeepLinkUrl(), deeplinkUrl)))
            enableMyDealBc = false;
        else {
            enableMyDealBc = model.getShowMyDealBC();
        }
        // Unlike the two earlier startBeforeCheckoutDeals calls, this one passes true as its third
        // argument.
        if (enableMyDealBc && MyDealsHelper.isBeforeCheckoutMyDealsAvailable()
                && MDUpsellFrom.isFromDeeplink(MDUpsellManager.getInstance().getUpsellFromInternal())
                && !PornIdentifyManager.isIdentify()) {
            MyDealsHelper.getInstance().startBeforeCheckoutDeals(activity, null, true);
            return true;
        }
        return false;
    }

    /**
     * Starts upload progress with the current upsell mode as its flag; verifyAddress passes true
     * for non-US locales.
     */
    public static void gotoUploadPage(final ShippingAddress addr, boolean fromUpsell, Activity activity) {
        ImageUploadHelper.showUploadProgress(activity, UpsellInlineHelper.h().upsellMode);
    }

    /**
     * A null addr falls back to the current address. If that is null too, address selection opens
     * without the ad and no upload starts. When SmartStreet is enabled the listener starts upload;
     * when it is disabled the listener is called directly with an empty result.
     */
    public final void verifyAddress(Activity activity, ShippingAddress addr) {
        if (Localize.isUS()) {
            if (addr == null)
                addr = AddressBookHelper.getCurrentAddress();
            if (addr == null) {
                showAddressSelection(activity, false);
                return;
            }
            SmartStreetUploadListener listener = new SmartStreetUploadListener(activity);
            if (SmartStreetData.isIsSmartStreetEnable()) {
                // The second callback does nothing with the list it receives, so only the
                // listener's callbacks move the flow on.
                ShippingAddressRepository.getInstance().validateAddress(listener, addressList -> { }, addr, false);
                return;
            }
            listener.onAddressCorrected(addr, new SmartStreetResult());
            return;
        }

        ImageUploadHelper.showUploadProgress(activity, true);
    }
}
