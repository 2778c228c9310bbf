package com.zalrolix.screens.mydeals.upsell.stationery;

import android.content.Intent;

import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;
import com.zalrolix.screens.mydeals.upsell.holidaycard.editor.MDHolidayCardTextEditActivity;

/**
 * Opens the card's text editor once the card view has finished loading, as the edit-text button
 * does at once when the card is already ready. It answers one load only.
 */
public final class StationeryTextEditCallback implements CardView.ViewCallback {
    private final MDStationeryPersonalizeFragment fragment;

    public StationeryTextEditCallback(MDStationeryPersonalizeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewFinished() {
        fragment.m_cardView.setViewCallback(null);
        if (fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), MDHolidayCardTextEditActivity.class);
        intent.putExtra("templateId", fragment.templateId);
        fragment.getActivity().startActivityForResult(intent, 0);
    }

    @Override
    public void doEdit(String cat, String key, boolean pickPhoto) {
    }
}
