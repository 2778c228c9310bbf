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
    public final void accept(Object o) {
        int kind;
        Object obj;
        kind = this.kind;
        obj = this.target;
        switch (kind) {
            case 0:
                ((ArrayList) obj).add((String) o);
                break;
            default:
                final Cart cart = (Cart) obj;
                PornIdentifyPhoto photo = (PornIdentifyPhoto) o;
                cart.identifiedItemIds.add(photo.itemId);
                break;
        }
    }
}
