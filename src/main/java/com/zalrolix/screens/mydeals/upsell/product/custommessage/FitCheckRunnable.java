/*
 * Deferred task that checks whether the given text fits the handwriting render view in the
 * fragment's caption and reports the outcome to a callback. The callback is created on the first
 * run and cached on the fragment, so later runs reuse the same listener.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage;

import com.zalrolix.handwriting.renderlibrary.view.RSTextView;
import com.zalrolix.screens.mydeals.upsell.product.custommessage.realscript.RealScriptFitChecker;

public final class FitCheckRunnable implements Runnable {

    public final EditMessageFragment fragment;
    public final String text;

    public FitCheckRunnable(EditMessageFragment fragment, String text) {
        super();
        this.fragment = fragment;
        this.text = text;
    }

    @Override
    public final void run() {

        EditMessageFragment fragment = this.fragment;

        RSTextView rsv = fragment.textWatcher.captionView.getRsTextView();
        // Built with the argument 1 and stored on the fragment so that it is not rebuilt for each
        // check.
        if (fragment.fitCheckCallback == null) {
            fragment.fitCheckCallback = new PaletteColorClickListener(fragment, 1);
        }
        PaletteColorClickListener adjust = fragment.fitCheckCallback;
        RealScriptFitChecker.checkContentIfOk(rsv, text, adjust);
    }
}
