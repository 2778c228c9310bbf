/*
 * Handles two buttons of the mask template pager: type 0 goes back, and any other type opens the
 * template whose card is snapped into view.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.page;

import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;

import java.util.ArrayList;

/**
 * Click listener for the mask pager's "no thanks" and template buttons
 */
public final class MaskViewPagerClickListener implements View.OnClickListener {

    public final int type;
    public final MaskViewPagerFragment fragment;

    public MaskViewPagerClickListener(MaskViewPagerFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0:

                // Back is taken only while the button shows the localized "no thanks" text; any
                // other label makes the tap do nothing.
                if (FPLocalize.getString(R.string.TXT_NO_THANKS).equals(fragment.noThanksBtn.getText().toString())) {

                    fragment.handleBackPress();
                }
                break;
            default:
                final ArrayList<String> templateIds = fragment.maskKeys;
                try {
                    View snapView = fragment.snapHelper.findSnapView(fragment.mLayoutManager);
                    // The adapter maps the snapped holder to a real position that indexes
                    // maskKeys. A missing snap view, an index past the list or a host that is not
                    // an MDUpsellTemplateActivity throws, and the catch only logs it.
                    int position = fragment.myAdapter.getRealPosition(fragment.pager.findContainingViewHolder(snapView));
                    ((MDUpsellTemplateActivity) fragment.getActivity()).templateId = templateIds.get(position);
                    ((MDUpsellTemplateActivity) fragment.getActivity()).setupTemplate(templateIds.get(position));
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }
                break;
        }
    }
}
