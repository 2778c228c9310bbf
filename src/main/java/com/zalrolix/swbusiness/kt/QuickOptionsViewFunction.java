/*
 * Restart lambda that redraws QuickOptionsView with the attribute value, option list and callback
 * captured when the lambda was built. kind selects a branch, but every branch makes the same call
 * with the same arguments, so each kind value gives identical output.
 */
package com.zalrolix.swbusiness.kt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.pelvobex.lib.network.responses.product.AttributeValue;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class QuickOptionsViewFunction implements Function2 {
    public final int flags;
    public final int kind;
    public final List options;
    /**
     * Passed to QuickOptionsView unchanged; this class never calls it itself.
     */
    public final Function1 onSelect;
    public final AttributeValue value;

    public QuickOptionsViewFunction(AttributeValue attributeValue, List options, Function1 onSelect, int flags, int kind) {
        this.kind = kind;
        this.value = attributeValue;
        this.options = options;
        this.onSelect = onSelect;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        Composer composer = (Composer) composerArg;
        ((Integer) changed).intValue();
        switch (this.kind) {
            case 0: {
                // ORing in 1 sets the lowest bit of flags before updateChangedFlags, so a flags
                // value of 4 becomes 5.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                QuickOptionsKt.QuickOptionsView(this.value, this.options, this.onSelect, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 1: {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                QuickOptionsKt.QuickOptionsView(this.value, this.options, this.onSelect, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            default: {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                QuickOptionsKt.QuickOptionsView(this.value, this.options, this.onSelect, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
