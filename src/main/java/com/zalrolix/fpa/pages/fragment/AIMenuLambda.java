/*
 * Re-runs DesignerPageComposableKt.AIMenu with the modifier, menu and three callbacks captured at
 * construction, in the (Composer, Int) form Compose uses for a restart scope body. Each switch
 * branch makes the same call, so the variant does not change the result. Before the call the
 * stored changed mask gets its lowest bit set and passes through updateChangedFlags. The default
 * mask is passed on unchanged, and the Int argument is unboxed but not otherwise used.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.zalrolix.fpa.model.AIPosterMenu;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Recomposition of the AI menu.
 */
public final class AIMenuLambda implements Function2 {
    /**
     * Selects the switch branch in invoke; since every branch is identical, any int value gives
     * the same call.
     */
    public final int variant;
    public final Modifier modifier;
    public final AIPosterMenu menu;
    public final Function0 onMenuClick;
    public final Function0 onDismiss;
    public final Function0 onOptionSelect;
    /**
     * Changed bitmask of the original call; invoke ORs in 1 before use, so for example 6 becomes 7
     * and 7 stays 7.
     */
    public final int changedFlags;
    /**
     * Default-argument bitmask, forwarded to AIMenu as is so omitted parameters keep their
     * defaults on re-run.
     */
    public final int defaultFlags;

    /**
     * The argument order differs from the field order: the variant is the last argument, after the
     * changed and default masks.
     */
    public AIMenuLambda(Modifier modifier, AIPosterMenu aIPosterMenu, Function0 function0, Function0 function02, Function0 function03, int i, int i2, int i3) {
        this.variant = i3;
        this.modifier = modifier;
        this.menu = aIPosterMenu;
        this.onMenuClick = function0;
        this.onDismiss = function02;
        this.onOptionSelect = function03;
        this.changedFlags = i;
        this.defaultFlags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // Setting bit 0 marks this call as forced, so AIMenu recomposes even if nothing it
                // received has changed.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                DesignerPageComposableKt.AIMenu(this.modifier, this.menu, (Function0<Unit>) this.onMenuClick, (Function0<Unit>) this.onDismiss, (Function0<Unit>) this.onOptionSelect, composer, updateChangedFlags, this.defaultFlags);
                return Unit.INSTANCE;
            case 1:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                DesignerPageComposableKt.AIMenu(this.modifier, this.menu, (Function0<Unit>) this.onMenuClick, (Function0<Unit>) this.onDismiss, (Function0<Unit>) this.onOptionSelect, composer2, updateChangedFlags2, this.defaultFlags);
                return Unit.INSTANCE;
            default:
                Composer composer3 = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                DesignerPageComposableKt.AIMenu(this.modifier, this.menu, (Function0<Unit>) this.onMenuClick, (Function0<Unit>) this.onDismiss, (Function0<Unit>) this.onOptionSelect, composer3, updateChangedFlags3, this.defaultFlags);
                return Unit.INSTANCE;
        }
    }
}
