/*
 * Builds nested Compose content in two stages from one class. Variant 0 wraps PhotoArtApp around a
 * remembered composable lambda: a new instance of this class with variant 1 and the same fragment,
 * view model and content fragment. Variant 1, the default branch, registers an on-resume effect
 * for the fragment. It then shows a LoadingStateContainer for the view model, whose content lambda
 * gets the view model and the content fragment.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import com.zalrolix.fpa.common.PhotoArtAppKt;
import com.zalrolix.fpa.common.view.LoadingStateContainerKt;
import com.zalrolix.fpa.common.view.OnResumeEffectKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import unnamed.HangingOptionsViewModel;

public final class HangingOptionsContent implements Function2 {
    /**
     * 0 selects the outer stage and any other value the inner one; the outer stage always creates
     * the inner one with 1.
     */
    public final int variant;
    public final HangingOptionsFragment fragment;
    public final HangingOptionsViewModel viewModel;
    /**
     * Only handed on to the loading container's content lambda, whereas fragment is what
     * OnResumeEffect receives.
     */
    public final HangingOptionsFragment contentFragment;

    public HangingOptionsContent(HangingOptionsFragment fragment, HangingOptionsViewModel viewModel, HangingOptionsFragment contentFragment, int variant) {
        this.variant = variant;
        this.fragment = fragment;
        this.viewModel = viewModel;
        this.contentFragment = contentFragment;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        int variant = this.variant;
        Composer composer = (Composer) composerArg;
        int intValue = (Integer) flagsArg;
        switch (variant) {
            case 0:
                // Skips the body when the low two flag bits equal 2 and the composer allows
                // skipping. For example, flags of 2 pass (false, 0), so the composer may jump to
                // the group end, while flags of 3 pass (true, 1) and the body runs.
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(688971080, intValue, -1, "com.zalrolix.fpa.pages.fragment.HangingOptionsFragment.getFragmentContent.<anonymous>.<anonymous>.<anonymous> (HangingOptionsFragment.kt:87)");
                    }
                    // The key given to rememberComposableLambda matches the trace key of the
                    // default branch, so the inner instance traces under the same key it is
                    // remembered by.
                    PhotoArtAppKt.PhotoArtApp(null, false, (Function2) ComposableLambdaKt.rememberComposableLambda(-752854613, true, new HangingOptionsContent(this.fragment, this.viewModel, this.contentFragment, 1), composer, 54), composer, 384, 3);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // Skipping leaves this group's previous composition in place.
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-752854613, intValue, -1, "com.zalrolix.fpa.pages.fragment.HangingOptionsFragment.getFragmentContent.<anonymous>.<anonymous>.<anonymous>.<anonymous> (HangingOptionsFragment.kt:88)");
                    }
                    HangingOptionsViewModel hangingOptionsViewModel = this.viewModel;
                    // Compares the view model with the one seen the last time this group was
                    // composed.
                    boolean viewModelChanged = composer.changedInstance(hangingOptionsViewModel);
                    Object remembered = composer.rememberedValue();
                    // Rebuild the remembered resume callback when the view model changes
                    if (viewModelChanged || remembered == Composer.Companion.getEmpty()) {
                        // The callback captures the current view model; without the rebuild, a
                        // replaced view model would leave the resume effect calling the old one.
                        remembered = new ViewModelActionLambda(hangingOptionsViewModel, 3);
                        composer.updateRememberedValue(remembered);
                    }
                    Function0 onResume = (Function0) remembered;
                    HangingOptionsFragment hangingOptionsFragment = this.fragment;
                    OnResumeEffectKt.OnResumeEffect(hangingOptionsFragment, onResume, composer, 0);
                    // The content lambda is built with variant 2 from the same view model and
                    // content fragment, and rememberComposableLambda keeps it across
                    // recompositions.
                    LoadingStateContainerKt.LoadingStateContainer(hangingOptionsViewModel, null, null, null, ComposableLambdaKt.rememberComposableLambda(-1642295184, true, new FragmentComposeLambda(2, hangingOptionsViewModel, this.contentFragment), composer, 54), composer, 24576, 14);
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
