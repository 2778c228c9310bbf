package com.zalrolix.fp.commonbusiness.livechat;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.zalrolix.utils.ChatUtils;

import java.util.HashMap;

/**
 * The chat window shared by the float window and LiveChatWindowActivity: one web view that keeps
 * its conversation while the window is minimized, the activity it was opened from (context) and
 * the chat params it was opened with (builder).
 */
public final class LiveChatWindow {
    private static final LiveChatWindow INSTANCE = new LiveChatWindow();

    public LiveChatWebView webView;
    public BaseActivity context;
    public LiveChatParams builder;

    public static LiveChatWindow getInstance() {
        return INSTANCE;
    }

    public LiveChatWebView getChatView() {
        return webView;
    }

    public LiveChatParams getLiveChatParams() {
        return builder;
    }

    public void show(BaseActivity activity, LiveChatParams params) {
        openChatWindow(activity, params);
    }

    /** Loads the chat into the shared web view on the first open, then shows the full window. */
    public void openChatWindow(Activity activity, LiveChatParams params) {
        if (activity == null) {
            return;
        }
        if (activity instanceof BaseActivity) {
            context = (BaseActivity) activity;
        }
        builder = params;
        if (webView == null) {
            webView = new LiveChatWebView(activity.getApplicationContext(), null);
            LiveChatDataRequestCallback callback = LiveChatManager.getDataRequestCallback();
            if (callback != null) {
                configure(callback.getChatData());
            }
        }
        activity.startActivity(new Intent(activity, LiveChatWindowActivity.class));
    }

    /** Starts a new bot conversation after a chat ended. */
    public void showBotDialog(LiveChatData chatData) {
        configure(chatData);
    }

    /** Points the web view at the configured chat url, carrying the user's chat data. */
    public void configure(LiveChatData chatData) {
        String chatUrl = LiveChatManager.getChatConfigure().getChatUrl();
        if (chatData == null || webView == null || TextUtils.isEmpty(chatUrl)) {
            return;
        }
        HashMap<String, String> keyMap = new HashMap<>();
        keyMap.put("Client Version", AppInfo.getClientId());
        keyMap.put("Last Order ID", chatData.token);
        keyMap.put("Device ID", AppInfo.getInstallId());
        keyMap.put("Cart ID", chatData.accountId);
        AccountInfo accountInfo = new AccountInfo();
        accountInfo.name = chatData.url;
        accountInfo.email = chatData.title;
        accountInfo.phone = chatData.description;
        String url = LiveChatWebView.constructChatUrl(chatUrl, keyMap, accountInfo);
        if (!TextUtils.isEmpty(AppInfo.getSessionKey())) {
            url += "&user_id=" + AppInfo.getSessionKey();
        }
        if (builder != null) {
            if (!TextUtils.isEmpty(builder.getTrackScreenName())) {
                url += "&crm_customer_url=" + Uri.encode(builder.getTrackScreenName());
            }
            String greetingProblem = ChatUtils.getGreetingProblem(builder.getGreetingParam());
            if (!TextUtils.isEmpty(greetingProblem)) {
                url += "&greeting_problem=" + greetingProblem;
            }
        }
        webView.initWebView(null, url);
    }
}
