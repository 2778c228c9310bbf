/*
 * The first filter is changed and returned, so it can fold many filters in a reduction; putAll
 * throws if the two filters are incompatible.
 */
package com.google.common.hash;

import java.util.function.BinaryOperator;

/** Merges the second Bloom filter into the first. */
public final class c implements BinaryOperator {
    @Override
    public final Object apply(Object first, Object second) {
        BloomFilter filter = (BloomFilter) first;
        BloomFilter other = (BloomFilter) second;
        int ignored = BloomFilter.a;
        filter.putAll(other);
        return filter;
    }
}
