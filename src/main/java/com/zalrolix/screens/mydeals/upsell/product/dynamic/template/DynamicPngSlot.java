/*
 * Plain holder for a picture slot: its name, view type, rectangle, label and URL, plus a list of
 * Candidates. Each candidate describes one option with its image, colour, quantity, availability
 * and selection. No parsing or logic is included; callers set the public fields.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import java.util.ArrayList;

public class DynamicPngSlot {
    public String slotName = "";
    public String viewType = "";
    public float slotX = 0.0f;
    public float slotY = 0.0f;
    public float slotWidth = 0.0f;
    public float slotHeight = 0.0f;

    public String label = "";
    public String url;
    public ArrayList<Candidates> candidates = new ArrayList<>();

    public static class Candidates{
        public String url;
        public String textColor;
        public String type;
        public String image;
        public int quantity;
        public boolean available;
        public boolean selected;
        public String name;
        public String title;
    }

}
