/*
 * Handles two clicks in a JournalViewPagerFragment, chosen by action: the no-thanks text, and
 * picking the template at the snapped pager position.
 */
package com.zalrolix.screens.mydeals.upsell.product.journal.page;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;

import java.util.ArrayList;

public final class JournalViewPagerClickListener implements View.OnClickListener {

    public final int action;
    public final JournalViewPagerFragment fragment;

    public JournalViewPagerClickListener(
      JournalViewPagerFragment fragment,
      int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                // Exit happens only while the text view still shows the no-thanks string; any
                // other text makes the click do nothing.
                if (fragment.getString(R.string.TXT_NO_THANKS).equals(fragment.noThanksText.getText().toString())) {
                    fragment.handleExit();
                }
            } break;
            default: {
                ArrayList keys = fragment.templateKeys;
                try {
                    // The snap helper finds the centered view, its holder gives a template index,
                    // and that index picks the key from templateKeys that is stored as templateId
                    // and then set up.
                    View snapView = fragment.snapHelper.findSnapView(fragment.pagerLayoutManager);
                    RecyclerView.ViewHolder snapViewHolder = fragment.pagerView.findContainingViewHolder(snapView);
                    int position = fragment.pagerAdapter.getTemplateIndex(snapViewHolder);
                    ((MDUpsellTemplateActivity) fragment.getActivity()).templateId = (String) keys.get(position);
                    ((MDUpsellTemplateActivity) fragment.getActivity()).setupTemplate((String) keys.get(position));
                } catch (Exception e) {
                    // Any failure, such as no snapped view, an index outside templateKeys or an
                    // activity of another type, is logged instead of thrown.
                    LoggerUtil.logException("exception:", e); //$NON-NLS-1$
                }
            } break;
        }
    }
}
