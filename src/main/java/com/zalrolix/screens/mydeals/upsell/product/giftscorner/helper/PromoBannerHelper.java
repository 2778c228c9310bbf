/*
 * Declares five screen constants, home through shop, with no other behavior.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper;

public class PromoBannerHelper {
    public enum SCREEN {
        home,
        deals,
        favorites,
        cart,
        shop,
    }
}
