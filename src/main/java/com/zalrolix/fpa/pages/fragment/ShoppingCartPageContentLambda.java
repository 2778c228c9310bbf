/*
 * Replays a ShoppingCartPage call as the recompose callback that receives a Composer. It passes
 * the cart response, two flags, nine callbacks and the flag words that were all captured at
 * construction.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.zalrolix.fpa.model.ShoppingCartResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ShoppingCartPageContentLambda implements Function2 {
    public final ShoppingCartResponse response;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final Function0 onClick;
    public final Function1 firstCallback;
    public final Function1 secondCallback;
    public final Function2 firstHandler;
    public final Function2 secondHandler;
    public final Function1 thirdCallback;
    public final Function2 thirdHandler;
    public final Function2 fourthHandler;
    public final Function1 fourthCallback;
    /**
     * ShoppingCartPage takes two changed words. Only this first one gets bit 0 set before
     * updateChangedFlags, while changed1 passes through updateChangedFlags as stored.
     */
    public final int changed;
    public final int changed1;
    public final int defaults;

    /**
     * Arguments are stored in the order ShoppingCartPage takes them, so swapping two callbacks of
     * the same type here would send them to the wrong parameter without any compile error.
     */
    public ShoppingCartPageContentLambda(ShoppingCartResponse shoppingCartResponse, boolean z, boolean z2, Function0 function0, Function1 function1, Function1 function12, Function2 function2, Function2 function22, Function1 function13, Function2 function23, Function2 function24, Function1 function14, int i, int i2, int i3) {
        this.response = shoppingCartResponse;
        this.firstFlag = z;
        this.secondFlag = z2;
        this.onClick = function0;
        this.firstCallback = function1;
        this.secondCallback = function12;
        this.firstHandler = function2;
        this.secondHandler = function22;
        this.thirdCallback = function13;
        this.thirdHandler = function23;
        this.fourthHandler = function24;
        this.fourthCallback = function14;
        this.changed = i;
        this.changed1 = i2;
        this.defaults = i3;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        ((Integer) p2).intValue();
        // For example, with changed 0 and changed1 6, the page receives updateChangedFlags(1) and
        // updateChangedFlags(6). The boxed value in the second argument is used for neither.
        ShoppingCartFragmentKt.ShoppingCartPage(this.response, this.firstFlag, this.secondFlag, this.onClick, this.firstCallback, this.secondCallback, this.firstHandler, this.secondHandler, this.thirdCallback, this.thirdHandler, this.fourthHandler, this.fourthCallback, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), RecomposeScopeImplKt.updateChangedFlags(this.changed1), this.defaults);
        return Unit.INSTANCE;
    }
}
