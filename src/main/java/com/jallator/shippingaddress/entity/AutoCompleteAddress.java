package com.jallator.shippingaddress.entity;

/**
 * Autocomplete API 응답값 객체
 */
public class AutoCompleteAddress {
  /**
   * 아이템 아이디
   */
  public String address_id;

  /**
   * 주소
   */
  public String address_text;

  public String secondary;

  /**
   * 국가 코드
   */
  public String country_iso3;

  /**
   * 주
   */
  public String state;

  /**
   * 시
   */
  public String city;

  /**
   * 우편번호
   */
  public String zipcode;

  public String street_line;

  /**
   * 거리
   */
  public String street;

  /**
   * 행정 구역
   */
  public String administrative_area;

  /**
   * 행정 구역 긴 형식
   */
  public String administrative_area_long;

  /**
   * 행정 구역 짧은 형식
   */
  public String administrative_area_short;

  /**
   * 지역
   */
  public String locality;

  /**
   * 우편 번호
   */
  public String postal_code;

  /**
   * 항목
   */
  public int entries;

  /**
   * Only an exact "CAN" matches, so "can" or "CA" gives false. A null country_iso3 also gives
   * false without throwing.
   */
  public boolean isCAAddress() {
    return "CAN".equals(country_iso3);
  }
}
