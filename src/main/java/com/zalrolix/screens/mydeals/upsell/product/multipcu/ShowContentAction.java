/*
 * Swaps a loading spinner for content: when run as a Kotlin no-argument function it hides the
 * progress bar, shows the button, text view and frame layout, and returns Unit.
 */
package com.zalrolix.screens.mydeals.upsell.product.multipcu;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ShowContentAction implements Function0 {
    public final MultiPcuAdapter adapter;
    public final ProgressBar progressBar;
    public final Button button;
    public final TextView textView;
    public final FrameLayout frameLayout;

    public ShowContentAction(MultiPcuAdapter adapter, ProgressBar progressBar,
            Button button, TextView textView,
            FrameLayout frameLayout) {
        this.adapter = adapter;
        this.progressBar = progressBar;
        this.button = button;
        this.textView = textView;
        this.frameLayout = frameLayout;
    }
    @Override
    public final Object invoke() {
        // The loop below walks exactly these three views, so adding a view here also means raising
        // its bound of 3.
        View[] views = {this.button, this.textView, this.frameLayout};
        adapter.getClass();
        // GONE rather than INVISIBLE, so the spinner stops taking space in the layout that the
        // shown views now fill.
        this.progressBar.setVisibility(View.GONE);
        for (int i = 0; i < 3; ++i) {
           views[i].setVisibility(View.VISIBLE);
        }

        return Unit.INSTANCE;
    }
}
