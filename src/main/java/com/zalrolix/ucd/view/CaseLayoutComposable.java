/*
 * Stores the arguments of one of two layout composables and replays that call when invoked with a
 * Composer, returning Unit. The kind field picks the target. Kind 0 calls CaseSizeSelectorView
 * with the page list first, and any other value calls UCDSelectLayoutView with the selection
 * first. The four-argument constructor always sets kind 0, while the five-argument one takes kind
 * from the caller, so the constructor used decides which view is drawn.
 */
package com.zalrolix.ucd.view;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CaseLayoutComposable implements Function2 {
    /**
     * The changed mask captured at creation. Each invoke sets its low bit in a local value before
     * normalizing it with updateChangedFlags, so the stored field itself never changes.
     */
    public final int $changed;
    public final int kind;
    public final String $selection;
    public final List $layoutPages;
    public final Function1 $onSelect;

    /**
     * Arguments come pages first, then selection, unlike the other constructor. Both constructors
     * fill the same fields.
     */
    public CaseLayoutComposable(List layoutPages, String selection, Function1 onSelect, int changed) {
        this.kind = 0;
        this.$layoutPages = layoutPages;
        this.$selection = selection;
        this.$onSelect = onSelect;
        this.$changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        String selection = this.$selection;
        Function1 onSelect = this.$onSelect;
        int changed = this.$changed;
        List layoutPages = this.$layoutPages;
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                CaseSizeSelectorViewKt.CaseSizeSelectorView(layoutPages, selection, onSelect, composer, updateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                UCDSelectLayoutViewKt.UCDSelectLayoutView(selection, layoutPages, onSelect, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
            // Kinds other than 0 and 1 behave exactly like kind 1.
            default:
                Composer composer3 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                UCDSelectLayoutViewKt.UCDSelectLayoutView(selection, layoutPages, onSelect, composer3, updateChangedFlags3);
                return Unit.INSTANCE;
        }
    }

    public CaseLayoutComposable(String selection, List layoutPages, Function1 onSelect, int changed, int kind) {
        this.kind = kind;
        this.$selection = selection;
        this.$layoutPages = layoutPages;
        this.$onSelect = onSelect;
        this.$changed = changed;
    }
}
