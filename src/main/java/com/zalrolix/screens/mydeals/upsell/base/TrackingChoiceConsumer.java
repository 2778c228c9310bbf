/*
 * Sends an upsell choice to a tracking endpoint when called, ignoring the emitted value. The app's
 * enum ordinal picks the path. Four ordinals send the key, auto-login hash, product type, choice,
 * detail and origin order as separate fields. Six others send the prepared parameter map through
 * trackingFPAPCUChoice, with an observer holding the product type. All remaining apps send
 * nothing.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.repository.AccountRepository;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.HashMap;

public final class TrackingChoiceConsumer implements Consumer {
    public final String trackKey;
    public final String productType;
    public final String choice;
    public final String detail;
    /**
     * Only read by the map-based request.
     */
    public final HashMap params;

    public TrackingChoiceConsumer(String trackKey, String productType, String choice, String detail, HashMap params) {
        this.trackKey = trackKey;
        this.productType = productType;
        this.choice = choice;
        this.detail = detail;
        this.params = params;
    }

    public final void accept(Object obj) {
        Log.i("MDActivity", "doOnNext");
        // Which tracking endpoint is used depends on the app (by enum ordinal)
        switch (AppInfo.getAppName().ordinal()) {
            case 0:
            case 1:
            case 2:
            case 7: {
                // The last field is "orig_order": the order the upsell follows, "" when none.
                String origOrder = !TextUtils.isEmpty(MDUpsellManager.getInstance().orderId)
                        ? MDUpsellManager.getInstance().orderId : "";
                FPApiStores service = ApiClient.getService(FPApiStores.class);
                MyDealsSDKManager.getInstance();
                // The auto-login hash is read fresh on each call.
                String autoLoginHash = AccountRepository.getInstance().getAutoLoginHash();
                ApiClient.request(service.trackingPCUChoice(this.trackKey, autoLoginHash, this.productType, this.choice, this.detail, origOrder),
                        new PCUChoiceTrackObserver());
                return;
            }
            case 3:
            case 4:
            case 5:
            case 6:
            case 8:
            case 13:
                // These ordinals fall through to the map-based request below the switch.
                break;
            default:
                return;
        }
        TrackRepository.getInstance();
        FPAPCUChoiceTrackObserver observer = new FPAPCUChoiceTrackObserver(this.productType);
        // The params map is sent as it stands at call time.
        ApiClient.request(ApiClient.getService(FPApiStores.class).trackingFPAPCUChoice(this.params), observer);
    }
}
