/*
 * Click listener for the personalize screen's buttons. Each instance is bound to one action code,
 * and onClick routes to the matching fragment or activity call. Any code other than the three
 * constants opens the save-for-later dialog and logs the analytics event.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard;

import android.content.Intent;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper;

final public class PersonalizeButtonClickListener implements View.OnClickListener {

    public final int action;
    public final MDPersonalizeFragment fragment;

    /**
     * These are the action codes passed in as whichAction; a value outside 0 to 2 falls to the
     * default branch.
     */
    static final int ACTION_PLAY = 0;
    static final int ACTION_PRICE_PICKER = 1;
    static final int ACTION_NEXT = 2;

    public PersonalizeButtonClickListener(final MDPersonalizeFragment fragment, int whichAction) {
        this.action = whichAction;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case ACTION_PLAY: {
                // The preview activity receives the fragment's current template id under the
                // "preview_templateid" extra.
                Intent intent = new Intent(fragment.getActivity(), MDHolidayCardPreviewActivity.class);
                intent.putExtra("preview_templateid", fragment.templateId);
                fragment.startActivity(intent);
                break;
            }
            case ACTION_PRICE_PICKER:
                fragment.showPricePicker(v);
                break;
            case ACTION_NEXT:
                fragment.validateAndProceed();
                break;
            default:
                ((MDHolidayCardActivity)fragment.getActivity()).showSaveForLaterDialog();
                AmplitudePlanEventHelper.myDealsProjectSavedClicked("HolidayCards");
                break;
        }
    }
}
