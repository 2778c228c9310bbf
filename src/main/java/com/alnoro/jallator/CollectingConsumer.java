package com.alnoro.jallator;

import com.zalrolix.fp.commonbusiness.pornidentify.PornIdentifyPhoto;

import java.util.ArrayList;
import java.util.function.Consumer;

/**
 * One consumer for two uses, chosen by kind. Kind 0 appends the string to a target list. Any other
 * kind adds the photo's item id to the cart's skippedItemIds. A mismatched target throws
 * ClassCastException.
 */
public final class CollectingConsumer implements Consumer {
    public final int kind;
    public final Object target;

    public CollectingConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void accept(Object value) {
        int kind;
        Object target;
        kind = this.kind;
        target = this.target;
        switch (kind) {
            case 0:
                ((ArrayList) target).add((String) value);
                break;
            default:
                final Cart cart = (Cart) target;
                PornIdentifyPhoto photo = (PornIdentifyPhoto) value;
                cart.identifiedItemIds.add(photo.itemId);
                break;
        }
    }
}
