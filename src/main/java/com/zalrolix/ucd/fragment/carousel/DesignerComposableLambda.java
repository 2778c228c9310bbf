/*
 * Restartable composable body that calls the fragment's DesignerControls again with the four
 * option flags and three callbacks captured when it was built. These values are fixed per
 * instance, so different flags or callbacks need a new instance rather than a rerun. invoke reads
 * the Composer from its first argument and ignores the second.
 */
package com.zalrolix.ucd.fragment.carousel;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DesignerComposableLambda implements Function2 {
    public final MDDesignerFragment fragment;
    public final boolean firstOption;
    public final boolean secondOption;
    public final boolean thirdOption;
    public final boolean fourthOption;
    public final Function0 onFirstAction;
    public final Function0 onSecondAction;
    public final Function0 onThirdAction;
    /**
     * Original change bitmask; its lowest bit is set on restart so the body is forced to recompose
     * instead of being skipped.
     */
    public final int changed;

    public DesignerComposableLambda(MDDesignerFragment fragment, boolean firstOption, boolean secondOption,
            boolean thirdOption, boolean fourthOption, Function0 onFirstAction, Function0 onSecondAction,
            Function0 onThirdAction, int changed) {
        this.fragment = fragment;
        this.firstOption = firstOption;
        this.secondOption = secondOption;
        this.thirdOption = thirdOption;
        this.fourthOption = fourthOption;
        this.onFirstAction = onFirstAction;
        this.onSecondAction = onSecondAction;
        this.onThirdAction = onThirdAction;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // The call passes the four flags, then the three callbacks, then the composer and flags,
        // in that order. All four flags share one type, so swapping two of them would compile but
        // exchange those options.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        this.fragment.DesignerControls(this.firstOption, this.secondOption, this.thirdOption, this.fourthOption,
                this.onFirstAction, this.onSecondAction, this.onThirdAction, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
