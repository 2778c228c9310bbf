/*
 * Implements RotateView as a bold, centred 18sp text label whose colour and clickability follow
 * the enabled state; setViewParam only stores the parameters and does not restyle the text.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell.ViewParam
import com.zalrolix.utils.resourceToColor

class RotateTextView(context: Context, attributeSet: AttributeSet?) : AppCompatTextView(context, attributeSet), RotateView {
    var uiParams: ViewParam? = null
    init {
        gravity = Gravity.CENTER
        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        textSize = 18f
    }

    override fun setContent(text: String?) {
        this.setText(text)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // The colour is set directly rather than through a state list, so it only changes when
        // setEnabled is called.
        if (enabled) {
            setTextColor(R.color.colorPrimary.resourceToColor())
        } else {
            setTextColor(R.color.clrGray.resourceToColor())
        }
        isClickable = enabled
    }

    override fun setViewParam(viewParam: ViewParam?) {
        this.uiParams = viewParam
    }
}
