package com.zalrolix.fp.commonbusiness.livechat;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fp.commonbusiness.floatwindow.FloatWindow;

public final class ChatBridgeListener implements ChatJSBridge.JSBridgeListener, ChatConfigureCallBack {

    @Override
    public void onChatConfigured(ChatConfigure configure) {
        int index = LiveChatWindowActivity.DEFAULT_INDEX;
    }

    /**
     * An incoming message marks the float window as having unread messages and refreshes it, so
     * its unread badge shows. finishToFloatWindow clears the mark.
     */
    @Override
    public void onMessageReceived() {
        Log.i("ChatJSBridge", "jsBridgeListener onMessageReceive");
        FloatWindow.INSTANCE.getBuilder().setHasUnread(true);
        FloatWindow.INSTANCE.getWindowImpl().postUpdate();
    }
}
