/*
 * The first argument is changed and returned, so it suits a reduce or collector combiner whose
 * left operand may be reused.
 */
package com.google.common.math;

import java.util.function.BinaryOperator;

/** Merges the second accumulator into the first. */
public final class StatsAccumulatorMerger implements BinaryOperator {
    @Override
    public final Object apply(Object first, Object second) {
        StatsAccumulator accumulator = (StatsAccumulator) first;
        accumulator.addAll((StatsAccumulator) second);
        return accumulator;
    }
}
