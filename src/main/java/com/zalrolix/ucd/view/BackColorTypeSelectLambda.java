/*
 * Compose restart function that calls BackColorTypeSelectView again with the arguments captured at
 * its first composition. The runtime calls invoke with a Composer and an integer; the integer is
 * unboxed and not used, and the stored flags are passed instead. Both case branches are identical.
 */
package com.zalrolix.ucd.view;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.zalrolix.ucd.model.FoilItem;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class BackColorTypeSelectLambda implements Function2 {
    // Selects the call site this function was created for.
    public final int caseId;
    public final Modifier modifier;
    public final FoilItem foilItem;
    public final List items;
    public final Function2 onSelect;
    /**
     * Changed bitmask from the original call; bit 0 is set with | 1 before updateChangedFlags
     * adjusts it for the restarted call.
     */
    public final int changedFlags;
    /**
     * Default-parameter bitmask, passed through unchanged so parameters omitted in the original
     * call keep their defaults.
     */
    public final int defaultFlags;

    public BackColorTypeSelectLambda(Modifier modifier, FoilItem foilItem, List items, Function2 onSelect, int changedFlags, int defaultFlags, int caseId) {
        this.caseId = caseId;
        this.modifier = modifier;
        this.foilItem = foilItem;
        this.items = items;
        this.onSelect = onSelect;
        this.changedFlags = changedFlags;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.caseId) {
            case 0:
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                BackColorTypeSelectViewKt.BackColorTypeSelectView(this.modifier, this.foilItem, this.items, this.onSelect, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.defaultFlags);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                BackColorTypeSelectViewKt.BackColorTypeSelectView(this.modifier, this.foilItem, this.items, this.onSelect, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1), this.defaultFlags);
                return Unit.INSTANCE;
        }
    }
}
