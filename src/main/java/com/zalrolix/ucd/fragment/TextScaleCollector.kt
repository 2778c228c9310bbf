package com.zalrolix.ucd.fragment

import android.view.View
import com.alnoro.wrenda.commonlibrary.tools.Log
import kotlinx.coroutines.flow.FlowCollector

/**
 * Fixes the text scale after an image load when text is selected in the design view.
 */
internal class TextScaleCollector(private val fragment: UCDUniversalDesignFragment) :
    FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // Acts only while the design layout is visible and text is selected, and otherwise drops
        // the signal.
        if (fragment.binding.designLayout.visibility == View.VISIBLE) {
            if (fragment.ucdDesignView?.isTextSelected() == true) {
                // ucdDesignView is read again here, so if it became null meanwhile nothing is
                // resumed.
                fragment.ucdDesignView?.resumeEditing()
                Log.d(
                    fragment.logTag,
                    "fix_text_scale_after_image_load"
                )
            }
        }
    }
}
