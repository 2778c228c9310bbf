/*
 * Repeats a call to FilterIcon or GiaFilterIcon with the stored modifier, selection state, click
 * callback and count, picking the composable by $variant. Both branches do the same flag work. The
 * first change word gets the low force bit and goes through updateChangedFlags, while the second
 * is forwarded as stored.
 */
package com.zalrolix.swbusiness.components.categories.views;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class FilterIconContent implements Function2 {
    // 0 restarts FilterIcon, any other value restarts GiaFilterIcon
    public final int $variant;
    public final Modifier $modifier;
    public final boolean $selected;
    public final Function0 $onClick;
    public final int $selectCount;
    public final int $$changed;
    /**
     * Passed to the callee unchanged, after the Composer and the adjusted first word.
     */
    public final int $$changed1;

    public FilterIconContent(Modifier modifier, boolean selected, Function0 onClick, int selectCount, int changed, int changed1, int variant) {
        this.$variant = variant;
        this.$modifier = modifier;
        this.$selected = selected;
        this.$onClick = onClick;
        this.$selectCount = selectCount;
        this.$$changed = changed;
        this.$$changed1 = changed1;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer;
        switch (this.$variant) {
            case 0:
                // Each branch casts the Composer and unboxes the ignored int itself, so a new
                // variant needs the same two steps.
                composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int updatedChanged = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                CategoryViewKt.FilterIcon(this.$modifier, this.$selected, this.$onClick, this.$selectCount, composer, updatedChanged, this.$$changed1);
                return Unit.INSTANCE;
            default:
                composer = (Composer) composerArg;
                ((Integer) changedArg).intValue();
                int giaUpdatedChanged = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                // Both callees take identical arguments, so the two branches differ only in the
                // function called.
                CategoryViewKt.GiaFilterIcon(this.$modifier, this.$selected, this.$onClick, this.$selectCount, composer, giaUpdatedChanged, this.$$changed1);
                return Unit.INSTANCE;
        }
    }
}
