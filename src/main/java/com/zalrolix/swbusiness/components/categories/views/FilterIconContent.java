package com.zalrolix.swbusiness.components.categories.views;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Packs FilterIcon or GiaFilterIcon arguments for a rerun on recomposition.
 */
public final class FilterIconContent implements Function2 {
    // 0 restarts FilterIcon, any other value restarts GiaFilterIcon
    public final int $variant;
    public final Modifier $modifier;
    public final boolean $selected;
    public final Function0 $onClick;
    public final int $selectCount;
    public final int $$changed;
    public final int $$changed1;

    /**
     * The variant is the last constructor argument and is stored first. Both branches pass the
     * same arguments, so the two callees must keep identical parameter lists.
     */
    public FilterIconContent(Modifier modifier, boolean z, Function0 function0, int i, int i2, int i3, int i4) {
        this.$variant = i4;
        this.$modifier = modifier;
        this.$selected = z;
        this.$onClick = function0;
        this.$selectCount = i;
        this.$$changed = i2;
        this.$$changed1 = i3;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer;
        switch (this.$variant) {
            case 0:
                composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // Bit 0 forces the rerun. $$changed1 is passed on unchanged.
                int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                CategoryViewKt.FilterIcon(this.$modifier, this.$selected, this.$onClick, this.$selectCount, composer, iUpdateChangedFlags, this.$$changed1);
                return Unit.INSTANCE;
            default:
                composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int iUpdateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                CategoryViewKt.GiaFilterIcon(this.$modifier, this.$selected, this.$onClick, this.$selectCount, composer, iUpdateChangedFlags2, this.$$changed1);
                return Unit.INSTANCE;
        }
    }
}
