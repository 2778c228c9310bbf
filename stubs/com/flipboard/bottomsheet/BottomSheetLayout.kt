// Stand-in for Flipboard's bottomsheet library (not served here): a layout that shows one sheet view at
// its bottom over its content, optionally dims the content, dismisses the sheet on a tap outside it, and
// tells its listeners when the sheet goes.
package com.flipboard.bottomsheet

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout

class BottomSheetLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {

    private val dismissedListeners = LinkedHashSet<OnSheetDismissedListener>()
    private var shouldDimContentView = true
    private val dimView = View(context).apply {
        setOnClickListener { dismissSheet() }
    }
    var sheetView: View? = null
        private set

    fun setShouldDimContentView(shouldDim: Boolean) {
        shouldDimContentView = shouldDim
    }

    fun isSheetShowing(): Boolean = sheetView != null

    /** Shows [view] as the sheet, replacing one already shown; [onShown] runs once it is in place. */
    fun showWithSheetView(view: View, onShown: Runnable?) {
        if (sheetView != null) removeSheet()
        dimView.setBackgroundColor(if (shouldDimContentView) Color.argb(0x80, 0, 0, 0) else Color.TRANSPARENT)
        addView(dimView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM))
        sheetView = view
        onShown?.run()
    }

    fun dismissSheet() = dismissSheet(null)

    /** Removes the sheet, tells the listeners, then runs [runAfterDismiss]. Does nothing when no sheet shows. */
    fun dismissSheet(runAfterDismiss: Runnable?) {
        if (sheetView == null) return
        removeSheet()
        for (listener in dismissedListeners.toList()) listener.onDismissed()
        runAfterDismiss?.run()
    }

    fun addOnSheetDismissedListener(listener: OnSheetDismissedListener) {
        dismissedListeners.add(listener)
    }

    fun removeOnSheetDismissedListener(listener: OnSheetDismissedListener) {
        dismissedListeners.remove(listener)
    }

    /** Takes all the room it is given, even as wrap_content, so that the sheet sits at the bottom of it. */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        fun fill(spec: Int) = if (MeasureSpec.getMode(spec) == MeasureSpec.AT_MOST)
            MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(spec), MeasureSpec.EXACTLY) else spec
        super.onMeasure(fill(widthMeasureSpec), fill(heightMeasureSpec))
    }

    private fun removeSheet() {
        removeView(sheetView)
        removeView(dimView)
        sheetView = null
    }
}
