/*
 * Wraps a VerifyAddressFragment callback as a Kotlin no-argument function; the int given at
 * construction decides what invoke does. Type 0 confirms the fragment's action, and any other
 * value may post a hint to the fragment's view model.
 */
package com.jallator.shippingaddress.view.fragment;

import com.jallator.shippingaddress.addressutil.AddressDisplayUtil;
import com.jallator.shippingaddress.entity.HintContent;
import com.jallator.shippingaddress.view.ShippingAddressViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Callback actions of {@link VerifyAddressFragment}, selected by type.
 */
public final class VerifyAddressAction implements Function0<Unit> {
    public final int type;
    public final VerifyAddressFragment fragment;

    public VerifyAddressAction(VerifyAddressFragment verifyAddressFragment, int i) {
        this.type = i;
        this.fragment = verifyAddressFragment;
    }

    @Override
    public final Unit invoke() {
        switch (this.type) {
            case 0:
                this.fragment.onActionConfirmed();
                // Unit.INSTANCE is the no-value result that the Function0 contract requires.
                return Unit.INSTANCE;
            default: {
                // Posts a HintContent of type 10 to hintContent only when showOverridePO accepts
                // the fragment's address; otherwise the call does nothing.
                if (AddressDisplayUtil.showOverridePO(this.fragment.shippingAddress)) {
                    ShippingAddressViewModel viewModel = this.fragment.viewModel;
                    HintContent content = new HintContent();
                    content.type = 10;
                    viewModel.hintContent.setValue(content);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
