/*
 * Redraws a checked tab sub-label by calling CheckedTabSubLabel with the text, three colors, font
 * size, size coordinator and modifier captured at construction. The incoming integer is unused
 * apart from a getClass call. The changed mask is the captured one with bit 0 set, passed through
 * updateChangedFlags.
 */
package com.alnoro.jallator.workflow.pages.home.tabs;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.zalrolix.fpa.composeview.TextSizeCoordinator;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TabTitleComposable implements Function2 {
    public final long $activeColor;
    public final long $color;
    public final float $fontSize;
    public final long $inactiveColor;
    public final Modifier $modifier;
    public final TextSizeCoordinator $sizeCoordinator;
    public final String $text;
    public final int $$changed;

    /**
     * The long parameters map in order: j is the base color, j2 the active color and j3 the
     * inactive color. Reordering them would silently swap colors, since all three share one type.
     */
    public TabTitleComposable(String str, long j, long j2, long j3, float f, TextSizeCoordinator textSizeCoordinator, Modifier modifier, int i) {
        this.$text = str;
        this.$color = j;
        this.$activeColor = j2;
        this.$inactiveColor = j3;
        this.$fontSize = f;
        this.$sizeCoordinator = textSizeCoordinator;
        this.$modifier = modifier;
        this.$$changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        ProvidableCompositionLocal providableCompositionLocal = HomeTabsPageKt.LocalTabSubLabelSize;
        // Arguments go out in the constructor's order, which must match CheckedTabSubLabel's
        // parameter list.
        HomeTabsPageKt.CheckedTabSubLabel(this.$text, this.$color, this.$activeColor, this.$inactiveColor, this.$fontSize, this.$sizeCoordinator, this.$modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
        return Unit.INSTANCE;
    }
}
