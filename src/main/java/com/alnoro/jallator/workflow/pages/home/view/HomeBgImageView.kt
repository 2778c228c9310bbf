/*
 * Shows a home background image that HomeImageHelper picks from the device type, an A/B flag and a
 * boolean read from XML attributes, loading it once during construction.
 */
package com.alnoro.jallator.workflow.pages.home.view

import android.content.Context
import android.util.AttributeSet
import com.alnoro.jallator.main.R.styleable.attributeIdsGroup4
import com.zalrolix.fpie.R

class HomeBgImageView : ScaleWidthAndClipTopImageView {

    /**
     * Setting this after construction changes nothing on screen until refreshBackground is called
     * again.
     */
    var mcRibHome = false

    @JvmOverloads
    constructor(context: Context, attr: AttributeSet?, defStyle: Int = 0): super(context, attr, defStyle) {
        val typedArray = context.obtainStyledAttributes(attr, attributeIdsGroup4)
        // Reads index 0 of attributeIdsGroup4; if the attribute is absent, the flag stays false.
        mcRibHome = typedArray.getBoolean(0, false)
        typedArray.recycle()

        refreshBackground()
    }

    fun refreshBackground() {
        // The layout preview cannot resolve the device-dependent image, so a fixed one is shown there
        if (isInEditMode) {
            setImageResource(R.drawable.homebackground_s8)
            return
        }

        setImageResource(HomeImageHelper.getHomeBackgroundImage(mcRibHome))
    }
}
