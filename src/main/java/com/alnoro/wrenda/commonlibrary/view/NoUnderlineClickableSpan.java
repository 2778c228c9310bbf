package com.alnoro.wrenda.commonlibrary.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/** A link span drawn in the link colour without the underline. */
public abstract class NoUnderlineClickableSpan extends ClickableSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
