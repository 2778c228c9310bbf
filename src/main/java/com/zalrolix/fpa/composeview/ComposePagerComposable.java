/*
 * Restart block for the shared pager: invoke re-runs ComposePagerKt.ComposePager on the given
 * Composer. It passes the captured page count, modifier, pager state, three display flags, page
 * spacing and page content. The page content is a four-argument function value passed through
 * untouched, so ComposePager, not this class, decides when and how often it is called.
 */
package com.zalrolix.fpa.composeview;

import androidx.compose.foundation.pager.PagerState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

public final class ComposePagerComposable implements Function2 {
    public final int $pageCount;
    public final Modifier $modifier;
    public final PagerState $pagerState;
    public final boolean $showIndicator;
    public final boolean $userScrollEnabled;
    public final boolean $showArrows;
    /**
     * Spacing is carried as a plain float and reaches the pager unchanged.
     */
    public final float $spacing;
    public final Function4 $pageContent;
    public final int $$changed;
    public final int $$default;

    public ComposePagerComposable(final int pageCount, final Modifier modifier, final PagerState pagerState, final boolean showIndicator, final boolean userScrollEnabled, final boolean showArrows, final float spacing, final Function4 pageContent, final int changed, final int defaultMask) {
        this.$pageCount = pageCount;
        this.$modifier = modifier;
        this.$pagerState = pagerState;
        this.$showIndicator = showIndicator;
        this.$userScrollEnabled = userScrollEnabled;
        this.$showArrows = showArrows;
        this.$spacing = spacing;
        this.$pageContent = pageContent;
        this.$$changed = changed;
        this.$$default = defaultMask;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        int pageCount = this.$pageCount;
        final Modifier modifier = this.$modifier;
        final PagerState pagerState = this.$pagerState;
        final boolean showIndicator = this.$showIndicator;
        final boolean userScrollEnabled = this.$userScrollEnabled;
        final boolean showArrows = this.$showArrows;
        final float spacing = this.$spacing;
        final Function4 pageContent = this.$pageContent;
        // ORing 1 into $$changed marks the restart as forced; the default mask is the one captured
        // with the block, so ComposePager replaces the same arguments with defaults as on the
        // first composition.
        final int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        final int defaultFlags = this.$$default;
        ComposePagerKt.ComposePager(pageCount, modifier, pagerState, showIndicator, userScrollEnabled, showArrows, spacing, pageContent, composer, updateChangedFlags, defaultFlags);
        return Unit.INSTANCE;
    }

}
