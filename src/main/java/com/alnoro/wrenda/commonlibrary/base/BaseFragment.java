/*
 * Base fragment that logs each lifecycle callback under one tag and passes foldable-state updates
 * and configuration changes to hooks that subclasses can override. It also wraps an
 * ActivityTraceHelper for timing: subclasses call the start and stop trace methods around their
 * own work, and onDestroy clears whatever traces have built up. The locale is applied again on
 * each view creation, and release() runs from onDetach after the superclass call. If a debugger is
 * attached, the process exits in both onViewCreated and onDetach.
 */
package com.alnoro.wrenda.commonlibrary.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Debug;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.device.ActivityTraceHelper;
import com.alnoro.wrenda.commonlibrary.tools.device.FoldableDeviceHelper;
import com.alnoro.wrenda.commonlibrary.tools.device.FoldableState;

public abstract class BaseFragment extends Fragment implements IAdaptable {

    private static final String TAG = "BaseFragment";
    /**
     * Built once per fragment instance from the concrete subclass's simple name, so traces name
     * the actual fragment type rather than BaseFragment.
     */
    protected ActivityTraceHelper traceHelper = new ActivityTraceHelper(AppInfo.getApplication(), getClass().getSimpleName(), false);

    /*  Getters */
    // Override in subclass to provide the Fragment's customer chat parameters.
    public LiveChatParams getChatParams() {
        // By default this returns a new, empty LiveChatParams on every call, never null.
        return new LiveChatParams();
    }

    /**
     * Get fragment stack tag
     * @return String
     */
    public String getStackTag() {
        // Null by default, so a fragment has no stack tag unless a subclass overrides this.
        return null;
    }

    /*  Callbacks, trigger by activity */
    /**
     * Handle back press ( should be override by concrete Fragment )
     * @return true if handle back press
     */
    public boolean onBackPressed() {
        // Default false: the base fragment never consumes the back press.
        return false;
    }

    /**
     * No-op hook, called by the foldable LiveData observer registered in onCreate.
     */
    public void onFoldStateChanged(FoldableState state) {
    }

    /**
     * No-op hook, run after every configuration change once the superclass has handled it.
     */
    public void adaptLayout() {

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        Log.i(TAG, "lifecycle_log onConfigurationChanged " + getClass().getSimpleName());
        super.onConfigurationChanged(newConfig);
        adaptLayout();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.i(TAG, "lifecycle_log onCreate " + getClass().getSimpleName());
        super.onCreate(savedInstanceState);
        // The fragment is the lifecycle owner here, so the subscription ends with the fragment and
        // needs no manual removal. LiveData also delivers the current value once the fragment
        // becomes active.
        FoldableDeviceHelper.getFoldableLiveData().observe(this, foldableState -> {
            onFoldStateChanged(foldableState);
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "lifecycle_log onCreateView " + getClass().getSimpleName());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "lifecycle_log onDestroy " + getClass().getSimpleName());
        super.onDestroy();
        // In this class the trace list is cleared only here, so traces from the whole life of the
        // fragment build up until it is destroyed.
        if (traceHelper != null) {
            traceHelper.traces.clear();
        }
    }

    @Override
    public void onDestroyView() {
        Log.i(TAG, "lifecycle_log onDestroyView " + getClass().getSimpleName());
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Log.i(TAG, "lifecycle_log onDetach " + getClass().getSimpleName());
        super.onDetach();
        // release() runs after super.onDetach(), so subclasses free their resources once the
        // fragment is no longer attached.
        release();
        // Ends the process with status 1 whenever a debugger is attached at detach time.
        if (Debug.isDebuggerConnected()) {
            System.exit(1);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.i(TAG, "lifecycle_log onHiddenChanged " + getClass().getSimpleName() + " hidden = " + hidden);
    }

    @Override
    public void onPause() {
        Log.i(TAG, "lifecycle_log onPause " + getClass().getSimpleName());
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.i(TAG, "lifecycle_log onResume " + getClass().getSimpleName());
        super.onResume();
    }

    @Override
    public void onStart() {
        Log.i(TAG, "lifecycle_log onStart " + getClass().getSimpleName());
        super.onStart();
    }

    @Override
    public void onStop() {
        Log.i(TAG, "lifecycle_log onStop " + getClass().getSimpleName());
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Log.i(TAG, "lifecycle_log onViewCreated " + getClass().getSimpleName());
        // Refresh the locale every time the view is created.
        if (AppInfo.getLocaleManager() != null) {
            // The locale is applied before super.onViewCreated so the context carries it when
            // setup continues. This step is skipped when no locale manager is set.
            AppInfo.getLocaleManager().enforceCountryLocale(getContext());
        }
        if (Debug.isDebuggerConnected()) {
            System.exit(1);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    /*  Abstractions */
    /**
     * Called when the fragment is detached
     */
    public abstract void release();


    /**
     * Trace wrappers: each start and stop pair uses the same label, and every one does nothing if
     * traceHelper is null. The onCreate, onResume and onStart pairs use beginTrace, while the two
     * view pairs use startTrace with the saved state.
     */
    public void startOnCreateTrace() {
        if (traceHelper != null) {
            traceHelper.beginTrace("onCreate");
        }
    }

    public void startOnCreateViewTrace(Bundle savedInstanceState) {
        if (traceHelper != null) {
            traceHelper.startTrace(savedInstanceState, "onCreateView");
        }
    }

    public void startOnResumeTrace() {
        if (traceHelper != null) {
            traceHelper.beginTrace("onResume");
        }
    }

    public void startOnStartTrace() {
        if (traceHelper != null) {
            traceHelper.beginTrace("onStart");
        }
    }

    public void startOnViewCreatedTrace(Bundle savedInstanceState) {
        if (traceHelper != null) {
            traceHelper.startTrace(savedInstanceState, "onViewCreated");
        }
    }

    public void stopOnCreateTrace() {
        if (traceHelper != null) {
            traceHelper.stopTrace("onCreate");
        }
    }

    public void stopOnCreateViewTrace() {
        if (traceHelper != null) {
            traceHelper.stopTrace("onCreateView");
        }
    }

    public void stopOnResumeTrace() {
        if (traceHelper != null) {
            traceHelper.stopTrace("onResume");
        }
    }

    public void stopOnStartTrace() {
        if (traceHelper != null) {
            traceHelper.stopTrace("onStart");
        }
    }

    public void stopOnViewCreatedTrace() {
        if (traceHelper != null) {
            traceHelper.stopTrace("onViewCreated");
        }
    }
}
