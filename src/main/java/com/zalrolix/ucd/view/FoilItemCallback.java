/*
 * Defers passing one FoilItem to a callback: invoke hands the captured item to callback and
 * returns Unit, and both type branches do exactly that.
 */
package com.zalrolix.ucd.view;

import com.zalrolix.ucd.model.FoilItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class FoilItemCallback implements Function0 {
    public final FoilItem foilItem;
    public final Function1 callback;
    public final int type;

    /**
     * type is stored but does not change the outcome, since both branches make the same call.
     */
    public FoilItemCallback(Function1 callback, FoilItem foilItem, int type) {
        this.type = type;
        this.callback = callback;
        this.foilItem = foilItem;
    }

    @Override
    public final Object invoke() {
        switch (this.type) {
            case 0:
                this.callback.invoke(this.foilItem);
                return Unit.INSTANCE;
            default:
                this.callback.invoke(this.foilItem);
                return Unit.INSTANCE;
        }
    }
}
