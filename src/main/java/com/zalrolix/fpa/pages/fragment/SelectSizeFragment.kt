package com.zalrolix.fpa.pages.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.viewmodel.compose.viewModel
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.zalrolix.exp.ActivityUtils
import com.zalrolix.fpa.common.FPABaseFragment
import com.zalrolix.fpa.pages.activity.SelectSizePageConfig
import com.zalrolix.fpa.viewmodel.SelectSizeViewModel
import com.zalrolix.fpie.R
import com.zalrolix.tracklib.MakeItBiggerScreenDisplayedEvent
import com.zalrolix.tracklib.TrackEventManager

class SelectSizeFragment : FPABaseFragment() {
    /**
     * Returns null when bundleParams is absent or is not a SelectSizePageConfig.
     */
    fun getPageConfig4(): SelectSizePageConfig? {
        bundleParams?.let {
            if (it != null){
                return it as? SelectSizePageConfig
            }
        }
        return null
    }

    override fun getChatParams() : LiveChatParams {
        val title = getString(R.string.make_it_bigger)
        return LiveChatParams("MakeItBigger", title)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        startOnCreateViewTrace(savedInstanceState)
        val ret = super.onCreateView(inflater, container, savedInstanceState)
        stopOnCreateViewTrace()
        return ret
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        // This screen-displayed event is sent on every onStart, including returns from the
        // background.
        TrackEventManager.dispatch(MakeItBiggerScreenDisplayedEvent())
        // select_size_view is tracked only when the page is neither an edit from the cart nor a
        // PCU type. A missing config counts as neither, so the event is still tracked.
        if (getPageConfig4()?.isEditFromCart != true) {
            if (getPageConfig4()?.isPcuType != true) {
                TrackRepository.getInstance().trackEventWithCallback("select_size_view", null)
            }
        }
        stopOnStartTrace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        setEditorTitle(getString(R.string.make_it_bigger))
        // The base fragment's toolbar is hidden so the Compose content controls the whole page.
        // The title is still set through setEditorTitle.
        toolbar?.visibility = View.GONE
        ActivityUtils.hideNavigationBar(requireActivity())
        stopOnViewCreatedTrace()
    }

    override fun isMenuEnabled(): Boolean {
        return false
    }

    override fun getFragmentContent(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).apply {
            setContent {
                val selectSizeViewModel: SelectSizeViewModel = viewModel()
                // The preview callbacks use the same view-model handlers as the main ones. Preview
                // and main photo and text position changes therefore update the same state.
                SelectSizeContent(
                    this@SelectSizeFragment,
                    onPhotoUpgradeChange = selectSizeViewModel::onUpgradePhotoChange,
                    onTextUpgradeChange = selectSizeViewModel::onUpgradeTextLoadComplete,
                    onPhotoPositionChange = selectSizeViewModel::photoPositionChange,
                    onTextPositionChange = selectSizeViewModel::textLoadComplete,
                    onPreviewPhotoPositionChange = selectSizeViewModel::photoPositionChange,
                    onPreviewTextPositionChange = selectSizeViewModel::textLoadComplete
                )
            }
        }
    }
}
