/*
 * Forwards a photo change to the JournalFragment's journalView, refreshing it with false and null
 * arguments. It does nothing while journalView is null.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.page;

import com.zalrolix.screens.mydeals.upsell.product.journal.view.JournalView;

public final class JournalPhotoChangedListener implements JournalView.IPhotoChangedListener {

    public final JournalFragment fragment;

    public JournalPhotoChangedListener(JournalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPhotoChanged() {
        if (fragment.journalView != null) {
            fragment.journalView.refreshPhoto(false, null);
        }
    }
}
