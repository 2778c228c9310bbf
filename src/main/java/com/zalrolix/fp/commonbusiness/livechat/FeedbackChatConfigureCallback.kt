/*
 * Handles the fetched chat configuration for the feedback help screen by closing its progress
 * dialog, then either detaching the floating window and falling back to email, or opening the chat
 * window.
 */
package com.zalrolix.fp.commonbusiness.livechat

import com.zalrolix.fp.commonbusiness.floatwindow.FloatWindow

class FeedbackChatConfigureCallback(private val activity: FeedbackHelpActivity) :
    ChatConfigureCallBack {

    override fun onChatConfigured(configure: ChatConfigure?) {
        // A null configure does nothing, so the progress dialog stays shown.
        configure?.let {
            activity.dismissProgressLoadDialog()
            if (configure.isUnavailable) {
                FloatWindow.getWindowImpl().detach()
                LiveChatManager.dataRequestCallback?.openEmail(activity.liveChatParams)
            } else {
                LiveChatWindow.getInstance().show(activity, activity.liveChatParams)
            }
        }
    }
}
