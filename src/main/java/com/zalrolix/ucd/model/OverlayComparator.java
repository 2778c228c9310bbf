/*
 * Orders ExtraOverlaysDetail items for sorting, bound to one full data set, sub-template and asset
 * captured at construction.
 */
package com.zalrolix.ucd.model;

import java.util.Comparator;

public final class OverlayComparator implements Comparator {
    public final AssetsObject assetsObject;
    public final UCDFullData fullData;
    public final UCDSubTemplate subTemplate;

    public OverlayComparator(UCDFullData fullData, UCDSubTemplate subTemplate, AssetsObject assetsObject) {
        this.fullData = fullData;
        this.subTemplate = subTemplate;
        this.assetsObject = assetsObject;
    }

    @Override
    public final int compare(Object first, Object second) {
        ExtraOverlaysDetail firstOverlay = (ExtraOverlaysDetail) first;
        ExtraOverlaysDetail secondOverlay = (ExtraOverlaysDetail) second;
        // Both arguments must be ExtraOverlaysDetail or the casts throw; the sign of the result
        // comes entirely from the static helper.
        return UCDSubTemplate.compareAssetSideOverlap(this.fullData, this.subTemplate, this.assetsObject, firstOverlay, secondOverlay);
    }
}
