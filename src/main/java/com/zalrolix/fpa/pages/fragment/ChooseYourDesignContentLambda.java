/*
 * Builds the choose-your-design screen content inside Compose: kind 0 wraps a remembered kind 1
 * instance in PhotoArtApp, and any other kind does the page work. The page body reads the
 * fragment's bundleParams as a CYDPageConfig and remembers a factory lambda built from it. It
 * obtains a ChooseYourDesignViewModel from the composition's ViewModelStoreOwner through a
 * GenericViewModelFactory. It then remembers an on-resume callback that calls onAfterRequest on
 * that view model and registers it with OnResumeEffect for the fragment. Finally it shows a
 * LoadingStateContainer whose content is a FragmentComposeLambda holding the fragment and view
 * model.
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
import com.zalrolix.fpa.common.view.OnResumeEffectKt;
import com.zalrolix.fpa.pages.activity.CYDPageConfig;
import com.zalrolix.fpa.viewmodel.ChooseYourDesignViewModel;
import com.zalrolix.fpa.viewmodel.factory.GenericViewModelFactory;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

public final class ChooseYourDesignContentLambda implements Function2 {
    // Selects which composable body runs: 0 wraps the app theme, otherwise the page content.
    public final int kind;
    public final ChooseYourDesignFragment fragment;

    public ChooseYourDesignContentLambda(ChooseYourDesignFragment chooseYourDesignFragment, int kind) {
        this.kind = kind;
        this.fragment = chooseYourDesignFragment;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        final ChooseYourDesignFragment chooseYourDesignFragment;
        switch (this.kind) {
            case 0:
                chooseYourDesignFragment = this.fragment;
                Composer composer = (Composer) composerArg;
                int changed = ((Integer) changedArg).intValue();
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-2042859152, changed, -1, "com.zalrolix.fpa.pages.fragment.ChooseYourDesignFragment.getFragmentContent.<anonymous> (ChooseYourDesignFragment.kt:57)");
                    }
                    PhotoArtAppKt.PhotoArtApp(null, false, (Function2) ComposableLambdaKt.rememberComposableLambda(1280183891, true, new ChooseYourDesignContentLambda(chooseYourDesignFragment, 1), composer, 54), composer, 384, 3);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                chooseYourDesignFragment = this.fragment;
                Composer composer2 = (Composer) composerArg;
                int changed2 = ((Integer) changedArg).intValue();
                // When shouldExecute returns false, the else branch skips the group, so no view
                // model lookup or remembered value is touched on that pass.
                if (composer2.shouldExecute((changed2 & 3) != 2, changed2 & 1)) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1280183891, changed2, -1, "com.zalrolix.fpa.pages.fragment.ChooseYourDesignFragment.getFragmentContent.<anonymous>.<anonymous> (ChooseYourDesignFragment.kt:58)");
                    }
                    Object params = chooseYourDesignFragment.bundleParams;
                    boolean needsFactory = true;
                    // Any bundleParams that is not a CYDPageConfig, including null, leaves
                    // cydPageConfig null, and the factory then builds the view model with a null
                    // section key.
                    CYDPageConfig cydPageConfig = params instanceof CYDPageConfig ? (CYDPageConfig) params : null;
                    // The two rememberedValue reads in this body use consecutive slots of the
                    // group, so they must stay in this order and both run on every pass. Otherwise
                    // a stored factory and a stored callback would be read from each other's slot.
                    boolean configChanged = composer2.changedInstance(cydPageConfig);
                    Object factoryProvider = composer2.rememberedValue();
                    // The stored provider is kept only while the config is unchanged and the slot
                    // holds something other than Composer.Companion.getEmpty(). Otherwise a provider that
                    // captures the current config replaces it.
                    if (!configChanged && factoryProvider != Composer.Companion.getEmpty()) {
                        needsFactory = false;
                    }
                    if (needsFactory) {
                        factoryProvider = new ViewModelActionLambda(cydPageConfig, 0);
                        composer2.updateRememberedValue(factoryProvider);
                    }
                    // A new factory object is built on each pass. viewModel with a null key
                    // returns the instance already held in the owner's store for this class, so
                    // the factory lambda only runs when no ChooseYourDesignViewModel exists there
                    // yet.
                    GenericViewModelFactory genericViewModelFactory = new GenericViewModelFactory((Function0) factoryProvider);
                    ViewModelStoreOwner viewModelStoreOwner = LocalViewModelStoreOwner.INSTANCE.getCurrent(composer2, 6);
                    if (viewModelStoreOwner == null) {
                        throw new IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner");
                    }
                    // Owners with a default factory contribute their default creation extras, and
                    // any other owner gets CreationExtras.Empty.
                    CreationExtras defaultViewModelCreationExtras = viewModelStoreOwner instanceof HasDefaultViewModelProviderFactory ? ((HasDefaultViewModelProviderFactory) viewModelStoreOwner).getDefaultViewModelCreationExtras() : CreationExtras.Empty.INSTANCE;
                    ChooseYourDesignViewModel chooseYourDesignViewModel = (ChooseYourDesignViewModel) ViewModelKt.viewModel(Reflection.getOrCreateKotlinClass(ChooseYourDesignViewModel.class), viewModelStoreOwner, null, genericViewModelFactory, defaultViewModelCreationExtras, composer2, 0, 0);
                    // The callback is rebuilt only when a different view model instance arrives or
                    // the slot is still empty, so OnResumeEffect receives the same lambda object
                    // across ordinary recompositions.
                    boolean viewModelChanged = composer2.changedInstance(chooseYourDesignViewModel);
                    Object onResume = composer2.rememberedValue();
                    if (viewModelChanged || onResume == Composer.Companion.getEmpty()) {
                        onResume = new ViewModelActionLambda(chooseYourDesignViewModel, 1);
                        composer2.updateRememberedValue(onResume);
                    }
                    OnResumeEffectKt.OnResumeEffect(chooseYourDesignFragment, (Function0) onResume, composer2, 0);
                    // The content lambda captures the same fragment and view model that are handed
                    // to the loading container.
                    LoadingStateContainerKt.LoadingStateContainer(chooseYourDesignViewModel, null, null, null, (Function3) ComposableLambdaKt.rememberComposableLambda(2104590488, true, new FragmentComposeLambda(1, chooseYourDesignFragment, chooseYourDesignViewModel), composer2, 54), composer2, 24576, 14);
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
