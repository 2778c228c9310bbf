/*
 * Handles the tweet composer's result broadcasts. A successful upload credits the invite-and-earn
 * program for the signed-in account's email with source TWITTER. A failure shows a short localized
 * toast through the application context. A cancel, or any other action, changes nothing.
 */
package com.alnoro.jallator;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alnoro.jallator.info.Account;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.view.SafeToast;
import com.zalrolix.fpie.R;

public class TwitterResultReceiver extends BroadcastReceiver {
    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_SUCCESS".equals(intent.getAction())) {
            // The email comes from Account.getEmail, and the call's result is not checked here.
            Account.inviteAndEarnWithEmailSync(Account.getEmail(), "TWITTER");
        } else if ("com.twitter.sdk.android.tweetcomposer.UPLOAD_FAILURE".equals(intent.getAction())) {
            PurpleRainApp application = PurpleRainApp.getLastInstance();
            SafeToast.makeText(application, Localize.getString(R.string.TXT_TWITTER_POST_FAILED), Toast.LENGTH_SHORT).show();
        } else {
            "com.twitter.sdk.android.tweetcomposer.TWEET_COMPOSE_CANCEL".equals(intent.getAction());
        }
    }
}
