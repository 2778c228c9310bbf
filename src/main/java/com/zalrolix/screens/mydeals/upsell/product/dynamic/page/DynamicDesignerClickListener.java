/*
 * A click listener whose action value picks between starting photo selection and moving the
 * designer forward. Action 0 asks the fragment's photo presenter for a single photo without
 * passing a URI, so results come back through the fragment's photo listener. It then logs a
 * tracking event when the helper check on McUtils passes. Any other action calls goNextStep on the
 * fragment.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.view.View;

import com.zalrolix.screens.mydeals.upsell.mc.McUtils;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;

import java.util.HashMap;

public final class DynamicDesignerClickListener implements View.OnClickListener {
    public final int action;
    public final DynamicFragment fragment;

    public DynamicDesignerClickListener(DynamicFragment fragment, int action) {
        this.action = action;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View it) {
        int action = this.action;
        DynamicFragment this$0 = this.fragment;
        switch (action) {
            case 0:
                DynamicSelectPhotoPresenter sppresenter = this$0.photoPresenter;
                DynamicFragment.DynamicPhotoListener its = this$0.photoListener;
                sppresenter.selectSinglePhoto(null, its);
                if (com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.z(McUtils.getInstance())) {
                    // The event extras hold a fixed screen id and the current activity name, and
                    // they are sent under the click_gif_mcproduct event.
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("screen_id", "dynamic_designer");
                    params.put("activity_name", McUtils.getInstance().getActivityName());
                    TrackRepository.getInstance().getClass();
                    TrackRepository.trackEventWithExtras("click_gif_mcproduct", params, null);
                }
                break;
            default:
                final int DEFAULT_INDEX = DynamicFragment.DEFAULT_INDEX;
                this$0.goNextStep();
                break;
        }
    }
}
