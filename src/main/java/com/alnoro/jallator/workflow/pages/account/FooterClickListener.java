package com.alnoro.jallator.workflow.pages.account;

import android.view.View;

/* Click handler that performs no action. */
public final class FooterClickListener implements View.OnClickListener {
    /**
     * Tapping the footer does nothing beyond reading a static field.
     */
    @Override
    public final void onClick(View view) {
        int i = MyOrdersFragment.MyExpandableListAdapter.defaultType;
    }
}
