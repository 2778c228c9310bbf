package com.zalrolix.screens.mydeals.upsell.product.giftscorner

import android.graphics.Rect
import android.view.ViewTreeObserver

class PersonalizeProductFragmentKeyboardOnGlobalChangeListener1(private val listener: PersonalizeProductFragment.KeyboardOnGlobalChangeListener, private val rect: Rect) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val _this = listener.fragment
        // remove global listener since we only listen to it once to resize for keyboard
        _this.keyboardAnchorView!!.getViewTreeObserver().removeOnGlobalLayoutListener(
            this)
        if (_this.keyboardVisible && _this.editTextBundles != null &&
                !_this.editTextBundles.isEmpty()) {
            // we got the first edittext, do following adjustment if necessary
            val testEditText = (_this.editTextBundles.get(0) as PersonalizeProductFragment.EditTextBundle).container
            val visibleTop = rect.top + _this.thumbnailContainer!!.height
            val keyboardAnchorHeight = _this.keyboardAnchorView!!.getHeight()
            // Space left between the thumbnail bottom and the anchor. For example, with rect
            // 100..1800, thumbnail 600 and anchor 400, visibleTop is 700 and anchorTop is 700.
            val anchorTop = rect.bottom - visibleTop - keyboardAnchorHeight
            val viewHeight = testEditText.getHeight()
            if (anchorTop < viewHeight) {
                // do resize of the thumb nail
                val lp = _this.thumbnailContainer!!.getLayoutParams()
                val curHeight = lp.height // current height
                // Shrinks by the shortfall. With a field height of 800, 700 - 800 + 600 gives 500,
                // and width and height both become 500.
                val alignChange = (anchorTop - viewHeight + curHeight)

                // height
                listener.previewHeight = curHeight
                lp.height = alignChange

                // width
                listener.previewWidth = lp.width
                lp.width = alignChange

                _this.thumbnailContainer!!.setLayoutParams(lp)
            }
        }
    }
}
