/*
 * Compose restart lambda shared by two option cell composables: variant 0 re-invokes
 * PdpOptionIconCell and any other value re-invokes PdpOptionTextCell. Both receive the same
 * captured option, selected flag, modifier, width, height and onClick. They also receive
 * startRestartGroup with its lowest bit set through updateChangedFlags. The changed argument
 * supplied by the runtime is unboxed but not read.
 */
package com.zalrolix.ucd.view.mduucd;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PdpOptionComposable implements Function2 {
    /**
     * Chooses the target cell on each invoke; it is fixed at construction, so one instance always
     * restarts the same cell.
     */
    public final int variant;
    public final float height;
    public final Modifier modifier;
    public final Function0 onClick;
    public final PdpOptionItem option;
    public final boolean selected;
    public final int startRestartGroup;
    public final float width;

    public PdpOptionComposable(PdpOptionItem option, boolean selected, Modifier modifier, float width, float height, Function0 onClick, int startRestartGroup, int variant) {
        this.variant = variant;
        this.option = option;
        this.selected = selected;
        this.modifier = modifier;
        this.width = width;
        this.height = height;
        this.onClick = onClick;
        this.startRestartGroup = startRestartGroup;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        // variant 0 restarts the icon cell, any other value the text cell
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) composerObject;
                ((Integer) changedObject).intValue();
                // Unlike PdpOptionCellComposable, no second flag word is forwarded to either cell.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.startRestartGroup | 1);
                PdpOptionListKt.PdpOptionIconCell(this.option, this.selected, this.modifier, this.width, this.height, this.onClick, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerObject;
                ((Integer) changedObject).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.startRestartGroup | 1);
                PdpOptionListKt.PdpOptionTextCell(this.option, this.selected, this.modifier, this.width, this.height, this.onClick, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
