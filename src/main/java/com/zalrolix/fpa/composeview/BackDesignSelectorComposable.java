/*
 * Restart block shared by two composables that take the same modifier, title, option list and
 * selection callback. invoke reads $variant to choose which one to re-run on the Composer it is
 * given. It then forwards the captured arguments, the forced changed flags and the default mask.
 * Because both targets share one parameter shape, one class and one set of fields serve both, and
 * only the variant number decides which screen is drawn.
 */
package com.zalrolix.fpa.composeview;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.zalrolix.ucd.view.BackDesignSelectorViewKt;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class BackDesignSelectorComposable implements Function2 {
    public final int $variant;
    public final Modifier $modifier;
    public final String $title;
    public final List $options;
    public final Function1 $onSelect;
    public final int $$changed;
    public final int $$default;

    /**
     * Argument order differs from field order: i becomes $$changed, i2 becomes $$default, and the
     * last argument, i3, becomes the variant.
     */
    public BackDesignSelectorComposable(final Modifier modifier, final String str, final List list, final Function1 function1, final int i, final int i2, final int i3) {
        this.$variant = i3;
        this.$modifier = modifier;
        this.$title = str;
        this.$options = list;
        this.$onSelect = function1;
        this.$$changed = i;
        this.$$default = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int variant = this.$variant;
        int changed = this.$$changed;
        // 0 renders the poster size guide, other variants the back design selector
        switch (variant) {
            case 0:
                {
                    Composer composer = (Composer) obj;
                    ((Integer) obj2).intValue();
                    List posterSizes = PosterSizeGuideViewKt.posterSizes;
                    // ORing 1 into the changed flags marks the restarted call as forced before
                    // updateChangedFlags adjusts them.
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                    // The title, options and callback go to ImageWithButtons in the same order the
                    // selector view takes them, so the captured fields fit either target.
                    PosterSizeGuideViewKt.ImageWithButtons(this.$modifier, this.$title, this.$options, this.$onSelect, composer, updateChangedFlags, this.$$default);
                    return Unit.INSTANCE;
                }
            case 1:
                {
                    Composer composer = (Composer) obj;
                    ((Integer) obj2).intValue();
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                    BackDesignSelectorViewKt.BackDesignSelectorView(this.$modifier, this.$title, this.$options, this.$onSelect, composer, updateChangedFlags, this.$$default);
                    return Unit.INSTANCE;
                }
            default:
                {
                    Composer composer = (Composer) obj;
                    ((Integer) obj2).intValue();
                    int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(changed | 1);
                    BackDesignSelectorViewKt.BackDesignSelectorView(this.$modifier, this.$title, this.$options, this.$onSelect, composer, updateChangedFlags, this.$$default);
                    return Unit.INSTANCE;
                }
        }
    }
}
