/*
 * Compose lambda object that keeps the arguments of a bottomContent call and runs that call again
 * when invoked. This lets the recompose scope redraw the price-list bottom content with the same
 * inputs.
 */
package com.zalrolix.ucd.exp;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.ucd.model.BusinessPriceListResponse;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class BusinessPriceListContent implements Function2 {

    public final List items;
    public final BusinessPriceListResponse priceList;
    public final boolean enabled;
    public final long priceId;
    public final Function0 onAction;
    /**
     * These changed-flag bits come from the first call and are reused on each recomposition.
     */
    public final int changedFlags;

    public BusinessPriceListContent(List items, BusinessPriceListResponse priceList, boolean enabled, long priceId, Function0 onAction, int changedFlags) {
        this.items = items;
        this.priceList = priceList;
        this.enabled = enabled;
        this.priceId = priceId;
        this.onAction = onAction;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        Composer composer = (Composer) composerArg;
        ((Integer) changed).intValue();
        // The lowest bit is forced on before updateChangedFlags adjusts the flags; for example,
        // stored flags 6 become 7.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        UucdMultipleOptionsKt.bottomContent(this.items, this.priceList, this.enabled, this.priceId, this.onAction, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
