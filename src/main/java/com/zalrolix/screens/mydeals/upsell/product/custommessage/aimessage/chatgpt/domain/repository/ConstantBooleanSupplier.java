/*
 * RxJava supplier that returns the Boolean it was built with on every call, so a fixed value can
 * be used wherever a deferred source is expected.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.repository;

import io.reactivex.rxjava3.functions.Supplier;

public final class ConstantBooleanSupplier implements Supplier<Boolean> {

    public final Boolean value;

    public ConstantBooleanSupplier(Boolean value) {
        super();
        this.value = value;
    }

    @Override
    public final Boolean get() {
        return value;
    }
}
