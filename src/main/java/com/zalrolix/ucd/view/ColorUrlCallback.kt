package com.zalrolix.ucd.view

import com.zalrolix.ucd.model.AssetsObject
import com.zalrolix.ucd.model.UCDSubTemplate


/**
 * Color callback that ignores every selection.
 */
class ColorUrlCallback : Function6<String, String, Int, Int, AssetsObject?, UCDSubTemplate?, Unit> {
    /**
     * Every argument is ignored, so a selection made through this callback has no effect.
     */
    override fun invoke(url: String, color: String, colorId: Int, colorStrId: Int, asset: AssetsObject?, template: UCDSubTemplate?) {
        // nothing to do
    }
}
