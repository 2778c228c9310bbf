/*
 * Restarts one of two composables, with arguments held in untyped fields and cast back in each
 * branch. With $r8$classId 0 the fields are read as a ShoppingCartItem, a MutableState, a
 * ShoppingCartUpselling and a Function2 for UpsellItemButton. Any other value reads them as two
 * Strings, a Modifier and a Function1 for SizeSelectionCard. The creator must store values of the
 * types its branch expects, or invoke throws ClassCastException.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.zalrolix.fpa.model.ShoppingCartItem;
import com.zalrolix.fpa.model.ShoppingCartUpselling;
import com.zalrolix.ucd.view.mduucd.SizeSelectionCardKt;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CartUpsellContent implements Function2 {
    /**
     * Despite its name, this is forwarded as the third positional argument of either composable,
     * between the state or second String and the upsell or modifier.
     */
    public final int $$changed;
    /**
     * This is the changed mask of the restarted call; it gets its low bit set before use.
     */
    public final int $$changed1;
    public final int $$default;
    public final Object $item;
    public final Function onAction;
    public final Object $state;
    // 0: UpsellItemButton, otherwise: SizeSelectionCard
    public final int $r8$classId;
    public final Object $upsell;

    /**
     * The arguments are, in order: item, state, a plain int, upsell, action, changed mask, default
     * mask and branch selector.
     */
    public CartUpsellContent(Object obj, Object obj2, int i, Object obj3, Function function, int i2, int i3, int i4) {
        this.$r8$classId = i4;
        this.$item = obj;
        this.$state = obj2;
        this.$$changed = i;
        this.$upsell = obj3;
        this.onAction = function;
        this.$$changed1 = i2;
        this.$$default = i3;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.$r8$classId) {
            case 0: {
                ShoppingCartItem item = (ShoppingCartItem) this.$item;
                MutableState state = (MutableState) this.$state;
                ShoppingCartUpselling upsell = (ShoppingCartUpselling) this.$upsell;
                Function2 action = (Function2) this.onAction;
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // $$changed1, not $$changed, feeds updateChangedFlags; a stored 2 becomes 3.
                int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed1 | 1);
                ShoppingCartFragmentKt.UpsellItemButton(item, state, this.$$changed, upsell, action, composer, iUpdateChangedFlags, this.$$default);
                return Unit.INSTANCE;
            }
            default: {
                // In this branch $item and $state hold SizeSelectionCard's first two Strings, and
                // $upsell holds the Modifier.
                String first = (String) this.$item;
                String second = (String) this.$state;
                Modifier modifier = (Modifier) this.$upsell;
                Function1 action = (Function1) this.onAction;
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed1 | 1);
                SizeSelectionCardKt.SizeSelectionCard(first, second, this.$$changed, modifier, action, composer, iUpdateChangedFlags, this.$$default);
                return Unit.INSTANCE;
            }
        }
    }
}
