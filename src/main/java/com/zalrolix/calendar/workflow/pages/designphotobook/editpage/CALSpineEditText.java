/*
 * Edit text that keeps a reference to the most recently added text watcher so callers can fetch it
 * later through getTextWatcher.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CALSpineEditText extends AppCompatEditText {
    public TextWatcher textWatcher;

    public CALSpineEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.textWatcher = null;
    }

    @Override // android.widget.TextView
    public final void addTextChangedListener(TextWatcher textWatcher) {
        super.addTextChangedListener(textWatcher);
        this.textWatcher = textWatcher;
    }

    public TextWatcher getTextWatcher() {
        return this.textWatcher;
    }

    @Override // android.widget.TextView
    public final void removeTextChangedListener(TextWatcher textWatcher) {
        super.removeTextChangedListener(textWatcher);
        // Only one watcher is tracked: adding another replaces the reference, and removing any
        // watcher sets it to null even when others remain attached.
        this.textWatcher = null;
    }
}
