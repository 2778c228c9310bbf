/*
 * Produces the Compose content of the upgrades fragment in two stages from one class. Variant 0
 * runs PhotoArtApp with a remembered inner lambda, which is a new instance holding the same
 * fragment and variant 1. Variant 1, the default branch, remembers a resume callback keyed on the
 * fragment and hands it to OnResumeEffect. It then shows a LoadingStateContainer bound to the
 * fragment's view model, with its own content lambda.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function3;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import com.zalrolix.fpa.common.PhotoArtAppKt;
import com.zalrolix.fpa.common.view.LoadingStateContainerKt;
import com.zalrolix.fpa.common.view.OnResumeEffectKt;
import com.zalrolix.fpa.viewmodel.UpgradesViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class UpgradesFragmentContent implements Function2 {
    /**
     * 0 builds the outer stage and every other value runs the inner stage, which the outer stage
     * always creates with 1.
     */
    public final int variant;
    /**
     * The only input of both stages: the resume callback, the view model lookup and the content
     * lambda all read from it.
     */
    public final UpgradesFragment fragment;

    public UpgradesFragmentContent(UpgradesFragment fragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        int variant = this.variant;
        Composer composer = (Composer) composerArg;
        int changed = (Integer) flagsArg;
        switch (variant) {
            case 0:
                // Runs the body unless the low two flag bits are 2 and the composer may skip;
                // flags of 2 pass (false, 0), while flags of 3 pass (true, 1).
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-141279196, changed, -1, "com.zalrolix.fpa.pages.fragment.UpgradesFragment.getFragmentContent.<anonymous> (UpgradesFragment.kt:80)");
                    }
                    // The inner lambda is remembered under the same key the default branch traces
                    // with, so later recompositions reuse it instead of creating a new wrapper.
                    PhotoArtAppKt.PhotoArtApp(null, false, (Function2) ComposableLambdaKt.rememberComposableLambda(-1821702175, true, new UpgradesFragmentContent(this.fragment, 1), composer, 54), composer, 384, 3);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1821702175, changed, -1, "com.zalrolix.fpa.pages.fragment.UpgradesFragment.getFragmentContent.<anonymous>.<anonymous> (UpgradesFragment.kt:81)");
                    }
                    UpgradesFragment upgradesFragment = this.fragment;
                    // Keys the remembered callback on the fragment instance itself, whereas the
                    // hanging-options content keys its callback on the view model.
                    boolean fragmentChanged = composer.changedInstance(upgradesFragment);
                    Object remembered = composer.rememberedValue();
                    // Rebuild the remembered resume callback when the fragment changes
                    if (fragmentChanged || remembered == Composer.Companion.getEmpty()) {
                        remembered = new UpgradesViewModelLambda(upgradesFragment, 2);
                        composer.updateRememberedValue(remembered);
                    }
                    OnResumeEffectKt.OnResumeEffect(upgradesFragment, (Function0) remembered, composer, 0);
                    // The view model is read from the fragment each time this branch runs; the
                    // content lambda is passed as a Function3 and built from the fragment with
                    // variant 2.
                    LoadingStateContainerKt.LoadingStateContainer(upgradesFragment.getViewModel(), null, null, null, (Function3) ComposableLambdaKt.rememberComposableLambda(505545724, true, new FragmentContentLambda(upgradesFragment, 2), composer, 54), composer, 24576, 14);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
