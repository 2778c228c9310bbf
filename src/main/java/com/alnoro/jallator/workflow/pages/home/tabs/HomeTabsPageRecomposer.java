/*
 * Re-runs HomeTabsPage with the view model, tab-click callback, change mask and selected-tab value
 * captured at construction, serving as the Function2 that Compose calls with a composer to draw
 * that page again. Both branches of the action id switch make the same call, so the id does not
 * change the result. The incoming integer is unboxed and ignored. The mask handed on is the
 * captured one with its lowest bit set, passed through updateChangedFlags.
 */
package com.alnoro.jallator.workflow.pages.home.tabs;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class HomeTabsPageRecomposer implements Function2 {
    public final int actionId;
    public final HomeTabViewModel $viewModel;
    public final Function1 $onTabClick;
    public final int $$changed;
    public final int $selectedTab;

    /**
     * The three int parameters arrive in this order: i is the changed mask, i2 is the selected tab
     * and i3 is the action id. Swapping them would feed the wrong values to HomeTabsPage without
     * any error.
     */
    public HomeTabsPageRecomposer(HomeTabViewModel homeTabViewModel, Function1 function1, int i, int i2, int i3) {
        this.actionId = i3;
        this.$viewModel = homeTabViewModel;
        this.$onTabClick = function1;
        this.$$changed = i;
        this.$selectedTab = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.actionId) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                ProvidableCompositionLocal providableCompositionLocal = HomeTabsPageKt.LocalTabSubLabelSize;
                // Setting bit 0 before updateChangedFlags means, for example, that a captured mask
                // of 4 goes in as 5.
                HomeTabsPageKt.HomeTabsPage(this.$viewModel, this.$onTabClick, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1), this.$selectedTab);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                ProvidableCompositionLocal providableCompositionLocal2 = HomeTabsPageKt.LocalTabSubLabelSize;
                HomeTabsPageKt.HomeTabsPage(this.$viewModel, this.$onTabClick, composer2, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1), this.$selectedTab);
                return Unit.INSTANCE;
        }
    }
}
