/*
 * Draws a fragment's editable design into an ARGB bitmap with the editing decorations hidden.
 * snapshotFragment finds the frame, hides the slot borders, text borders, caption backgrounds and
 * visible warning layouts, draws, and then shows them again. setBorderShow and setDragBorderShow
 * do the hiding and showing by walking the view tree recursively. borderStateMap carries each
 * view's border state from the hide pass to the show pass, so these calls come in hide-then-show
 * pairs. Its keys are weak, so it doesn't keep removed views alive.
 */
package com.zalrolix.screens.mydeals.upsell.product.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import com.zalrolix.exp.FinanceMath
import com.zalrolix.fpie.R
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.utils.toVisibility
import com.zalrolix.views.MyTextView
import com.zalrolix.views.pcuview.DistortFrameLayout
import com.zalrolix.views.pcuview.PCUContentLayout
import com.zalrolix.views.pcuview.SlotBorderView
import java.util.WeakHashMap
import kotlin.jvm.JvmStatic

object SnapshotUtil {

    // Border state saved while hiding, read back when showing again.
    private val borderStateMap = WeakHashMap<View, Boolean>()

    @JvmStatic
    fun snapshotFragment(fragment: DynamicFragment): Bitmap? {
        // Any missing piece, whether the PCU view, its content layout or the frame, makes the
        // snapshot null.
        val pcuView = fragment.pcuView ?: return null
        // Only direct children are searched, and the first PCUContentLayout found is used.
        val contentLayout: PCUContentLayout? = run {
            var content: PCUContentLayout? = null
            for (i in 0 until pcuView.childCount) {
                if (pcuView.getChildAt(i) != null && pcuView.getChildAt(i) is PCUContentLayout) {
                    content = pcuView.getChildAt(i) as PCUContentLayout
                    break
                }
            }
            content
        } ?: return null
        // The frame is the first direct DistortFrameLayout child of the content layout.
        val frameLayout: DistortFrameLayout? = contentLayout?.let { cl ->
            var fl: DistortFrameLayout? = null
            for (i in 0 until cl.childCount) {
                if (cl.getChildAt(i) != null && cl.getChildAt(i) is DistortFrameLayout) {
                    fl = cl.getChildAt(i) as DistortFrameLayout
                    break
                }
            }
            fl
        } ?: return null

        var isFlat = false
        // isFlat becomes true only when there are at least eight margins and one of the pairs 0/6,
        // 2/4, 1/3 or 7/5 differs by FinanceMath.safeEqual; null or shorter margins leave it
        // false.
        frameLayout!!.dstMargins?.let { margins ->
            if (margins.size >= 8 &&
                !(FinanceMath.safeEqual(margins[0], margins[6]) &&
                        FinanceMath.safeEqual(margins[2], margins[4]) &&
                        FinanceMath.safeEqual(margins[1], margins[3]) &&
                        FinanceMath.safeEqual(margins[7], margins[5]))) {
                isFlat = true
            }
        }

        // The visible warnings are collected before hiding, so exactly the same set is made
        // visible again afterwards.
        val invalidStamps = pcuView.photoViewMap.values
            .filter { it?.warningLayout?.visibility == View.VISIBLE }
        // The bitmap takes the frame's current laid-out size; createBitmap throws if either side
        // is zero.
        val bitmap = Bitmap.createBitmap(
            frameLayout.width, frameLayout!!.height, Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)

        // Decorations are hidden on both the frame and the content layout that contains it, so the
        // frame's subtree is walked again by the content-layout calls.
        setDragBorderShow(frameLayout, false)
        setBorderShow(frameLayout, false)
        setDragBorderShow(contentLayout, false)
        setBorderShow(contentLayout, false)

        if (invalidStamps.isNotEmpty()) {
            invalidStamps.forEach { it.run { warningLayout?.visibility = View.INVISIBLE } }
        }

        if (isFlat) {
            // Each visible child is drawn at its own x and y, which skips DistortFrameLayout's own
            // draw.
            for (i in 0 until frameLayout!!.childCount) {
                val v = frameLayout!!.getChildAt(i)
                if (v.visibility == View.VISIBLE) {
                    canvas.save()
                    canvas.translate(v.x, v.y)
                    v.draw(canvas)
                    canvas.restore()
                }
            }
        } else {
            frameLayout!!.draw(canvas)
        }

        // The shown-again pass reads what the hide pass recorded in borderStateMap.
        setDragBorderShow(frameLayout, true)
        setBorderShow(frameLayout, true)
        setDragBorderShow(contentLayout, true)
        setBorderShow(contentLayout, true)

        if (invalidStamps.isNotEmpty()) {
            invalidStamps.forEach { it.run { warningLayout?.visibility = View.VISIBLE } }
        }

        return bitmap
    }

    @JvmStatic
    fun setBorderShow(view: View, show: Boolean) {
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val subView = view.getChildAt(i)
                if (subView.tag == "editText") {
                    val textView = subView as MyTextView
                    if (!show) {
                        borderStateMap[subView] = textView.borderValidate
                        textView.setBorderValidate(false)
                    } else {
                        // A view with no recorded state counts as true, so it gets its border
                        // back.
                        textView.setBorderValidate(borderStateMap[subView] != false)
                    }
                }
                // Caption wrappers store whether they had any background. On show they get
                // border_text_slot if one was recorded and no background otherwise.
                if (subView.contentDescription == "m_captionWraperView") {
                    if (!show) {
                        borderStateMap[subView] = subView.background != null
                        subView.setBackgroundResource(0)
                    } else {
                        if (borderStateMap[subView] == true) {
                            subView.setBackgroundResource(R.drawable.border_text_slot)
                        } else {
                            subView.setBackgroundResource(0)
                        }
                    }
                }
                // Recursion runs after the checks, so a matching view that is itself a ViewGroup
                // is searched too.
                if (subView is ViewGroup) {
                    setBorderShow(subView, show)
                }
            }
        }
    }

    @JvmStatic
    fun setDragBorderShow(view: View, show: Boolean) {
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                // SlotBorderView children are toggled without searching inside them, and other
                // groups are walked recursively.
                if (child is SlotBorderView) {
                    child.visibility = show.toVisibility()
                } else if (child is ViewGroup) {
                    setDragBorderShow(child, show)
                }
            }
        }
    }
}
