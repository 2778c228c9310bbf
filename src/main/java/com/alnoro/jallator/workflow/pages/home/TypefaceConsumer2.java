package com.alnoro.jallator.workflow.pages.home;

import android.graphics.Typeface;
import android.widget.TextView;

import java.util.function.Consumer;

/**
 * Receives a loaded Typeface for a drawer label. actionId 0 targets the remaining-count text and
 * any other value the mc menu icon text. A null typeface or a missing view keeps the current font.
 */
public final class TypefaceConsumer2 implements Consumer<Typeface> {
    public final int actionId;
    public final StartActivity activity;

    public TypefaceConsumer2(StartActivity startActivity, int i) {
        this.actionId = i;
        this.activity = startActivity;
    }

    @Override
    public final void accept(Typeface obj) {
        int i = this.actionId;
        StartActivity startActivity = this.activity;
        Typeface typeface = (Typeface) obj;
        switch (i) {
            case 0:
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
                TextView textView2 = startActivity.mcMenuTextIcon;
                if (textView2 != null && typeface != null) {
                    textView2.setTypeface(typeface);
                    return;
                }
                return;
        }
    }
}
