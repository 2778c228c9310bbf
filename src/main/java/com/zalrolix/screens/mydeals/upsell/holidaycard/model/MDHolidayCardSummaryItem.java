package com.zalrolix.screens.mydeals.upsell.holidaycard.model;

/**
 * One line of a holiday card order's summary, as the pay response gives it.
 */
public class MDHolidayCardSummaryItem {
    public int item_qty;
    public float item_price;
    public float item_amount;
    public float item_retail_price;
    public String item_design;
    public String item_description;
    public boolean is_discount;
}
