package com.zalrolix.screens.mydeals.upsell.stationery;

import android.view.View;

import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;

/**
 * A tap on the card's photo, or the card asking for its photo to be replaced, starts picking a
 * photo, as a tap on the card outside its caption does (MDStationeryPersonalizeFragment$6); the
 * photo then loads with the same spinner handling.
 */
final class StationeryPhotoPickListener implements View.OnClickListener, CardView.ReplacePhotoListener {
    private final MDStationeryPersonalizeFragment fragment;

    StationeryPhotoPickListener(MDStationeryPersonalizeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        onReplacePhoto();
    }

    @Override
    public void onReplacePhoto() {
        fragment.pickPhoto(fragment.m_cardView,
                new MDStationeryPersonalizeFragment$6$1(new MDStationeryPersonalizeFragment$6(fragment)));
    }
}
