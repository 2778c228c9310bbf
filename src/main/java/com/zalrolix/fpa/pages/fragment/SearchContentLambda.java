/*
 * Composes the search fragment body as one Box node padded by the keyboard insets, and picks its
 * child from searchActive on every pass. While searching, it collects suggestions from the
 * fragment's view model and shows them if the list is non-null; otherwise it shows the stored
 * history when that is non-empty, and otherwise nothing. When search is not active, it collects
 * the product list and filter data from the captured FPACategoryViewModel and hands them, with a
 * lazy grid state, to LoadingStateContainer. Click callbacks are kept in composer slots and
 * rebuilt only when the view model or fragment instance changes.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.foundation.layout.BoxKt;
import androidx.compose.foundation.layout.WindowInsetsPadding_androidKt;
import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.foundation.lazy.grid.LazyGridStateKt;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.PersistentCompositionLocalMap;
import androidx.compose.runtime.State;
import androidx.compose.runtime.Updater;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.compose.FlowExtKt;

import com.zalrolix.fpa.common.view.LoadingStateContainerKt;
import com.zalrolix.fpa.viewmodel.FPACategoryViewModel;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.flow.StateFlow;

/**
 * Content of the search screen: suggestions or history while searching, otherwise the result page.
 */
public final class SearchContentLambda implements Function2 {
    /**
     * Boolean state read during composition, so a change to it recomposes this body and switches
     * between the search and result branches.
     */
    public final MutableState searchActive;
    public final SearchFragment fragment;
    public final FPACategoryViewModel viewModel;
    /**
     * Holds the history List; it must never hold null, because isEmpty is called on it without a
     * check.
     */
    public final MutableState historyState;

    public SearchContentLambda(MutableState searchActive, SearchFragment searchFragment, FPACategoryViewModel fPACategoryViewModel, MutableState mutableState) {
        this.searchActive = searchActive;
        this.fragment = searchFragment;
        this.viewModel = fPACategoryViewModel;
        this.historyState = mutableState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        // Bits 0 and 1 of the mask decide skipping: for mask 2, (2 & 3) != 2 is false, so the body
        // is skipped if the composer allows it; mask 3 carries the force bit and runs.
        if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(524911123, intValue, -1, "com.zalrolix.fpa.pages.fragment.SearchFragment.getFragmentContent.<anonymous>.<anonymous> (SearchFragment.kt:143)");
            }
            // Padding for the on-screen keyboard keeps the suggestions and results clear of the
            // keyboard.
            Modifier imePadding = WindowInsetsPadding_androidKt.imePadding(Modifier.Companion.a);
            Alignment topStart = Alignment.Companion.a;
            Modifier modifier = imePadding;
            // TopStart alignment with propagateMinConstraints false gives a plain Box layout for
            // the single child.
            MeasurePolicy measurePolicy = BoxKt.maybeCachedBoxMeasurePolicy(topStart, false);
            Composer composer2 = composer;
            int compositeKeyHash = Long.hashCode(ComposablesKt.getCurrentCompositeKeyHashCode(composer2, 0));
            PersistentCompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
            Modifier modifier2 = modifier;
            Modifier materializeModifier = ComposedModifierKt.materializeModifier(composer2, modifier2);
            ComposeUiNode.u.getClass();
            Function0 constructor = ComposeUiNode.Companion.b;
            // Emitting a node needs an applier; without one the runtime reports an invalid applier
            // instead of building a broken tree.
            if (composer.getApplier() == null) {
                ComposablesKt.invalidApplier();
            }
            // On the first pass the node is created; on later passes the existing node is reused.
            // This start must pair with endNode after the branches.
            composer.startReusableNode();
            if (composer.getInserting()) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            // The measure policy, composition locals, key hash and modifier must be applied to the
            // node before any child content is emitted.
            Composer updater = Updater.constructor_impl(composer);
            Updater.set_impl(updater, measurePolicy, ComposeUiNode.Companion.f);
            Updater.set_impl(updater, localMap, ComposeUiNode.Companion.e);
            Updater.init_impl_2(updater, compositeKeyHash, ComposeUiNode.Companion.g);
            Updater.reconcile_impl(updater, ComposeUiNode.Companion.h);
            Updater.set_impl(updater, materializeModifier, ComposeUiNode.Companion.d);
            // Remembered before the branch split, so it holds the same slot in both states and the
            // grid keeps its scroll position when search is toggled on and back off.
            LazyGridState rememberLazyGridState = LazyGridStateKt.rememberLazyGridState(0, 0, composer, 0, 3);
            if (((Boolean) this.searchActive.getValue()).booleanValue()) {
                // Each branch and sub-branch uses its own replace-group key, so the slot contents
                // of the search and result branches never mix.
                composer2.startReplaceGroup(303119936);
                // With mask 7, the lifecycle owner, minimum active state and coroutine context all
                // take their default values.
                State suggestionsState = FlowExtKt.collectAsStateWithLifecycle((StateFlow) this.fragment.getViewModel().suggestions, (LifecycleOwner) null, (Lifecycle.State) null, (CoroutineContext) null, composer2, 0, 7);
                SearchFragment searchFragment = this.fragment;
                FPACategoryViewModel fPACategoryViewModel = this.viewModel;
                MutableState mutableState = this.historyState;
                List list = (List) suggestionsState.getValue();
                Unit suggestionsShown;
                // Only a null list counts as no suggestions; an empty list still goes to
                // SearchSuggestion and so hides the history.
                if (list == null) {
                    // An empty group is still opened and closed so the group structure matches on
                    // every pass.
                    composer2.startReplaceGroup(303158964);
                    composer.endReplaceGroup();
                    suggestionsShown = null;
                } else {
                    composer2.startReplaceGroup(303158965);
                    // A new callback is built only when the check on view model or fragment is
                    // true or the slot still holds Composer.Companion.getEmpty(). Otherwise the stored
                    // instance is reused across passes.
                    boolean changed = composer2.changedInstance(fPACategoryViewModel) | composer2.changedInstance(searchFragment);
                    Object rememberedValue = composer.rememberedValue();
                    if (changed || rememberedValue == Composer.Companion.getEmpty()) {
                        // Variant 0 is the handler for suggestion clicks; the history branch
                        // builds variant 1 of the same class.
                        rememberedValue = new SearchKeywordLambda(fPACategoryViewModel, searchFragment, 0);
                        composer2.updateRememberedValue(rememberedValue);
                    }
                    SearchFragmentKt.SearchSuggestion(list, (Function1) rememberedValue, composer2, 0);
                    composer.endReplaceGroup();
                    suggestionsShown = Unit.INSTANCE;
                }
                // Without suggestions the search history is shown, if there is any
                if (suggestionsShown == null) {
                    // History appears only when suggestions is null and the stored list has at
                    // least one entry.
                    if (!((List) mutableState.getValue()).isEmpty()) {
                        composer2.startReplaceGroup(303801223);
                        List list2 = (List) mutableState.getValue();
                        boolean z2 = composer2.changedInstance(fPACategoryViewModel) | composer2.changedInstance(searchFragment);
                        Object rememberedValue2 = composer.rememberedValue();
                        if (z2 || rememberedValue2 == Composer.Companion.getEmpty()) {
                            rememberedValue2 = new SearchKeywordLambda(fPACategoryViewModel, searchFragment, 1);
                            composer2.updateRememberedValue(rememberedValue2);
                        }
                        Function1 onHistoryClick = (Function1) rememberedValue2;
                        // This callback depends only on the fragment, so a new view model alone
                        // does not rebuild it.
                        boolean changed2 = composer2.changedInstance(searchFragment);
                        Object rememberedValue3 = composer.rememberedValue();
                        if (changed2 || rememberedValue3 == Composer.Companion.getEmpty()) {
                            rememberedValue3 = new SearchHistoryLambda(searchFragment, 0);
                            composer2.updateRememberedValue(rememberedValue3);
                        }
                        Function1 function1 = (Function1) rememberedValue3;
                        SearchFragmentKt.SearchHistory(list2, onHistoryClick, function1, composer2, 0);
                        composer.endReplaceGroup();
                    } else {
                        composer2.startReplaceGroup(304467258);
                        composer.endReplaceGroup();
                    }
                }
                composer.endReplaceGroup();
            } else {
                // Result branch: the product list and filter data are collected here so that
                // changes to them recompose this branch.
                composer2.startReplaceGroup(304582702);
                SearchFragment searchFragment2 = this.fragment;
                FPACategoryViewModel fPACategoryViewModel2 = this.viewModel;
                State productListState = FlowExtKt.collectAsStateWithLifecycle((StateFlow) fPACategoryViewModel2.getProductList(), (LifecycleOwner) null, (Lifecycle.State) null, (CoroutineContext) null, composer2, 0, 7);
                State filterViewDataState = FlowExtKt.collectAsStateWithLifecycle((StateFlow) fPACategoryViewModel2.getFilterViewData(), (LifecycleOwner) null, (Lifecycle.State) null, (CoroutineContext) null, composer2, 0, 7);
                // The rememberComposableLambda key keeps one content-lambda instance across
                // passes, and variant 2 of FragmentContentLambda2 receives both States and the
                // shared grid state.
                LoadingStateContainerKt.LoadingStateContainer(fPACategoryViewModel2, null, null, null, ComposableLambdaKt.rememberComposableLambda(1015533998, true, new FragmentContentLambda2(productListState, searchFragment2, rememberLazyGridState, fPACategoryViewModel2, filterViewDataState, 2), composer, 54), composer, 24576, 14);
                composer.endReplaceGroup();
            }
            // Closes the Box node started above, after the child of whichever branch was taken.
            composer2.endNode();
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // On a skipped pass the previously composed content is kept unchanged.
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
