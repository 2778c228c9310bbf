package com.zalrolix.ucd.view;

import com.zalrolix.fpa.pages.fragment.FragmentLambdaDispatcher;

import java.util.Comparator;

public final class FunctionComparator implements Comparator {
    public final FragmentLambdaDispatcher comparison;

    public FunctionComparator(FragmentLambdaDispatcher fragmentLambdaDispatcher) {
        this.comparison = fragmentLambdaDispatcher;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        int i = BaseUCDView.defaultPadding;
        // The order is whatever the dispatcher returns. Its result must be a Number, or the cast
        // throws ClassCastException.
        return ((Number) this.comparison.invoke(obj, obj2)).intValue();
    }
}
