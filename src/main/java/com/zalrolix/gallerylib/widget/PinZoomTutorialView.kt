/*
 * Shows a tutorial overlay inflated from a layout into this frame and starts the gesture image's
 * animation as soon as the view is constructed.
 */
package com.zalrolix.gallerylib.widget

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.fragment.ClickDispatchListener

/**
 * Pin Zoom Tutorial Layout
 */
class PinZoomTutorialView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    var dismissCallback: (() -> Unit)? = null

    init {
        View.inflate(context, R.layout.g_layout_pin_zoom_tutorial, this)
        setOnClickListener(ClickDispatchListener(this, 5))
        (findViewById<ImageView>(R.id.iv_gesture).apply {
            // The cast assumes this drawable is an AnimationDrawable; any other drawable type
            // throws ClassCastException during construction.
            setImageResource(R.drawable.g_pin_zoom_gesture)
            (drawable as AnimationDrawable).start()
        })
    }

    companion object {
        const val DEFAULT_STYLE = 0
    }
}
