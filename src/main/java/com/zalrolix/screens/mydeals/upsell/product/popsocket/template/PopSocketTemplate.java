/*
 * Plain holder of a template's id, title, thumbnail path and an untyped list of layers.
 */
package com.zalrolix.screens.mydeals.upsell.product.popsocket.template;

import java.util.ArrayList;

public class PopSocketTemplate {
    public String templateId;
    public String title;
    public String thumbnailPath;

    public ArrayList layers;

}
