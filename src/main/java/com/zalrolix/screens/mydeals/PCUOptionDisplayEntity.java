package com.zalrolix.screens.mydeals;

import com.zalrolix.screens.mydeals.upsell.MDProductFactory;

/**
 * One option of a product's size or depth picker: its sku, the price line shown for it and the
 * line under it, and how many are chosen.
 */
public class PCUOptionDisplayEntity {
    public MDProductFactory.MDSKUInfo skuInfo;
    public String displayName;
    public String subtitle;
    public int quantity;
}
