/*
 * Lazily created singleton with no state or behaviour of its own; getInstance creates it on first
 * call and returns that same instance afterwards.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket;

public class PopSocketViewManager {
    public static PopSocketViewManager instance = null;
    public static PopSocketViewManager getInstance() {
        if (PopSocketViewManager.instance == null) {
            PopSocketViewManager.instance = new PopSocketViewManager();
        }
        return PopSocketViewManager.instance;
    }

}
