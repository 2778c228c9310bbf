/*
 * Matches photos whose guid equals the target's guid; removeIf uses it to drop every selected
 * entry for an unticked photo.
 */
package com.zalrolix.fp.commonbusiness.pornidentify;

import java.util.function.Predicate;

public final class PhotoGuidPredicate implements Predicate {
    public final PornIdentifyPhoto target;

    public PhotoGuidPredicate(PornIdentifyPhoto target) {
        this.target = target;
    }

    @Override
    public boolean test(Object o) {
        PornIdentifyPhoto photo = (PornIdentifyPhoto) o;
        return photo.guid.equals(target.guid);
    }
}
