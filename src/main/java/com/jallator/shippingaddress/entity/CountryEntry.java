/*
 * Country record holding a code, a name, a raw regions list and a states list, all in final
 * fields.
 */
package com.jallator.shippingaddress.entity;

import com.jallator.shippingaddress.data.StateData;

import java.util.ArrayList;
import java.util.List;

/**
 * 국가 정보
 */
public class CountryEntry {
  /**
   * 국가 코드
   */
  public final String code;

  /**
   * 국가 이름
   */
  public final String name;

  public final ArrayList regions;

  /**
   * 주 목록
   */
  public final List states;

  /**
   * Fills states from StateData.getStateList(); use the four-argument form to pass a different
   * list.
   */
  public CountryEntry(String code, String name, ArrayList regions) {
    this(code, name, regions, StateData.getStateList());
  }

  public CountryEntry(String code, String name, ArrayList regions, List states) {
    // 국가 코드
    this.code = code;
    // 국가 이름
    this.name = name;
    // The lists are stored as given, not copied.
    this.regions = regions;
    // 주
    this.states = states;
  }
}
