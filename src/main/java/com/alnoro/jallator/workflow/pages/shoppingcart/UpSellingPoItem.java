/*
 * Describes an upsell offer: the page URL, its key, and the size and vertical position of two
 * overlay buttons as fractions of the web view. It is Serializable so it can be put in a Bundle or
 * an Intent.
 */
package com.alnoro.jallator.workflow.pages.shoppingcart;

import java.io.Serializable;

public class UpSellingPoItem implements Serializable {

    public int type = ShoppingItemDialog.DEFAULT_VALUE;
    public String upselling_key;
    public String url;

    public double add_more_btn_height;
    public double add_more_btn_width;
    public double add_more_btn_top;

    public double no_thanks_btn_height;
    public double no_thanks_btn_width;
    public double no_thanks_btn_top;

    /**
     * Requires a non-empty url and key, and a positive, non-NaN height and width for both buttons;
     * the top fractions are not checked. A freshly built item fails, since its doubles start at 0.
     */
    public boolean isValid() {
         return this.url != null && !this.url.isEmpty() &&
                this.upselling_key != null && !this.upselling_key.isEmpty() &&
                !Double.isNaN(this.add_more_btn_height) && this.add_more_btn_height > 0 &&
                !Double.isNaN(this.add_more_btn_width) && this.add_more_btn_width > 0 &&
                !Double.isNaN(this.no_thanks_btn_height) && this.no_thanks_btn_height > 0 &&
                !Double.isNaN(this.no_thanks_btn_width) && this.no_thanks_btn_width > 0;
    }
}
