/*
 * Receives the JSON reply of the postcode check started by validateAddress and picks the next
 * step. An error code of 101 sends the fragment to onRetry. Any other reply, a null reply, or a
 * failure in the stream continues with the name check in checkBadWords2.
 */
package com.jallator.shippingaddress.view.fragment;

import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.ShippingAddressRepository;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import org.json.JSONObject;

class BaseAddressFragment$1 implements Observer<JSONObject> {
    public final ShippingAddress address;
    public final BaseAddressFragment fragment;

    public BaseAddressFragment$1(BaseAddressFragment fragment, ShippingAddress address) {
        this.fragment = fragment;
        this.address = address;
    }

    @Override
    public final void onComplete() {
    }

    @Override
    public final void onError(Throwable e) {
        // A failed check does not stop the flow: it still goes on to the name check, and the
        // failure is not shown to the user.
        fragment.checkBadWords2(address);
    }

    @Override
    public final void onNext(JSONObject object) {
        ShippingAddressRepository.getInstance().getClass();
        BaseAddressFragment fragment = this.fragment;
        // optInt falls back to 0 when "error" is missing or not a number, so only an explicit 101
        // stops the flow; {"error":101} calls onRetry, while {} moves on.
        if (object != null && object.optInt("error", 0) == 101) {
            fragment.onRetry();
        } else {
            fragment.checkBadWords2(address);
        }
    }

    @Override
    public final void onSubscribe(Disposable disposable) {
    }
}
