/*
 * Handles taps on the card view body. If the card reports a caption hit,
 * MDHolidayCardTextEditActivity is started for this templateId with request code 0. Any other tap
 * starts a photo pick whose progress is reported to an MDStationeryPersonalizeFragment$6$1.
 */
package com.zalrolix.screens.mydeals.upsell.stationery;

import android.content.Intent;
import android.view.View;

import com.zalrolix.screens.mydeals.upsell.holidaycard.editor.MDHolidayCardTextEditActivity;

class MDStationeryPersonalizeFragment$6
    implements View.OnClickListener
{

    public final MDStationeryPersonalizeFragment fragment;

    public MDStationeryPersonalizeFragment$6(MDStationeryPersonalizeFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        if(fragment.m_cardView.isCaptionClicked())
        {
            Intent intent = new Intent(fragment.getActivity(), MDHolidayCardTextEditActivity.class);
            intent.putExtra("templateId", fragment.templateId);
            fragment.getActivity().startActivityForResult(intent, 0);
            // Returning here keeps a caption tap from also starting a photo pick.
            return;
        }
        fragment.pickPhoto(fragment.m_cardView, new MDStationeryPersonalizeFragment$6$1(this));
    }
}
