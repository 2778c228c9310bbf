/*
 * Compose restart lambda for two PdpOptionList_3GLzNTs overloads that share one set of captured
 * fields. Variant 0 treats label as a ProductAttribute, value as a Map and callback as a
 * Function2. Any other variant treats label and value as Strings and callback as a Function1. The
 * casts pick the overload at compile time, so each variant calls a different function with the
 * same options, modifier, width, height, startRestartGroup and forceFlags.
 */
package com.zalrolix.ucd.view.mduucd;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import com.pelvobex.lib.network.responses.product.ProductAttribute;

import java.util.List;
import java.util.Map;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class PdpOptionListComposable implements Function2 {
    public final int variant;
    /**
     * Kept as the common Function supertype; the variant decides whether it is cast to Function2
     * or Function1.
     */
    public final Function callback;
    public final float height;
    /**
     * Untyped so both variants fit; a label, value or callback whose type does not match the
     * variant throws ClassCastException when invoke runs.
     */
    public final Object label;
    public final Modifier modifier;
    public final List options;
    public final Object value;
    public final float width;
    public final int startRestartGroup;
    /**
     * Passed to both overloads unchanged as the last argument, unlike startRestartGroup.
     */
    public final int forceFlags;

    public PdpOptionListComposable(Object label, Object value, List options, Modifier modifier, float width, float height, Function callback, int startRestartGroup, int forceFlags, int variant) {
        this.variant = variant;
        this.label = label;
        this.value = value;
        this.options = options;
        this.modifier = modifier;
        this.width = width;
        this.height = height;
        this.callback = callback;
        this.startRestartGroup = startRestartGroup;
        this.forceFlags = forceFlags;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        // variant 0 holds a ProductAttribute and a Map, any other value two Strings
        switch (this.variant) {
            case 0: {
                ProductAttribute productAttribute = (ProductAttribute) this.label;
                Map map = (Map) this.value;
                Modifier modifier = this.modifier;
                float width = this.width;
                float height = this.height;
                Function2 callback = (Function2) this.callback;
                Composer composer = (Composer) composerObject;
                ((Integer) changedObject).intValue();
                // Setting the lowest bit before updateChangedFlags turns stored flags 2 into 3.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.startRestartGroup | 1);
                PdpOptionListKt.PdpOptionList_3GLzNTs(productAttribute, map, this.options, modifier, width, height, callback, composer, updateChangedFlags, this.forceFlags);
                return Unit.INSTANCE;
            }
            default: {
                String label = (String) this.label;
                String value = (String) this.value;
                Modifier modifier = this.modifier;
                float width = this.width;
                float height = this.height;
                Function1 callback = (Function1) this.callback;
                Composer composer = (Composer) composerObject;
                ((Integer) changedObject).intValue();
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.startRestartGroup | 1);
                PdpOptionListKt.PdpOptionList_3GLzNTs(label, value, this.options, modifier, width, height, callback, composer, updateChangedFlags, this.forceFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
