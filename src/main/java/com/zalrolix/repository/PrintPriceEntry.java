/*
 * Public-field holder for free, min, max counts and two prices.
 */
package com.zalrolix.repository;

public class PrintPriceEntry {
    public int free;
    public int min;
    public int max;
    public float originPrice;
    public float price;
}
