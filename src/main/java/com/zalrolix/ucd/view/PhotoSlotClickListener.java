/*
 * Handles clicks for a photo slot. The anchor logo menu is hidden when the slot is an
 * AssetsObject, then the DesignFragmentAction runs. Both kinds do the same steps, so kind has no
 * effect on the outcome.
 */
package com.zalrolix.ucd.view;

import android.view.View;

import com.zalrolix.ucd.fragment.DesignFragmentAction;
import com.zalrolix.ucd.model.AssetsObject;
import com.zalrolix.ucd.model.BaseUCDPhotoSlot;

public final class PhotoSlotClickListener implements View.OnClickListener {
    public final int kind;
    public final UUCDEditLogoMenuView $anchor;
    public final DesignFragmentAction $onAction;
    public final BaseUCDPhotoSlot photoSlot;

    public PhotoSlotClickListener(BaseUCDPhotoSlot photoSlot, UUCDEditLogoMenuView anchor, DesignFragmentAction onAction, int kind) {
        this.kind = kind;
        this.photoSlot = photoSlot;
        this.$anchor = anchor;
        this.$onAction = onAction;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int defaultValue;
        int kind = this.kind;
        DesignFragmentAction onAction = this.$onAction;
        View anchorView = this.$anchor;
        BaseUCDPhotoSlot photoSlot = this.photoSlot;
        switch (kind) {
            case 0:
                defaultValue = UUCDEditLogoMenuView.DEFAULT_VALUE;
                // Hiding happens before onAction, so the action runs with the menu already GONE.
                // For other slot types the menu keeps its visibility.
                if (photoSlot instanceof AssetsObject) {
                    anchorView.setVisibility(View.GONE);
                }
                onAction.invoke();
                return;
            default:
                defaultValue = UUCDEditLogoMenuView.DEFAULT_VALUE;
                if (photoSlot instanceof AssetsObject) {
                    anchorView.setVisibility(View.GONE);
                }
                onAction.invoke();
                return;
        }
    }
}
