/*
 * Captures every argument of the CategoryAnimatedContent composable and replays that call when
 * invoked with a Composer. The arguments include its list, filter data, two MutableState holders,
 * three callbacks, an action and the grid state. The two changed masks and the defaults mask are
 * kept as received, so the replay gets the same parameter-change and default-argument information
 * as the first call.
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

public final class CategoryAnimatedContentWrapper implements Function2 {
    public final List items;
    public final String text;
    public final boolean flag;
    public final CategoryFilterViewData filterViewData;
    public final MutableState firstState;
    public final MutableState secondState;
    public final Function2 firstCallback;
    public final Function1 secondCallback;
    public final Function1 thirdCallback;
    public final Function0 action;
    public final LazyGridState gridState;
    /**
     * First changed mask; on replay it gets bit 0 set to force recomposition.
     */
    public final int changed;
    /**
     * Second changed mask, covering the later parameters; it is passed through updateChangedFlags
     * without the force bit, which only the first mask carries.
     */
    public final int changed1;
    /**
     * Bitmask of which parameters use their default values; forwarded unchanged.
     */
    public final int defaults;

    public CategoryAnimatedContentWrapper(List items, String text, boolean flag, CategoryFilterViewData filterViewData, MutableState firstState, MutableState secondState, Function2 firstCallback, Function1 secondCallback, Function1 thirdCallback, Function0 action, LazyGridState gridState, int changed, int changed1, int defaults) {
        this.items = items;
        this.text = text;
        this.flag = flag;
        this.filterViewData = filterViewData;
        this.firstState = firstState;
        this.secondState = secondState;
        this.firstCallback = firstCallback;
        this.secondCallback = secondCallback;
        this.thirdCallback = thirdCallback;
        this.action = action;
        this.gridState = gridState;
        this.changed = changed;
        this.changed1 = changed1;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) flagsArg).intValue();
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed1);
        CategoryFragmentKt.CategoryAnimatedContent(this.items, this.text, this.flag, this.filterViewData, this.firstState, this.secondState, this.firstCallback, this.secondCallback, this.thirdCallback, this.action, this.gridState, composer, updateChangedFlags, updateChangedFlags2, this.defaults);
        return Unit.INSTANCE;
    }
}
