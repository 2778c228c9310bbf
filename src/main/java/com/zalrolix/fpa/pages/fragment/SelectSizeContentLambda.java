/*
 * Two nested composable bodies for a size selection screen. Variant 0 calls PhotoArtApp with a
 * remembered instance of this class at variant 1 as its content. Variant 1 remembers a producer
 * lambda keyed on the fragment and wraps it in a GenericViewModelFactory. It then gets
 * SelectSizeViewModel from the current ViewModelStoreOwner, calls onAfterRequest, and shows
 * LoadingStateContainer. The container's content is a remembered CardContentLambda that holds the
 * view model and both fragments. Both bodies skip when the changed flags show no change.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function3;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.lifecycle.HasDefaultViewModelProviderFactory;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner;
import androidx.lifecycle.viewmodel.compose.ViewModelKt;

import com.zalrolix.fpa.common.PhotoArtAppKt;
import com.zalrolix.fpa.common.view.LoadingStateContainerKt;
import com.zalrolix.fpa.viewmodel.SelectSizeViewModel;
import com.zalrolix.fpa.viewmodel.factory.GenericViewModelFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

public final class SelectSizeContentLambda implements Function2 {
    // Selects which nested composable body this lambda runs.
    public final int variant;
    /**
     * Fragment whose instance keys the remembered producer; passing a different instance makes the
     * producer be rebuilt.
     */
    public final SelectSizeFragment $fragment;
    /**
     * Passed to CardContentLambda ahead of $fragment, the reverse of the constructor order.
     */
    public final SelectSizeFragment $secondaryFragment;

    public SelectSizeContentLambda(SelectSizeFragment fragment, SelectSizeFragment secondaryFragment, int variant) {
        this.variant = variant;
        this.$fragment = fragment;
        this.$secondaryFragment = secondaryFragment;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) composerArg;
                int changed = (Integer) changedArg;
                // When the low two bits are 2, nothing changed, and if skipping is allowed the
                // whole group is skipped.
                if (!composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-433071192, changed, -1, "com.zalrolix.fpa.pages.fragment.SelectSizeFragment.getFragmentContent.<anonymous>.<anonymous> (SelectSizeFragment.kt:77)");
                    }
                    // PhotoArtApp gets null and true, and its default mask of 1 marks only the
                    // first parameter, the null, as defaulted.
                    PhotoArtAppKt.PhotoArtApp(null, true, (Function2) ComposableLambdaKt.rememberComposableLambda(-1350325045, true, new com.zalrolix.fpa.pages.fragment.SelectSizeContentLambda(this.$fragment, this.$secondaryFragment, 1), composer, 54), composer, 432, 1);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) composerArg;
                int changed2 = (Integer) changedArg;
                if (!composer2.shouldExecute((changed2 & 3) != 2, changed2 & 1)) {
                    composer2.skipToGroupEnd();
                    // Returning here also skips traceEventEnd, which matches because no trace
                    // event was started on this path.
                    return Unit.INSTANCE;
                }
                if (ComposerKt.isTraceInProgress()) {
                    ComposerKt.traceEventStart(-1350325045, changed2, -1, "com.zalrolix.fpa.pages.fragment.SelectSizeFragment.getFragmentContent.<anonymous>.<anonymous>.<anonymous> (SelectSizeFragment.kt:78)");
                }
                SelectSizeFragment selectSizeFragment = this.$fragment;
                // A new producer lambda is built only when fragmentChanged is true or the stored
                // object is Composer.Companion.getEmpty(). Otherwise the stored one is reused, so the
                // factory below keeps the same producer across passes.
                boolean fragmentChanged = composer2.changedInstance(selectSizeFragment);
                Object remembered = composer2.rememberedValue();
                if (fragmentChanged || remembered == Composer.Companion.getEmpty()) {
                    com.zalrolix.fpa.pages.fragment.ViewModelActionLambda viewModelActionLambda = new com.zalrolix.fpa.pages.fragment.ViewModelActionLambda(selectSizeFragment, 5);
                    composer2.updateRememberedValue(viewModelActionLambda);
                    remembered = viewModelActionLambda;
                }
                Function0 producer = (Function0) remembered;
                GenericViewModelFactory genericViewModelFactory = new GenericViewModelFactory<>(producer);
                // Reads the owner from composition locals; 6 is the changed mask for this lookup.
                final ViewModelStoreOwner viewModelStoreOwnerCurrent = LocalViewModelStoreOwner.INSTANCE.getCurrent(composer2, 6);
                if (viewModelStoreOwnerCurrent != null) {
                    // An owner that supplies default creation extras passes them on; any other
                    // owner gets empty extras.
                    final CreationExtras defaultViewModelCreationExtras = viewModelStoreOwnerCurrent instanceof HasDefaultViewModelProviderFactory ? ((HasDefaultViewModelProviderFactory) viewModelStoreOwnerCurrent).getDefaultViewModelCreationExtras() : CreationExtras.Empty.INSTANCE;
                    // viewModel returns the instance the owner already stores for this class and
                    // uses the factory only when none exists, so the producer runs only on first
                    // creation.
                    final SelectSizeViewModel selectSizeViewModel = (SelectSizeViewModel) ViewModelKt.viewModel(Reflection.getOrCreateKotlinClass(SelectSizeViewModel.class), viewModelStoreOwnerCurrent, null, genericViewModelFactory, defaultViewModelCreationExtras, composer2, 0, 0);
                    // onAfterRequest runs every time this body executes, not only when the view
                    // model is first created.
                    selectSizeViewModel.onAfterRequest();
                    // 24576 is the changed mask and 14 the default mask for LoadingStateContainer;
                    // 14 sets bits 1 to 3, so the three null parameters after the view model take
                    // their defaults.
                    LoadingStateContainerKt.LoadingStateContainer(selectSizeViewModel, null, null, null, (Function3) ComposableLambdaKt.rememberComposableLambda(836680359, true, new CardContentLambda(selectSizeViewModel, 0, this.$secondaryFragment, this.$fragment), composer2, 54), composer2, 24576, 14);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    // Without an owner there is nowhere to store the view model, so composition
                    // fails here.
                    throw new IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
                }
                return Unit.INSTANCE;
        }
    }
}
