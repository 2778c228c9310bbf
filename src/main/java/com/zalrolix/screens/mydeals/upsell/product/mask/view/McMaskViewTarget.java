package com.zalrolix.screens.mydeals.upsell.product.mask.view;

/**
 * The loader that hands a mask view its loaded bitmaps; McMaskViewBitmapUpdater applies them to
 * this view on the main thread.
 */
public interface McMaskViewTarget {
    McMaskView getView();
}
