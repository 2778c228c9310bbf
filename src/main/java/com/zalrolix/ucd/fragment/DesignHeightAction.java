/*
 * Reacts to a Boolean by resizing a design container. Kind 0 resizes the normal container; any
 * other kind first clears editMode and resizes the edit container. True makes the container wrap
 * its content, and false restores the fragment's editDesignHeight. Both paths rescale the design
 * first, store the Boolean in swipeArrowHidden, and refresh the arrows for the current
 * sub-template last.
 */
package com.zalrolix.ucd.fragment;

import android.view.ViewGroup;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DesignHeightAction implements Function1 {

    public final int kind;
    public final UCDDesignFragment fragment;
    public final ViewGroup.LayoutParams params;

    public DesignHeightAction(UCDDesignFragment fragment, ViewGroup.LayoutParams layoutParams, int i) {
        this.kind = i;
        this.fragment = fragment;
        this.params = layoutParams;
    }

    @Override
    public final Object invoke(Object value) {
        boolean booleanValue = ((Boolean) value).booleanValue();
        switch (this.kind) {
            case 0:
                UCDDesignFragment designFragment = this.fragment;
                designFragment.updateDesignScale();
                ViewGroup.LayoutParams layoutParams = this.params;
                if (booleanValue) {
                    // -2 is ViewGroup.LayoutParams.WRAP_CONTENT. The params object is changed in
                    // place and then set again so the container applies the new height.
                    layoutParams.height = -2;
                    designFragment.getBinding().designContainer.setLayoutParams(layoutParams);
                } else {
                    layoutParams.height = designFragment.editDesignHeight;
                    designFragment.getBinding().designContainer.setLayoutParams(layoutParams);
                }
                designFragment.swipeArrowHidden = booleanValue;
                designFragment.updateSwipeArrows(designFragment.getCurrentSubTemplateId());
                break;
            default:
                UCDDesignFragment editFragment = this.fragment;
                // This path clears editMode before rescaling; kind 0 leaves editMode unchanged.
                editFragment.editMode = false;
                editFragment.updateDesignScale();
                ViewGroup.LayoutParams editLayoutParams = this.params;
                if (booleanValue) {
                    editLayoutParams.height = -2;
                    editFragment.getBinding().editDesignContainer.setLayoutParams(editLayoutParams);
                } else {
                    editLayoutParams.height = editFragment.editDesignHeight;
                    editFragment.getBinding().editDesignContainer.setLayoutParams(editLayoutParams);
                }
                editFragment.swipeArrowHidden = booleanValue;
                editFragment.updateSwipeArrows(editFragment.getCurrentSubTemplateId());
                break;
        }
        return Unit.INSTANCE;
    }
}
