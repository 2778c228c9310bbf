// Stand-in for the RateMeMaybe library (not served here): the first question, whether the user likes the
// app; "yes" goes on to the rating dialog, "no" to the RateMeMaybe's choice listener.
package com.kopfgeldjaeger.ratememaybe;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class InitFeedbackFragment extends DialogFragment {
    public RateMeMaybe rateMeMaybe;
    public String title;
    public String message;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    if (rateMeMaybe != null) rateMeMaybe.showRatingDialog();
                })
                .setNegativeButton(android.R.string.no, (dialog, which) -> {
                    if (rateMeMaybe != null) rateMeMaybe.handleNegative();
                })
                .create();
    }
}
