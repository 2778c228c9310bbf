/*
 * A screen fragment that hands its retry, cancel and back actions to FloatingFrameViewModel and
 * reports clicks and displays to TrackEventManager. Through the viewModel override, the base
 * fragment works on the same view model instance the fragment uses. Each lifecycle callback runs
 * its super call between a matching start and stop trace call.
 */
package com.zalrolix.fpa.pages.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import com.zalrolix.fpa.viewmodel.BasePCUViewModel
import com.zalrolix.fpa.viewmodel.FloatingFrameViewModel
import com.zalrolix.tracklib.FloatingFrameScreenClickedEvent
import com.zalrolix.tracklib.FloatingFrameScreenDisplayedEvent
import com.zalrolix.tracklib.TrackEventManager

class FloatingFrameFragment : BasePCUFragment() {

    /**
     * Scoped to this fragment by viewModels(), so the getter below returns this one instance to
     * the base class each time.
     */
    private val floatingFrameViewModel: FloatingFrameViewModel by viewModels()

    override val viewModel: BasePCUViewModel
        get() = floatingFrameViewModel

    /**
     * Retry and cancel send the same click event type, so tracking alone cannot tell the two
     * actions apart.
     */
    override fun onRetry() {
        floatingFrameViewModel.goNext(this)
        TrackEventManager.dispatch(FloatingFrameScreenClickedEvent())
    }

    override fun onCancel() {
        floatingFrameViewModel.noThanks(this)
        TrackEventManager.dispatch(FloatingFrameScreenClickedEvent())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        // Registered with this fragment as its lifecycle owner. The view model gets the first chance to handle
        // back, and only when goBack returns false does navigation go up one destination.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            if (!floatingFrameViewModel.goBack(this@FloatingFrameFragment)) {
                findNavController().navigateUp()
            }
        }
        // Stopped after the back callback is registered, so the registration falls inside the
        // traced span.
        stopOnCreateTrace()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        startOnCreateViewTrace(savedInstanceState)
        val view = super.onCreateView(inflater, container, savedInstanceState)
        stopOnCreateViewTrace()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        stopOnViewCreatedTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        // Sent from onStart, so it fires again each time the fragment returns to the started
        // state, not only on first creation.
        TrackEventManager.dispatch(FloatingFrameScreenDisplayedEvent())
        stopOnStartTrace()
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }
}
