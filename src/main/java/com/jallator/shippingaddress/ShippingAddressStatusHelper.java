/*
 * Static, process-wide state for the address screens. It holds the last edited address, an address
 * id picked outside the flow, the current advertisement, and callbacks keyed by each launching
 * activity's class-name tag. ShippingAddressManager registers callbacks through setCallback and
 * removes them with release. Screens report back by tag through onAddressGot,
 * onCancelAddressSelect and the click methods, and each does nothing when nothing is registered
 * for that tag.
 */
package com.jallator.shippingaddress;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.jallator.shippingaddress.entity.AddressAdvertisement;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.ShippingAddressViewModel;
import com.alnoro.wrenda.commonlibrary.data.Localize;

import java.util.HashMap;

/**
 * This is a helper class to deal with the status of ShippingAddressActivity.
 */
public class ShippingAddressStatusHelper {
    /**
     * Cleared by ShippingAddressManager.setConfiguration whenever the configuration changes.
     */
    @Nullable
    public static ShippingAddress lastEditAddress = null;
    public static AddressAdvertisement addressAdvertisement;
    /**
     * Checked first by ShippingAddressManager.findAddressByEmail, and also cleared when the
     * configuration changes.
     */
    public static String outsideSelectAddressId;
    /**
     * Keyed by the launching activity's Class.toString(), so there is one entry per activity
     * class. release removes a tag from this map and from advertisementCallbacks together.
     */
    public static final HashMap<String, AddressCallback> callbacks = new HashMap<>();
    public static final HashMap<String, AdvertisementCallback> advertisementCallbacks = new HashMap<>();
    public static OnPrisonRuleAgreedListener prisonRuleAgreedListener;

    /**
     * Set the last edit (create) address of user.
     *
     * @param lastEditAddress last edit address. Can be null.
     */
    public static void setLastEditAddress(@Nullable ShippingAddress lastEditAddress) {
        ShippingAddressStatusHelper.lastEditAddress = lastEditAddress;
    }

    /**
     * Get the last edit (create) address of user.
     *
     * @return last edit address, may be null.
     */
    @Nullable
    public static ShippingAddress getLastEditAddress() {
        return ShippingAddressStatusHelper.lastEditAddress;
    }

    public static AddressAdvertisement getAddressAdvertisement() {
        return addressAdvertisement;
    }

    public static void setADContent(AddressAdvertisement addressAdvertisement) {
        ShippingAddressStatusHelper.addressAdvertisement = addressAdvertisement;
    }

    /**
     * Changes the shared advertisement object in place, and does nothing when no advertisement has
     * been set.
     */
    public static void setPersonalNoteFlag(boolean visible) {
        if (getAddressAdvertisement() != null) {
            getAddressAdvertisement().visible = visible;
        }
    }

    /**
     * True when exactly one tag is registered. Registering an existing tag again replaces its
     * entry, so the count does not change.
     */
    public static boolean isLastActivity() {
        return callbacks.size() == 1;
    }

    public static void release(String tag) {
        callbacks.remove(tag);
        advertisementCallbacks.remove(tag);
    }

    public static AddressCallback getCallback(String tag) {
        return callbacks.get(tag);
    }

    public static void setCallback(String tag, AddressCallback callback) {
        callbacks.put(tag, callback);
    }

    public static void setADCallback(String tag, AdvertisementCallback callback) {
        advertisementCallbacks.put(tag, callback);
    }

    public static void onAddressGot(String tag, ShippingAddress address) {
        AddressCallback callback = callbacks.get(tag);
        if (callback != null) {
            callback.onAddressGot(address);
        }
    }

    public static void onCancelAddressSelect(String tag, ShippingAddress address) {
        AddressCallback callback = callbacks.get(tag);
        if (callback != null) {
            callback.onAddressSelectCancelled(address);
        }
    }

    /**
     * Needs three things: a callback registered for the view model's tag, a US locale, and a
     * non-null PrisonVerifyCallback from that callback. A Canadian locale alone does not qualify,
     * unlike the workflow choice in ShippingAddressConfiguration.
     */
    public static boolean isNeedPrisonVerify(ShippingAddressViewModel viewModel) {
        ShippingAddressManager.getInstance();
        ShippingAddressManager.getInstance();
        String tag = viewModel.contextTag;
        AddressCallback callback = callbacks.get(tag);

        return callback != null && Localize.isUS()
                && callback.getPrisonVerifyCallback() != null;
    }

    public static PrisonVerifyCallback getPrisonVerifyCallback(String tag) {
        AddressCallback callback = callbacks.get(tag);
        if (callback != null) {
            return callback.getPrisonVerifyCallback();
        }
        return null;
    }

    /**
     * Runs only when advertisement content has been set and an advertisement callback is
     * registered for the tag.
     */
    public static void onAdvertisementButtonClick(String tag, ShippingAddress address, Activity activity) {
        final AdvertisementCallback advertisementCallback = advertisementCallbacks.get(tag);
        if (addressAdvertisement == null || advertisementCallback == null) {
            return;
        }

        advertisementCallback.onAdvertisementButtonClicked(activity, address);
    }

    /**
     * Uses the same guards as the button click, but passes neither the address nor the activity
     * on.
     */
    public static void onAdvertisementBannerClick(String tag, ShippingAddress address, Activity activity) {
        final AdvertisementCallback advertisementCallback = advertisementCallbacks.get(tag);
        if (addressAdvertisement == null || advertisementCallback == null) {
            return;
        }

        advertisementCallback.onAdvertisementBannerClicked();
    }

    /**
     * Does nothing if either the AddressCallback or its PrisonVerifyCallback is missing for the
     * tag.
     */
    public static void clickNewAddress(String tag, ShippingAddress address) {
        PrisonVerifyCallback callback = getPrisonVerifyCallback(tag);
        if (callback != null) {
            callback.onNewAddress();
        }
    }

    public static void clickStartOver(String tag, ShippingAddress address) {
        PrisonVerifyCallback callback = getPrisonVerifyCallback(tag);
        if (callback != null) {
            callback.onStartOver();
        }
    }

    public static String getOutsideSelectAddressId() {
        return outsideSelectAddressId;
    }

    public static void setOutsideSelectAddressId(String outsideSelectAddressId) {
        ShippingAddressStatusHelper.outsideSelectAddressId = outsideSelectAddressId;
    }

    public static void setStartAddressSourceName(StartSource source) {
    }

    public static void setPrisonRuleAgreedListener(OnPrisonRuleAgreedListener listener) {
        ShippingAddressStatusHelper.prisonRuleAgreedListener = listener;
    }

    public static OnPrisonRuleAgreedListener getPrisonRuleAgreedListener() {
        return prisonRuleAgreedListener;
    }

    public enum StartSource {
        ShoppingCart, Unknown
    }
}
