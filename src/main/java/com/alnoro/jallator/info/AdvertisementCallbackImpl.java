/*
 * Handles the custom-message ad that showCustomMessageAd installs on the address screen. Pressing
 * its button commits the address the way a normal selection does, updating the outside selection
 * id, Cart and MDCart. It then shows a progress dialog on BaseActivity screens, fetches the
 * ChatGPT config asynchronously and passes the result to a dispatcher bound to MyDealsHelper, the
 * activity and the sku info. A banner tap is only logged.
 */
package com.alnoro.jallator.info;

import android.app.Activity;

import androidx.compose.foundation.gestures.OneArgDispatchingLambda;

import com.jallator.shippingaddress.AdvertisementCallback;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.util.ChatGPTConfigManager;
import com.zalrolix.tracklib.CustomMessageEntryTappedEvent;
import com.zalrolix.tracklib.TrackEventManager;
import com.zalrolix.utils.MDAmplitudeEventHelper;

import org.json.JSONObject;

import kotlin.Unit;

class AdvertisementCallbackImpl implements AdvertisementCallback {
    /**
     * The sku info from the personal note info; showCustomMessageAd only builds this callback when
     * it is non-null.
     */
    public final JSONObject customMessage;

    public AdvertisementCallbackImpl(AddressBookHelper addressBookHelperm,JSONObject customMessage) {
        super();
        this.customMessage = customMessage;
    }

    @Override
    public void onAdvertisementButtonClicked(Activity activity, ShippingAddress address) {
        MDAmplitudeEventHelper.sendEvent("MyDeals.AddressSelection.NextButton", MDAmplitudeEventHelper.baseEventProperties());
        AddressBookHelper.setOutsideAddressId(address.id);
        Cart.getInstance().updateShippingAddress(address);
        MDCart.getInstance().shippingAddress = address;

        MyDealsHelper myDealsHelper = MyDealsHelper.getInstance();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgressLoadDialog();
        }
        OneArgDispatchingLambda onConfig = new OneArgDispatchingLambda(myDealsHelper, 12, activity, this.customMessage);
        // The tap event is sent right after the fetch starts, without waiting for the config
        // result.
        ChatGPTConfigManager.fetchChatGPTConfig(ok -> { onConfig.invoke(ok); return Unit.INSTANCE; });
        // Track CustomMessageEntry_Tapped
        CustomMessageEntryTappedEvent event = new CustomMessageEntryTappedEvent();
        TrackEventManager.INSTANCE.dispatch(event);
    }

    @Override
    public void onAdvertisementBannerClicked() {
        Log.d("ShippingAddressManager", "onAdvertisementBannerClick");
    }
}
