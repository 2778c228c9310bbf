/*
 * Gson fills the private list from the JSON "suggestions" array, and getSuggestions returns that
 * list.
 */
package com.jallator.shippingaddress.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AutoCompleteAddressResponse {
  @SerializedName("suggestions")
  private List<AutoCompleteAddress> suggestions;

  public List<AutoCompleteAddress> getSuggestions() {
    return suggestions;
  }
}
