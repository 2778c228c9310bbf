package com.jallator.shippingaddress.entity;

/**
 * position defaults to 0 and dismissible to false when not set.
 */
public class HintContent {
  /** Picks the action ShippingAddressEventObserver runs, such as 0 for the spinner or 2 for a message dialog. */
  public int type;
  /** For type 0: true shows the spinner, false hides it. */
  public boolean flag;
  public String message;
  public String text;
  public int position;
  public String title;
  public boolean dismissible;
}
