/*
 * Exposes an item's image URL, top and bottom text, price and MSRP for page adapters.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.home;

public interface PcItemPageAdapterInfo {
    String getImageUrl();
    String getTopText();
    String getBottomText();
    int getAdapterInfoPrice();
    int getAdapterInfoMsrp();
}
