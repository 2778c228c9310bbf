/*
 * Runs the shipping address flow on the UK navigation graph and adds one gate before moving on.
 * This applies when international countries are configured and the cart holds MyDeals products. In
 * that case, an address whose country is not supported for MyDeals shows the address dialog
 * instead of advancing. A null address always passes.
 */
package com.jallator.shippingaddress.view.workflow;

import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.data.InternationalCountryData;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.zalrolix.fpie.R;

public class EUWorkflow extends Workflow {
    @Override
    public final int getNavigationId() {
        return R.navigation.navigation_uk;
    }

    @Override
    public final void goToNext(ShippingAddress viewModel) {
        if (checkAddress(viewModel)) {
            super.goToNext(viewModel);
        }
    }

    @Override
    public final boolean checkAddress(ShippingAddress address) {
        // 不支持国际单，手动 check
        if (ShippingAddressManager.getInstance().hasInternationalCountries()
                && AppInfo.getCurrentCartProductType() == AppInfo.ProductType.MyDeals
                && address != null
                && !InternationalCountryData.supportsMydealsById(address.country)) {
            viewModel.showAddressDialog();
            return false;
        }
        return true;
    }
}
