/*
 * Restart lambda that calls one of two page composables again with the same captured arguments:
 * variant 0 calls MakeItBiggerPage and any other value calls SelectSizePage. Both receive the size
 * data, the item list, the mutable state, two content lambdas and the Integer callback. These are
 * followed by the composer, the stored changed mask with bit 0 forced, and the stored default
 * mask.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.fpa.model.SelectSizeData;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SelectSizePageLambda implements Function2 {
    // Selects which page composable this lambda recomposes.
    public final int variant;
    public final Function1<Integer, Unit> callback;
    public final int $$changed;
    public final SelectSizeData $data;
    public final List $items;
    public final MutableState $state;
    public final Function2<Composer, Integer, Unit> firstContent;
    /**
     * Default mask for the page; it is forwarded as is, without the force bit applied to
     * $$changed.
     */
    public final int $$default;
    public final Function2<Composer, Integer, Unit> secondContent;

    /**
     * The trailing ints are the changed mask, the default mask and then the variant; swapping them
     * would pass the variant as a flag mask.
     */
    public SelectSizePageLambda(SelectSizeData selectSizeData, List list, MutableState mutableState, Function2 function2, Function2 function22, Function1 function1, int i, int i2, int i3) {
        this.variant = i3;
        this.$data = selectSizeData;
        this.$items = list;
        this.$state = mutableState;
        this.firstContent = function2;
        this.secondContent = function22;
        this.callback = function1;
        this.$$changed = i;
        this.$$default = i2;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.variant) {
            case 0:
                Composer composer = (Composer) p0;
                ((Integer) p1).intValue();
                // The force bit makes the page run on restart; the value passed to invoke is
                // ignored in favour of the stored mask.
                int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                Function1<Integer, Unit> function1 = this.callback;
                MakeItBiggerPageKt.MakeItBiggerPage(this.$data, this.$items, this.$state, this.firstContent, this.secondContent, function1, composer, iUpdateChangedFlags, this.$$default);
                break;
            default:
                Composer composer2 = (Composer) p0;
                ((Integer) p1).intValue();
                int iUpdateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                Function1<Integer, Unit> function12 = this.callback;
                // Same arguments as MakeItBiggerPage, in the same order, so both pages must keep
                // matching parameter lists.
                SelectSizeFragmentKt.SelectSizePage(this.$data, this.$items, this.$state, this.firstContent, this.secondContent, function12, composer2, iUpdateChangedFlags2, this.$$default);
                break;
        }
        return Unit.INSTANCE;
    }
}
