/*
 * Restarts the AccessoryDetail composable with the view model, title and selection callback
 * captured at construction. Compose calls invoke with a Composer and an Integer. Both switch
 * branches make the identical call, so the value of $r8$classId never changes the outcome.
 */
package com.zalrolix.fpa.pages.composepage;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.fpa.viewmodel.AccessoryViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class AccessoryDetailContent implements Function2 {
    // Selects which shared lambda body runs; both restart AccessoryDetail
    public final int $r8$classId;
    public final int $$changed;
    public final AccessoryViewModel $model;
    public final Function1 $onSelect;
    public final String $title;

    /**
     * The last two arguments are the changed mask, kept in $$changed, and the branch selector; any
     * selector other than 0 goes to the default branch.
     */
    public AccessoryDetailContent(AccessoryViewModel accessoryViewModel, String str, Function1 function1, int i, int i2) {
        this.$r8$classId = i2;
        this.$model = accessoryViewModel;
        this.$title = str;
        this.$onSelect = function1;
        this.$$changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int classId = this.$r8$classId;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (classId) {
            case 0: {
                // The Integer argument is only cast and unboxed; the mask passed on comes from
                // $$changed with its low bit set before updateChangedFlags, so a stored 4 becomes
                // 5.
                int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                AccessoryDetailKt.AccessoryDetail(this.$model, this.$title, this.$onSelect, composer, iUpdateChangedFlags);
                return Unit.INSTANCE;
            }
            default: {
                int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                AccessoryDetailKt.AccessoryDetail(this.$model, this.$title, this.$onSelect, composer, iUpdateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
