package com.jallator.shippingaddress.entity;

/**
 * Holds an item index and a section inside that item. Neither value is range-checked, so negative
 * values are kept as given.
 */
public class AddressOptionItemSectionInfo {
  /**
   * 리스트 아이템 인덱스
   */
  public final int itemIndex;

  /**
   * 리스트 아이템 내부 섹션 인덱스
   */
  public final int sectionIndex;

  /**
   * 생성자
   *
   * @param itemIndex 리스트 아이템 인덱스
   * @param sectionIndex 리스트 아이템 내부 섹션 인덱스
   */
  public AddressOptionItemSectionInfo(int itemIndex, int sectionIndex) {
    this.itemIndex = itemIndex;
    this.sectionIndex = sectionIndex;
  }
}
