/*
 * Mutable holder for the name, email and phone passed to the chat URL builder.
 */
package com.zalrolix.fp.commonbusiness.livechat;

public class AccountInfo {
  public String name;
  public String email;
  public String phone;
}
