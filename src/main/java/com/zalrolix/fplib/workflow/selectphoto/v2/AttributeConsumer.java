/*
 * Routes each key/value pair to one of several sinks, picked by the integer fixed at construction,
 * and casts the stored target to whatever type that branch expects.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2;

import io.opentelemetry.api.common.AttributeKey;
import io.opentelemetry.api.trace.Span;
import io.opentelemetry.api.trace.SpanBuilder;

import java.util.function.BiConsumer;

/**
 * Key/value consumer that forwards each pair to the target chosen by {@code kind}.
 */
public final class AttributeConsumer implements BiConsumer {
    /**
     * Kinds 0 to 2 expect target to be a TextPickerSelectCallback, kind 3 a Span, and any other
     * value a SpanBuilder; a mismatch fails with ClassCastException on the first accept.
     */
    public final int kind;
    public final Object target;

    public AttributeConsumer(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        switch (this.kind) {
            // Only kind 0 goes through RemoteUrlManager; kinds 1 and 2 invoke the callback
            // directly and behave identically.
            case 0 -> RemoteUrlManager.addContextToSpanEntry((androidx.compose.foundation.layout.TextPickerSelectCallback) this.target, obj, obj2);
            case 1 -> ((androidx.compose.foundation.layout.TextPickerSelectCallback) this.target).invoke(obj, obj2);
            case 2 -> ((androidx.compose.foundation.layout.TextPickerSelectCallback) this.target).invoke(obj, obj2);
            // Here and in the default branch the key is cast to AttributeKey, so any other key
            // type throws ClassCastException.
            case 3 -> Span.a((Span) this.target, (AttributeKey) obj, obj2);
            default -> SpanBuilder.a((SpanBuilder) this.target, (AttributeKey) obj, obj2);
        }
    }
}
