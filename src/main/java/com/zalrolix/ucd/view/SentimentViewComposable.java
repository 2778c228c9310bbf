/*
 * Holds the arguments of UCDSelectSentimentView and replays that call with the Composer passed to
 * invoke, returning Unit. The arguments are a MutableStateFlow, an int selection and a selection
 * callback.
 */
package com.zalrolix.ucd.view;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class SentimentViewComposable implements Function2 {
    public final int $selection;
    public final MutableStateFlow $state;
    public final int $$changed;
    public final int $$default;
    public final Function1 $onSelect;

    public SentimentViewComposable(MutableStateFlow state, int selection, Function1 onSelect, int changed, int defaultFlags) {
        this.$state = state;
        this.$selection = selection;
        this.$onSelect = onSelect;
        this.$$changed = changed;
        this.$$default = defaultFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        MutableStateFlow state = this.$state;
        int selection = this.$selection;
        Function1 onSelect = this.$onSelect;
        // The stored $$changed mask gets its low bit set and is normalized by updateChangedFlags,
        // while $$default is passed unchanged.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        UCDSelectSentimentViewKt.UCDSelectSentimentView(state, selection, onSelect, composer, updateChangedFlags, this.$$default);
        return Unit.INSTANCE;
    }
}
