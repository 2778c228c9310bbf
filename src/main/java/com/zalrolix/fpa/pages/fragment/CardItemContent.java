/*
 * Restart lambda that re-runs the CardItem composable with the item, two sizes and action captured
 * at construction, so a later recomposition can replay the same call with a fresh Composer.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.fpa.model.CommonUpsellItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class CardItemContent implements Function2 {
    public final CommonUpsellItem item;
    public final float firstSize;
    public final float secondSize;
    public final Function0 action;
    public final int changed;

    public CardItemContent(CommonUpsellItem item, float firstSize, float secondSize, Function0 action, int changed) {
        this.item = item;
        this.firstSize = firstSize;
        this.secondSize = secondSize;
        this.action = action;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) flagsArg).intValue();
        // Bit 0 of the mask is set so that the replayed call is forced to recompose rather than
        // skip.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        HangingOptionsFragmentKt.CardItem_WMci_g0(this.item, this.firstSize, this.secondSize, this.action, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
