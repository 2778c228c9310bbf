package com.zalrolix.fp.commonbusiness.livechat;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fp.commonbusiness.floatwindow.FloatWindow;

public final class ChatBridgeListener implements ChatJSBridge.JSBridgeListener, ChatConfigureCallBack {

    @Override
    public void onChatConfigured(ChatConfigure configure) {
        int index = LiveChatWindowActivity.DEFAULT_INDEX;
    }

    /**
     * An incoming message marks the float window builder valid again and refreshes it. This undoes
     * what finishToFloatWindow sets.
     */
    @Override
    public void onMessageReceived() {
        Log.i("ChatJSBridge", "jsBridgeListener onMessageReceive");
        FloatWindow.INSTANCE.getBuilder().valid = true;
        FloatWindow.INSTANCE.getWindowImpl().refreshState();
    }
}
