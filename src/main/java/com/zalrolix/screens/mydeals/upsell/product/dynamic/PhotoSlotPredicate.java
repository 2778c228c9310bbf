/*
 * Function1 predicate passed to Kotlin collection helpers such as firstOrNull to match elements
 * against one photo slot's name.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic;

import android.text.TextUtils;

import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPhotoSlot;

import kotlin.jvm.functions.Function1;

/**
 * Matches by slot name: mode 0 tests photo slots, any other mode tests photos.
 */
public final class PhotoSlotPredicate implements Function1 {
    public final int mode;
    public final DynamicPhotoSlot slot;

    public PhotoSlotPredicate(DynamicPhotoSlot slot, int mode) {
        this.mode = mode;
        this.slot = slot;
    }

    @Override
    public final Object invoke(Object o) {
        // The argument must match the mode's type or the cast fails. Mode 0 calls equals on
        // slot.slotName, so that name must be non-null; other modes use TextUtils.equals, which
        // accepts nulls.
        switch (mode) {
            case 0: {
                DynamicPhotoSlot other = (DynamicPhotoSlot) o;
                return slot.slotName.equals(other.slotName);
            }
            default:
                return TextUtils.equals(((DynamicPhoto) o).slot, slot.slotName);
        }
    }
}
