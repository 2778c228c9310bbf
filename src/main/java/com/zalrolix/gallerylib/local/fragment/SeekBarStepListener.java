/*
 * Click listener for seek-bar controls. Actions 0 and 1 are step buttons that move the progress by
 * one, and action 2 reports a value derived from the current progress. The first constructor
 * always sets action 2 with a GalleryItemPredicate as valueCallback. The second takes the action
 * and a ProgressChangeCallback, matching the casts in onClick.
 */
package com.zalrolix.gallerylib.local.fragment;

import android.view.View;
import android.widget.SeekBar;

import com.zalrolix.gallerylib.instagram.repository.GalleryItemPredicate;

import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

public final class SeekBarStepListener implements View.OnClickListener {
    public final int action;
    public final Function1 callback;

    public final Function1 valueCallback;

    public final SeekBar seekBar;

    public SeekBarStepListener(Function1 callback,
                               GalleryItemPredicate valueCallback, SeekBar seekBar) {
        this.action = 2;
        this.callback = callback;
        this.valueCallback = valueCallback;
        this.seekBar = seekBar;
    }

    public SeekBarStepListener(SeekBar seekBar, ProgressChangeCallback valueCallback, Function1 callback, int i) {
        this.action = i;
        this.seekBar = seekBar;
        this.valueCallback = valueCallback;
        this.callback = callback;
    }

    // Actions 0 and 1 step the progress down or up by one within 0..180.
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ProgressChangeCallback function1 = (ProgressChangeCallback) this.valueCallback;
                SeekBar seekBar = this.seekBar;
                // At progress 0, subtracting one gives -1, which is coerced back to 0, so the bar
                // stays put but both callbacks still fire with 0.
                int coerceAtLeast = RangesKt.coerceAtLeast(seekBar.getProgress() - 1, 0);
                // The bar is updated before the callbacks run. valueCallback runs first and
                // callback second, and both get the same clamped value.
                seekBar.setProgress(coerceAtLeast);
                function1.invoke(Integer.valueOf(coerceAtLeast));
                this.callback.invoke(Integer.valueOf(coerceAtLeast));
                return;
            case 1:
                ProgressChangeCallback function12 = (ProgressChangeCallback) this.valueCallback;
                SeekBar seekBar2 = this.seekBar;
                // At progress 180, adding one gives 181, which is coerced to 180.
                int coerceAtMost = RangesKt.coerceAtMost(seekBar2.getProgress() + 1, 180);
                seekBar2.setProgress(coerceAtMost);
                function12.invoke(Integer.valueOf(coerceAtMost));
                this.callback.invoke(Integer.valueOf(coerceAtMost));
                return;
            default:
                // callback receives the predicate's result for the current progress, not the raw
                // progress.
                this.callback.invoke(((GalleryItemPredicate) this.valueCallback).invoke(Integer.valueOf(this.seekBar.getProgress())));
                return;
        }
    }
}
