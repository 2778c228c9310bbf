package com.zalrolix.screens.mydeals.upsell.stationery;

import android.content.Intent;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.AmplitudePlanEventHelper;
import com.zalrolix.screens.mydeals.upsell.holidaycard.editor.MDHolidayCardTextEditActivity;

public final class PersonalizeButtonListener implements View.OnClickListener {
    public final int mode;

    public final MDStationeryPersonalizeFragment fragment;

    public PersonalizeButtonListener(MDStationeryPersonalizeFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        // Modes: 0 edit text, 1 preview, 2 price picker, 3 validate and proceed, anything else
        // save for later.
        switch (mode) {
            case 0: {
                MDStationeryPersonalizeFragment fragment = this.fragment;
                // Text editing starts only once the card view is ready; otherwise waitForCardView
                // is given a callback built on the fragment.
                if (fragment.m_cardView.isReady()) {
                    Intent intent = new Intent(
                            fragment.getActivity(),
                            MDHolidayCardTextEditActivity.class
                    );
                    intent.putExtra("templateId", fragment.templateId);
                    // Started from the activity, so the result with request code 0 goes to the
                    // activity's onActivityResult.
                    fragment.getActivity()
                            .startActivityForResult(intent, 0);
                } else {
                    // Once the card is ready, the same click runs again and opens the text editor.
                    fragment.waitForCardView(fragment.m_cardView, () -> onClick(view));
                }
                break;
            }
            case 1: {
                Intent intent = new Intent(
                        fragment.getActivity(),
                        MDHolidayCardPreviewActivity.class
                );
                // This key must match the one MDHolidayCardPreviewActivity reads in onCreate.
                intent.putExtra("preview_templateid", fragment.templateId);
                fragment.startActivity(intent);
                break;
            }
            case 2:
                fragment.showPricePicker(view);
                break;
            case 3:
                fragment.validateAndProceed();
                break;
            default:
                ((MDStationeryActivity) fragment.getActivity()).showSaveForLaterDialog();
                AmplitudePlanEventHelper.myDealsProjectSavedClicked("HolidayCards");
                break;
        }
    }
}
