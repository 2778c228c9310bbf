/*
 * Holds the arguments of one LoadMoreGrid call, with two changed masks and a default mask, and
 * replays them when invoked with a Composer as the first argument; the second argument is ignored.
 * The call reorders the three boolean values relative to the constructor, while every other value
 * keeps its position.
 */
package com.zalrolix.fpa.common.view;

import androidx.compose.foundation.gestures.FlingBehavior;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.lazy.grid.LazyGridState;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

// Recomposes LoadMoreGrid with the captured arguments.
public final class LoadMoreGridLambda2 implements Function2 {
    public final boolean $reverseLayout;
    public final LoadMoreListModel $model;
    public final int $columns;
    public final LazyGridState $state;
    public final Modifier $modifier;
    public final PaddingValues $contentPadding;
    public final boolean $userScrollEnabled;
    public final Arrangement.Vertical $verticalArrangement;
    public final Arrangement.Horizontal $horizontalArrangement;
    public final FlingBehavior $flingBehavior;
    public final boolean $showLoading;
    /**
     * Item content lambda with three parameters, passed twelfth, just before the composer.
     */
    public final Function3 $content;
    public final int $$changed;
    /**
     * Second changed mask, forwarded through updateChangedFlags without the extra bit.
     */
    public final int $$changed1;
    public final int $$default;

    /**
     * Arguments are replayed in LoadMoreGrid's parameter order, not constructor order.
     * reverseLayout, userScrollEnabled and showLoading are all booleans, so a swap among them would
     * compile but send the wrong values.
     */
    public LoadMoreGridLambda2(boolean reverseLayout, LoadMoreListModel model, int columns, LazyGridState state, Modifier modifier, PaddingValues contentPadding, boolean userScrollEnabled, Arrangement.Vertical verticalArrangement, Arrangement.Horizontal horizontalArrangement, FlingBehavior flingBehavior, boolean showLoading, Function3 content, int changed, int changed1, int defaultFlags) {
        $reverseLayout = reverseLayout;
        $model = model;
        $columns = columns;
        $state = state;
        $modifier = modifier;
        $contentPadding = contentPadding;
        $userScrollEnabled = userScrollEnabled;
        $verticalArrangement = verticalArrangement;
        $horizontalArrangement = horizontalArrangement;
        $flingBehavior = flingBehavior;
        $showLoading = showLoading;
        $content = content;
        $$changed = changed;
        $$changed1 = changed1;
        $$default = defaultFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        // The value captured as showLoading is passed first, reverseLayout seventh and
        // userScrollEnabled eleventh; these come from constructor slots 11, 1 and 7. Only the
        // first changed mask gets bit 0, and the second goes through updateChangedFlags as
        // captured.
        LoadMoreGridKt.LoadMoreGrid($showLoading, $model, $columns, $state, $modifier, $contentPadding, $reverseLayout, $verticalArrangement, $horizontalArrangement, $flingBehavior, $userScrollEnabled, $content, composer, RecomposeScopeImplKt.updateChangedFlags($$changed | 1), RecomposeScopeImplKt.updateChangedFlags($$changed1), $$default);
        return Unit.INSTANCE;
    }
}
