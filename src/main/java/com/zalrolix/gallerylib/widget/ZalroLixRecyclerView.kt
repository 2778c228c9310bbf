/*
 * Extends RecyclerView with a pinch gesture that reports zoom in or out, plus drag selection that
 * auto-scrolls near the top and bottom edges. dispatchTouchEvent sends events to the
 * ScaleGestureDetector first, but only while a zoomListener is set, and swallows them while a
 * scale is in progress. Single-pointer events then go to handleDragSelectTouch when drag selection
 * is enabled globally. A drag begins only after setDragSelectActive is called. From then on, moves
 * report the item under the finger, and entering a hotspot that onMeasure sized starts a handler
 * loop that scrolls every 25 ms.
 */
package com.zalrolix.gallerylib.widget

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.ViewConfiguration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.gallerylib.manager.GallerySelectedManager

// 0. 滑动缩放
// 1. 处理拖动选择逻辑
// 2. 处理拖动到哪按钮之后，再按钮处于悬停状态，才触发滚动
open class ZalroLixRecyclerView : RecyclerView {

  constructor(context: Context) : super(context, null)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

  /**
   * Set when a pinch begins and cleared only by a single-pointer ACTION_UP in dispatchTouchEvent;
   * while it is set, every event is consumed.
   */
  private var isScaling: Boolean = false

  private var scaleStartTime: Long = 0L

  var zoomListener: ZoomListener? = null

  private val scaleDetector = ScaleGestureDetector(
    context,
    object : ScaleGestureDetector.SimpleOnScaleGestureListener() {

      // Returning false keeps the detector's scaleFactor measured from the gesture start, so
      // onScaleEnd sees the total pinch.
      override fun onScale(detector: ScaleGestureDetector): Boolean {
        return false
      }

      // Turns off clicks and long clicks on the visible children so that lifting the fingers after
      // a pinch does not open or select an item.
      override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        layoutManager?.run {
          if (this is GridLayoutManager) {
            val start = findFirstVisibleItemPosition()
            val end = start + this@ZalroLixRecyclerView.childCount - 1

            for (i in start..end) {
              findViewByPosition(i)?.let {
                it.isClickable = false
                it.isLongClickable = false
              }
            }
          }
        }

        isScaling = true
        scaleStartTime = System.currentTimeMillis()

        return true
      }

      override fun onScaleEnd(detector: ScaleGestureDetector) {
        layoutManager?.run {
          if (this is GridLayoutManager) {
            val start = findFirstVisibleItemPosition()
            val end = start + this@ZalroLixRecyclerView.childCount - 1

            // Posts a SwitchRunnable over the same visible range after the long-press timeout.
            postDelayed(
              SwitchRunnable(start, end, this),
              ViewConfiguration.getLongPressTimeout().toLong()
            )
          }
        }

        // A pinch lasting longer than 500 ms is taken as slow and triggers no zoom.
        if (System.currentTimeMillis() - scaleStartTime > 500) {
          return
        }

        // The factor needs a change of more than 20%: 1.3 zooms in, 0.75 zooms out, and 1.1 does
        // nothing.
        if (detector.scaleFactor - 1.0f > 0.2f) {
          zoomListener?.zoomIn()
        } else if (1.0f - detector.scaleFactor > 0.2f) {
          zoomListener?.zoomOut()
        }
      }
    }
  )

  interface ZoomListener {
    fun zoomIn()
    fun zoomOut()
  }


  final override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
    val pointerCount = ev.pointerCount

    zoomListener?.run {
      scaleDetector.onTouchEvent(ev)

      if (isScaling) {
        if (pointerCount == 1 && ev.action == MotionEvent.ACTION_UP) {
          isScaling = false
        }

        // The ending ACTION_UP is consumed too, so neither children nor drag selection see any
        // part of a pinch.
        return true
      }
    }

    if (GallerySelectedManager.dragSelectionEnabled && pointerCount <= 1) {
      return handleDragSelectTouch(ev)
    }
    return super.dispatchTouchEvent(ev)
  }

  interface DragSelectListener {
    /**
     * @param firstSelectionPosition 初始选中的item position
     */
    fun onDragSelectionStart(firstSelectionPosition: Int)

    fun onDragSelectionChanged(firstSelectionPosition: Int, currentPosition: Int)

    fun onDragSelectionEnd()
  }

  var dragSelectListener: DragSelectListener? = null

  /**
   * Stays false until setDragSelectActive is called, and goes back to false on ACTION_UP.
   */
  var dragSelectActive = false

  var inTopHotspot = false
  var inBottomHotspot = false
  var hotspotTopBoundStart: Int = 0
  var hotspotTopBoundEnd: Int = 0
  var hotspotBottomBoundStart: Int = 0
  var hotspotBottomBoundEnd: Int = 0
  var autoScrollVelocity: Int = 0
  /**
   * -1 makes sure the first move after a drag starts always reports a change.
   */
  var lastDraggedIndex: Int = -1
  var initialSelection = -1

  val AUTO_SCROLL_DELAY = 25L
  /**
   * Height of each auto-scroll hotspot, in pixels from the view's top and bottom edges.
   */
  private val hotspotSize = 100
  val autoScrollHandler = Handler()
  /**
   * Runs itself again every AUTO_SCROLL_DELAY for as long as the finger stays in a hotspot;
   * handleDragSelectTouch stops it on leaving the hotspot or on ACTION_UP.
   */
  val autoScrollRunnable: Runnable = object : Runnable {
    override fun run() {
      when {
        inTopHotspot -> {
          // Try to scroll straight up, but if we can't,
          // align up with the grid
          if (canScrollVertically(-autoScrollVelocity)) {
            scrollBy(0, -autoScrollVelocity)
            autoScrollHandler.postDelayed(this, AUTO_SCROLL_DELAY)
          } else {
            // Moves newY toward zero while scrolling up is reported impossible, and scrolls only
            // if newY is still negative; nothing is reposted, so scrolling up ends here.
            var newY = -autoScrollVelocity
            while (newY < 0 && !canScrollVertically(newY)) newY++
            if (newY < 0) scrollBy(0, newY)
          }
        }
        inBottomHotspot -> {
          // Scrolling down is reposted without checking canScrollVertically, so the loop keeps
          // running until the finger leaves the hotspot or lifts.
          scrollBy(0, autoScrollVelocity)
          autoScrollHandler.postDelayed(this, AUTO_SCROLL_DELAY)
        }
      }
    }
  }

  open fun handleDragSelectTouch(ev: MotionEvent): Boolean {
    // With an empty or missing adapter there is nothing to select, so all events get the default
    // handling.
    if (adapter?.itemCount ?: 0 <= 0) {
      return super.dispatchTouchEvent(ev)
    }
    val action = ev.action
    val handler = autoScrollHandler
    val runnable = autoScrollRunnable

    when (action) {
      // ACTION_DOWN falls through to the default dispatch at the end, so children still get the
      // press.
      MotionEvent.ACTION_DOWN -> {

      }
      MotionEvent.ACTION_UP -> {
        dragSelectActive = false
        inTopHotspot = false
        inBottomHotspot = false
        handler.removeCallbacks(runnable)
        dragSelectListener?.onDragSelectionEnd()
        return super.dispatchTouchEvent(ev)
      }
      MotionEvent.ACTION_MOVE -> {
        if (!dragSelectActive) {
          return super.dispatchTouchEvent(ev)
        }
        val childView = findChildViewUnder(ev.x, ev.y)
        val pos = childView?.run { getChildAdapterPosition(childView) } ?: NO_POSITION

        // The listener hears from only new positions, and always together with the fixed
        // initialSelection anchor.
        if (pos != NO_POSITION && lastDraggedIndex != pos) {
          lastDraggedIndex = pos
          dragSelectListener?.onDragSelectionChanged(initialSelection, pos)
        }

        // 自动滚动的一些逻辑
        if (hotspotTopBoundStart <= ev.y && ev.y <= hotspotTopBoundEnd) {
          inBottomHotspot = false
          if (!inTopHotspot) {
            inTopHotspot = true
            handler.removeCallbacks(runnable)
            handler.postDelayed(runnable, AUTO_SCROLL_DELAY)
          }
          // The speed is half the distance from the hotspot's inner edge: y = 20 gives (100 - 20)
          // / 2 = 40 px per tick, and y = 0 gives 50.
          autoScrollVelocity =
            ((hotspotTopBoundEnd - hotspotTopBoundStart) - (ev.y - hotspotTopBoundStart)).toInt() / 2
          return true
        } else if (hotspotBottomBoundStart <= ev.y && ev.y <= hotspotBottomBoundEnd) {
          inTopHotspot = false
          if (!inBottomHotspot) {
            inBottomHotspot = true
            handler.removeCallbacks(runnable)
            handler.postDelayed(runnable, AUTO_SCROLL_DELAY)
          }
          // This reduces to (y - hotspotBottomBoundStart) / 2; with a height of 1000 and y = 960
          // that is (960 - 900) / 2 = 30 px per tick, faster closer to the edge.
          autoScrollVelocity =
            (ev.y + hotspotBottomBoundEnd - (hotspotBottomBoundStart + hotspotBottomBoundEnd)).toInt() / 2
          return true
        } else if (inTopHotspot || inBottomHotspot) {
          // 不在区域，停止自动滚动
          handler.removeCallbacks(runnable)
          inTopHotspot = false
          inBottomHotspot = false
        }
        // Moves during an active drag are always consumed, so children never scroll or click while
        // selecting.
        return true
      }
    }
    return super.dispatchTouchEvent(ev)
  }

  /**
   * Skips the pinch and drag-selection handling and goes straight to the default RecyclerView
   * dispatch.
   */
  fun superDispatchTouchEvent(ev: MotionEvent): Boolean {
    return super.dispatchTouchEvent(ev)
  }

  open fun setDragSelectActive(
    firstSelectionPosition: Int
  ) {
    // Calling this again during an active drag does nothing, which keeps the first anchor.
    if (!dragSelectActive) {
      lastDraggedIndex = -1
      initialSelection = firstSelectionPosition
      dragSelectActive = true
      dragSelectListener?.onDragSelectionStart(
        firstSelectionPosition
      )
    }
  }

  public final override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    // The hotspots are worked out again on every measure so they follow changes in height; they
    // are 0–100 at the top and (height - 100)–height at the bottom.
    hotspotTopBoundStart = 0
    hotspotTopBoundEnd = hotspotSize
    hotspotBottomBoundStart = measuredHeight - hotspotTopBoundEnd
    hotspotBottomBoundEnd = measuredHeight
  }


}
