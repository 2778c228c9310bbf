/*
 * Label and value pair with optional items, a verified flag and a source string.
 */
package com.jallator.shippingaddress.entity;

import java.util.ArrayList;

public class KnownFrom {
  public String value;
  public String label;
  public ArrayList items;
  public boolean verified;
  public String source;

  public KnownFrom(String label, String value) {
    this.label = label;
    this.value = value;
  }

  public KnownFrom() {}

  /**
   * True only when items is set and non-empty; null and an empty list both give false.
   */
  public final boolean hasItems() {
    return items != null && !items.isEmpty();
  }
}
