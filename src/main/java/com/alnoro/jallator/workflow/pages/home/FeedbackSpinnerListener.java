/*
 * Fills in the feedback screen's priority and subject from a list of priority entries when the
 * spinner is touched, writing straight into public fields of the activity.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.text.TextUtils;

import java.util.ArrayList;

public final class FeedbackSpinnerListener implements PrioritySpinner.MySpinnerEventsListener {
    public final FeedbackQuestionActivity activity;
    public final ArrayList entries;

    public FeedbackSpinnerListener(FeedbackQuestionActivity activity, ArrayList entries) {
        this.activity = activity;
        this.entries = entries;
    }

    @Override
    public void onTouched() {
        // preselect the first entry that is not the placeholder
        if (TextUtils.isEmpty(activity.priority)) {
            // Runs only while priority is still empty, so an earlier choice is never overwritten.
            // An empty list, or one holding only the hint entry, leaves both fields unset.
            for (Object entry : entries) {
                PriorityAdapter.PriorityEntry priorityEntry = (PriorityAdapter.PriorityEntry) entry;
                String text = priorityEntry.text;
                if (activity.selectHint.equals(text)) {
                    continue;
                }
                activity.priority = priorityEntry.code;
                activity.subject = priorityEntry.id;
                break;
            }
        }
    }
}
