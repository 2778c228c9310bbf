/*
 * Photo-edit helper whose fit-or-fill choice and vertical anchor follow the bound template's
 * combine type. Exactly "fit" gives Fit with vertical centring, and any other value gives Fill
 * anchored to the top.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.view;

import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.screens.mydeals.UpsellPhotoEditHelper;

class McMaskView$5 extends UpsellPhotoEditHelper {
    public final McMaskView view;

    public McMaskView$5(McMaskView view) {
        super();
        this.view = view;
    }

    @Override
    public PhotoEditHelperBase.ProperRectOption getRectOption() {
        // combineType must be non-null, since equals is called on it; the match is case-sensitive.
        if (view.maskTemplate.combineType.equals("fit"))
        {
            return PhotoEditHelperBase.ProperRectOption.Fit;
        }

        return PhotoEditHelperBase.ProperRectOption.Fill;
    }

    @Override
    public PhotoEditHelperBase.ProperRectAnchor getAdaptiveAnchor() {
        if (view.maskTemplate.combineType.equals("fit"))
        {
            return PhotoEditHelperBase.ProperRectAnchor.VCenter;
        }

        return PhotoEditHelperBase.ProperRectAnchor.VTop;
    }
}
