/*
 * Click handler for the buttons of in-app message dialogs. It is built either with a URL to open
 * or with a flag that ends the process. On click it opens the URL with an ACTION_VIEW intent from
 * the most recent activity, if there is one, and then exits the process when the flag is set.
 * Errors are logged.
 */
package com.alnoro.jallator.info;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;

class InAppMsgDialogInterface implements DialogInterface.OnClickListener {
    public String url;
    public final boolean exitOnClick;

    /**
     * This constructor never exits; the boolean constructor leaves url null, so that handler opens
     * nothing.
     */
    public InAppMsgDialogInterface(String url) {
        this.exitOnClick = false;
        this.url = url;
    }

    public InAppMsgDialogInterface(boolean exitOnClick) {
        this.exitOnClick = exitOnClick;
    }

    @Override
    public final void onClick(final DialogInterface dialog, int which) {
        try {
            if (this.url != null) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(this.url));

                try {
                    // Nothing happens when no activity is available, and a failed start, e.g. when
                    // no app can handle the URI, is logged.
                    if (BaseActivity.getLastPossibleActivity() != null) {
                        BaseActivity.getLastPossibleActivity().startActivity(browserIntent);
                    }
                } catch (Exception e1) {
                    LoggerUtil.logException(e1);
                }
            }

            if (this.exitOnClick) {
                // Ends the whole process with status 0, not just the current activity.
                System.exit(0);
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception", e);
        }

    }
}
