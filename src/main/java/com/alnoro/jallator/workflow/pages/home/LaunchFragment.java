/*
 * Fragment that only inflates the launch image layout; its other lifecycle methods pass straight
 * to the base class, and release does nothing.
 */
package com.alnoro.jallator.workflow.pages.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnoro.jallator.FBYBaseFragment;
import com.zalrolix.fpie.R;

public class LaunchFragment extends FBYBaseFragment {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void release() {
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.launch_imageview, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
