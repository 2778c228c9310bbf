/*
 * Callback that receives the resulting ChatConfigure once chat configuration is ready.
 */
package com.zalrolix.fp.commonbusiness.livechat;

public interface ChatConfigureCallBack {
  public void onChatConfigured(ChatConfigure chatConfigure);
}
