/*
 * Builds the compose content of AccessoriesFragment as two nested levels that share this one
 * class. Instance 0 renders PhotoArtApp and hands it a remembered instance 1 as its content.
 * Instance 1 renders LoadingStateContainer for the fragment's AccessoryViewModel, with a
 * remembered FragmentContentLambda as the content shown inside it. Each level runs its body only
 * when the composer says it must, and emits trace events only while tracing is in progress.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import com.zalrolix.fpa.common.PhotoArtAppKt;
import com.zalrolix.fpa.common.view.LoadingStateContainerKt;
import com.zalrolix.fpa.viewmodel.AccessoryViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AccessoriesFragmentContent implements Function2 {
    // 0: app shell, otherwise: loading container shown inside the shell
    public final int $r8$classId;
    /**
     * The fragment is shared by both levels; only the inner level reads its viewModelLazy, and it
     * passes the fragment on to FragmentContentLambda.
     */
    public final AccessoriesFragment this$0;

    public AccessoriesFragmentContent(AccessoriesFragment accessoriesFragment, int i) {
        this.$r8$classId = i;
        this.this$0 = accessoriesFragment;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$r8$classId) {
            case 0: {
                Composer composer = (Composer) obj;
                int iIntValue = (Integer) obj2;
                // The first argument is false only when the low two bits of the mask are exactly
                // 2, e.g. 6 & 3 = 2, while 1 or 3 give true; bit 0 goes as the second argument. On
                // false, skipToGroupEnd keeps the earlier output of this group.
                if (composer.shouldExecute((iIntValue & 3) != 2, iIntValue & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1624303818, iIntValue, -1, "com.zalrolix.fpa.pages.fragment.AccessoriesFragment.getFragmentContent.<anonymous> (AccessoriesFragment.kt:46)");
                    }
                    // The inner level is remembered under key 1244671687, the same key the default
                    // branch uses for its trace event, so recompositions reuse one lambda object
                    // instead of handing PhotoArtApp a fresh wrapper each pass.
                    PhotoArtAppKt.PhotoArtApp(null, false, (Function2) ComposableLambdaKt.rememberComposableLambda(1244671687, true, new AccessoriesFragmentContent(this.this$0, 1), composer, 54), composer, 384, 3);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) obj;
                int iIntValue = (Integer) obj2;
                // This is the same skip test as the outer level, applied to the changed mask this
                // inner level receives.
                if (composer.shouldExecute((iIntValue & 3) != 2, iIntValue & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1244671687, iIntValue, -1, "com.zalrolix.fpa.pages.fragment.AccessoriesFragment.getFragmentContent.<anonymous>.<anonymous> (AccessoriesFragment.kt:47)");
                    }
                    AccessoriesFragment accessoriesFragment = this.this$0;
                    // The view model is read from viewModelLazy on each run of this branch.
                    // FragmentContentLambda is given index 0 here and index 1 in FrameOptionsContent.
                    LoadingStateContainerKt.LoadingStateContainer((AccessoryViewModel) accessoriesFragment.viewModelLazy.getValue(), null, null, null, ComposableLambdaKt.rememberComposableLambda(-1425904990, true, new FragmentContentLambda(accessoriesFragment, 0), composer, 54), composer, 24584, 14);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // The skip path emits no trace event and leaves the loading container from the
                    // previous pass in place.
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }
}
