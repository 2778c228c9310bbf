/*
 * Switches a JournalFragment's viewPager on click: page 0 for action 0, page 1 for any other
 * action code.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.page;

import android.view.View;

public final class JournalPageClickListener implements View.OnClickListener {

    public final int action;
    public final JournalFragment fragment;

    public JournalPageClickListener(
      JournalFragment fragment,
      int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                fragment.viewPager.setCurrentItem(0);
            } break;
            // Every non-zero code, not just 1, selects page 1.
            default: {
                fragment.viewPager.setCurrentItem(1);
            } break;
        }
    }
}
