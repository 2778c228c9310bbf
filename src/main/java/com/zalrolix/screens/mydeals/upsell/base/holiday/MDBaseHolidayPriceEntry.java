package com.zalrolix.screens.mydeals.upsell.base.holiday;

/**
 * One tier of a holiday card or stamp price table: the least quantity and the totals for it.
 */
public class MDBaseHolidayPriceEntry {
    public int qty;
    public double retailPrice;
    public double sale_price;
}
