/*
 * Applies a loaded typeface to a text view and skips a null typeface. Id 0 also skips a null view,
 * while other ids set the typeface without that check.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.graphics.Typeface;
import android.widget.TextView;

import java.util.function.Consumer;

public final class TypefaceConsumer implements Consumer<Typeface> {
    public final int id;
    public final TextView packed;

    public TypefaceConsumer(TextView textView, int id) {
        this.id = id;
        this.packed = textView;
    }

    @Override
    public final void accept(Typeface typeface) {
        if (this.id != 0) {
            if (typeface != null) {
                this.packed.setTypeface(typeface);
            }
        } else {
            if (this.packed != null && typeface != null) {
                this.packed.setTypeface(typeface);
            }
        }
    }
}
