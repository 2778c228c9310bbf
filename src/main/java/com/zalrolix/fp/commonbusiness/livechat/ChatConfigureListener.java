/*
 * Completes a request to open the chat once the chat configuration arrives. It dismisses the
 * caller's progress dialog, opens the chat window or a fallback, and detaches the float window. A
 * null configuration is ignored completely, so the progress dialog stays up. Mode 0 falls back to
 * the data request callback's email route when chat is unavailable, while any other mode opens the
 * chat only when it is available.
 */
package com.zalrolix.fp.commonbusiness.livechat;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fp.commonbusiness.floatwindow.FloatWindow;

public final class ChatConfigureListener implements ChatConfigureCallBack {
    // 0: open the chat from the given activity, otherwise from the float window's activity
    public final int mode;
    public final BaseActivity activity;
    public final LiveChatParams params;
    public ChatConfigureListener(BaseActivity activity, LiveChatParams params, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.params = params;
    }

    @Override
    public void onChatConfigured(ChatConfigure chatConfigure) {
        switch (mode) {
            case 0: {
                boolean open = LiveChatManager.isLiveChartOpen();
                if (chatConfigure != null) {
                    activity.dismissProgressLoadDialog();
                    Log.i("ChatBot", "onChanged chatConfigure: " + chatConfigure);
                    // Unavailable chat goes to email with the same params; if no data request
                    // callback is registered, nothing opens, but the float window is still
                    // detached.
                    if (chatConfigure.isUnavailable()) {
                        LiveChatDataRequestCallback dataRequestCallback = LiveChatManager.getDataRequestCallback();
                        if (dataRequestCallback != null) {
                            dataRequestCallback.openEmail(this.params);
                        }
                    } else {
                        LiveChatWindow.getInstance().openChatWindow(this.activity, this.params);
                    }

                    // Detached in both outcomes, even when neither the chat nor the email opened.
                    FloatWindow.INSTANCE.getWindowImpl().detach();
                }
                return;
            }
            default: {
                boolean open = LiveChatManager.isLiveChartOpen();
                if (chatConfigure != null) {
                    activity.dismissProgressLoadDialog();
                    Log.i("ChatBot", "onChanged chatConfigure: " + chatConfigure);
                    if (!chatConfigure.isUnavailable()) {
                        // Uses the float window builder's activity rather than this.activity; on
                        // the ChatClickListener path, this.activity was taken from that same
                        // builder at click time.
                        LiveChatWindow.getInstance().openChatWindow(FloatWindow.INSTANCE.getBuilder().activity, this.params);
                    }

                    FloatWindow.INSTANCE.getWindowImpl().detach();
                }
                return;
            }
        }
    }
}
