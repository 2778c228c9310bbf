/*
 * Toggles the product info section of the CustomizeProductFragment with a 300 ms fade and a
 * matching rotation of the arrow, and ignores taps that come too quickly.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.zalrolix.fplib.tools.Utils;

/**
 * 箭头点击事件，展开或收起布局
 */
public final class ExpandToggleListener implements View.OnClickListener {

    public final CustomizeProductFragment fragment;
    public final ImageView arrow;

    public ExpandToggleListener(CustomizeProductFragment fragment, ImageView arrow) {
        this.fragment = fragment;
        this.arrow = arrow;
    }

    @Override
    public void onClick(View v) {
        // Collapsed: fades to 1, VISIBLE, arrow to 0. Expanded: fades to 0, GONE, arrow
        // to 180.
        int targetAlpha = 1;
        // Utils.isFastDoubleClick drops taps it judges too close together, so a burst of taps does
        // not start several toggles.
        if (!Utils.isFastDoubleClick()) {
            CustomizeProductFragment customizeProductFragment = this.fragment;
            LinearLayoutCompat infoContainer = customizeProductFragment.infoContainer;
            if (customizeProductFragment.expanded) {
                targetAlpha = 0;
            }
            int targetVisibility = customizeProductFragment.expanded ? View.GONE : View.VISIBLE;
            int arrowRotation = customizeProductFragment.expanded ? 180 : 0;
            // VisibilityAnimationListener receives the target visibility together with the
            // container.
            infoContainer.animate().alpha((float) targetAlpha).setDuration(300).setListener(new VisibilityAnimationListener(customizeProductFragment, infoContainer, targetVisibility)).start();
            this.arrow.animate().rotation((float) arrowRotation).setDuration(300).start();
            // Flipped only after both animations start, so the branches above read the state from
            // before this click.
            this.fragment.expanded = !this.fragment.expanded;
        }
    }
}
