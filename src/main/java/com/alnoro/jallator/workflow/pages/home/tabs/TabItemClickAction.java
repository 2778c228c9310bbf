/*
 * Click action for one tab item: invoking it passes the item's key from its TabItemUiState to the
 * supplied click callback and returns Unit.
 */
package com.alnoro.jallator.workflow.pages.home.tabs;

import androidx.compose.runtime.ProvidableCompositionLocal;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class TabItemClickAction implements Function0 {
    public final Function1 $onClick;
    public final TabItemUiState $state;

    public TabItemClickAction(Function1 function1, TabItemUiState tabItemUiState) {
        this.$onClick = function1;
        this.$state = tabItemUiState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        ProvidableCompositionLocal providableCompositionLocal = HomeTabsPageKt.LocalTabSubLabelSize;
        // The key is read from the captured state when the click happens, not when the action is
        // created.
        this.$onClick.invoke(this.$state.getKey());
        return Unit.INSTANCE;
    }
}
