/*
 * Lets the host app supply chat data and params and open FAQs. Email and deeplink requests default
 * to doing nothing unless an implementation overrides them.
 */
package com.zalrolix.fp.commonbusiness.livechat;

import android.app.Activity;

import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.zalrolix.deeplink.DeeplinkInfo;

public interface LiveChatDataRequestCallback {

    LiveChatData getChatData();

    void setChatParams(LiveChatParams p);

    void openFaqs();

    default void openEmail(LiveChatParams liveChatParams) {
        return;
    }

    default void openDeeplink(Activity activity, DeeplinkInfo deeplinkInfo) {
        return;
    }
}
