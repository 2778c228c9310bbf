/*
 * Deferred task whose kind decides how the untyped target is used. Kind 0 treats it as the
 * calendar design fragment and shows its tutorial; any other kind treats it as a view and requests
 * focus.
 */
package com.zalrolix.ucd.fragment;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalrolix.tutoriallib.view.TutorialView;

public final class CalendarTutorialRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public CalendarTutorialRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                UCDCalendarDesignFragment fragment = (UCDCalendarDesignFragment) target;
                FragmentActivity activity = fragment.getActivity();
                // A fragment with no activity does nothing.
                if (activity != null) {
                    // The tutorial view is created once and reused on later runs, and its activity
                    // is set again on each run.
                    if (fragment.tutorialView == null) {
                        fragment.tutorialView = new TutorialView(activity);
                    }
                    TutorialView tutorialView = fragment.tutorialView;
                    if (tutorialView != null) {
                        tutorialView.activity = activity;
                    }
                    if (tutorialView != null) {
                        tutorialView.showTutorial("tutorial_ucd_calendar_design");
                        return;
                    }
                    return;
                }
                return;
            default:
                ((View) target).requestFocus();
                return;
        }
    }
}
