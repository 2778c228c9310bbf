/*
 * Wraps a single scrollable child inside a ViewPager2. Drags along the pager's axis go to the
 * child while it can still scroll that way, and to the pager otherwise. On touch down it blocks
 * ancestors from intercepting. On each move past the touch slop, it compares horizontal and
 * vertical travel and allows interception again for cross-axis drags or when the child can't move
 * further. It always returns the FrameLayout result.
 */
package com.zalrolix.gallerylib.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import kotlin.math.abs
import kotlin.math.sign

/**
 * 当可点击View嵌入到 parent: ViewPage2(方向与点击父容器方向一致)中时, 尝试滑动可点击View, 最终结果是滑动ViewPage2
 * 需要给可点击View包裹一层ViewGroup来继承此类, 此类会自动处理滑动事件
 */
class NestedScrollableHost : FrameLayout {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Only the first child is considered.
     */
    private val child: View? get() = if (childCount > 0) getChildAt(0) else null

    /**
     * Walks up the parent chain to the nearest ViewPager2 ancestor, or returns null if there is
     * none.
     */
    private val parentViewPager: ViewPager2?
        get() {
            var v: View? = parent as? View
            while (v != null && v !is ViewPager2) {
                v = v.parent as? View
            }
            return v as? ViewPager2
        }

    fun canChildScroll(delta: Float, orientation: Int): Boolean {
        // Scroll direction is opposite to finger travel: a positive delta, such as dragging right
        // or down, asks whether the child can scroll by -1.
        val direction = -delta.sign.toInt()
        // The values 0 and 1 match ViewPager2's horizontal and vertical orientation values;
        // anything else throws.
        return when (orientation) {
            0 -> child?.canScrollHorizontally(direction) ?: false
            1 -> child?.canScrollVertically(direction) ?: false
            else -> throw IllegalArgumentException()
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        parentViewPager?.let { parentViewPager ->
            val orientation = parentViewPager.orientation
            // Early return if child can't scroll in same direction as parent
            if (!canChildScroll(-1f, orientation) && !canChildScroll(
                    1f, orientation
                )
            ) {
                return@let
            }
            when (e.action) {
                MotionEvent.ACTION_DOWN -> {
                    downX = e.x
                    downY = e.y
                    // Disallow parent to intercept touch event, this child will need to respond to it.
                    parent.requestDisallowInterceptTouchEvent(true)
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = e.x - downX
                    val dy = e.y - downY
                    val isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL
                    // assuming ViewPager2 touch-slop is 2x touch-slop of child
                    val scaledDx = abs(dx) * if (isVpHorizontal) .5f else 1f
                    val scaledDy = abs(dy) * if (isVpHorizontal) 1f else .5f
                    // 超过 touchSlop 才处理
                    if (scaledDx > touchSlop || scaledDy > touchSlop) {
                        // For example, take a horizontal pager with touchSlop 8, dx 20 and dy 3:
                        // scaledDx is 10, which passes the slop and exceeds scaledDy 3, so this is
                        // a same-axis drag decided by canChildScroll(20).
                        if (isVpHorizontal == (scaledDy > scaledDx)) {
                            // 非同向返回父容器
                            parent.requestDisallowInterceptTouchEvent(false)
                        } else {
                            // 同方向时, 自容器可滚动返回自容器, 否则返回父容器
                            if ((canChildScroll(if (isVpHorizontal) dx else dy, orientation))) {
                                parent.requestDisallowInterceptTouchEvent(true)
                            } else {
                                parent.requestDisallowInterceptTouchEvent(false)
                            }
                        }
                    }
                }
            }
        }
        return super.onInterceptTouchEvent(e)
    }
}
