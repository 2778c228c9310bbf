/*
 * Serves as the base fragment that ties page tracking and cleanup to the fragment lifecycle. View
 * creation applies the country locale and then calls trackPageView. Becoming visible again calls
 * it a second time, and detaching calls release.
 */
package com.zalrolix.screens;

import android.os.Bundle;
import android.os.Debug;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.base.BaseFragment;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;

public abstract class MDBaseFragment extends BaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Debug.isDebuggerConnected()) {
            com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.n(1);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        release();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (Debug.isDebuggerConnected()) {
            com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.n(1);
        }
        // Tracking runs only when the fragment becomes shown, not when it is hidden. Unlike in
        // onViewCreated, an exception here is logged instead of propagating.
        if (!hidden) {
            try {
                trackPageView();
            } catch (Exception e) {
                LoggerUtil.logException("exception:", e);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(AppInfo.getLocaleManager() != null) {
            AppInfo.getLocaleManager().enforceCountryLocale(getActivity());
        }
        // The locale is enforced first, so any text the tracking code resolves uses the country
        // locale.
        trackPageView();
    }

    public abstract void trackPageView();

    /**
     * Stretches the height of the given view when the screen is narrower than the 1080 pixel reference width.
     */
    public final void scaleLayoutHeight(View content) {
        if (getActivity() != null && getActivity() instanceof MDUpsellTemplateActivity) {
            if (((MDUpsellTemplateActivity) getActivity()).isSmallDynamicScreen() && content != null) {
                // For example, a 720×1280 screen gives a scale of 1.5 and a height of 1920.
                // Screens wider than 1080 give a scale below 1 and stay unchanged.
                float scaleOfHeightRefWidth = 1080.0F / ((float)DeviceUtil.getScreenWidth(getActivity()));
                if (!(scaleOfHeightRefWidth < 1)) {
                    content.getLayoutParams().height = (int) (scaleOfHeightRefWidth * ((float)DeviceUtil.getScreenHeight(getActivity())));
                }
            }
        }
    }

    /**
     * Does nothing by default and is left for subclasses that react to page selection.
     */
    public void onPageSelected(boolean interacted) {

    }
}
