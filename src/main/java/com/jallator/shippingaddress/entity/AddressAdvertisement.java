/*
 * Data holder for an advertisement's visibility flag, texts, image URL and link URL.
 */
package com.jallator.shippingaddress.entity;

public class AddressAdvertisement {
  public boolean visible;
  public String title;
  public String subtitle;
  public String imageUrl;
  public String buttonText;
  public String linkUrl;
}
