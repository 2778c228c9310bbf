/*
 * Holds one "background_list" entry as parsed by MaskTemplate; textColors stays null when the
 * entry has no "text_color" array.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.template;

import java.util.ArrayList;

/**
 * Mask color background.
 *
 */
public class MaskColorBg {

    public String color;
    public String foreground;
    public String background;

    public String defaultTextColor;
    public ArrayList<String> textColors;
}
