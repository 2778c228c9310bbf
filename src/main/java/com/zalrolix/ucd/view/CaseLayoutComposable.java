package com.zalrolix.ucd.view;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Restart block for the layout selectors. Kind 0 redraws CaseSizeSelectorView and any other kind
 * UCDSelectLayoutView, using the arguments captured here.
 */
public final class CaseLayoutComposable implements Function2 {
    public final int $changed;
    public final int kind;
    public final String $selection;
    public final List $layoutPages;
    public final Function1 $onSelect;

    /**
     * This constructor always yields kind 0.
     */
    public CaseLayoutComposable(List list, String str, Function1 function1, int changed) {
        this.kind = 0;
        this.$layoutPages = list;
        this.$selection = str;
        this.$onSelect = function1;
        this.$changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        String str = this.$selection;
        Function1 function1 = this.$onSelect;
        int changed = this.$changed;
        List list = this.$layoutPages;
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // Bit 1 is OR-ed into the captured flags before updateChangedFlags in every
                // branch.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                // CaseSizeSelectorView takes the list first and the selection second;
                // UCDSelectLayoutView takes them the other way round.
                CaseSizeSelectorViewKt.CaseSizeSelectorView(list, str, function1, composer, updateChangedFlags);
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                UCDSelectLayoutViewKt.UCDSelectLayoutView(str, list, function1, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                UCDSelectLayoutViewKt.UCDSelectLayoutView(str, list, function1, composer3, updateChangedFlags3);
                return Unit.INSTANCE;
        }
    }

    /**
     * Used for kind 1 and above. Here the selection comes before the list, unlike in the first
     * constructor.
     */
    public CaseLayoutComposable(String str, List list, Function1 function1, int changed, int kind) {
        this.kind = kind;
        this.$selection = str;
        this.$layoutPages = list;
        this.$onSelect = function1;
        this.$changed = changed;
    }
}
