/*
 * Forwards photo-loading events from a photo pick back to the fragment. On start it marks the
 * hosting MDStationeryActivity as loading and shows the photo spinner, while success and failure
 * only hide that spinner.
 */
package com.zalrolix.screens.mydeals.upsell.stationery;

import com.zalrolix.screens.mydeals.upsell.holidaycard.cardview.CardView;

class MDStationeryPersonalizeFragment$6$1
    implements CardView.PhotoLoadingListener
{

    public final MDStationeryPersonalizeFragment$6 clickListener;

    public MDStationeryPersonalizeFragment$6$1(MDStationeryPersonalizeFragment$6 clickListener)
    {
        this.clickListener = clickListener;
    }

    @Override
    public final void onPhotoLoadingStarted()
    {
        // The hosting activity must be an MDStationeryActivity, since it is cast to that type
        // before setLoading is called.
        MDStationeryPersonalizeFragment fragment = clickListener.fragment;
        ((MDStationeryActivity)fragment.getActivity()).setLoading(true);
        fragment.showPhotoLoading(true);
    }

    @Override
    public final void onPhotoLoaded()
    {
        clickListener.fragment.showPhotoLoading(false);
    }

    @Override
    public final void onPhotoLoadingFailed()
    {
        clickListener.fragment.showPhotoLoading(false);
    }
}
