/*
 * Refreshes one select-size page on behalf of SelectSizeActivity, and the type picks which job
 * runs. Type 0 fills the location field of the page at the activity's current index from the
 * item's display location, or hides the field and starts a location lookup when one is needed. Any
 * other type copies the item's grayed count into the activity's initialGrayCount.
 * SelectSizeDeferredTask posts type 0 to the main queue after it stores EXIF coordinates on the
 * current item.
 */
package com.alnoro.jallator.workflow.pages.selectsize;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alnoro.jallator.Cart;
import com.zalrolix.fpie.R;

public final class CartItemViewRefresher implements Runnable {
    public final int type;
    public final SelectSizeActivity activity;
    public final Cart.CartItem item;

    public CartItemViewRefresher(SelectSizeActivity activity, Cart.CartItem item, int type) {
        this.type = type;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                SelectSizeActivity selfAfterExifLoaded = this.activity;
                Cart.CartItem cartItemAfterExifLoaded = this.item;
                // The page is found by the tag prefix plus the activity's current index, not the
                // item's position; if that page is not built in the pager, the lookup is null and
                // nothing is refreshed.
                ViewGroup imageContainerAfterExifLoaded = (ViewGroup) selfAfterExifLoaded.pager.findViewWithTag("select_size_image_container" + selfAfterExifLoaded.currentIndex);
                if (imageContainerAfterExifLoaded != null) {
                    SelectSizeActivity.CustomPage customPageAfterExifLoaded = (SelectSizeActivity.CustomPage) imageContainerAfterExifLoaded.getTag(R.id.size_view_item);
                    // When a lookup is needed, the field is hidden, a progress dialog is shown and
                    // the method returns, so no text is set here.
                    if (SelectSizeActivity.needsLocationLookup(cartItemAfterExifLoaded)) {
                        customPageAfterExifLoaded.locationEdit.setVisibility(View.GONE);
                        selfAfterExifLoaded.showProgressLoadDialog();
                        LocationHelper.fetchLocation(cartItemAfterExifLoaded);
                        return;
                    }
                    // The text watcher is removed before setText and added back after, so that
                    // writing the stored location does not reach the listener as if the user had
                    // typed it.
                    if (selfAfterExifLoaded.locationListener != null) {
                        customPageAfterExifLoaded.locationEdit.removeTextChangedListener(selfAfterExifLoaded.locationListener);
                    }
                    // A null or empty display location hides the field rather than showing it
                    // blank.
                    if (!TextUtils.isEmpty(cartItemAfterExifLoaded.getDisplayLocation())) {
                        customPageAfterExifLoaded.locationEdit.setText(cartItemAfterExifLoaded.getDisplayLocation());
                        customPageAfterExifLoaded.locationEdit.setVisibility(View.VISIBLE);
                    } else {
                        customPageAfterExifLoaded.locationEdit.setVisibility(View.GONE);
                    }
                    if (selfAfterExifLoaded.locationListener != null) {
                        customPageAfterExifLoaded.locationEdit.addTextChangedListener(selfAfterExifLoaded.locationListener);
                        return;
                    }
                    return;
                }
                return;
            default:
                SelectSizeActivity selfAfterFinishSelected = this.activity;
                Cart.CartItem itemAfterFinishSelected = this.item;
                // The gray count is taken from the item at the moment this runs, not when the
                // runnable was built.
                selfAfterFinishSelected.initialGrayCount = itemAfterFinishSelected.getGrayedCount();
                return;
        }
    }
}
