/*
 * Process-wide singleton that launches the address screens and holds the configuration they read.
 * Each start method runs prepareAddressFlow first. That method restores the configuration from
 * persisted user info when needed and registers the caller's AddressCallback under the caller's
 * class-name tag. The same tag travels in the launching Intent as contextTag, so
 * ShippingAddressStatusHelper can route results back. findAddressByEmail picks a stored address
 * without opening a screen, and the setters at the end pass server-supplied settings to static
 * data holders.
 */
package com.jallator.shippingaddress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.os.BundleKt;
import kotlin.Pair;

import com.jallator.shippingaddress.data.AddressDirectionData;
import com.jallator.shippingaddress.data.InmateData;
import com.jallator.shippingaddress.data.InternationalCountryData;
import com.jallator.shippingaddress.data.KnowFromData;
import com.jallator.shippingaddress.data.LimitData;
import com.jallator.shippingaddress.data.SmartStreetData;
import com.jallator.shippingaddress.data.StateData;
import com.jallator.shippingaddress.data.database.ShippingAddressDatabase;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.ShippingAddressActivity;
import com.jallator.shippingaddress.view.ShippingAddressRepository;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.data.PersistData;
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShippingAddressManager {
    public static ShippingAddressManager instance = null;

    public boolean initialized;
    /**
     * Null until setConfiguration runs or prepareAddressFlow restores one;
     * ShippingAddressConfiguration's static getters read this field through getInstance().
     */
    public ShippingAddressConfiguration configuration;

    public ShippingAddressManager() {
        initialized = false;
    }

    /** Set from the "show note" A/B test; the review page then fetches the address advertisement. */
    public final void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    /**
     * The outer null test skips locking once the instance exists. The inner test, made under the
     * class lock, keeps two threads that both saw null from each creating a manager.
     */
    public static ShippingAddressManager getInstance() {
        if (instance == null) {
            synchronized (ShippingAddressManager.class) {
                if (instance == null) {
                    instance = new ShippingAddressManager();
                }
            }
        }

        return instance;
    }

    /**
     * Changing the configuration also clears the last edited address and the outside-selected id,
     * so they do not carry over to the new user. The user info is persisted so prepareAddressFlow
     * can rebuild a configuration when this field is null; passing null removes those keys.
     */
    public final void setConfiguration(ShippingAddressConfiguration configuration) {
        this.configuration = configuration;
        ShippingAddressStatusHelper.setLastEditAddress(null);
        ShippingAddressStatusHelper.setOutsideSelectAddressId(null);

        if (configuration != null) {
            // The static getters read the singleton's configuration, so the stored values come
            // from the argument only when this object is the one getInstance() returns.
            PersistData.instance().putString("shippingAddress_configuration_firstName", ShippingAddressConfiguration.getUserFirstName());
            PersistData.instance().putString("shippingAddress_configuration_lastName", ShippingAddressConfiguration.getUserLastName());
            PersistData.instance().putString("shippingAddress_configuration_email", ShippingAddressConfiguration.getUserEmail());
        } else {
            PersistData.instance().remove("shippingAddress_configuration_firstName");
            PersistData.instance().remove("shippingAddress_configuration_lastName");
            PersistData.instance().remove("shippingAddress_configuration_email");
        }
    }

    /**
     * Returns true when the flow must stop, after a toast has been shown, and false when the
     * caller may go on. All three start methods call it before building their Intent.
     */
    public final boolean prepareAddressFlow(@NonNull Context context, AddressCallback callback) {
        // check if initialized
        if (configuration == null) {
            String firstName = PersistData.instance().prefs.getString("shippingAddress_configuration_firstName", null);
            String lastName = PersistData.instance().prefs.getString("shippingAddress_configuration_lastName", null);
            String email = PersistData.instance().prefs.getString("shippingAddress_configuration_email", null);
            // A configuration is restored only when the first and last name exist (they may be
            // empty) and the email is non-empty; otherwise the field stays null and the toast
            // below fires.
            if (firstName != null && lastName != null && !TextUtils.isEmpty(email)) {
                ShippingAddressConfiguration.Builder builder = new ShippingAddressConfiguration.Builder();
                builder.setUserInfo(firstName, lastName, email);
                configuration = new ShippingAddressConfiguration(builder);
            }

            if (configuration == null) {
                Toast.makeText(context, "please set ShippingAddressConfiguration", Toast.LENGTH_LONG).show();
                return true;
            }
        }

        // A configuration that was set without an email also stops here, so both paths only
        // continue with a non-empty email.
        if (TextUtils.isEmpty(ShippingAddressConfiguration.getUserEmail())) {
            Toast.makeText(context, "please set ShippingAddressConfiguration's useInfo", Toast.LENGTH_LONG).show();
            return true;
        }
        // The callback is stored under the context's class-name string, so a second launch from
        // the same activity class replaces the first callback.
        ShippingAddressStatusHelper.setCallback(context.getClass().toString(), callback);
        return false;
    }

    /**
     * Drops both callbacks registered for the activity's tag, then broadcasts finish_activity
     * carrying that tag; a null activity does nothing.
     */
    public static void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }

        String tag = activity.getClass().toString();
        ShippingAddressStatusHelper.release(tag);
        LocalEventManager.INSTANCE.sendEvent("finish_activity", BundleKt.bundleOf(new Pair<String, Object>("contextTag", tag)));
    }

    public final void startNewAddress(Activity activity, boolean editLastEdit, AddressCallback callback) {
        String tag = activity.getClass().toString();

        // When the name from AppInfo.getThisActivityName() is part of ShippingAddressActivity's
        // class name, it sends goto_new_address with the caller's tag instead of starting another
        // activity. That path skips prepareAddressFlow, so the passed callback is not registered.
        if (ShippingAddressActivity.class.getName().contains(AppInfo.getThisActivityName())) {
            LocalEventManager.INSTANCE.sendEvent("goto_new_address", BundleKt.bundleOf(new Pair<String, Object>("contextTag", tag)));
        } else {
            if (prepareAddressFlow(activity, callback)) return;
            ShippingAddressStatusHelper.setStartAddressSourceName(ShippingAddressStatusHelper.StartSource.Unknown);

            Intent intent = ShippingAddressManager.newIntent(activity);
            intent.putExtra("newAddress", true);
            intent.putExtra("useLastEdit", editLastEdit);
            intent.putExtra("enableSelectCountry", true);
            // The String cast picks the String overload of putExtra, so the key is present with a
            // null value.
            intent.putExtra("selectedCountry", (String) null);
            // reviewAD is copied from the launching activity's own Intent, defaulting to false, so
            // the flag passes on to the address screen.
            intent.putExtra("reviewAD", activity.getIntent().getBooleanExtra("reviewAD", false));
            activity.startActivity(intent);
        }
    }

    public final void startSelectAddress(Activity activity, String addressId, boolean canCancel, boolean isDefaultStart, AddressCallback callback) {
        String tag = activity.getClass().toString();

        if (ShippingAddressActivity.class.getName().contains(AppInfo.getThisActivityName())) {
            LocalEventManager.INSTANCE.sendEvent("goto_manage_address", BundleKt.bundleOf(new Pair<String, Object>("contextTag", tag)));
        } else {
            if (prepareAddressFlow(activity, callback)) return;
            ShippingAddressStatusHelper.setStartAddressSourceName(ShippingAddressStatusHelper.StartSource.Unknown);

            Intent intent = ShippingAddressManager.newIntent(activity);
            intent.putExtra("selectAddress", true);
            intent.putExtra("defaultAddress", isDefaultStart);
            // The id is forwarded only for a default start. Example: isDefaultStart false with
            // addressId "42" still sends a null addressId.
            intent.putExtra("addressId", isDefaultStart ? addressId : null);
            intent.putExtra("needCheckCancelAddress", canCancel);
            intent.putExtra("reviewAD", activity.getIntent().getBooleanExtra("reviewAD", false));
            activity.startActivity(intent);
        }
    }

    /**
     * Unlike the other start methods, this always starts a new activity, with no check for the
     * address screen being current.
     */
    public final void editAddress(Activity activity, String addressId, AddressCallback callback) {
        if (prepareAddressFlow(activity, callback)) return;
        ShippingAddressStatusHelper.setStartAddressSourceName(ShippingAddressStatusHelper.StartSource.Unknown);
        Intent intent = ShippingAddressManager.newIntent(activity);
        intent.putExtra("editAddress", true);
        intent.putExtra("addressId", addressId);
        activity.startActivity(intent);
    }

    /**
     * The tag is the caller's Class.toString(), for example "class p.Foo" for class Foo in package
     * p. It is the same key prepareAddressFlow used for the callback.
     */
    public static Intent newIntent(Context context) {
        String tag = context.getClass().toString();
        Intent intent = new Intent(context, ShippingAddressActivity.class);
        intent.putExtra("contextTag", tag);
        return intent;
    }

    @Nullable
    public static ShippingAddress findAddressByEmail(@Nullable String userEmail) {
        if (userEmail == null) {
            return null;
        }

        /*
         * find address selected outside the project
         */
        ShippingAddress address;
        // An id chosen outside this flow wins only when that address exists, its trimmed email
        // equals the trimmed argument, and hidden is not "Y"; otherwise the stored list is
        // searched.
        String outsideSelectAddressId = ShippingAddressStatusHelper.getOutsideSelectAddressId();
        if (outsideSelectAddressId != null) {
            address = ShippingAddressManager.getAddressById(outsideSelectAddressId);
            if (address != null && address.email != null && userEmail.trim().equals(address.email.trim()) && !"Y".equals(address.hidden)) {
                return address;
            }
        }

        ShippingAddress resultAddress = null; // default address
        ShippingAddress lastUsedAddress = null; // first last used address, returned if there is no default address
        // blockingGet holds the calling thread until the query, run on the io scheduler, returns
        // its list.
        List<ShippingAddress> allAddressList = ShippingAddressDatabase.getInstance().shippingAddressDao().findAddress(userEmail,
                ShippingAddressRepository.getSupportedCountryCodes(Localize.getCountry())).subscribeOn(Schedulers.io()).blockingGet();

        if (allAddressList != null && !allAddressList.isEmpty()) {
            // firstly search default address
            for (ShippingAddress savedAddress : allAddressList) {
                // The first default entry ends the loop; before that, the first lastUsed entry is
                // kept. Example: [A, B lastUsed, C default] gives C, [A, B lastUsed, C lastUsed]
                // gives B, and [A, B] gives A.
                if (savedAddress.isDefault) {
                    resultAddress = savedAddress;
                    break;
                } else if (lastUsedAddress == null && savedAddress.lastUsed) {
                    lastUsedAddress = savedAddress;
                }
            }

            if (resultAddress == null) {
                resultAddress = (lastUsedAddress != null) ? lastUsedAddress : allAddressList.get(0);
            }
        }

        // Null when the query gave a null or empty list.
        return resultAddress;
    }

    public static ShippingAddress getAddressById(final String addressId) {
        return ShippingAddressRepository.getInstance().loadAddress(addressId);
    }

    /**
     * True once the international country list holds at least one entry.
     */
    public static boolean hasInternationalCountries() {
        return !InternationalCountryData.countries.isEmpty();
    }

    /**
     * This setter and those below pass server-supplied settings to static holders, so the values
     * are shared across the process rather than kept on this manager.
     */
    public final void setKnownFromList(@NonNull JSONArray list, JSONObject jsonResponse) {
        KnowFromData.setKnownFromListByJson(list, jsonResponse);
    }

    public final void setInmateFacilityTips(@NonNull JSONObject json) {
        InmateData.setInmateFacilityTips(json);
    }

    public final void setCorrectionalFacilityData(@NonNull JSONObject json) {
        InmateData.setCorrectionalFacilityData(json);
    }

    public final void setCorrectionalFacilityBData(@NonNull JSONObject json) {
        InmateData.setCorrectionalFacilityBData(json);
    }

    public final void setOutsideStateList(@NonNull JSONObject json) {
        StateData.setOutsideStateList(json);
    }

    public final void setOutsideProvincesList(@NonNull JSONObject json) {
        StateData.setOutsideProvincesList(json);
    }

    /**
     * Enable or disable smart street
     */
    public final void setSmartStreetEnable(boolean smartStreetEnable) {
        SmartStreetData.setIsSmartStreetEnable(smartStreetEnable);
    }

    public final void setStreetAutoComplete(boolean streetAutoComplete) {
        SmartStreetData.setIsStreetAutoComplete(streetAutoComplete);
    }

    public final void setBusinessAddressToggle(boolean businessToggle) {
        SmartStreetData.setIsToggleSsBusinessAddress(businessToggle);
    }

    public final void setBlockZips(JSONArray jsonBlockZips) {
        LimitData.setBlockZips(jsonBlockZips);
    }

    public final void setAddressValidationDpvMap(JSONObject addressValidationDpvMap) {
        SmartStreetData.setAddressValidationDpvMap(addressValidationDpvMap);
    }

    public final void setAddressValidationMap(JSONObject addressValidationMap) {
        SmartStreetData.setAddressValidationMap(addressValidationMap);
    }

    public final void setAddressFieldLimits(JSONObject addressFieldLimits) {
        LimitData.setAddressFieldLimits(addressFieldLimits);
    }

    public final void setInternationalEnable(boolean internationalEnable) {
        LimitData.setInternationalEnable(internationalEnable);
    }

    public final void setAddressDirectionData(JSONObject direction) {
        AddressDirectionData.json = direction;
    }

    public final void setCraftyClickEnable(boolean craftyClick) {
        LimitData.setCraftyClickEnable(craftyClick);
    }
}
