package com.jallator.shippingaddress.entity;

/**
 * position defaults to 0 and dismissible to false when not set.
 */
public class HintContent {
  public String text;
  public int position;
  public String title;
  public boolean dismissible;
}
