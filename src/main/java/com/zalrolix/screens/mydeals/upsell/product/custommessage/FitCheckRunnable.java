package com.zalrolix.screens.mydeals.upsell.product.custommessage;

import com.zalrolix.handwriting.renderlibrary.view.RSTextView;
import com.zalrolix.screens.mydeals.upsell.product.custommessage.realscript.RealScriptFitChecker;

/**
 * Runs the real-script fit check for the given text against the current render view.
 */
public final class FitCheckRunnable implements Runnable {

    public final BPTTextEditFragmentTask fragmentTask;
    public final String text;

    public FitCheckRunnable(BPTTextEditFragmentTask fragmentTask, String text) {
        super();
        this.fragmentTask = fragmentTask;
        this.text = text;
    }

    @Override
    public final void run() {

        BPTTextEditFragmentTask fragmentTask = this.fragmentTask;
        EditMessageFragment fragment = fragmentTask.fragment;

        RSTextView rsv = fragment.textWatcher.messageView.getRsTextView();
        // The callback is created once on first use and reused by later runs. Every check
        // therefore reports to the same mode-1 PaletteColorClickListener.
        if (fragment.fitCheckCallback == null) {
            fragment.fitCheckCallback = new PaletteColorClickListener(fragment, 1);
        }
        PaletteColorClickListener adjust = fragment.fitCheckCallback;
        RealScriptFitChecker.checkContentIfOk(rsv, text, adjust);
    }
}
