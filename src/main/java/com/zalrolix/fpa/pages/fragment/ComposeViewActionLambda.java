/*
 * Re-invokes one composable with the arguments captured at construction, serving as the recompose
 * callback for that call: kind 0 calls BottomView from DesignerPageComposableKt and any other kind
 * calls PcFilterIcon.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.zalrolix.swbusiness.components.categories.views.CategoryViewKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ComposeViewActionLambda implements Function2 {
    // 0 recomposes BottomView, otherwise PcFilterIcon.
    public final int kind;
    public final Modifier modifier;
    public final boolean active;
    public final Function0 onClick;
    /**
     * Holds the changed flags from the original call; bit 0 is set before each replay.
     */
    public final int changed;
    public final int defaults;

    public ComposeViewActionLambda(Modifier modifier, boolean z, Function0 function0, int i, int i2, int kind) {
        this.kind = kind;
        this.modifier = modifier;
        this.active = z;
        this.onClick = function0;
        this.changed = i;
        this.defaults = i2;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) p1;
                ((Integer) p2).intValue();
                // The composer comes from the first argument, while the replayed flags come from
                // the stored changed value. For example, 4 becomes 5 before it passes through
                // updateChangedFlags, and defaults pass through as stored.
                DesignerPageComposableKt.BottomView(this.modifier, this.active, this.onClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) p1;
                ((Integer) p2).intValue();
                CategoryViewKt.PcFilterIcon(this.modifier, this.active, this.onClick, composer2, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), this.defaults);
                return Unit.INSTANCE;
        }
    }
}
