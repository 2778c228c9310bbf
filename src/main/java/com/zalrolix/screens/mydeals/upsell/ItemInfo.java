package com.zalrolix.screens.mydeals.upsell;

import android.view.View;

import org.json.JSONObject;

/**
 * One choice of a size/colour/style list: read from a SKU's "size_list" (MDProductFactory) or built
 * by the pickers. A price of Double.MIN_VALUE marks a price that is absent.
 */
public class ItemInfo {
    public enum PriceMode { NORMAL, ADD_ANOTHER }

    public JSONObject json;
    public String size = "";
    public String mainTitle = "";
    public String type = "";
    public String shape = "";
    public String sizeTitle = "";
    public String color = "";
    public double price = Double.MIN_VALUE;
    public double deltaPrice = Double.MIN_VALUE;
    public double addAnotherPrice = Double.MIN_VALUE;
    public int ppi;
    public int dpi;
    public String sku;
    public double scale = 1.0;
    public int visibility = View.VISIBLE;
    public int labelVisibility = View.VISIBLE;
    public String describe = "";
    public String description = "";
    public boolean needPlusSign;
    public boolean outOfStock;
    public boolean disabled;
    public boolean isHighlighted;
    public boolean isPlaceholder;
    public String title = "";
    public String label = "";
    public String name = "";
    public String displayName = "";
    public String alternateName = "";
    public String hint = "";
    public String previewUrl;
    public String imageShape;
    public String priceText;
    public Double unitPrice;
    public int rank;
    public String addAnotherProductId;
    public JSONObject extra;
    public JSONObject elementAddition;
    public MDProductFactory.MDSKUInfo skuInfo;
    public MDProductFactory.MDSKUInfo skusInfo;
    public PriceMode priceMode = PriceMode.NORMAL;
    /** The id of this choice in a designer's item list, and the colour it stands for. */
    public String itemId;
    public String colorId;
    /** The value shown on a colour button; Double.MIN_VALUE when absent. */
    public double value = Double.MIN_VALUE;
    /** The designer layout chosen for this choice, and its quantity label. */
    public JSONObject layoutJson;
    public String quantityText;

    public void setSize(String size) {
        this.size = size;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The price shown for this choice: the add-another price in that mode, else the price. */
    public double displayPrice() {
        return priceMode == PriceMode.ADD_ANOTHER && addAnotherPrice != Double.MIN_VALUE ? addAnotherPrice : price;
    }

    /** The shown price, 0 when absent. */
    public double getPrice() {
        double shown = displayPrice();
        return shown == Double.MIN_VALUE ? 0 : shown;
    }

    public float priceAmount() {
        return (float) getPrice();
    }

    public String priceText() {
        return priceText;
    }

    /** The SKU of a size entry, as MDProductUtil matches it against the product's SKUs (read from "sku"). */
    public String getSkuId() {
        return sku;
    }
}
