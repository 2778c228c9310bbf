/*
 * Redraws a tab sub-label by calling TabSubLabelText with the text, color, size coordinator and
 * modifier captured at construction. The incoming integer is only touched through getClass and
 * otherwise ignored. The changed mask passed on is the captured one with its lowest bit set, run
 * through updateChangedFlags.
 */
package com.alnoro.jallator.workflow.pages.home.tabs;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.zalrolix.fpa.composeview.TextSizeCoordinator;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TabLabelComposable implements Function2 {
    public final long $color;
    public final Modifier $modifier;
    public final TextSizeCoordinator $sizeCoordinator;
    public final String $text;
    public final int $$changed;

    /**
     * Arguments are stored in the same order TabSubLabelText takes them, with the color kept as a
     * long to match that parameter.
     */
    public TabLabelComposable(String str, long j, TextSizeCoordinator textSizeCoordinator, Modifier modifier, int i) {
        this.$text = str;
        this.$color = j;
        this.$sizeCoordinator = textSizeCoordinator;
        this.$modifier = modifier;
        this.$$changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        ProvidableCompositionLocal providableCompositionLocal = HomeTabsPageKt.LocalTabSubLabelSize;
        HomeTabsPageKt.TabSubLabelText(this.$text, this.$color, this.$sizeCoordinator, this.$modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
        return Unit.INSTANCE;
    }
}
