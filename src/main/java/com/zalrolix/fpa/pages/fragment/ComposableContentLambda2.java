/*
 * Restart lambda for three composables. Each constructor fixes the variant and packs that
 * composable's arguments into shared Object fields. invoke casts the fields back according to the
 * variant and calls BottomSelectSize for 0, CartListView for 1 and CategoryFilterView for any
 * other value. Each call gets the composer, the stored first mask with bit 0 forced, and the
 * second mask unchanged. The field names do not describe their contents; for example, $titlePrice
 * holds a String in one variant and a Function2 in another, so a constructor and its invoke branch
 * must be changed together.
 */
package com.zalrolix.fpa.pages.fragment;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.zalrolix.fpa.model.CtaButton;
import com.zalrolix.swbusiness.components.categories.views.CategoryFilterViewKt;
import com.zalrolix.swbusiness.data.CategoryFilterViewData;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ComposableContentLambda2 implements Function2 {
    // Selects which composable this lambda recomposes; the object fields hold that composable's arguments.
    public final int variant;
    public final Function1 $callback;
    /**
     * Which field holds what depends on the constructor that ran; only $callback, $$changed and
     * $$changed1 keep the same role in every variant.
     */
    public final Object $content;
    public final int $$changed;
    public final Object $modifier;
    public final Object $ok;
    public final Object $secondPrice;
    public final Object $selectedBackground;
    public final int $$changed1;
    public final Object $titlePrice;

    /**
     * Variant 0: a title string, two lists, a CTA button, a modifier and a MutableState for
     * BottomSelectSize, plus a callback that takes an Integer.
     */
    public ComposableContentLambda2(String str, List list, CtaButton ctaButton, Modifier modifier, List list2, MutableState mutableState, Function1 function1, int i, int i2) {
        this.variant = 0;
        this.$titlePrice = str;
        this.$content = list;
        this.$secondPrice = ctaButton;
        this.$modifier = modifier;
        this.$selectedBackground = list2;
        this.$ok = mutableState;
        this.$callback = function1;
        this.$$changed = i;
        this.$$changed1 = i2;
    }

    /**
     * Variant 1: a list, four Function2 values and two Function1 values for CartListView; here
     * $modifier holds a Function2, not a Modifier.
     */
    public ComposableContentLambda2(List list, Function2 function2, Function1 function1, Function2 function22, Function2 function23, Function2 function24, Function1 function12, int i, int i2) {
        this.variant = 1;
        this.$content = list;
        this.$titlePrice = function2;
        this.$callback = function1;
        this.$secondPrice = function22;
        this.$selectedBackground = function23;
        this.$modifier = function24;
        this.$ok = function12;
        this.$$changed = i;
        this.$$changed1 = i2;
    }

    /**
     * Variant 2, the only constructor that reaches the default branch: a modifier, the filter
     * data, a Function1, a Function2 and three Function0 callbacks for CategoryFilterView.
     */
    public ComposableContentLambda2(Modifier modifier, CategoryFilterViewData categoryFilterViewData, Function1 function1, Function2 function2, Function0 function0, Function0 function02, Function0 function03, int i, int i2) {
        this.variant = 2;
        this.$modifier = modifier;
        this.$secondPrice = categoryFilterViewData;
        this.$callback = function1;
        this.$titlePrice = function2;
        this.$ok = function0;
        this.$selectedBackground = function02;
        this.$content = function03;
        this.$$changed = i;
        this.$$changed1 = i2;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.variant) {
            case 0:
                // These casts rely on the variant 0 constructor having filled the fields; an
                // instance built by another constructor would throw ClassCastException here.
                String str = (String) this.$titlePrice;
                List list = (List) this.$content;
                CtaButton ctaButton = (CtaButton) this.$secondPrice;
                Modifier modifier = (Modifier) this.$modifier;
                List list2 = (List) this.$selectedBackground;
                MutableState mutableState = (MutableState) this.$ok;
                Composer composer = (Composer) p0;
                ((Integer) p1).intValue();
                // Bit 0 forces BottomSelectSize to run on restart; $$changed1 is passed through
                // untouched as the callee's second mask.
                int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                Function1<Integer, Unit> function1 = this.$callback;
                MakeItBiggerPageKt.BottomSelectSize(str, list, ctaButton, modifier, list2, mutableState, function1, composer, iUpdateChangedFlags, this.$$changed1);
                break;
            case 1:
                List list3 = (List) this.$content;
                // Casts for the variant 1 layout, where $titlePrice, $secondPrice,
                // $selectedBackground and $modifier all hold Function2 content lambdas.
                Function2 function2 = (Function2) this.$titlePrice;
                Function1 function12 = this.$callback;
                Function2 function22 = (Function2) this.$secondPrice;
                Function2 function23 = (Function2) this.$selectedBackground;
                Function2 function24 = (Function2) this.$modifier;
                Function1 function13 = (Function1) this.$ok;
                Composer composer2 = (Composer) p0;
                ((Integer) p1).intValue();
                int iUpdateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                // CartListView gets the list, then the Function2 and Function1 values in the order
                // the variant 1 constructor received them.
                ShoppingCartFragmentKt.CartListView(list3, function2, function12, function22, function23, function24, function13, composer2, iUpdateChangedFlags2, this.$$changed1);
                break;
            default:
                // Casts for the variant 2 layout, where $ok, $selectedBackground and $content hold
                // the three Function0 callbacks.
                Modifier modifier2 = (Modifier) this.$modifier;
                CategoryFilterViewData categoryFilterViewData = (CategoryFilterViewData) this.$secondPrice;
                Function2 function25 = (Function2) this.$titlePrice;
                Function0 function03 = (Function0) this.$ok;
                Function0 function04 = (Function0) this.$selectedBackground;
                Function0 function05 = (Function0) this.$content;
                Composer composer3 = (Composer) p0;
                ((Integer) p1).intValue();
                int iUpdateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                Function1 function14 = this.$callback;
                // The three Function0 callbacks are forwarded in the order the constructor
                // received them: $ok, $selectedBackground, then $content.
                CategoryFilterViewKt.CategoryFilterView(modifier2, categoryFilterViewData, function14, function25, function03, function04, function05, composer3, iUpdateChangedFlags3, this.$$changed1);
                break;
        }
        return Unit.INSTANCE;
    }
}
