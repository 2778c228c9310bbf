package com.zalrolix.screens.mydeals.upsell.product.journal.page;

public final class JournalTextEditRunnable implements Runnable {

    public final int action;
    public final JournalTextEditFragment fragment;

    public JournalTextEditRunnable(
      JournalTextEditFragment fragment,
      int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // 0 posts follow-up work to the front and back layouts, so each runs after its own layout.
        // Other actions show the caption keyboard, then register the layout listener.
        switch (action) {
            case 0: {
                fragment.frontLayout.post(new JournalTextEditFragment$1(fragment));

                fragment.backLayout.post(new JournalTextEditFragment$2(fragment));
            } break;
            default: {
                fragment.showKeyboard(fragment.captionEditText);

                fragment.registerLayoutListener();
            } break;
        }
    }
}
