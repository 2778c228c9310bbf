/*
 * Holds a tips title and its tips as an org.json JSONArray.
 */
package com.jallator.shippingaddress.entity;

import org.json.JSONArray;

public class InmateFacilityTips {
  public String title;
  public JSONArray tips;
}
