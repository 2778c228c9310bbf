package com.alnoro.jallator;

import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPngSlot;

import java.util.function.ToIntFunction;

/**
 * Int keys that lists are sorted by; kind picks the key. Kind 8: a dynamic template candidate's
 * position (its "index", kept in quantity).
 */
public final class HandlerReferences implements ToIntFunction<DynamicPngSlot.Candidates> {
    public final int kind;

    public HandlerReferences(int kind) {
        this.kind = kind;
    }

    @Override
    public int applyAsInt(DynamicPngSlot.Candidates candidate) {
        return candidate.quantity;
    }
}
