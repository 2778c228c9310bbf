/*
 * Restart lambda shared by two unrelated composables: the search app bar and the cart upsell row.
 * Each constructor fixes the variant and fills the same untyped fields with its own kinds of
 * argument. invoke casts them back according to the variant before making the call.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.focus.FocusRequester;

import com.zalrolix.fpa.model.ShoppingCartItem;

import java.util.List;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SearchOrCartBarContent implements Function2 {
    /**
     * Only the constructors set this, to 0 or 1, so the default branch handles exactly variant 1.
     */
    public final int variant;
    /**
     * Holds a FocusRequester in variant 0 and a ShoppingCartItem in variant 1.
     */
    public final Object firstValue;
    /**
     * Holds the Function0 action in variant 0 and a List in variant 1.
     */
    public final Object secondValue;
    public final Function1 callback;
    /**
     * Holds a Function1 in variant 0 and a Function2 in variant 1; it is typed as the common
     * Function supertype so that both fit.
     */
    public final Function function;
    public final int changed;

    public SearchOrCartBarContent(FocusRequester focusRequester, Function0 action, Function1 callback, Function1 extraCallback, int changed) {
        this.variant = 0;
        this.firstValue = focusRequester;
        this.secondValue = action;
        this.callback = callback;
        this.function = extraCallback;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        switch (this.variant) {
            case 0:
                // These casts succeed because the constructor that set variant 0 stored exactly
                // these types; the other branch relies on the second constructor the same way.
                FocusRequester focusRequester = (FocusRequester) this.firstValue;
                Function0 action = (Function0) this.secondValue;
                Function1 extraCallback = (Function1) this.function;
                Composer composer = (Composer) composerArg;
                ((Integer) flagsArg).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                SearchFragmentKt.SearchStateAppBarView(focusRequester, action, this.callback, extraCallback, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                ShoppingCartItem cartItem = (ShoppingCartItem) this.firstValue;
                List list = (List) this.secondValue;
                Function2 function2 = (Function2) this.function;
                Function1 cartCallback = this.callback;
                Composer composer2 = (Composer) composerArg;
                ((Integer) flagsArg).intValue();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ShoppingCartFragmentKt.CartItemUpsell(cartItem, list, function2, cartCallback, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }

    public SearchOrCartBarContent(ShoppingCartItem shoppingCartItem, List list, Function2 function2, Function1 callback, int changed) {
        this.variant = 1;
        this.firstValue = shoppingCartItem;
        this.secondValue = list;
        this.function = function2;
        this.callback = callback;
        this.changed = changed;
    }
}
