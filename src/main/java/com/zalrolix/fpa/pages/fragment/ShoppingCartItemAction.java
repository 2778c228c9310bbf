/*
 * A no-argument click callback that ties a cart item to an item-action callback and a Boolean edit
 * state. Variants 0 and 1 both close edit mode and then call the action with the item and a null
 * option. Variant 2, built by the three-argument constructor, calls the action with the item's
 * editable main option, or flips edit mode on the state and the item.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.runtime.MutableState;

import com.zalrolix.fpa.model.MainOption;
import com.zalrolix.fpa.model.ShoppingCartItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Click actions on a shopping cart item; {@code variant} selects the action.
 */
public final class ShoppingCartItemAction implements Function0 {
    /**
     * Set to 2 by the three-argument constructor; the four-argument one takes it as given, and
     * values other than 0 and 1 run the default branch.
     */
    public final int variant;
    public final ShoppingCartItem item;
    public final Function2 onItemAction;
    public final MutableState editState;

    public ShoppingCartItemAction(MutableState mutableState, ShoppingCartItem shoppingCartItem, Function2 function2) {
        this.variant = 2;
        this.item = shoppingCartItem;
        this.onItemAction = function2;
        this.editState = mutableState;
    }

    public ShoppingCartItemAction(Function2 function2, ShoppingCartItem shoppingCartItem, MutableState mutableState, int i) {
        this.variant = i;
        this.onItemAction = function2;
        this.item = shoppingCartItem;
        this.editState = mutableState;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                // Edit mode is set to false before the callback, so the callback always runs with
                // edit mode closed.
                this.editState.setValue(false);
                this.onItemAction.invoke(this.item, (Object) null);
                return Unit.INSTANCE;
            case 1:
                this.editState.setValue(false);
                this.onItemAction.invoke(this.item, (Object) null);
                return Unit.INSTANCE;
            default:
                ShoppingCartItem shoppingCartItem = this.item;
                String realCartItemId = shoppingCartItem.getRealCartItemId();
                // Items with a cart id or a single editable option open the editor, others toggle edit mode
                if (!((realCartItemId == null || realCartItemId.length() == 0) && !shoppingCartItem.isSingleEditable())) {
                    MainOption mainOption = shoppingCartItem.getEditableMainOption();
                    this.onItemAction.invoke(shoppingCartItem, mainOption);
                } else {
                    MutableState mutableState = this.editState;
                    // Flips the flag, false to true or true to false; the state must hold a
                    // non-null Boolean.
                    mutableState.setValue(Boolean.valueOf(!((Boolean) mutableState.getValue()).booleanValue()));
                    // The item's edit mode is read back from the state after the flip, so the item
                    // and the state agree.
                    shoppingCartItem.setEditMode((Boolean) mutableState.getValue());
                }
                return Unit.INSTANCE;
        }
    }
}
