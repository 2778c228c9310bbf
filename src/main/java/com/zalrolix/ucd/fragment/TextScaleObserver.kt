/*
 * Waits until UI events pause for 600 ms. If the design layout is then visible and text is
 * selected, it resumes editing on the design view.
 */
package com.zalrolix.ucd.fragment

import android.view.View

import com.alnoro.wrenda.commonlibrary.tools.Log

import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.flow.debounce

/**
 * 图片加载后修正文字缩放
 */
@OptIn(FlowPreview::class)
suspend fun UCDDesignFragment.observeTextScale() {
    uiEventFlow.debounce(600)
        .collect {
            if (binding.designLayout.visibility == View.VISIBLE && designView?.isTextSelected() == true) {
                designView?.resumeEditing()
                Log.d(logTag, "fix_text_scale_after_image_load")
            }
        }
}
