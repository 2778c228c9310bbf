/*
 * A FrameLayout that holds an ImageView in backgroundImage, built from the same context. The class
 * adds no children or behaviour of its own.
 */
package com.zalrolix.ucd.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 0)
class UCDBackgroundColorView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attributeSet, defStyle) {

    val backgroundImage: ImageView = ImageView(context)

}
