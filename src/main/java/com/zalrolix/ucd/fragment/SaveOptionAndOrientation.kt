package com.zalrolix.ucd.fragment

import com.zalrolix.fpa.pages.fragment.ActionLambda
import com.zalrolix.ucd.repository.UCDTemplateRepository

suspend fun UcdPdpViewModel.saveOptionAndOrientation(
    extraParam: String,
    block: ActionLambda
) {
    val callback = UcdMultiHandler(this, 5)
    UCDTemplateRepository.updateDesignConfig(extraParam, callback)
    // block runs unconditionally once updateDesignConfig returns.
    block.invoke()
}
