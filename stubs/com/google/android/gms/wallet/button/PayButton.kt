// Stand-in for Play services wallet (payments, not served here): a plain "Google Pay" button. A click goes
// to the app's own click listener; the payment behind it goes through the Braintree stand-in, which pays nothing.
package com.google.android.gms.wallet.button

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView

class PayButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    var options: ButtonOptions? = null
        private set

    fun initialize(options: ButtonOptions) {
        this.options = options
        removeAllViews()
        val dark = options.buttonTheme != THEME_LIGHT
        background = GradientDrawable().apply {
            setColor(if (dark) Color.BLACK else Color.WHITE)
            cornerRadius = options.cornerRadius * resources.displayMetrics.density
            setStroke(1, Color.GRAY)
        }
        addView(TextView(context).apply {
            text = "Google Pay"
            setTextColor(if (dark) Color.WHITE else Color.BLACK)
            gravity = Gravity.CENTER
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    private companion object {
        const val THEME_LIGHT = 2
    }
}
