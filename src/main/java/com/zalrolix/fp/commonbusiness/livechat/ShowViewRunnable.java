/*
 * Makes the owner's web view visible when run, as a Runnable that can be posted for later
 * execution.
 */
package com.zalrolix.fp.commonbusiness.livechat;

import android.view.View;

public final class ShowViewRunnable implements Runnable {
    public final LiveChatWebView$1 owner;

    public ShowViewRunnable(LiveChatWebView$1 owner) {
        this.owner = owner;
    }

    public final void run() {
        this.owner.webView.setVisibility(View.VISIBLE);
    }
}
