/*
 * Holds the result of processing an address: the address line, a single message or a raw list of
 * messages, and how a correction should be handled. Two enums map integer codes to constants, and
 * each has a lookup that returns null for unknown codes.
 */
package com.jallator.shippingaddress.entity;

import java.util.ArrayList;

public class AddressProcess {
  public String addressLine;

  public String message;

  public ArrayList messages;

  /**
   * 주소 보정 처리 방안
   */
  public AddressCorrectionActionEnum correctionAction;

  /**
   * enum: 주소 보정 처리 방안
   */
  public enum AddressCorrectionActionEnum {
    CORRECT_SILENTLY(1),
    CORRECT_AND_NOTICE(2),
    CORRECT_ERROR_MESSAGE(3),
    CORRECT_IGNORE(4),
    CORRECT_ERROR_MESSAGE_LOOP(5);

    public final int code;

    AddressCorrectionActionEnum(final int code) {
      this.code = code;
    }

    /**
     * Scans values() in order. For example, getAction(3) returns CORRECT_ERROR_MESSAGE, while 0 or
     * 6 returns null, so callers must check.
     */
    public static AddressCorrectionActionEnum getAction(int value) {
      for (AddressCorrectionActionEnum action : values()) {
        if (value == action.code) {
          return action;
        }
      }
      return null;
    }
  }

  public enum AddressOptionEnum {
    OPTION_INDEX_NAN(0),
    OPTION_INDEX_ADDRESS1(1),
    OPTION_INDEX_ADDRESS2(2),
    OPTION_INDEX_CITY(3),
    OPTION_INDEX_STATE(4),
    OPTION_INDEX_ZIPCODE(5),
    OPTION_INDEX_ADDRESS2_EXISTING(6),
    OPTION_INDEX_ADDRESS2_REQUIRED(7),
    OPTION_INDEX_INUMTE(8);

    public final int code;

    AddressOptionEnum(final int code) {
      this.code = code;
    }

    /**
     * Works the same way: getOption(0) gives OPTION_INDEX_NAN rather than null, while 9 gives
     * null.
     */
    public static AddressOptionEnum getOption(int value) {
      for (AddressOptionEnum option : values()) {
        if (value == option.code) {
          return option;
        }
      }
      return null;
    }
  }
}
