/*
 * Finds, in a list of items, the one whose SKU matches the fragment's current skuInfo, applies its
 * scale to the content layout, and checks it in the item layout. A new CanvasItemSelectListener is
 * set as the select listener before the item is checked.
 */
package com.zalrolix.screens.mydeals.upsell.product;

import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.ItemInfo;

import java.util.Iterator;
import java.util.List;

public final class SelectItemRunnable implements Runnable {
    public final CanvasFragment fragment;
    public final List items;

    public SelectItemRunnable(CanvasFragment f, List l) {
        this.fragment = f;
        this.items = l;
    }

    @Override
    public void run() {
        List list = items;
        Iterator iterator = list.iterator();
        // Pick the item matching the current SKU and apply its scale
        while (iterator.hasNext()) {
            ItemInfo info = (ItemInfo) iterator.next();
            // SKUs are compared with TextUtils.equals, which treats two nulls as equal; items
            // before the first match are skipped, and the loop stops at that match.
            if (!TextUtils.equals(info.sku, fragment.skuInfo.getSku())) {
                continue;
            }
            fragment.defaultItem = info;
            RelativeLayout contentLayout = (RelativeLayout) fragment.rootView.findViewById(R.id.layout_content);
            RelativeLayout.LayoutParams pageParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
            contentLayout.setScaleX((float) fragment.defaultItem.scale);
            contentLayout.setScaleY((float) fragment.defaultItem.scale);
            contentLayout.setLayoutParams(pageParams);
            break;
        }
        // The index is looked up from defaultItem, which is either the matched item or, when
        // nothing matched, whatever defaultItem held before.
        int i = list.indexOf(fragment.defaultItem);
        fragment.defaultItem = (ItemInfo)list.get(i);
        fragment.itemLayout.setSelectChangedListener(new CanvasItemSelectListener(fragment));
        fragment.itemLayout.setChecked(i);
    }
}
