/*
 * Two-argument callback for the calendar design fragment; the meaning of the second argument
 * depends on kind. Kind 0 reads it as a sub-template and opens the shrink/enlarge dialog. Any
 * other kind reads it as a Boolean and updates the photo object in the view model.
 */
package com.zalrolix.ucd.fragment;

import com.zalrolix.ucd.model.PhotoObject;
import com.zalrolix.ucd.model.UCDSubTemplate;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DesignFragmentCallback implements Function2<PhotoObject, Object, Unit> {

    public final int kind;
    public final UCDCalendarDesignFragment fragment;

    public DesignFragmentCallback(UCDCalendarDesignFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Unit invoke(PhotoObject first, Object second) {
        PhotoObject photoObject = first;
        switch (this.kind) {
            case 0:
                // A second argument of the wrong type throws ClassCastException.
                UCDSubTemplate subTemplate = (UCDSubTemplate) second;
                UCDBaseDesignFragment baseFragment = this.fragment;
                baseFragment.showShrinkEnlargeDialog(baseFragment.getViewModel(), subTemplate);
                break;
            default:
                this.fragment.getViewModel().updatePhotoObj(photoObject, ((Boolean) second).booleanValue());
                break;
        }
        return Unit.INSTANCE;
    }
}
