/*
 * Holds one background option read from a layout's background list: ids, image references, default
 * flag and allowed text colors.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import java.util.ArrayList;

public class DynamicBackground {
    public String backgroundId;
    public String title;
    public String background;
    public String foreground;
    public boolean isDefault;
    public String defaultTextColor;
    public ArrayList<String> textColors;
}
