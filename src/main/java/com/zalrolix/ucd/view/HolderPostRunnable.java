/*
 * Runs follow-up work for one of two views, chosen by type. For type 0 the view is a UCDPhotoView.
 * With a loaded bitmap, it reports a position change when the photo differs or its stored size is
 * missing, fills that size from the bitmap, fires the load-complete hook and redraws. For other
 * types the view is a UCDUniversalPageTitleView: the task pins one tab's item to the fixed item
 * width when all tabs fit on screen, then makes the tab visible. first and second carry the
 * branch-specific objects and are cast on use.
 */
package com.zalrolix.ucd.view;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.ucd.model.PhotoObject;

import kotlin.jvm.functions.Function1;

public final class HolderPostRunnable implements Runnable {
    /**
     * 0 selects the photo branch, and any other value selects the tab branch.
     */
    public final int type;
    /**
     * Holds a PhotoObject for type 0 and a TabsAdapter otherwise. A mismatched type throws
     * ClassCastException on the cast.
     */
    public final Object first;
    /**
     * Holds a Bitmap for type 0 and a TabsViewHolder otherwise.
     */
    public final Object second;
    public final FrameLayout view;

    public HolderPostRunnable(FrameLayout view, Object first, Object second, int type) {
        this.type = type;
        this.view = view;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                UCDPhotoView photoView = (UCDPhotoView) this.view;
                PhotoObject photoObject = (PhotoObject) this.first;
                Bitmap bitmap = (Bitmap) this.second;
                // The report uses the view's current photoObject, not the one passed in, and
                // passes false as its flag.
                if (!photoView.shouldNotifyChange && photoView.hasPhotoChanged(photoObject)) {
                    photoView.photoPositionChange.invoke(photoView.photoObject, Boolean.FALSE);
                } else {
                    // Reached when shouldNotifyChange is set or hasPhotoChanged returns false. For
                    // example, a client photo with width 0 and a 1200x800 bitmap becomes 1200 by
                    // 800 and is reported once.
                    PhotoObject currentPhoto = photoView.photoObject;
                    if (currentPhoto != null) {
                        Photo clientPhoto = currentPhoto.getClientPhoto();
                        // Fill in missing photo dimensions from the loaded bitmap
                        if (clientPhoto != null && (clientPhoto.width <= 0 || clientPhoto.height <= 0)) {
                            clientPhoto.width = bitmap.getWidth();
                            clientPhoto.height = bitmap.getHeight();
                            photoView.photoPositionChange.invoke(photoView.photoObject, Boolean.FALSE);
                        }
                    }
                }
                // Runs after either branch, so load completion is reported whether or not a
                // position change was.
                Function1 onLoadComplete = photoView.photoLoadComplete;
                if (onLoadComplete != null) {
                    onLoadComplete.invoke(photoView.photoObject);
                }
                photoView.invalidate();
                return;
            default:
                UCDUniversalPageTitleView titleView = (UCDUniversalPageTitleView) this.view;
                UCDUniversalPageTitleView.TabsAdapter adapter = (UCDUniversalPageTitleView.TabsAdapter) this.first;
                UCDUniversalPageTitleView.TabsViewHolder tabsViewHolder = (UCDUniversalPageTitleView.TabsViewHolder) this.second;
                int screenWidth = DeviceUtil.getScreenWidth(titleView.getContext());
                int itemWidth = titleView.getItemWidth();
                // Example: 4 tabs of 200 px need 800 px, which fits a 1080 px screen, so the item
                // is pinned to 200 px. With 6 tabs needing 1200 px, the width is left as laid out.
                if (adapter.getItemCount() * itemWidth <= screenWidth) {
                    tabsViewHolder.itemView.getLayoutParams().width = titleView.getItemWidth();
                    tabsViewHolder.itemView.requestLayout();
                }
                // Shown in both cases, whether or not the width was changed.
                tabsViewHolder.itemView.setVisibility(View.VISIBLE);
                return;
        }
    }
}
