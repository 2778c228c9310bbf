/*
 * Frame layout holding a single image view that fills it. The view is exposed as foilImage so
 * image loaders can set or clear the foil bitmap.
 */
package com.zalrolix.ucd.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.annotation.AttrRes

class UCDFoilGraphicView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    
    val foilImage: ImageView
    
    /**
     * The child is created and added in init, so foilImage is already attached when any
     * constructor overload returns.
     */
    init {
        foilImage = ImageView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
        }
        addView(foilImage)
    }
}
