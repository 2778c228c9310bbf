/*
 * Waits for the background image to load, then adds one photo view per magnet slot to the
 * activity's pieceFrameLayout. For each slot it re-splits the cart into tall and wide items,
 * builds a pick of up to three, takes the item at the slot index, and passes it with that slot's
 * angle, cell rect and the activity's photoInsets to loadPhotoPreview.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import android.graphics.Bitmap;
import android.view.View;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.workflow.pages.selectsize.CustomPhotoView;
import com.zalrolix.common.MDResourceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the cart photos into the magnet preview once the background image has loaded, one
 * CustomPhotoView per entry in magnetAngles.
 */
class FPFullScreenImageActivity$27 implements MDResourceHelper.OnImageLoadedListener {
    public final FPFullScreenImageActivity activity;
    /**
     * Scale passed unchanged to every loadPhotoPreview call made for these slots.
     */
    public final float scale;

    public FPFullScreenImageActivity$27(FPFullScreenImageActivity activity, float scale) {
        this.activity = activity;
        this.scale = scale;
    }

    @Override
    public final void onImageLoaded(String imageUri, View view, Bitmap imageBitmap) {
        // The slot index also selects the cell rect, so cellRects must be at least as long as
        // magnetAngles.
        for (int i = 0; i < FPFullScreenImageActivity.magnetAngles.length; i++) {
            dynamicAddOnePhoto(i);
        }
    }

    /**
     * Rebuilds the pick from the cart on every call, so each slot reads the cart as it is at that
     * moment.
     */
    private void dynamicAddOnePhoto(int photoIndex) {
        FPFullScreenImageActivity hostActivity = this.activity;
        hostActivity.getClass();
        ArrayList<Cart.CartItem> itemsTall = new ArrayList();
        ArrayList<Cart.CartItem> itemsWide = new ArrayList();
        ArrayList<Cart.CartItem> itemsOri = new ArrayList(Cart.getInstance().getItems());
        for (int i = 0; i < itemsOri.size(); i++) {
            Cart.CartItem item = itemsOri.get(i);
            if (item.isLandscape()) {
                itemsWide.add(item);
            } else {
                itemsTall.add(item);
            }
        }
        // Pick three photos: two tall and one wide when both orientations exist
        List<Cart.CartItem> items = new ArrayList();
        if (!itemsTall.isEmpty() && itemsWide.isEmpty()) {
            int slot = 0;
            while (slot < 3) {
                // With one tall photo, slots 0, 1 and 2 all clamp to index 0, so that photo fills
                // all three picks.
                items.add(itemsTall.get(slot < itemsTall.size() ? slot : itemsTall.size() - 1));
                slot++;
            }
        } else if (itemsTall.isEmpty() && !itemsWide.isEmpty()) {
            int slot = 0;
            while (slot < 3) {
                items.add(itemsWide.get(slot < itemsWide.size() ? slot : itemsWide.size() - 1));
                slot++;
            }
        } else if (!(itemsTall.isEmpty() || itemsWide.isEmpty())) {
            // Two tall picks, clamped to the only tall photo if there is just one, then the first
            // wide photo, so the wide one always lands at index 2.
            for (int slot = 0; slot < 2; slot++) {
                items.add(itemsTall.get(slot < itemsTall.size() ? slot : itemsTall.size() - 1));
            }
            items.add(itemsWide.get(0));
        }
        // Reached only when the cart copy had no items, since any non-empty cart fills one of the
        // three branches.
        if (items.isEmpty()) {
            items = Cart.getInstance().getItems();
        }
        // An empty cart adds no view for this slot.
        if (!items.isEmpty()) {
            // If magnetAngles has more than three entries, every slot past index 2 clamps to the
            // last picked item.
            Cart.CartItem item = items.get(photoIndex < items.size() ? photoIndex : items.size() - 1);
            CustomPhotoView photoView = new CustomPhotoView(hostActivity);
            // The view is attached to the layout before loadPhotoPreview receives it.
            hostActivity.pieceFrameLayout.addView(photoView);
            FPFullScreenImageActivity.loadPhotoPreview(this.scale, FPFullScreenImageActivity.magnetAngles[photoIndex], this.activity.cellRects[photoIndex], item, photoView, this.activity, this.activity.photoInsets);
        }
    }
}
