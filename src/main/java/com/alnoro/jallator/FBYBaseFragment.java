/*
 * Abstract base fragment that applies the app locale on creation and re-requests layout on
 * configuration changes. Once the view exists, it hides the soft keyboard whenever the user
 * touches outside an input.
 */
package com.alnoro.jallator;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.base.BaseFragment;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;

public abstract class FBYBaseFragment extends BaseFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DeviceUtil.autoHideSoftKeyboardTouchOutSide(getActivity(), view);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        View view = getView();
        if (view != null) {
            // getView is null before the view is created or after it is destroyed, so layout is
            // only requested when a view exists.
            view.requestLayout();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FPLocaleManager.sharedManager().applyLocale(getContext());
    }
}
