/*
 * Supplies the composable content for a category fragment through one Function2 class whose kind
 * picks between two nested bodies. Kind 0 runs the PhotoArtApp wrapper and hands it a remembered
 * instance of this class with kind 1. Any other kind shows a LoadingStateContainer driven by the
 * fragment's category view model, with a remembered CategoryPageContentLambda as its content. The
 * fragment, both options and the compose view are only carried down to that innermost lambda. Each
 * body receives the composer and changed flags, may skip itself, and wraps its work in an optional
 * trace event.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function3;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.platform.ComposeView;

import com.zalrolix.fpa.common.PhotoArtAppKt;
import com.zalrolix.fpa.common.view.LoadingStateContainerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CategoryFragmentContentLambda implements Function2 {
    // Selects which composable body runs: 0 wraps the app theme, otherwise the loading container.
    public final int kind;
    public final CategoryFragment fragment;
    public final boolean firstOption;
    public final boolean secondOption;
    public final ComposeView composeView;

    public CategoryFragmentContentLambda(CategoryFragment categoryFragment, boolean firstOption, boolean secondOption, ComposeView composeView, int kind) {
        this.kind = kind;
        this.fragment = categoryFragment;
        this.firstOption = firstOption;
        this.secondOption = secondOption;
        this.composeView = composeView;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) composerArg;
                int changed = ((Integer) changedArg).intValue();
                // shouldExecute gets whether the low two bits of changed differ from 2, and gets
                // bit 0 as a force flag. When it returns false the body is not run and the else
                // branch keeps the earlier output.
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1396543288, changed, -1, "com.zalrolix.fpa.pages.fragment.CategoryFragment.getFragmentContent.<anonymous>.<anonymous> (CategoryFragment.kt:107)");
                    }
                    // The kind 1 copy is remembered under the same numeric key that its own body
                    // passes to traceEventStart. It carries every captured field, so the inner
                    // level sees the same fragment, options and view.
                    PhotoArtAppKt.PhotoArtApp(null, false, (Function2) ComposableLambdaKt.rememberComposableLambda(815418219, true, new CategoryFragmentContentLambda(this.fragment, this.firstOption, this.secondOption, this.composeView, 1), composer, 54), composer, 384, 3);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) composerArg;
                int changed2 = ((Integer) changedArg).intValue();
                if (composer2.shouldExecute((changed2 & 3) != 2, changed2 & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(815418219, changed2, -1, "com.zalrolix.fpa.pages.fragment.CategoryFragment.getFragmentContent.<anonymous>.<anonymous>.<anonymous> (CategoryFragment.kt:108)");
                    }
                    // The view model is fetched from the fragment on each run of this body rather
                    // than being stored in this class.
                    LoadingStateContainerKt.LoadingStateContainer(this.fragment.getCategoryViewModel(), null, null, null, (Function3) ComposableLambdaKt.rememberComposableLambda(182116848, true, new CategoryPageContentLambda(this.fragment, this.firstOption, this.secondOption, this.composeView), composer2, 54), composer2, 24576, 14);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
