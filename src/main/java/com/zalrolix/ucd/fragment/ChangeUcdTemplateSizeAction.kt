package com.zalrolix.ucd.fragment

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.fpa.pages.fragment.DesignerFragmentCallback
import kotlin.coroutines.cancellation.CancellationException

/**
 * Runs a template size change and reports to the callback whether it succeeds or fails.
 */
class ChangeUcdTemplateSizeAction(
    private val viewModel: UCDDesignViewModel,
    private val templateId: String,
    private val sizeKey: String,
    private val sizeValue: String,
    private val unit: String,
    private val callback: DesignerFragmentCallback
) {
    suspend fun execute() {
        // Every Throwable except cancellation is caught, so a failed size change never reaches the caller.
        try {
            viewModel.repository.changeTemplateSize(templateId, sizeKey, sizeValue, unit, callback)
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (error: Throwable) {
            // On failure the callback is told with no result before the error is logged
            callback.invoke(null)
            LoggerUtil.logException(error)
        }
    }
}
