package lb;

import com.alnoro.jallator.workflow.pages.upsell.ink_stamp.finallize.FPSelfInkShoppingCartFragment;
import com.jallator.shippingaddress.PrisonVerifyCallback;
import com.jallator.shippingaddress.ShippingAddressManager;
import com.jallator.shippingaddress.ShippingAddressStatusHelper;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;

/**
 * The address chosen from the self-ink stamp cart: it goes into the stamp cart, its id is recorded
 * and the address screens close; the cart shows it when it comes back.
 */
public final class AddressCallback implements com.jallator.shippingaddress.AddressCallback {
    private final FPSelfInkShoppingCartFragment fragment;

    public AddressCallback(FPSelfInkShoppingCartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public PrisonVerifyCallback getPrisonVerifyCallback() {
        return null;
    }

    @Override
    public void onAddressGot(ShippingAddress address) {
        if (address == null) {
            return;
        }
        MDSelfInkStampCart.getInstance().setAddress(address);
        ShippingAddressStatusHelper.setOutsideSelectAddressId(address.id);
        ShippingAddressManager.finishActivity(fragment.getActivity());
    }

    @Override
    public void onAddressSelectCancelled(ShippingAddress address) {
    }
}
