/*
 * Replays the CategoryPage composable with the twenty values captured at construction. These are
 * two lists, two strings, filter data, one MutableState, four callbacks, three booleans, three
 * actions, the grid state and three Compose bookkeeping ints. Each invoke passes these same stored
 * references, so the state holder and grid state the replay sees are the objects the constructor
 * received.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.swbusiness.data.CategoryFilterViewData;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CategoryPageContent implements Function2 {
    public final List items;
    public final String firstText;
    public final String secondText;
    public final List secondItems;
    public final CategoryFilterViewData filterViewData;
    public final MutableState state;
    public final Function1 firstCallback;
    public final Function2 secondCallback;
    public final Function1 thirdCallback;
    public final Function1 fourthCallback;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final boolean thirdFlag;
    public final Function0 firstAction;
    public final Function0 secondAction;
    public final Function0 thirdAction;
    public final LazyGridState gridState;
    /**
     * Mask for the first parameters; on replay it gets bit 0 set so the call recomposes instead of
     * skipping.
     */
    public final int changed;
    /**
     * Second mask, covering the later parameters; it is normalised on replay but not forced.
     */
    public final int changed1;
    /**
     * Default-argument bitmask, passed through as received.
     */
    public final int defaults;

    public CategoryPageContent(List items, String firstText, String secondText, List secondItems, CategoryFilterViewData filterViewData, MutableState state, Function1 firstCallback, Function2 secondCallback, Function1 thirdCallback, Function1 fourthCallback, boolean firstFlag, boolean secondFlag, boolean thirdFlag, Function0 firstAction, Function0 secondAction, Function0 thirdAction, LazyGridState gridState, int changed, int changed1, int defaults) {
        this.items = items;
        this.firstText = firstText;
        this.secondText = secondText;
        this.secondItems = secondItems;
        this.filterViewData = filterViewData;
        this.state = state;
        this.firstCallback = firstCallback;
        this.secondCallback = secondCallback;
        this.thirdCallback = thirdCallback;
        this.fourthCallback = fourthCallback;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.thirdFlag = thirdFlag;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
        this.thirdAction = thirdAction;
        this.gridState = gridState;
        this.changed = changed;
        this.changed1 = changed1;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) flagsArg).intValue();
        // Example: a stored changed of 0 becomes 1 before normalisation, marking the call as
        // forced, while a changed1 of 0 is normalised without that bit.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed1);
        CategoryFragmentKt.CategoryPage(this.items, this.firstText, this.secondText, this.secondItems, this.filterViewData, this.state, this.firstCallback, this.secondCallback, this.thirdCallback, this.fourthCallback, this.firstFlag, this.secondFlag, this.thirdFlag, this.firstAction, this.secondAction, this.thirdAction, this.gridState, composer, updateChangedFlags, updateChangedFlags2, this.defaults);
        return Unit.INSTANCE;
    }
}
