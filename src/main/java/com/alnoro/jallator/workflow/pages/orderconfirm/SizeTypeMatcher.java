/*
 * A predicate that casts its argument to a size type description and returns true when the stored
 * name equals either its name or its promo code; a null stored name throws on invoke.
 */
package com.alnoro.jallator.workflow.pages.orderconfirm;

import com.zalrolix.screens.mydeals.upsell.base.BaseSizeTypesHelper;

import kotlin.jvm.functions.Function1;

public final class SizeTypeMatcher implements Function1 {
    public final String sizeTypeName;

    public SizeTypeMatcher(String sizeTypeName) {
        this.sizeTypeName = sizeTypeName;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object p0) {
        return this.sizeTypeName.equals(((BaseSizeTypesHelper.SizeTypeDescription) p0).name) || this.sizeTypeName.equals(((BaseSizeTypesHelper.SizeTypeDescription) p0).promoCode);
    }
}
