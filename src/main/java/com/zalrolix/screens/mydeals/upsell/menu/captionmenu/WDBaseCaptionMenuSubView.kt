/*
 * Base frame layout for caption menu sub-views. It keeps the creating context, an inflater
 * obtained from it, and a caption-change listener that subclasses can notify.
 */
package com.zalrolix.screens.mydeals.upsell.menu.captionmenu

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout

open class WDBaseCaptionMenuSubView(context: Context) : FrameLayout(context) {
    val mContext: Context = context
    val layoutInflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    @JvmField
    var onCaptionChangeListener: WDCaptionMenuTabView.OnCaptionChangeListener? = null
}
