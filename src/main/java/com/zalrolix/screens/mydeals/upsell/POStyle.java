/*
 * Mutable holder of text style settings and button colors and text, all kept as strings.
 */
package com.zalrolix.screens.mydeals.upsell;

public class POStyle {
    public String alignment;
    public String colorName;
    public String fontName;
    public String sizeName;
    public String styleName;
    public String backgroundUrl;
    public String skipTextColor;
    public String buttonColor;
    public String buttonTextColor;
    public String buttonText;
}
