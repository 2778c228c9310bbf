/*
 * Restarts the shopping cart's CartItemView composable with the modifier, the item and six
 * callbacks captured at construction. Compose invokes it with a Composer and an Integer. The
 * Integer is only cast and unboxed; both masks come from the fields.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.zalrolix.fpa.model.ShoppingCartItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class CartItemViewContent implements Function2 {
    public final int $$changed;
    /**
     * The default-argument mask is passed unchanged as CartItemView's last argument, unlike
     * $$changed, which is adjusted first.
     */
    public final int $$default;
    public final Modifier $modifier;
    public final ShoppingCartItem $item;
    public final Function2 $onEdit;
    public final Function1 $onQuantityChange;
    public final Function2 $onRemove;
    public final Function1 $onSelect;
    public final Function2 $onUpsellAdd;
    public final Function2 $onUpsellRemove;

    /**
     * The callbacks arrive in CartItemView's parameter order: edit, select, remove, upsell add,
     * upsell remove and quantity change. The changed mask and the default mask follow.
     */
    public CartItemViewContent(Modifier modifier, ShoppingCartItem shoppingCartItem, Function2 function2, Function1 function1, Function2 function22, Function2 function23, Function2 function24, Function1 function12, int i, int i2) {
        this.$modifier = modifier;
        this.$item = shoppingCartItem;
        this.$onEdit = function2;
        this.$onSelect = function1;
        this.$onRemove = function22;
        this.$onUpsellAdd = function23;
        this.$onUpsellRemove = function24;
        this.$onQuantityChange = function12;
        this.$$changed = i;
        this.$$default = i2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Only the changed mask is altered: its low bit is set before updateChangedFlags, so 0
        // becomes 1, while $$default is passed as stored.
        int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        ShoppingCartFragmentKt.CartItemView(this.$modifier, this.$item, this.$onEdit, this.$onSelect, this.$onRemove, this.$onUpsellAdd, this.$onUpsellRemove, this.$onQuantityChange, composer, iUpdateChangedFlags, this.$$default);
        return Unit.INSTANCE;
    }
}
