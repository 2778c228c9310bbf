/*
 * A Kotlin no-argument callback. For id 0 it starts sign-in with false as the first argument, and
 * for any other id it opens the feedback help screen with a "Help" live-chat parameter.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.app.Activity;

import com.alnoro.jallator.tools.SelfServiceUtil;
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.zalrolix.fp.commonbusiness.livechat.FeedbackHelpActivity;
import com.alnoro.jallator.workflow.pages.login.SignInActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class HomeLoginAction implements Function0<Unit> {
    /**
     * Both the sign-in launch and the help screen start from this activity.
     */
    public final Activity activity;
    public final int id;

    public HomeLoginAction(Activity activity, int id) {
        this.id = id;
        this.activity = activity;
    }

    @Override
    public final Unit invoke() {
        switch (this.id) {
            case 0:
                SignInActivity.startSignIn(Boolean.FALSE, this.activity);
                return Unit.INSTANCE;
            default:
                SelfServiceUtil.getInstance();
                // The dialog's Help button opens the app's help page, as the drawer's Help does.
                FeedbackHelpActivity.showFeedbackHelpActivity(this.activity, new LiveChatParams("Help", ""));
                return Unit.INSTANCE;
        }
    }
}
