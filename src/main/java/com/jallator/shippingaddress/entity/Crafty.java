package com.jallator.shippingaddress.entity;

import java.util.List;

/**
 * A UK postcode look-up result (Crafty Clicks, read from JSON by Gson): the town and the delivery
 * points, the addresses at the postcode.
 */
public class Crafty {
    public String postcode;
    public String town;
    public int delivery_point_count;
    public List<DeliverPoint> delivery_points;

    public static class DeliverPoint {
        public String organisation_name;
        public String department_name;
        public String line_1;
        public String line_2;
        public String line_3;
    }
}
