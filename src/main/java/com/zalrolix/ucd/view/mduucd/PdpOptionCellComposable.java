/*
 * Compose restart lambda that re-invokes PdpOptionCell_nSlTg7c with the option, selection state,
 * modifier, size and onClick it captured. startRestartGroup is refreshed through
 * updateChangedFlags with its lowest bit set. The second flags field is passed through unchanged.
 */
package com.zalrolix.ucd.view.mduucd;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PdpOptionCellComposable implements Function2 {
    public final float height;
    public final Modifier modifier;
    public final Function0 onClick;
    public final PdpOptionItem option;
    public final boolean selected;
    public final int startRestartGroup;
    /**
     * Second flag word, forwarded as the final argument without modification.
     */
    public final int updateChangedFlags;
    public final float width;

    public PdpOptionCellComposable(PdpOptionItem option, boolean selected, Modifier modifier, float width, float height, Function0 onClick, int startRestartGroup, int updateChangedFlags) {
        this.option = option;
        this.selected = selected;
        this.modifier = modifier;
        this.width = width;
        this.height = height;
        this.onClick = onClick;
        this.startRestartGroup = startRestartGroup;
        this.updateChangedFlags = updateChangedFlags;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        Composer composer = (Composer) composerObject;
        ((Integer) changedObject).intValue();
        // For stored flags 4 the call receives updateChangedFlags(5); the runtime's changed
        // argument plays no part.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.startRestartGroup | 1);
        PdpOptionListKt.PdpOptionCell_nSlTg7c(this.option, this.selected, this.modifier, this.width, this.height, this.onClick, composer, updateChangedFlags, this.updateChangedFlags);
        return Unit.INSTANCE;
    }
}
