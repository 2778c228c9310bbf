package com.zalrolix.fpa.pages.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import androidx.fragment.compose.content
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.zalrolix.fpa.common.FPABaseFragment
import com.zalrolix.fpa.viewmodel.FPAStartOverViewModel
import com.zalrolix.fpie.R
import com.zalrolix.tracklib.ChooseDesignScreenDisplayedEvent
import com.zalrolix.tracklib.TrackEventManager

/**
 * Design-picking screen. It must be hosted by FPAMainActivity, since both the toolbar icon and the
 * back handler cast the activity to it.
 */
class ChooseYourDesignFragment : FPABaseFragment() {
    /**
     * Scoped to this fragment's ViewModelStore, so it survives configuration changes; this
     * instance is what the activity receives on back.
     */
    private val startOverViewModel: FPAStartOverViewModel by viewModels()

    override fun getChatParams(): LiveChatParams {
        return LiveChatParams("ChooseDesign", getString(R.string.choose_your_design))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The timing brackets wrap the super call so the base class's work falls inside the
        // measurement.
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        stopOnCreateTrace()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        startOnCreateViewTrace(savedInstanceState)
        val rootView = super.onCreateView(inflater, container, savedInstanceState)
        stopOnCreateViewTrace()
        return rootView
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()
        // Because this runs in onStart, both events fire each time the screen becomes visible
        // again, not once per creation.
        TrackEventManager.dispatch(ChooseDesignScreenDisplayedEvent())
        TrackRepository.getInstance().trackEvent("choose_design_view", null)
        stopOnStartTrace()
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        setScreenTitle(getString(R.string.choose_your_design))
        stopOnViewCreatedTrace()
    }

    override fun onCreateComposeView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return content {
            ChooseYourDesignScreen(
                onBackBtnClicked = ::onStartOverBtnClicked,
            )
        }
    }

    @Composable
    private fun ChooseYourDesignScreen(
        onBackBtnClicked: () -> Unit,
    ) {
        FPAToolbarScaffold(title = stringResource(R.string.choose_your_design),
            navigationIcon = {
                (requireActivity() as FPAMainActivity).LeftIconToolbar(Modifier, onBackBtnClicked)
            }) {
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(400.dp)
                .background(Color.Red)) {

            }
            Box(modifier = Modifier
                .fillMaxWidth()
                .padding(top = 12.dp)
                .height(400.dp)
                .background(Color.Yellow)) {

            }
        }
    }

    private fun onStartOverBtnClicked() {
        // Logged under the same "ChooseDesign" tag as getChatParams, before the activity handles
        // the start-over.
        path("ChooseDesign", "BackToPrevious")
        (requireActivity() as FPAMainActivity).onStartOverBtnClicked(startOverViewModel)
    }

}
