/*
 * Moves the thumbnail pager one page back for kind 0 or one page forward for any other kind, with
 * a smooth scroll.
 */
package com.zalrolix.ucd.fragment;

import android.view.View;

public final class PageNavigationListener implements View.OnClickListener {

    public final int kind;
    public final UucdUiFeature feature;

    public PageNavigationListener(UucdUiFeature feature, int kind) {
        this.kind = kind;
        this.feature = feature;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                // From page 3 this moves to page 2; the other path moves to page 4.
                this.feature.getThumbnailViewPager().setCurrentItem(this.feature.getThumbnailViewPager().getCurrentItem() - 1, true);
                return;
            default:
                this.feature.getThumbnailViewPager().setCurrentItem(this.feature.getThumbnailViewPager().getCurrentItem() + 1, true);
                return;
        }
    }
}
