package com.jallator.shippingaddress.entity;

import java.util.ArrayList;

/**
 * DPV Code 처리 결과를 저장해 놓은 객체
 */
public class DpvProcess {
  /**
   * Raw list, so the element type is not checked.
   */
  public ArrayList fields;

  /**
   * DPV Code 결과를 어떻게 처리할 것인지 저장해 놓은 Enum 객체
   */
  public DpvMatchCodeActionEnum matchCodeAction;

  /**
   * Codes run from 0 to 2, and getAction returns null for any other value.
   */
  public enum DpvMatchCodeActionEnum {
    ACTION_INDEX_PASS(0),
    ACTION_INDEX_LOOP(1),
    ACTION_INDEX_JUDGE(2);

    public final int code;

    DpvMatchCodeActionEnum(final int code) {
      this.code = code;
    }

    public static DpvMatchCodeActionEnum getAction(int value) {
      for (DpvMatchCodeActionEnum action : values()) {
        if (value == action.code) {
          return action;
        }
      }
      return null;
    }
  }

  /**
   * DPV Code 필드 세부 정보를 저장하고 있는 객체
   */
  public static class DpvField {
    /**
     * DPV Code 결과를 어떻게 처리할 것인지 저장해 놓은 Enum 객체
     */
    public DpvMatchCodeActionEnum action;

    /**
     * Raw list, so the element type is not checked.
     */
    public ArrayList codes;
  }
}
