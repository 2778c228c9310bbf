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
        // Collapsed: fades to 1, VISIBLE (0), arrow to 0. Expanded: fades to 0, GONE (8), arrow
        // to 180.
        int i2 = 1;
        if (!Utils.isFastDoubleClick()) {
            CustomizeProductFragment customizeProductFragment = this.fragment;
            LinearLayoutCompat linearLayoutCompat = customizeProductFragment.infoContainer;
            if (customizeProductFragment.expanded) {
                i2 = 0;
            }
            int i3 = customizeProductFragment.expanded ? 8 : 0;
            int i4 = customizeProductFragment.expanded ? 180 : 0;
            linearLayoutCompat.animate().alpha((float) i2).setDuration(300).setListener(new VisibilityAnimationListener(customizeProductFragment, linearLayoutCompat, i3)).start();
            this.arrow.animate().rotation((float) i4).setDuration(300).start();
            // Flipped after both animations have read the old value, keeping the state and
            // animations paired.
            this.fragment.expanded = !this.fragment.expanded;
        }
    }
}
