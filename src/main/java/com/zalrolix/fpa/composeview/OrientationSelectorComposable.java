/*
 * Restart block for the orientation selector: invoke re-runs
 * OrientationSelectorKt.OrientationSelector on the supplied Composer with the captured
 * orientation, selected flag and change callback. $variant is read, but variant 0 and every other
 * value make the same call with the same arguments, so it chooses nothing here.
 */
package com.zalrolix.fpa.composeview;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import unnamed.Orientation;

public final class OrientationSelectorComposable implements Function2 {
    public final int $variant;
    public final Orientation $orientation;
    public final boolean $selected;
    /**
     * A two-argument callback forwarded as is; this class never calls it, so what it receives is
     * decided by OrientationSelector.
     */
    public final Function2 $onOrientationChange;
    public final int $$changed;
    public final int $$default;

    /**
     * The variant comes last, after the changed flags and the default mask.
     */
    public OrientationSelectorComposable(final Orientation orientation, final boolean selected, final Function2 onOrientationChange, final int changed, final int defaultMask, final int variant) {
        this.$variant = variant;
        this.$orientation = orientation;
        this.$selected = selected;
        this.$onOrientationChange = onOrientationChange;
        this.$$changed = changed;
        this.$$default = defaultMask;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int variant = this.$variant;
        final Orientation orientation = this.$orientation;
        final boolean selected = this.$selected;
        final Function2 onOrientationChange = this.$onOrientationChange;
        final Composer composer = (Composer) composerArg;
        ((Integer) changedArg).intValue();
        switch (variant) {
            case 0:
                {
                    // ORing 1 into $$changed marks the restarted call as forced; $$default is
                    // passed on unchanged.
                    final int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                    final int defaultMask = this.$$default;
                    OrientationSelectorKt.OrientationSelector(orientation, selected, onOrientationChange, composer, updateChangedFlags, defaultMask);
                    return Unit.INSTANCE;
                }
            default:
                {
                    final int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                    final int defaultMask = this.$$default;
                    OrientationSelectorKt.OrientationSelector(orientation, selected, onOrientationChange, composer, updateChangedFlags, defaultMask);
                    return Unit.INSTANCE;
                }
        }
    }
}
