/*
 * A Runnable that runs one of three deferred actions, chosen by an integer kind. Kind 0 makes a
 * gift blanket fragment upload its cart photos. Kind 1 rescales a collage canvas to the current
 * size of its content layout. Any other kind closes the select-photo picker. The target is cast to
 * the type that the kind expects, so each kind must be paired with a target of that type.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;

public final class DynamicActionRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DynamicActionRunnable(DynamicSelectPhotoPresenter presenter, SelectPhotoPicker.SelectPhotoPickerListener listener) {
        // Runs built with a presenter always use kind 2, which lands in the default branch.
        kind = 2;
        target = presenter;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                ((DynamicGiftBlanketPOFragment) target).uploadCartPhotos();
                break;
            case 1:
                DynamicCollageCanvasSizeFragment fragment = (DynamicCollageCanvasSizeFragment) target;
                // Width and height are read when the runnable executes, not when it is created, so
                // they reflect the layout size at that moment.
                fragment.applyCanvasScale(fragment.contentLayout.getWidth(), fragment.contentLayout.getHeight());
                break;
            default:
                DynamicSelectPhotoPresenter presenter = (DynamicSelectPhotoPresenter) target;
                DynamicFragment presenterFragment = presenter.fragment;
                MDBaseUpsellFragment.dismissSelectPhoto();
        }
    }

    /**
     * The kind picks the branch in run, and target must match the type that branch casts to,
     * otherwise run throws ClassCastException.
     */
    public DynamicActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }
}
