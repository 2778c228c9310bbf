/*
 * Callback contract for real-script font loading; it adds a font-loaded notice to
 * GobFileLoadListener.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage.realscript;

import com.zalrolix.handwriting.renderlibrary.api.GobFileLoadListener;

public interface RSFontLoadListener extends GobFileLoadListener {
    void onFontLoaded();
}
