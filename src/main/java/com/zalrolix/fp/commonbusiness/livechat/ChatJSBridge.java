/*
 * Exposes one JavaScript-callable method to a WebView page and forwards each call to an optional
 * listener; with a null listener a call is only logged.
 */
package com.zalrolix.fp.commonbusiness.livechat;

import android.webkit.JavascriptInterface;

import com.alnoro.wrenda.commonlibrary.tools.Log;

public class ChatJSBridge {
  private JSBridgeListener listener;

  public interface JSBridgeListener {
    void onMessageReceived();
  }

  public ChatJSBridge(JSBridgeListener listener) {
    this.listener = listener;
  }

  /**
   * WebView invokes interface methods on its own background thread, so the listener runs off the
   * UI thread.
   */
  @JavascriptInterface
  public void onMessageReceive() {
    Log.i("ChatJSBridge", "onMessageReceive");
    if (listener != null) {
      listener.onMessageReceived();
    }
  }
}
