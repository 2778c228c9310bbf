/*
 * Base fragment for the change-layout screens. It keeps the host Activity in a public field from
 * onAttach until onDetach, and on every resume it asks that Activity to rebuild its options menu.
 */
package com.zalrolix.calendar.workflow.pages.changelayout;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.zalrolix.calendar.CALBaseFragment;
import com.zalrolix.calendar.CALDesignBaseActivity;

public class CALCLBaseFragment extends CALBaseFragment {
    /**
     * Non-null only between onAttach and onDetach; onResume relies on it being set.
     */
    public Activity activity;

    //subclass can override release function
    @Override
    public void release() {
    }

    public final boolean isLandscape() {
        return DeviceUtil.isScreenLandscape(getActivity());
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // After super.onCreate the host is cast to AppCompatActivity, so any other kind of host
        // throws ClassCastException here.
        super.onCreate(bundle);
        if (getActivity() instanceof CALDesignBaseActivity) {
            CALDesignBaseActivity designBaseActivity = (CALDesignBaseActivity) getActivity();
        }
        ((AppCompatActivity)getActivity()).getSupportActionBar();
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        activity.invalidateOptionsMenu();
    }
}
