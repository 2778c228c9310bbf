package com.zalrolix.ucd.model;

import java.util.Comparator;

/**
 * Orders ExtraOverlaysDetail items by delegating to UCDSubTemplate.compareAssetSideOverlap. The
 * full data, sub-template and asset are fixed at construction.
 */
public final class OverlayComparator implements Comparator {
    public final AssetsObject assetsObject;
    public final UCDFullData fullData;
    public final UCDSubTemplate subTemplate;

    public OverlayComparator(UCDFullData uCDFullData, UCDSubTemplate uCDSubTemplate, AssetsObject assetsObject) {
        this.fullData = uCDFullData;
        this.subTemplate = uCDSubTemplate;
        this.assetsObject = assetsObject;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // Both arguments must be ExtraOverlaysDetail. Any other type throws ClassCastException.
        ExtraOverlaysDetail extraOverlaysDetail = (ExtraOverlaysDetail) obj;
        ExtraOverlaysDetail extraOverlaysDetail2 = (ExtraOverlaysDetail) obj2;
        return UCDSubTemplate.compareAssetSideOverlap(this.fullData, this.subTemplate, this.assetsObject, extraOverlaysDetail, extraOverlaysDetail2);
    }
}
