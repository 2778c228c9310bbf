/*
 * Replaces the drag-select touch handling of ZalroLixRecyclerView so that drag selection starts
 * only when a press on an image item is followed by a mostly horizontal move onto a neighbouring
 * item. ACTION_DOWN records the anchor point and item. ACTION_MOVE may start a drag through
 * setDragSelectActive, then reports the selected range to dragSelectListener and drives the top
 * and bottom auto-scroll hotspots. ACTION_UP and ACTION_CANCEL reset the shared state, and events
 * that are not consumed go to superDispatchTouchEvent.
 */
package com.zalrolix.gallerylib.widget

import com.chad.library.adapter.base.BaseQuickAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import kotlin.math.sqrt

class ZalroLixRecyclerView2 : ZalroLixRecyclerView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    /**
     * Touch position used as the origin for the horizontal distance and angle tests in
     * ACTION_MOVE.
     */
    private var downX: Float = 0f
    private var downY: Float = 0f

    override fun handleDragSelectTouch(e: MotionEvent): Boolean {
        val adapter = this.adapter
        // 如果没有 item，交给默认处理
        if ((adapter?.itemCount ?: 0) <= 0) return superDispatchTouchEvent(e)

        val x = e.x
        val y = e.y
        val eventAction: Int = e.action

        when (eventAction) {
            MotionEvent.ACTION_UP -> {
                // Releasing clears the anchor, the last reported item and the hotspot flags, and
                // stops any pending auto-scroll.
                this.initialSelection = -1

                this.lastDraggedIndex = -1
                this.inTopHotspot = false
                this.inBottomHotspot = false
                autoScrollHandler?.removeCallbacks(autoScrollRunnable)

                val hotspotOverlayListener: ZalroLixRecyclerView.DragSelectListener? = dragSelectListener
                if (hotspotOverlayListener != null) {
                    this.lastDraggedIndex
                    hotspotOverlayListener.onDragSelectionEnd()
                }
                // The reference point for the horizontal distance and angle checks in ACTION_MOVE
                // is also recorded here, on release; ACTION_DOWN sets it for each new gesture.
                this.downX = e.x
                this.downY = e.y

                // The release is consumed only when a drag was active, so an ordinary tap still
                // reaches the default dispatch.
                if (dragSelectActive) {
                    dragSelectActive = false
                    return true
                }
            }
            MotionEvent.ACTION_DOWN -> {
                this.downX = e.x
                this.downY = e.y
                val view = this.findChildViewUnder(e.x, e.y)
                val pos = if (view == null) -1 else this.getChildAdapterPosition(view)
                if (pos != NO_POSITION) {
                    // A press on a non-image item leaves initialSelection at -1, so later moves in
                    // the same gesture cannot start a drag.
                    if (this.initialSelection == -1) {
                        // 如果手指按下，没有选中的，并且是图片位置，则开始寻找可能的选中
                        if (isImagePosition(pos)) {
                            this.initialSelection = pos
                            this.lastDraggedIndex = pos
                        }
                    }
                }
            }
            MotionEvent.ACTION_MOVE -> {
                var touchedIndex = initialSelection
                val view = this.findChildViewUnder(e.x, e.y)
                val pos = if (view == null) -1 else this.getChildAdapterPosition(view)
                if (pos != NO_POSITION) {
                    if (lastDraggedIndex != pos) {
                        if (initialSelection != NO_POSITION) {
                            // The finger must travel more than half the width of the item under
                            // it, measured horizontally from the down point.
                            var threshold = if (view == null) 180f else view.getWidth() / 2f

                            // A drag can begin only while the list is idle and the finger is on
                            // the item directly before or after the anchor in adapter order.
                            if (scrollState == SCROLL_STATE_IDLE && Math.abs(pos - initialSelection) == 1) {
                                // 手指移到按下位置的左右相邻项，并且水平移动超过该项宽度的一半时才触发拖选
                                if (pos != touchedIndex) {
                                    // 只选中图片，不选中文字
                                    if (isImagePosition(pos) && Math.abs(x - downX) > threshold) {
                                        val deltaX = Math.abs(x - downX)
                                        val deltaY = Math.abs(y - downY)
                                        // Gives the angle of the move from horizontal: sin = dy /
                                        // hypot, converted from radians to degrees and rounded.
                                        // With dx 200 and dy 100, sin is about 0.447, which gives
                                        // 27 degrees and starts the drag. With dx 100 and dy 100
                                        // it gives 45 degrees, and no drag starts.
                                        val sin = deltaY.div(sqrt((deltaX * deltaX + deltaY * deltaY)))
                                        val sign = Math.asin(sin.toDouble()).toFloat().div(Math.PI).times(180)
                                        val round = Math.rint(sign)
                                        if (round < 30) {
                                            touchedIndex = initialSelection
                                            setDragSelectActive(touchedIndex)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                if (dragSelectActive) {
                    if (pos != NO_POSITION) {
                        // The listener hears only about changes of item, and receives the anchor
                        // and the current item as the two ends of the range.
                        if (lastDraggedIndex != pos) {
                            this.lastDraggedIndex = pos
                            val hotspotOverlayListener: ZalroLixRecyclerView.DragSelectListener? = dragSelectListener
                            if (hotspotOverlayListener != null) {
                                hotspotOverlayListener.onDragSelectionChanged(initialSelection, this.lastDraggedIndex)
                            }
                        }
                    }
                    if (hotspotTopBoundStart <= e.y && e.y <= hotspotTopBoundEnd) {
                        this.inBottomHotspot = false
                        if (! inTopHotspot) {
                            this.inTopHotspot = true
                            val handler = autoScrollHandler
                            // Any pending run is removed before posting, so entering the hotspot
                            // leaves one delayed run of autoScrollRunnable.
                            handler?.removeCallbacks(autoScrollRunnable)
                            autoScrollHandler?.postDelayed(
                                    autoScrollRunnable,
                                    AUTO_SCROLL_DELAY
                            )
                        }
                        // Reduces to (end - y) / 2 after truncation, so the speed grows toward the
                        // top edge: bounds 0 to 100 with y at 20 give 80 / 2 = 40.
                        autoScrollVelocity = ((hotspotTopBoundEnd - hotspotTopBoundStart) - (e.y - hotspotTopBoundStart)).toInt() / 2
                    } else if (hotspotBottomBoundStart <= e.y && e.y <= hotspotBottomBoundEnd) {
                        this.inTopHotspot = false
                        if (! inBottomHotspot) {
                            this.inBottomHotspot = true
                            val handler2 = autoScrollHandler
                            handler2?.removeCallbacks(autoScrollRunnable)
                            autoScrollHandler?.postDelayed(
                                    autoScrollRunnable,
                                    AUTO_SCROLL_DELAY
                            )
                        }
                        // Reduces to (y - start) / 2 after truncation, so the speed grows toward
                        // the bottom edge: a hotspot starting at 900 with y at 960 gives 30.
                        autoScrollVelocity = ((e.y + hotspotBottomBoundEnd) - (hotspotBottomBoundEnd + hotspotBottomBoundStart)).toInt() / 2
                    } else if (inTopHotspot || inBottomHotspot) {
                        val handler = autoScrollHandler
                        handler?.removeCallbacks(autoScrollRunnable)
                        this.inTopHotspot = false
                        this.inBottomHotspot = false
                    }
                    return true
                }
            }
            else -> {
                // Cancel resets the same state as release, but calls onDragSelectionEnd only when
                // a drag was active.
                if (eventAction == MotionEvent.ACTION_CANCEL) {
                    this.initialSelection = -1
                    this.lastDraggedIndex = -1
                    this.inTopHotspot = false
                    this.inBottomHotspot = false
                    autoScrollHandler?.removeCallbacks(autoScrollRunnable)
                    if (dragSelectActive) {
                        dragSelectActive = false
                        dragSelectListener?.onDragSelectionEnd()
                        return true
                    }
                }
                if (dragSelectActive) return true
            }
        }
        return superDispatchTouchEvent(e)
    }

    fun isImagePosition(pos: Int): Boolean {
        // Returns true only when the adapter is a BaseQuickAdapter whose data item at pos is a
        // BaseGalleryBean that reports an image type. A failed cast or an index outside data is
        // caught and gives false.
        val adapter = this.adapter
        val galleryAdapter = adapter ?: return false
        return try {
            galleryAdapter as BaseQuickAdapter<*, *>
            val bean = galleryAdapter.data.get(pos)
            bean is BaseGalleryBean && bean.isImageType()

        } catch (ex: Exception) {
            false
        }
    }

    override fun setDragSelectActive(initialSelection: Int) {
        // Repeated calls within one drag are ignored, so onDragSelectionStart fires once until
        // release or cancel clears the flag.
        if (dragSelectActive) return
        dragSelectActive = true
        val l = dragSelectListener
        if (l != null) l.onDragSelectionStart(initialSelection)
    }
}
