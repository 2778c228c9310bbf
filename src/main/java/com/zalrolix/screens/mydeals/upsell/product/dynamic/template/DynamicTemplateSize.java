package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a dynamic template's "sizes" array, read by Gson: the print size it offers, such
 * as "5x7".
 */
public class DynamicTemplateSize {
    @SerializedName("size")
    private String size;

    public String getSize() {
        return size;
    }
}
