/*
 * Rebuilds the front and back journal views of a JournalTextEditFragment in posted steps chosen by
 * action. Action 0 posts action 1 to frontLayout and action 2 to backLayout, so each side is built
 * on its own layout's queue. The default action only shows the keyboard again and registers the
 * layout listener.
 */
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
        switch (action) {
            case 0: {
                // Both steps are posted rather than run, so neither view is built during this
                // call.
                fragment.frontLayout.post(new JournalTextEditRunnable(fragment, 1));

                fragment.backLayout.post(new JournalTextEditRunnable(fragment, 2));
            } break;
            // 1 and 2 rebuild the front and back views as onCreateView does; only the side being
            // edited sets up the editor and keyboard again.
            case 1: {
                // The side field decides which step restores editing: 0 for the front, 1 for the
                // back. Any other side value restores neither.
                fragment.frontView = JournalTextEditFragment.createJournalView(fragment, fragment.frontLayout, 0);
                if (fragment.side == 0) {
                    fragment.setupEditText();
                    fragment.showKeyboard(fragment.captionEditText);
                    fragment.registerLayoutListener();
                }
            } break;
            case 2: {
                fragment.backView = JournalTextEditFragment.createJournalView(fragment, fragment.backLayout, 1);
                if (fragment.side == 1) {
                    fragment.setupEditText();
                    fragment.showKeyboard(fragment.captionEditText);
                    fragment.registerLayoutListener();
                }
            } break;
            default: {
                fragment.showKeyboard(fragment.captionEditText);

                fragment.registerLayoutListener();
            } break;
        }
    }
}
