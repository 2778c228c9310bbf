/*
 * Turns on uniform auto-sizing when the view is built, so its text size scales with the view's
 * bounds.
 */
package com.alnoro.wrenda.commonlibrary.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.TextViewCompat;

/** A title that shrinks its text to fit its width. */
public class AutofitTextView extends AppCompatTextView {
    /**
     * Views built in code take the two-argument path with no attributes, so the auto-size setup
     * runs there too.
     */
    public AutofitTextView(Context context) {
        this(context, null);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Uniform auto-sizing with the library's default minimum, maximum and step sizes.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(this, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }
}
