/*
 * Serves two callbacks from the product screens. A thumbnail click opens a PreviewFragment in the
 * hosting MDUpsellTemplateActivity with the clicked position and URL list. An image-processing
 * error hides the loading indicator.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner;

import com.zalrolix.screens.MDBaseFragment;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.adapter.ThumbnailPagerAdapter;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.util.ImageUtils;

import java.util.ArrayList;

public final class ThumbnailClickHandler implements ThumbnailPagerAdapter.OnClickListener,
        ImageUtils.ImageProcessedCallbackOnError {

    public final MDBaseFragment fragment;

    public ThumbnailClickHandler(MDBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void openPreview(int position, String itemId, String previewUrl, ArrayList previewUrls) {
        // openPreview needs a CustomizeProductFragment and onError a PersonalizeProductFragment.
        // Any other pairing throws ClassCastException.
        CustomizeProductFragment customizeProductFragment = (CustomizeProductFragment) fragment;
        // A detached fragment has no activity, so the click does nothing.
        if (customizeProductFragment.getActivity() != null) {
            MDUpsellTemplateActivity activity = (MDUpsellTemplateActivity)customizeProductFragment.getActivity();
            // The toolbar is prepared before the new preview fragment is stored on the activity
            // and shown.
            activity.prepareToolbarForFragment();
            activity.previewFragment = PreviewFragment.newInstance(itemId,
                    previewUrl, false, position, previewUrls);
            activity.showFragment(activity.previewFragment);
        }
    }

    @Override
    public void onError() {
        PersonalizeProductFragment personalizeProductFragment = (PersonalizeProductFragment)fragment;
        personalizeProductFragment.hideLoading();
    }
}
