package com.zalrolix.fpa.pages.fragment

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.zalrolix.fpa.composeview.BottomButton
import com.zalrolix.fpie.R
import com.zalrolix.ucd.event.UCDWorkFLowFinishEvent
import com.zalrolix.ucd.fragment.UCDDesignViewModel
import org.greenrobot.eventbus.EventBus

/**
 * The designer's bottom "next" button: it finishes the design, handing the current design to the
 * designer's workflow-finish handler. It is inactive until a design is loaded.
 */
@Composable
fun DesignBottomButton(viewModel: UCDDesignViewModel) {
    val fullData by viewModel.fullDataFlow.collectAsStateWithLifecycle()
    BottomButton(Modifier.fillMaxWidth(), stringResource(R.string.navigate_next), fullData != null) {
        fullData?.let { EventBus.getDefault().post(UCDWorkFLowFinishEvent(it)) }
    }
}
