/*
 * Replays the SearchResultAppBar composable with the query, result count and four actions captured
 * at construction. It forwards the default-argument mask unchanged and the changed mask with its
 * force bit set.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SearchResultAppBarContent implements Function2 {
    public final String query;
    /**
     * Handed to the composable as given; no range check is made here.
     */
    public final int resultCount;
    public final Function0 firstAction;
    public final Function0 secondAction;
    public final Function0 thirdAction;
    public final Function0 fourthAction;
    public final int changed;
    public final int defaults;

    public SearchResultAppBarContent(String query, int resultCount, Function0 firstAction, Function0 secondAction, Function0 thirdAction, Function0 fourthAction, int changed, int defaults) {
        this.query = query;
        this.resultCount = resultCount;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.thirdAction = thirdAction;
        this.fourthAction = fourthAction;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) flagsArg).intValue();
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        SearchFragmentKt.SearchResultAppBar(this.query, this.resultCount, this.firstAction, this.secondAction, this.thirdAction, this.fourthAction, composer, updateChangedFlags, this.defaults);
        return Unit.INSTANCE;
    }
}
