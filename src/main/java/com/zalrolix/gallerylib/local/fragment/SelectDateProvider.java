/*
 * Returns the fragment's selected start or end date on demand: action 0 gives the start and any
 * other action gives the end.
 */
package com.zalrolix.gallerylib.local.fragment;

import kotlin.jvm.functions.Function0;

public final class SelectDateProvider implements Function0 {
    public final int action;
    public final SelectDateFragment fragment;

    public SelectDateProvider(SelectDateFragment selectDateFragment, int action) {
        this.action = action;
        this.fragment = selectDateFragment;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        SelectDateFragment selectDateFragment = this.fragment;
        switch (this.action) {
            case 0:
                // The fields are read on each call, so later changes to the selection are
                // returned.
                return selectDateFragment.selectedStart;
            default:
                return selectDateFragment.selectedEnd;
        }
    }
}
