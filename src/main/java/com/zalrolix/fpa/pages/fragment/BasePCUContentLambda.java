/*
 * Two nested composable bodies for a fragment's content, chosen by variant. Variant 0 wraps the
 * screen in FPATheme and gives it, as content, a remembered instance of this same class at variant
 * 1. Variant 1 builds a Scaffold whose content is a remembered PcuPageLambda at variant 1. Both
 * bodies skip themselves when the Compose changed flags show nothing changed, and they emit trace
 * start and end events only while a trace is running.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.material3.ScaffoldKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import com.zalrolix.fpa.common.theme.FPAThemeKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class BasePCUContentLambda implements Function2 {
    // Selects which nested composable body this lambda runs.
    public final int variant;
    /**
     * Fragment handed down to the nested lambdas; it is read only when they are built.
     */
    public final BasePCUFragment fragment;

    public BasePCUContentLambda(BasePCUFragment basePCUFragment, int i) {
        this.variant = i;
        this.fragment = basePCUFragment;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int iIntValue;
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) obj;
                iIntValue = (Integer) obj2;
                // When the low two bits of the changed mask equal 2, no parameter changed, and
                // shouldExecute may return false so the group is skipped and its previous output
                // kept. Example: mask 2 gives 2 & 3 == 2, so the first argument is false; mask 3
                // gives 3, so the body runs.
                if (!composer.shouldExecute((iIntValue & 3) != 2, iIntValue & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-218857292, iIntValue, -1, "com.zalrolix.fpa.pages.fragment.BasePCUFragment.getFragmentContent.<anonymous> (BasePCUFragment.kt:72)");
                    }
                    // rememberComposableLambda keeps one lambda per key across recompositions, so
                    // the theme content is not rebuilt on every pass; 54 and 6 are the changed
                    // masks forwarded to the callees.
                    FPAThemeKt.FPATheme((Function2) ComposableLambdaKt.rememberComposableLambda(499789427, true, new com.zalrolix.fpa.pages.fragment.BasePCUContentLambda(this.fragment, 1), composer, 54), composer, 6);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                break;
            default:
                Composer composer2 = (Composer) obj;
                iIntValue = (Integer) obj2;
                if (!composer2.shouldExecute((iIntValue & 3) != 2, iIntValue & 1)) {
                    composer2.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(499789427, iIntValue, -1, "com.zalrolix.fpa.pages.fragment.BasePCUFragment.getFragmentContent.<anonymous>.<anonymous> (BasePCUFragment.kt:73)");
                    }
                    // The default mask 511 has its low nine bits set, which matches the nine null
                    // or zero arguments before the content lambda, so Scaffold uses its own
                    // defaults for all of them.
                    ScaffoldKt.Scaffold_TvnljyQ(null, null, null, null, null, 0, 0L, 0L, null, (Function3) ComposableLambdaKt.rememberComposableLambda(204566018, true, new com.zalrolix.fpa.pages.fragment.PcuPageLambda(this.fragment, 1), composer2, 54), composer2, 805306368, 511);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
