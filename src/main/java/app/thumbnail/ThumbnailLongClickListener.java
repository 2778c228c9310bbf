/*
 * Handles a long press on one thumbnail page. When the adapter allows selection it asks the
 * adapter's listener to open a preview at this position with the adapter's title, subtitle and
 * extra items. It then hides the soft keyboard if a view in the activity has focus.
 */
package app.thumbnail;

import android.app.Activity;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.ThumbnailClickHandler;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.adapter.ThumbnailPagerAdapter;

import java.util.ArrayList;

public final class ThumbnailLongClickListener implements View.OnLongClickListener {

    public final ThumbnailPagerAdapter adapter;

    public final int position;

    public final View itemView;

    public ThumbnailLongClickListener(ThumbnailPagerAdapter thumbnailPagerAdapter, int position, View view) {
        this.adapter = thumbnailPagerAdapter;
        this.position = position;
        this.itemView = view;
    }

    @Override
    public final boolean onLongClick(View view) {
        ThumbnailPagerAdapter thumbnailPagerAdapter = this.adapter;
        if (!thumbnailPagerAdapter.selectable) {
            // Returning false leaves the long press unconsumed.
            return false;
        }
        ThumbnailClickHandler thumbnailClickHandler = thumbnailPagerAdapter.listener;
        if (thumbnailClickHandler != null) {
            String title = thumbnailPagerAdapter.title;
            String subtitle = thumbnailPagerAdapter.subtitle;
            ArrayList extraItems = thumbnailPagerAdapter.extraItems;
            thumbnailClickHandler.openPreview(this.position, title, subtitle, extraItems);
        }
        View itemView = this.itemView;
        // The view's context is cast to Activity, which throws ClassCastException for any other
        // context.
        if (((Activity) itemView.getContext()).getCurrentFocus() != null) {
            DeviceUtil.hideSoftKeyboard(itemView.getContext(), itemView);
        }
        // The press counts as consumed even when no listener is set.
        return true;
    }
}
