/*
 * Handles clicks on the live chat controls in one of two ways, chosen by the mode given at
 * construction. Mode 0 runs inside the open chat window and shows a non-cancelable dialog that
 * asks whether to end the chat or minimize it to the float window. Any other mode reopens the chat
 * from the float window: it fetches the chat configuration and passes the result to a
 * ChatConfigureListener. Ending resets the chat and clears the stored window builder, while
 * minimizing keeps the builder so the float window can be shown again.
 */
package com.zalrolix.fp.commonbusiness.livechat;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.mlkit.vision.text.TwoArgDispatchingRunnable;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fp.commonbusiness.floatwindow.FloatWindow;
import com.zalrolix.tracklib.ChatCloseTappedEvent;
import com.zalrolix.tracklib.TrackEventManager;

public final class ChatClickListener implements android.view.View.OnClickListener {
    public final int mode;
    /**
     * Holds a LiveChatWindowActivity in mode 0 and a LiveChatParams in any other mode; onClick
     * casts it to match, so a mismatched pair throws ClassCastException.
     */
    public final Object activity;

    private final void handleChatWithMode0(View view, LiveChatWindowActivity chatActivity) {
        int index = LiveChatWindowActivity.DEFAULT_INDEX;
        TrackEventManager.INSTANCE.dispatch(new ChatCloseTappedEvent());
        AlertDialog.Builder builder = new AlertDialog.Builder(chatActivity);
        builder.setMessage(chatActivity.endChatAlertText);
        builder.setNegativeButton(chatActivity.endChatText, new EndChatClickListener(chatActivity));
        builder.setPositiveButton(chatActivity.minimizeChatText, new MinimizeChatClickListener(chatActivity));
        // Not cancelable, so the back key or an outside tap cannot close the prompt until the user
        // picks end or minimize.
        builder.setCancelable(false);
        builder.create().show();
    }

    private final void handleChatWithMode1(View view, LiveChatParams params) {
        boolean open = LiveChatManager.isLiveChartOpen();
        Activity activity = FloatWindow.INSTANCE.getBuilder().activity;
        // The float window's activity is used only if it is a BaseActivity; when it is null or of
        // another type, the click does nothing.
        BaseActivity baseActivity = (BaseActivity)(activity instanceof BaseActivity ? activity : null);
        if (baseActivity != null) {
            baseActivity.showProgressLoadDialog();
            // Passing mode 1 sends the result to the listener's non-zero branch, which opens the
            // chat on the float window's activity only when chat is available and has no email
            // fallback.
            LiveChatManager.initChatUrl(new ChatConfigureListener(baseActivity, params, 1));
        }
    }

    public ChatClickListener(Object activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    public void onClick(View view) {
        switch (this.mode) {
            case 0:
                handleChatWithMode0(view, (LiveChatWindowActivity)this.activity);
                break;
            default:
                handleChatWithMode1(view, (LiveChatParams)this.activity);
                break;
        }
    }

    private static class EndChatClickListener implements DialogInterface.OnClickListener {
        private final LiveChatWindowActivity activity;

        EndChatClickListener(LiveChatWindowActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int which) {
            int index = LiveChatWindowActivity.DEFAULT_INDEX;
            LiveChatWindow chatWindow = LiveChatWindow.getInstance();
            LiveChatWebView chatWebView = chatWindow.webView;
            // Posts to the web view's queue a runnable built from the web view and the
            // "reSetUUID(1)" string, the same reset step that the activity's chat end receiver
            // runs.
            chatWebView.post(new TwoArgDispatchingRunnable(18, chatWebView, "reSetUUID(1)"));
            LiveChatDataRequestCallback callback = LiveChatManager.getDataRequestCallback();
            if (callback != null) {
                chatWindow.showBotDialog(callback.getChatData());
            }
            // Clearing the builder sets it apart from the minimize path: a later
            // finishToFloatWindow would pass null as the builder.
            LiveChatWindow.getInstance().builder = null;
            activity.finish();
            ActivityUtils.overrideTransitionOpen((Activity)activity, 0, 0);
        }
    }

    private static class MinimizeChatClickListener implements DialogInterface.OnClickListener {
        private final LiveChatWindowActivity activity;

        MinimizeChatClickListener(LiveChatWindowActivity activity) {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int which) {
            // Minimizing keeps the window builder, clears the unread mark and shows the float
            // window again.
            LiveChatWindowActivity.finishToFloatWindow(this.activity);
        }
    }
}
