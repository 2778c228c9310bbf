/*
 * Builds the compose content of FrameOptionsFragment as two nested levels that share this class.
 * Instance 0 renders PhotoArtApp with a remembered instance 1 as its content. Instance 1 renders
 * LoadingStateContainer for the fragment's view model, with a remembered FragmentContentLambda at
 * index 1 inside it. Each level runs only when the composer says it must, and pairs
 * traceEventStart with traceEventEnd while tracing is in progress.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function3;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import com.zalrolix.fpa.common.PhotoArtAppKt;
import com.zalrolix.fpa.common.view.LoadingStateContainerKt;
import com.zalrolix.fpa.viewmodel.FrameOptionsViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class FrameOptionsContent implements Function2 {
    // 0: app shell, otherwise: loading container shown inside the shell
    public final int $r8$classId;
    /**
     * The fragment is shared by both levels; the inner level reads its view model and passes it on
     * to FragmentContentLambda.
     */
    public final FrameOptionsFragment this$0;

    public FrameOptionsContent(FrameOptionsFragment frameOptionsFragment, int classId) {
        this.$r8$classId = classId;
        this.this$0 = frameOptionsFragment;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.$r8$classId) {
            case 0: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                // changed & 3 equals 2 for, e.g., 2 or 6, which gives false as the first argument
                // and lets the composer take the skipToGroupEnd path; 0, 1 and 3 give true.
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(385504680, changed, -1, "com.zalrolix.fpa.pages.fragment.FrameOptionsFragment.getFragmentContent.<anonymous>.<anonymous> (FrameOptionsFragment.kt:61)");
                    }
                    // The inner instance is remembered under -2115314357, the same key as its own
                    // trace event, so recompositions reuse the lambda object instead of giving
                    // PhotoArtApp a new wrapper each time.
                    PhotoArtAppKt.PhotoArtApp(null, false, (Function2) ComposableLambdaKt.rememberComposableLambda(-2115314357, true, new FrameOptionsContent(this.this$0, 1), composer, 54), composer, 384, 3);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-2115314357, changed, -1, "com.zalrolix.fpa.pages.fragment.FrameOptionsFragment.getFragmentContent.<anonymous>.<anonymous>.<anonymous> (FrameOptionsFragment.kt:62)");
                    }
                    // getViewModel is called again on every run of this branch; nothing here
                    // caches the result.
                    FrameOptionsFragment frameOptionsFragment = this.this$0;
                    // The lazy value is cast to FrameOptionsViewModel, so any other type throws
                    // ClassCastException. FragmentContentLambda gets index 1 here.
                    LoadingStateContainerKt.LoadingStateContainer(frameOptionsFragment.getViewModel(), null, null, null, (Function3) ComposableLambdaKt.rememberComposableLambda(-463732127, true, new FragmentContentLambda(frameOptionsFragment, 1), composer, 54), composer, 24584, 14);
                    // traceEventEnd sits under the same isTraceInProgress check as the start,
                    // which keeps start and end balanced as long as the tracing state does not
                    // change mid-body.
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // The skip path emits no trace event and leaves the container from the
                    // previous pass in place.
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
