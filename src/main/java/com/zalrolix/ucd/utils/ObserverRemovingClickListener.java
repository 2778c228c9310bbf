/*
 * Click listener that detaches a lifecycle observer from an activity and then dismisses a dialog.
 * Both branches of onClick do the same thing, so the case id does not change behavior.
 */
package com.zalrolix.ucd.utils;

import android.app.AlertDialog;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleObserver;

public final class ObserverRemovingClickListener implements View.OnClickListener {
    // Selects the call site this listener was created for.
    public final int caseId;
    public final FragmentActivity activity;
    public final LifecycleObserver observer;
    public final AlertDialog dialog;

    public ObserverRemovingClickListener(FragmentActivity fragmentActivity, LifecycleObserver observer, AlertDialog alertDialog, int caseId) {
        this.caseId = caseId;
        this.activity = fragmentActivity;
        this.observer = observer;
        this.dialog = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.caseId) {
            case 0:
                // The observer is detached first, so after this click the activity's lifecycle no
                // longer calls it; the dialog closes afterwards.
                this.activity.getLifecycle().removeObserver(this.observer);
                this.dialog.dismiss();
                return;
            default:
                this.activity.getLifecycle().removeObserver(this.observer);
                this.dialog.dismiss();
                return;
        }
    }
}
