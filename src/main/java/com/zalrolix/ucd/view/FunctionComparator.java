/*
 * Comparator that passes each pair to a two-argument function and converts its Number result to
 * int, so the sort order follows that function's sign.
 */
package com.zalrolix.ucd.view;

import com.zalrolix.fpa.pages.fragment.FragmentLambdaDispatcher;

import java.util.Comparator;

public final class FunctionComparator implements Comparator {
    public final FragmentLambdaDispatcher comparison;

    public FunctionComparator(FragmentLambdaDispatcher comparison) {
        this.comparison = comparison;
    }

    @Override
    public final int compare(Object first, Object second) {
        int defaultPadding = BaseUCDView.defaultPadding;
        // The function's result must be a Number: null gives NullPointerException, and any other
        // type gives ClassCastException.
        return ((Number) this.comparison.invoke(first, second)).intValue();
    }
}
