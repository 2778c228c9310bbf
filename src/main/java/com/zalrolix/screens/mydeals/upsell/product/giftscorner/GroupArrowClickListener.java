/*
 * Flips a group's arrow icon and refits the list height when an ExpandableListView group header is
 * tapped.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper;

/**
 * 组头部点击事件，切换箭头图标
 */
public final class GroupArrowClickListener implements ExpandableListView.OnGroupClickListener {
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        ImageView imageView = v.findViewById(R.id.arrowImage);
        // Runs before the list toggles the group, so an expanded group gets the down arrow it will
        // show once collapsed.
        if (parent.isGroupExpanded(groupPosition)) {
            imageView.setImageDrawable(ResHelper.getDrawable(R.drawable.arrow_down_pc));
        } else {
            imageView.setImageDrawable(ResHelper.getDrawable(R.drawable.arrow_up_pc));
        }
        CustomizeProductFragment.fitExpandableListHeight(parent, groupPosition);
        // Returning false lets the ExpandableListView perform its own expand or collapse.
        return false;
    }
}
