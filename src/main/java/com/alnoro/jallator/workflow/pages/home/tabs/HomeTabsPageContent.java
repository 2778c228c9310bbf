/*
 * Content function for the home tab fragment's compose view. When the composer check on the
 * incoming change mask passes, it renders HomeTabsPage with the fragment's view model and a click
 * callback bound to the fragment's onTabClicked; otherwise it calls the composer's else-branch
 * method instead. The callback is remembered in the composition and rebuilt only when the fragment
 * differs or the slot holds the Composer.Companion.a marker, so repeated renders reuse one
 * function instance. Trace start and end calls bracket the render only while tracing is in
 * progress.
 */
package com.alnoro.jallator.workflow.pages.home.tabs;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KFunction;

public final class HomeTabsPageContent implements Function2 {
    public final HomeTabFragment fragment;

    public HomeTabsPageContent(HomeTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Integer) obj2).intValue();
        Map map = HomeTabFragment.tabColors;
        if (composer.A(intValue & 1, (intValue & 3) != 2)) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1160348053, intValue, -1, "com.alnoro.jallator.workflow.pages.home.tabs.HomeTabFragment.onViewCreated.<anonymous>.<anonymous> (HomeTabFragment.kt:114)");
            }
            HomeTabFragment homeTabFragment = this.fragment;
            HomeTabViewModel viewModel = homeTabFragment.getViewModel();
            boolean fragmentChanged = composer.I(homeTabFragment);
            Object onTabClicked = composer.G();
            // Rebuilding only on these two conditions keeps the same callback object across
            // renders, so HomeTabsPage receives an unchanged argument.
            if (fragmentChanged || onTabClicked == Composer.Companion.a) {
                onTabClicked = new HomeTabFragment$onViewCreated$2$1$1$1(1, homeTabFragment, HomeTabFragment.class, "onTabClicked", "onTabClicked(Ljava/lang/String;)V", 0);
                composer.B(onTabClicked);
            }
            // Passes 0 for both trailing ints, the same positions HomeTabsPageRecomposer fills
            // with its changed mask and selected-tab value.
            HomeTabsPageKt.HomeTabsPage(viewModel, (Function1) ((KFunction) onTabClicked), composer, 0, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.k();
        }
        return Unit.INSTANCE;
    }
}
