package com.zalrolix.screens.mydeals;

import com.zalrolix.screens.mydeals.upsell.MDProductFactory;

/**
 * One option of a product's option list (a size, a depth): the SKU it stands for, the label and
 * the line under it, and a count or picture of it (a drawable of its size).
 */
public class PCUOptionDisplayEntity {
    public MDProductFactory.MDSKUInfo skuInfo;
    public String displayName;
    public String subtitle;
    public int quantity;
}
