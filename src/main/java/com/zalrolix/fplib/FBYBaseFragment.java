/*
 * Abstract base fragment that re-applies the country locale to its context when it is created and
 * on every configuration change, but only while a locale manager is set. It also sends an
 * enter-screen tracking event, taking extra params from an overridable hook.
 */
package com.zalrolix.fplib;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alnoro.wrenda.commonlibrary.base.BaseFragment;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository;

import java.util.Map;

/**
 * Base fragment of FPLib.
 */

public abstract class FBYBaseFragment extends BaseFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(AppInfo.getLocaleManager() != null) {
            AppInfo.getLocaleManager().enforceCountryLocale(getContext());
        }

    }
    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        if(AppInfo.getLocaleManager()!=null) {
            AppInfo.getLocaleManager().enforceCountryLocale(getContext());
        }
    }

    public void trackEnterScreen(String stageName) {
            TrackRepository.getInstance().trackEnterScreenWithParams(stageName, getAdditionalTrackParams(), null);

    }

    public Map<String, Object> getAdditionalTrackParams() {
        // The default returns null, so no extra params are sent unless a subclass overrides this.
        return null;
    }

}
