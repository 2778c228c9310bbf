/*
 * A screen that offers an upgrade and hands its retry and cancel actions to the view model or to
 * HangingOptionsActivity. Each lifecycle override wraps its superclass call in a matching
 * start/stop trace pair. onStart also reports that the screen was displayed.
 */
package com.zalrolix.fpa.pages.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.zalrolix.fpa.common.PageConfigs
import com.zalrolix.fpa.pages.activity.HangingOptionsActivity
import com.zalrolix.fpa.viewmodel.BasePCUViewModel
import com.zalrolix.fpa.viewmodel.MakeItCanvasViewModel
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.tracklib.UpgradeToCanvasScreenClickedEvent
import com.zalrolix.tracklib.UpgradeToCanvasScreenDisplayedEvent

class MakeItCanvasFragment : BasePCUFragment() {

    override val viewModel by viewModels<MakeItCanvasViewModel>()

    /**
     * Retry calls upgrade with the host activity and only then dispatches the clicked event.
     * onCancel uses the reverse order.
     */
    override fun onRetry() {
        viewModel.upgrade(requireActivity())
        TrackEventManager.dispatch(UpgradeToCanvasScreenClickedEvent())
    }

    override fun onCancel() {
        // Cancel dispatches the same clicked event as retry, so the event type alone does not tell
        // the two actions apart.
        TrackEventManager.dispatch(UpgradeToCanvasScreenClickedEvent())
        // The bundle is built from this fragment's item id, so the options screen opens on the
        // same item.
        HangingOptionsActivity.start(
            requireActivity(),
            PageConfigs.createItemBundle(getItemId())
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        this.startOnCreateTrace()
        super.onCreate(savedInstanceState)
        this.stopOnCreateTrace()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.startOnCreateViewTrace(savedInstanceState)
        val retView = super.onCreateView(inflater, container, savedInstanceState)
        this.stopOnCreateViewTrace()
        return retView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        this.stopOnViewCreatedTrace()
    }

    override fun onStart() {
        this.startOnStartTrace()
        super.onStart()
        // The displayed event goes after super.onStart and inside the trace. It fires on every
        // start, including a return from another activity.
        TrackEventManager.dispatch(UpgradeToCanvasScreenDisplayedEvent())
        this.stopOnStartTrace()
    }

    override fun onResume() {
        this.startOnResumeTrace()
        super.onResume()
        this.stopOnResumeTrace()
    }

}
