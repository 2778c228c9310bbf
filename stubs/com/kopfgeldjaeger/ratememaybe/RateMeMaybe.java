// Stand-in for the RateMeMaybe library (not served here): the "rate this app" dialog with its title,
// message and three buttons; "rate" opens the app's store page, "no thanks" tells the choice listener.
package com.kopfgeldjaeger.ratememaybe;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class RateMeMaybe {
    /** Told when the user declines, so the app can offer its own feedback path instead. */
    public interface OnRMMUserChoiceListener {
        void handleNegative();
    }

    /** Set by the app once it has handled the rating prompt in this run. */
    public static boolean sessionPrompted = false;

    public final Context context;
    public final boolean userRequested;
    public String dialogTitle;
    public String dialogMessage;
    public String positiveBtn;
    public String neutralBtn;
    public String negativeBtn;
    public OnRMMUserChoiceListener userChoiceListener;

    public RateMeMaybe(Context context, boolean userRequested) {
        this.context = context;
        this.userRequested = userRequested;
    }

    public void showRatingDialog() {
        new AlertDialog.Builder(context)
                .setTitle(dialogTitle)
                .setMessage(dialogMessage)
                .setPositiveButton(positiveBtn, (dialog, which) -> openStorePage())
                .setNeutralButton(neutralBtn, null)
                .setNegativeButton(negativeBtn, (dialog, which) -> handleNegative())
                .show();
    }

    void handleNegative() {
        if (userChoiceListener != null) {
            userChoiceListener.handleNegative();
        }
    }

    void openStorePage() {
        String pkg = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }
}
