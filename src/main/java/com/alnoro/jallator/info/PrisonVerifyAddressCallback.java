/*
 * Reacts to the prison-address check during upsell checkout. Starting over keeps the current
 * address unless it is missing or a prison address; in that case it searches the user's stored
 * addresses for a replacement. It then routes by upsell origin: before-checkout deals go back to
 * the My Deals list, other deals origins reset My Deals and go home, and other origins also clear
 * deep link and UTM data first. Asking for a new address reopens the address page.
 */
package com.alnoro.jallator.info;

import android.app.Activity;

import com.jallator.shippingaddress.PrisonVerifyCallback;
import com.jallator.shippingaddress.ShippingAddressStatusHelper;
import com.jallator.shippingaddress.data.database.ShippingAddressDatabase;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.ShippingAddressRepository;
import com.alnoro.jallator.DeepLinkController;
import com.alnoro.jallator.tools.SelfServiceUtil;
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

class PrisonVerifyAddressCallback implements PrisonVerifyCallback {

    /**
     * Supplies the activity and the AddressBookHelper that both handlers use.
     */
    public final AddressSelectCallback parent;

    public PrisonVerifyAddressCallback(AddressSelectCallback parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void onStartOver() {
        Activity activity = parent.activity;
        // start it over.
        ShippingAddress addr = AddressBookHelper.getCurrentAddress();
        if (addr == null || addr.isPrisonAddress) {
            // prefer the default, then the last used, then the first address that is not a prison address
            ShippingAddress sa = null;
            String email = Account.getEmail();
            if (email != null) {
                ArrayList countries = ShippingAddressRepository.getSupportedCountryCodes(Localize.getCountry());
                // blockingGet blocks the calling thread while the query runs on the IO scheduler.
                List addresses = (List) ShippingAddressDatabase.getInstance().shippingAddressDao()
                        .findAddress(email, countries).subscribeOn(Schedulers.io()).blockingGet();
                if (addresses != null && !addresses.isEmpty()) {
                    ShippingAddress firstValid = null;
                    // A non-prison default ends the loop; otherwise the first non-prison lastUsed
                    // wins, then the first non-prison. Example: [A lastUsed, B default prison, C
                    // default] picks C, [A lastUsed, B plain] picks A, [A plain, B plain] picks A.
                    for (Object item : addresses) {
                        ShippingAddress candidate = (ShippingAddress) item;
                        if (candidate.isDefault && !candidate.isPrisonAddress) {
                            sa = candidate;
                            break;
                        }
                        if (sa == null && candidate.lastUsed && !candidate.isPrisonAddress) {
                            sa = candidate;
                        }
                        if (firstValid == null && !candidate.isPrisonAddress) {
                            firstValid = candidate;
                        }
                    }
                    if (sa == null) {
                        sa = firstValid;
                    }
                }
            }
            // When there is no email, no stored address or only prison addresses, the selection id
            // is left as it was.
            if (sa != null) {
                AddressBookHelper.setOutsideAddressId(sa.id);
            }
        }
        if (MDUpsellFrom.isDeals(MDUpsellManager.getInstance().getUpsellFromInternal())) {
            if (MDUpsellFrom.isFromBC(MDUpsellManager.getInstance().getUpsellFromInternal())) {
                MyDealsHelper.openMyDealsList(activity, false);
            } else {
                MyDealsSDKManager.getInstance().resetMyDeals(true);
                SelfServiceUtil.getInstance().resetCartAndGoHome(activity);
            }
        } else {
            DeepLinkController.sharedController().clearAllDeepLinkData();
            DeepLinkController.sharedController().clearUtmData();
            MyDealsSDKManager.getInstance().resetMyDeals(true);
            SelfServiceUtil.getInstance().resetCartAndGoHome(activity);
        }
    }

    @Override
    public void onNewAddress() {
        ShippingAddressStatusHelper.setLastEditAddress(null);
        // canCancel and upsell are both true, so the reopened page can be dismissed and its
        // AddressSelectCallback takes the upsell path.
        parent.helper.gotoAddressPage(parent.activity, true, true);
    }
}
