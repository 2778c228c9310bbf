/*
 * One listener class serves PCUView and PCUPhotoView, and each callback casts the stored layout to
 * the type it needs. onTextMoved lets grouped captions follow a dragged one through
 * CaptionMoveConsumer. onBorderDrawn puts the bordered bitmap onto the photo view's extra touch
 * view. imageChanged syncs the mask helper from the cart item, reports the change, and then
 * refreshes the low-resolution and enhancement warnings and the cart flags.
 */
package com.zalrolix.views.pcuview;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.View;
import android.widget.FrameLayout;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.workflow.slazzer.ImageBorderHelper;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.TextTouchView;

public final class PCUViewEventListener implements ImageTouchView.ImageChangedListener,
        ImageBorderHelper.OnDrawBorderListener, TextTouchView.onTextMovedListener {
    /**
     * This must be a PCUView for onTextMoved and a PCUPhotoView for the other two callbacks,
     * because each one casts it.
     */
    public final FrameLayout layout;

    public PCUViewEventListener(FrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onTextMoved(RichCaptionSlot slot, PointF pointF) {
        PCUView view = (PCUView) this.layout;
        // An editable caption moves the rest of its group only when the dynamic item is locked or
        // has no filled photos; a non-editable caption always does.
        if (slot.isEditable) {
            DynamicItem dynamicItem = view.dynamicItem;
            if (!dynamicItem.locked && dynamicItem.countFilledPhotos() != 0) {
                return;
            }
        }
        view.captionMap.forEach(new CaptionMoveConsumer(view, slot, pointF));
    }

    @Override
    public void onBorderDrawn(Bitmap bitmap) {
        PCUPhotoView photoView = (PCUPhotoView) this.layout;
        photoView.applyBitmapTo(photoView.extraTouchView, bitmap, photoView.getViewParams());
    }

    @Override
    public void imageChanged(View view) {
        PCUPhotoView photoView = (PCUPhotoView) this.layout;
        MDPhotoEditHelper maskHelper = photoView.photoTouchView.getMaskHelper();
        if (maskHelper != null) {
            MDCart.MDCartItem item = MDCart.getInstance().findItemById(photoView.viewParams.cartItemId);
            // The helper's rect is taken from the cart item before anyone hears of the change, and
            // the change listener is called only when the item was found.
            maskHelper.setRectFromCartItem(item);
            if (item != null
                    && photoView.changedListener != null
            ) {
                photoView.changedListener.onPhotoChanged(maskHelper, true);
            }

            try {
                // The checks take the size as text such as "800x600". If they throw
                // NumberFormatException, both warnings are hidden, the error is logged and the
                // cart flags are left as they were.
                String size = photoView.viewParams.size.x + "x" + photoView.viewParams.size.y;
                boolean isLowRes = photoView.isLowResolution(size, item, maskHelper.toNormalizedImageMeta(), 1);
                boolean needEnl = photoView.needsEnhancement(size, item, maskHelper.toNormalizedImageMeta());
                photoView.updateWarningVisibility(isLowRes, needEnl);
                PCUUtil.updateCartIsLowRes(item, isLowRes, needEnl);
            } catch (NumberFormatException e) {
                photoView.updateWarningVisibility(false, false);
                LoggerUtil.logException("exception:", e);
            }
        }
    }
}
