/*
 * Handles two buttons on the stationery template carousel, chosen by mode. Mode 0 forwards to the
 * fragment's onActionClicked. Any other mode opens personalization for the current template, but
 * only when the template manager is ready and the fragment holds at least as many ids as there are
 * cached templates. In that other mode the click event is logged whether or not personalization
 * opens.
 */
package com.zalrolix.screens.mydeals.upsell.stationery;

import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplate;
import com.zalrolix.screens.mydeals.upsell.holidaycard.template.MDHolidayCardTemplateManager;

import java.util.ArrayList;

public final class StationeryButtonListener implements View.OnClickListener {
    public final int mode;

    public final MDStationeryFragment fragment;

    public StationeryButtonListener(MDStationeryFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        switch (mode) {
            case 0:
                this.fragment.onActionClicked();
                break;
            default:
                ArrayList templateIds = this.fragment.templateIds;
                ArrayList<MDHolidayCardTemplate> allCachedTemplates = MDHolidayCardTemplateManager.getInstance()
                        .getAllHolidayCardTemplates();
                // Example: with 5 cached templates but only 3 ids, nothing opens, yet the event
                // below is still logged.
                if (MDHolidayCardTemplateManager.isReady() && templateIds != null && allCachedTemplates != null && templateIds.size() >= allCachedTemplates.size()) {
                    MDStationeryActivity activity = (MDStationeryActivity) this.fragment.getActivity();
                    MDStationeryFragment fragment = this.fragment;
                    int index = fragment.currentIndex;
                    // An index outside 0 to size minus 1 falls back to the empty id instead of
                    // throwing.
                    String templateId = "";
                    if (index >= 0 && index < templateIds.size()) {
                        templateId = (String) templateIds.get(fragment.currentIndex);
                    }

                    activity.showPersonalize(templateId);
                }

                AmplitudePlanEventHelper.myDealsPersonalizeCtaClicked("HolidayCards");
                break;
        }
    }
}
