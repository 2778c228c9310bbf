package com.zalrolix.screens.mydeals.upsell.holidaycard.cardview;

import android.view.View;

import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.views.ImageTouchView;

/**
 * Passes ImageTouchView gesture and image-change callbacks on to a card view. The target is cast
 * per callback: to ItemPageLoadingListener for gestures and to CardView for image changes. A target of any
 * other type throws ClassCastException.
 */
public  final class CardViewImageListener implements ImageTouchView.ImageGestureListener , ImageTouchView.ImageChangedListener{
    public final Object target;

    public CardViewImageListener(Object target){
        this.target = target;
    }

    // Shows the overlay immediately while touching and fades it out afterwards
    @Override
    public void onGestureStateChanged(boolean touching) {
        CardView cardView = ((ItemPageLoadingListener) target).getCardView();
        if (touching) {
            // Starting a new alpha animation replaces the one still running, so touching again
            // during the fade shows the overlay at once.
            cardView.getGridView().animate().alpha(1).setDuration(0).start();
        } else {
            cardView.getGridView().animate().alpha(0).setDuration(500).start();
        }
    }

    @Override
    public void imageChanged(View view) {
        CardView cardView = (CardView)target;
        CardView.IPhotoChangedListener iPhotoChangedListener = cardView.getPhotoChangedListener();
        if (iPhotoChangedListener != null) {
            iPhotoChangedListener.onPhotoChanged();
        }
        MDPhotoEditHelper maskHelper = cardView.getImageTouchView().getMaskHelper();
        // Low-res flags are recomputed only when both a mask helper and a template exist.
        // Otherwise only the photo-changed callback fires.
        if (maskHelper != null && cardView.getTemplate() != null) {
            MDHolidayCardCart.CardItem itemByTemplateID = MDHolidayCardCart.getInstance().getItemByTemplateID(cardView.getTemplate().getTemplateID());
            if (itemByTemplateID != null) {
                // The face result is attached before the checks. The flags are stored only when
                // the cart has an item for this template.
                maskHelper.faceResult = itemByTemplateID.getFaceResult();
            }
            boolean g = CardView.isLowRes(itemByTemplateID, maskHelper.toNormalizedImageMeta(), 1);
            boolean n = CardView.needsLowResWarning(itemByTemplateID, maskHelper.toNormalizedImageMeta());
            cardView.refreshViews();
            if (itemByTemplateID != null) {
                itemByTemplateID.setIsLowRes(g, n);
            }
        }
    }
}
