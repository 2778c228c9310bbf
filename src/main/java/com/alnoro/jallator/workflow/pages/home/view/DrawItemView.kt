/*
 * A ConstraintLayout subclass that adds no behaviour; it is built from a context and a nullable
 * attribute set.
 */
package com.alnoro.jallator.workflow.pages.home.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

class DrawItemView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?,
) : ConstraintLayout(context, attributeSet) {

}
