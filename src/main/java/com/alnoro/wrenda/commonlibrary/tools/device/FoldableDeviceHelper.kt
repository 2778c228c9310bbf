/*
 * Tracks the device's fold posture as one process-wide state. register starts a coroutine in the
 * owner's lifecycle scope. While the owner is at least STARTED, that coroutine reads window layout
 * updates from WindowInfoTracker, takes the first FoldingFeature, maps it to a FoldableState and
 * publishes each changed value into a shared StateFlow. Callers read that flow directly, as
 * LiveData, or through isUnfolded. Until the first update arrives, the value stays Unknown.
 */
package com.alnoro.wrenda.commonlibrary.tools.device

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowInfoTracker
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

object FoldableDeviceHelper {

    @JvmStatic
    fun isFoldableHardware(context: Context): Boolean {
        // Reports only a declared hardware capability, so the result does not depend on
        // foldableState or on whether register has run.
        return context.packageManager.hasSystemFeature("com.google.android.feature.EXPERIENCE_FOLDABLE")
    }


    /**
     * Written only by the collector in register, and starts as Unknown.
     */
    private val mutableState = MutableStateFlow<FoldableState>(FoldableState.Unknown)
    val foldableState: StateFlow<FoldableState> = mutableState.asStateFlow()

    private var registrationJob: Job? = null

    @JvmStatic
    fun register(activity: BaseActivity, lifecycleOwner: BaseActivity) {
        // Cancelling the previous job leaves one collector writing mutableState, so registering
        // another activity replaces the earlier one.
        registrationJob?.cancel()
        registrationJob = lifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            // Collection stops when the owner drops below STARTED and restarts when it returns,
            // and the last published value stays in mutableState meanwhile.
            lifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                WindowInfoTracker.getOrCreate(activity)
                    .windowLayoutInfo(activity)
                    .map {
                        // An update with no FoldingFeature yields null, which toFoldableState
                        // turns into Rigid.
                        it.displayFeatures.filterIsInstance<FoldingFeature>().firstOrNull()
                    }
                    .map {
                        it.toFoldableState()
                    }
                    .distinctUntilChanged()
                    .collect {
                        mutableState.value = it
                    }
            }
        }
    }

    /**
     * Maps the first reported folding feature to a [FoldableState];
     * no folding feature means a rigid display.
     */
    private fun FoldingFeature?.toFoldableState(): FoldableState {
        (this ?: return FoldableState.Rigid).apply {
            // A separating fold keeps its orientation, occlusion type and bounds, and any other
            // fold counts as Unfolded.
            if (isSeparating) {
                return FoldableState.Separating(orientation, occlusionType, bounds)
            } else {
                return FoldableState.Unfolded
            }
        }
    }

    /**
     * Each call builds a new LiveData, which emits the current value and later changes while it
     * has active observers.
     */
    @JvmStatic
    fun getFoldableLiveData(): LiveData<FoldableState> = foldableState.asLiveData()

    @JvmStatic
    fun isUnfolded(): Boolean {
        // Only Unfolded returns true, while Unknown, Rigid and Separating all return false.
        return foldableState.value is FoldableState.Unfolded
    }
}
