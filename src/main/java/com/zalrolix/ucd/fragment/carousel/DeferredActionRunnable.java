/*
 * Runnable that is posted to perform one deferred UI action on its target, chosen by kind. Kind 0
 * refreshes the recycler adapter of an MDCarouselV2Fragment; any other kind smooth-scrolls a
 * ScrollView to its bottom.
 */
package com.zalrolix.ucd.fragment.carousel;

import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

public final class DeferredActionRunnable implements Runnable {
    public final int kind;
    /**
     * Stored untyped and cast per kind, so it must be the fragment for kind 0 and a ScrollView for
     * every other kind.
     */
    public final Object target;

    public DeferredActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0: {
                MDCarouselV2Fragment fragment = (MDCarouselV2Fragment) this.target;
                String tag = MDCarouselV2Fragment.TAG;
                RecyclerView.Adapter adapter = fragment.getBinding().recycler.getAdapter();
                // A recycler with no adapter set is left untouched.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            default:
                // The target y is the first child's bottom edge, or 0 when there is no child; e.g.
                // a child ending at 2400 in a 1000-pixel view with no padding comes to rest at
                // scrollY 1400.
                ScrollView scrollView = (ScrollView) this.target;
                // ScrollView clamps the y target to its scroll range.
                scrollView.smoothScrollTo(0, scrollView.getChildCount() > 0 ? scrollView.getChildAt(0).getBottom() : 0);
                return;
        }
    }
}
