package com.jallator.shippingaddress.entity;

import java.util.List;

/**
 * The settings of shipping to a correctional facility, read from JSON by Gson: switch_setting 1
 * shows the prison rules page; the banner, title and check points are shown on the inmate page.
 */
public class CorrectionalFacility {
    public int switch_setting;
    public String title;
    public Banner banner;
    public List<String> check_points;

    public static class Banner {
        public String content;
        public String color;
        public String background_color;
    }
}
