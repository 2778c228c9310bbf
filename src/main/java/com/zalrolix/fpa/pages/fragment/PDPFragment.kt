/*
 * A page whose view is a ComposeView. The view model fetches the page data when the view is built,
 * and PdpErrorHandler receives fetch errors. The page config comes from bundleParams. Its section
 * key picks a DesignType, which decides two things: whether onCreate secures the host window, and
 * which extra displayed event onStart sends. onStop sets stopped and needsRefresh. The next
 * onStart clears stopped, re-applies the saved option selection if one is pending, and resets
 * needsRefresh. showApiError does nothing while the page is stopped or detached.
 */
package com.zalrolix.fpa.pages.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.compose.runtime.Composable
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.zalrolix.fpa.common.FPABaseFragment
import com.zalrolix.fpa.common.setSecureWindow
import com.zalrolix.fpa.common.view.getApiErrorMessage
import com.zalrolix.fpa.pages.activity.PDPPageConfig
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.ResHelper
import com.zalrolix.swbusiness.utils.DesignType
import com.zalrolix.tracklib.ArtPrintsPdpScreenDisplayedEvent
import com.zalrolix.tracklib.CollageBuilderScreenDisplayedEvent
import com.zalrolix.tracklib.DesignerPosterPdpScreenDisplayedEvent
import com.zalrolix.tracklib.Event
import com.zalrolix.tracklib.PdpScreenDisplayedEvent
import com.zalrolix.tracklib.PetPortraitsPdpScreenDisplayedEvent
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.ucd.fragment.UcdPdpViewModel
import com.zalrolix.ucd.repository.UCDTemplateRepository
import com.zalrolix.ucd.utils.UcdDialogFactory

class PDPFragment : FPABaseFragment() {

    /** Set once the created item has been opened, so later create responses are ignored. */
    var itemHandled = false

    /**
     * This is null when bundleParams is absent or is not a PDPPageConfig. Every use goes through a
     * safe call or a null check.
     */
    val pageConfig: PDPPageConfig?
        get() {
            return this.bundleParams as? PDPPageConfig
        }

    override fun getChatParams(): LiveChatParams {
        return LiveChatParams("PDP", "")
    }

    /**
     * Built by PDPSubmitAction's factory, from the page's item id and section key.
     */
    val viewModel by viewModels<UcdPdpViewModel> {
        // The factory block runs only when viewModel is first accessed, because viewModels is
        // lazy. The result is cast to ViewModelProvider.Factory.
        PDPSubmitAction(this, 0).invoke() as ViewModelProvider.Factory
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        this.startOnCreateTrace()
        super.onCreate(savedInstanceState)
        val swSectionKey = this.pageConfig?.sectionKey
        val designType = DesignType.fromKey(swSectionKey)
        // Only ArtPrints pages call setSecureWindow, and the call is made on the host activity
        // rather than on this fragment's view.
        if (designType == DesignType.ArtPrints) {
            this.activity?.setSecureWindow()
        }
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

    override fun getFragmentContent(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Both flags are set before the fetch starts, so the view model treats the page as active
        // and not yet loaded while the request runs. This runs each time the view is recreated, so
        // the fetch runs again each time too.
        this.viewModel.isPdpActive = true
        this.viewModel.isPdpLoaded = false
        this.viewModel.fetchPhotoArtData(this.pageConfig, PdpErrorHandler(this, 0))
        val view = ComposeView(requireContext())
        @Suppress("UNCHECKED_CAST")
        view.setContent(PDPFragmentContentLambda(this, 0) as @Composable () -> Unit)
        return view
    }

    /**
     * stopped is true from onStop until the next onStart. showApiError reads it to skip dialogs
     * while the page is not visible.
     */
    var stopped = false
    /**
     * needsRefresh is set only in onStop, so the first start after creation skips the option
     * re-application. Only a return after a stop runs it.
     */
    var needsRefresh = false

    override fun onStart() {
        this.startOnStartTrace()
        super.onStart()
        this.stopped = false
        val config = this.pageConfig
        if (config != null) {
            val designType = DesignType.fromKey(config.sectionKey)
            // The generic displayed event is always sent first. At most one design-specific event
            // follows it, and other design types send nothing more.
            TrackEventManager.dispatch(PdpScreenDisplayedEvent())
            val event: Event? = when (designType) {
                DesignType.CollageBuilder -> CollageBuilderScreenDisplayedEvent()
                DesignType.DesignerPoster -> DesignerPosterPdpScreenDisplayedEvent()
                DesignType.PetPortraits -> PetPortraitsPdpScreenDisplayedEvent()
                DesignType.ArtPrints ->  ArtPrintsPdpScreenDisplayedEvent()
                else -> null
            }
            if (event != null) {
                TrackEventManager.dispatch(event)
            }
        }

        // Re-apply the saved option selection if the current product still offers it
        if (this.needsRefresh) {
            val configurations = UCDTemplateRepository.getConfigurations()
            if (configurations != null) {
                // For example, suppose the repository's saved optionId is B. If the current
                // options are A and B, selectedOptionId becomes B. If only A is offered,
                // configLiveData is not touched.
                val optionValues = this.viewModel.pdpDetailFlow.value?.option?.value
                val optionId = configurations.customerConfig?.options?.optionId
                if (optionValues != null && optionId != null &&
                    optionValues.any { it.optionId == optionId }
                ) {
                    val configInfo = this.viewModel.configLiveData
                    // copy keeps every other field of the current value. If configLiveData holds
                    // null, the safe call yields null and null is assigned back.
                    configInfo.value = configInfo.value?.copy(selectedOptionId = optionId)
                }
            }
        }
        // The flag is cleared outside the if, so it resets even when the repository returns no
        // configurations.
        this.needsRefresh = false
        this.stopOnStartTrace()
    }

    override fun onStop() {
        super.onStop()
        this.stopped = true
        // These flags are set after super.onStop. Unlike the other lifecycle overrides, onStop has
        // no trace pair.
        this.needsRefresh = true
    }

    override fun onResume() {
        this.startOnResumeTrace()
        super.onResume()
        this.stopOnResumeTrace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        this.stopOnViewCreatedTrace()
    }

    val pdpViewModel: UcdPdpViewModel
        get() {
            return this.viewModel
        }

    fun showApiError(t: Throwable, shouldFinish: Boolean) {
        // An error that arrives while the page is stopped, detached or destroyed is dropped. It is
        // not queued or shown later.
        if (this.stopped || this.isDetachedOrDestroyed()) {
            return
        }
        // The activity is captured here, so the dialog callbacks finish the same activity that
        // showed the dialog.
        val activity = requireActivity()

        UcdDialogFactory.showNormalDialog(
            activity,
            ResHelper.getString(R.string.ucd_alert),
            getApiErrorMessage(t),
            false,
            true,
            false,
            true,
            "",
            getString(R.string.TXT_OK),
            "",
            -1,
            -1,
            { if (shouldFinish) activity.finish() },
            {},
            { if (shouldFinish) activity.finish() },
            null
        )
    }
}
