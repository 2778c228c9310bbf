/*
 * Applies a delivered Typeface to one of two StartActivity text views, chosen by actionId. Action
 * 0 targets the remaining-count text, and any other value targets the MC menu icon text. A null
 * typeface or an unset view leaves that view's font unchanged.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.graphics.Typeface;
import android.widget.TextView;

import java.util.function.Consumer;

public final class TypefaceConsumer2 implements Consumer<Typeface> {
    public final int actionId;
    public final StartActivity activity;

    public TypefaceConsumer2(StartActivity startActivity, int actionId) {
        this.actionId = actionId;
        this.activity = startActivity;
    }

    @Override
    public final void accept(Typeface typeface) {
        StartActivity startActivity = this.activity;
        switch (this.actionId) {
            case 0:
                // A null typeface falls through to the end without touching remainingCountText.
                if (typeface != null) {
                    TextView textView = startActivity.remainingCountText;
                    if (textView != null) {
                        textView.setTypeface(typeface);
                        return;
                    }
                    return;
                }
                boolean logEnabled = StartActivity.logEnabled;
                startActivity.getClass();
                return;
            default:
                TextView iconTextView = startActivity.mcMenuTextIcon;
                // Both checks are folded into one condition, so either value being null skips the
                // update.
                if (iconTextView != null && typeface != null) {
                    iconTextView.setTypeface(typeface);
                    return;
                }
                return;
        }
    }
}
