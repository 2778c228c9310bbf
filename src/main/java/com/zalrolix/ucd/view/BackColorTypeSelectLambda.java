package com.zalrolix.ucd.view;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.zalrolix.ucd.model.FoilItem;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Re-runs BackColorTypeSelectView with the captured arguments when Compose invokes it with a
 * Composer. Both case ids do the same.
 */
public final class BackColorTypeSelectLambda implements Function2 {
    // Selects the call site this function was created for.
    public final int caseId;
    public final Modifier modifier;
    public final FoilItem foilItem;
    public final List items;
    public final Function2 onSelect;
    public final int changedFlags;
    public final int defaultFlags;

    public BackColorTypeSelectLambda(Modifier modifier, FoilItem foilItem, List list, Function2 function2, int i, int i2, int i3) {
        this.caseId = i3;
        this.modifier = modifier;
        this.foilItem = foilItem;
        this.items = list;
        this.onSelect = function2;
        this.changedFlags = i;
        this.defaultFlags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.caseId) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                Modifier modifier = this.modifier;
                FoilItem foilItem = this.foilItem;
                List list = this.items;
                Function2 function2 = this.onSelect;
                int i = this.changedFlags;
                // OR-ing 1 sets the lowest bit of the stored flags before updateChangedFlags
                // adjusts them. defaultFlags pass through unchanged.
                BackColorTypeSelectViewKt.BackColorTypeSelectView(modifier, foilItem, list, function2, composer, RecomposeScopeImplKt.updateChangedFlags(i | 1), this.defaultFlags);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                Modifier modifier2 = this.modifier;
                FoilItem foilItem2 = this.foilItem;
                List list2 = this.items;
                Function2 function22 = this.onSelect;
                int i2 = this.changedFlags;
                BackColorTypeSelectViewKt.BackColorTypeSelectView(modifier2, foilItem2, list2, function22, composer2, RecomposeScopeImplKt.updateChangedFlags(i2 | 1), this.defaultFlags);
                return Unit.INSTANCE;
        }
    }
}
