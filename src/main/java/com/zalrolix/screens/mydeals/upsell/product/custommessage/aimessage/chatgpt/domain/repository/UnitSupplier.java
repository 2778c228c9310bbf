/*
 * RxJava supplier that always returns Kotlin's Unit singleton. Both switch branches return the
 * same value, so the mode passed in does not change the result.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.domain.repository;

import io.reactivex.rxjava3.functions.Supplier;

import kotlin.Unit;

public final class UnitSupplier implements Supplier<Unit> {

    public final int mode;

    public UnitSupplier(int mode) {
        super();
        this.mode = mode;
    }

    @Override
    public final Unit get() {
        switch (mode) {
            case 0: {
                return Unit.INSTANCE;
            }

            default: {
                return Unit.INSTANCE;
            }
        }
    }
}
