/*
 * Routes raw touches and gesture callbacks for a page of photo slots: hit-testing pageLayout's
 * children finds the touched photo view, and each gesture is forwarded to that image view for
 * editing, turned into a photo swap after a long press, or used to drag the border shared by
 * neighbouring slots. Slot geometry is kept as fractions of canvasWidth and canvasHeight.
 * photoSlots is the reference layout, and slotCache, filled on a long press, takes each drag's
 * results, paired with photoSlots by index. A border drag runs DOWN (isClickDownOnHandle flags
 * grabbed edges and clamp slots), MOVE (resize views, write the cache) and UP (reconcile the
 * cache, notify dragListener).
 */
package com.zalrolix.views.pcuview

import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.Size
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.util.Pair
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.android.ViewUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.screens.mydeals.MDPhotoEditHelper
import com.zalrolix.screens.mydeals.UpsellPhotoEditHelper
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPhotoSlot
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Every setting is a public mutable field set by the owner. The lateinit fields pageLayout,
 * slotSpacing, photoSlots and clipRect must be assigned before any touch arrives, or Kotlin throws
 * UninitializedPropertyAccessException on the first read. The callbacks read the enable flags when
 * they run, so the flags can be changed between gestures.
 */
class PhotoDragger : EasyTouchListener.IEasyTouchListener {

    lateinit var pageLayout: ViewGroup
    /**
     * Gap between neighbouring slots as canvas fractions: index 0 is horizontal and is multiplied
     * by canvasWidth; index 1 is vertical and is multiplied by canvasHeight. The border code reads
     * both indices, so the array needs at least two entries. Example: 0.01 on a 1000 px canvas is
     * a 10 px gap.
     */
    lateinit var slotSpacing: FloatArray

    /**
     * Pixel size of the drawing area. Every slot fraction is multiplied by these to get pixels,
     * and move results are divided by them to get back to fractions. At zero those divisions give
     * non-finite floats, so both must be set before a drag.
     */
    var canvasWidth: Int = 0
    var canvasHeight: Int = 0
    /**
     * Value that scale returns to when a border drag ends on UP or CANCEL, or when a touch lands
     * outside a non-empty clipRect.
     */
    var baseScale: Float = 0f
    /**
     * Working factor for the minimum drag size. Each DOWN on a view lowers it to the smallest
     * slotHeight in photoSlots when that value is smaller, and scale times canvasHeight becomes
     * dragStartX and dragStartY.
     */
    var scale: Float = 0f
    /**
     * Pixel position of the last ACTION_DOWN. MOVE measures dx and dy from here, not from the
     * previous move, so every move recomputes sizes from the unchanged photoSlots geometry plus
     * the whole offset.
     */
    var touchDownX: Int = 0
    var touchDownY: Int = 0

    /**
     * True from a DOWN that lands on a grabbable border until UP or CANCEL. While it is set,
     * dispatchToSelected forwards nothing and MOVE resizes slots instead of reaching the photo.
     */
    var isDragHandle: Boolean = false
    /**
     * Swap mode, entered by onLongPressStart when the pressed photo view has a non-empty url. UP
     * moves the selection to the view under the finger and ends swap mode; CANCEL ends it without
     * moving the selection.
     */
    var isSwapping: Boolean = false

    /**
     * View that forwarded touches go to and whose slot gets the border. Hit-tests replace it on
     * DOWN and on taps, and it becomes null when nothing is hit.
     */
    var selectedImageView: WDImageTouchView? = null
    /**
     * The photoSlots entry whose name matches the selected view's tag, chosen in
     * isClickDownOnHandle. Its isHandleOn flags record which edges the DOWN grabbed, and UP looks
     * up its cache copy by name.
     */
    var currentSlot: DynamicPhotoSlot? = null
    /**
     * Clamp references picked in isClickDownOnHandle from the slots flagged on that side:
     * rightEdgeSlot has the largest slotX, bottomEdgeSlot the largest slotY, leftEdgeSlot the
     * smallest slotWidth and topEdgeSlot the smallest slotHeight. MOVE limits dx and dy so that
     * these slots stay at least the minimum size.
     */
    var rightEdgeSlot: DynamicPhotoSlot? = null
    var bottomEdgeSlot: DynamicPhotoSlot? = null
    var leftEdgeSlot: DynamicPhotoSlot? = null
    var topEdgeSlot: DynamicPhotoSlot? = null

    /**
     * Master switch: while it is false, onRawEvent consumes events without acting on them, and the
     * tap and long-press callbacks return early.
     */
    var touchEnabled: Boolean = false
    /**
     * Per-gesture switches, checked before touchEnabled in onSingleTap, onDoubleTap and
     * onLongPressStart.
     */
    var singleTapEnabled: Boolean = false
    var doubleTapEnabled: Boolean = false
    var longTapEnabled: Boolean = false
    /**
     * Required before dispatchToSelected forwards any event to the selected image view.
     */
    var photoEditEnabled: Boolean = false
    /**
     * Gates border dragging at DOWN and the border view in updateBorderHandles, where false forces
     * hiding. It also gates the select-first behaviour of onSingleTap.
     */
    var swapEnabled: Boolean = false
    /**
     * Gates handle detection in isClickDownOnHandle. It also lets onLongPressStart save the slot
     * cache and enter swap mode.
     */
    var handlesEnabled: Boolean = false
    /**
     * Effective show value from the last updateBorderHandles call, after swapEnabled is applied.
     * onSingleTap uses it to decide whether a tap only selects.
     */
    var handlesShown: Boolean = false

    /**
     * Name of the slot the border is drawn for. updateBorderHandles clears the handle flags when
     * this name changes, and onSingleTap looks up its view in photoSlotViews to compare it with
     * the tapped view.
     */
    var selectedSlotName: String? = null

    lateinit var pageRect: RectF
    lateinit var photoAreaRect: RectF
    /**
     * When non-empty, a DOWN outside it skips handle detection, and isClickDownOnHandle measures
     * outer-edge distances from its sides.
     */
    lateinit var clipRect: RectF
    var pageSize: Size? = null

    /**
     * Reference slot list. The move pass reads geometry from these entries and writes its results
     * into slotCache. isClickDownOnHandle writes handle flags here, and the clamp slots point at
     * entries of this list.
     */
    lateinit var photoSlots: ArrayList<DynamicPhotoSlot>
    /**
     * Copies of photoSlots made by savePhotoSlotsToCache, which in this class runs only from
     * onLongPressStart. Index i must describe the same slot as photoSlots[i], because the move
     * pass and isClickDownOnHandle pair the two lists by position. While the cache is empty,
     * isClickDownOnHandle returns false, so no border drag can start.
     */
    var slotCache: ArrayList<DynamicPhotoSlot> = ArrayList()

    /**
     * Draws the selection border and handles. It is shown for the selected slot and set to GONE
     * when handles are hidden or there is only one slot.
     */
    var borderView: SlotBorderView? = null
    /**
     * Image views keyed by slot name. Lookups use the exact key, while slot matching elsewhere
     * ignores case. Several callers cast the values to WDImageTouchView.
     */
    var photoSlotViews: HashMap<String, ImageView>? = HashMap()
    /**
     * Receives the whole slotCache after each border drag ends on UP; every view in photoSlotViews
     * is then invalidated.
     */
    var dragListener: OnPhotosDragListener? = null
    /**
     * Handle visibility for the border view, created on first use in updateBorderHandles. During a
     * check its flags only ever turn on; they are cleared when the selected slot name changes.
     */
    var handleDrawParam: BorderHandleHelper.BHDrawParam? = null
    /** Border handle sizes in px and whether text slots show their border, set by the frame layout. */
    var handleWidth: Int = 0
    var handleStrokeWidth: Int = 0
    var handleSize: Int = 0
    var showTextBorder: Boolean = false

    /**
     * Leaves the lateinit fields unset, so the caller must assign them before events are
     * delivered.
     */
    constructor()

    /**
     * pageRect and photoAreaRect are the overlay's base and offset bounds; clipRect bounds the
     * drag.
     */
    constructor(pageLayout: ViewGroup, pageSize: Size, pageRect: RectF, photoAreaRect: RectF, photoSlots: ArrayList<DynamicPhotoSlot>,
                slotSpacing: FloatArray, clipRect: RectF) {
        // Stores the given objects themselves, so handle flags written into photoSlots are visible
        // through the caller's list.
        this.pageLayout = pageLayout
        this.pageSize = pageSize
        this.pageRect = pageRect
        this.photoAreaRect = photoAreaRect
        this.photoSlots = photoSlots
        this.slotSpacing = slotSpacing
        this.clipRect = clipRect
    }

    class WDPageViewFlag

    /**
     * Fields in the companion are shared by every PhotoDragger, and each DOWN on a view overwrites
     * dragStartX and dragStartY.
     */
    companion object {
        @JvmField val HANDLE_THRESHOLD = DeviceUtil.dp2px(10f)

        // Minimum slot size in pixels while a border is dragged
        var dragStartX: Int = 0
        /**
         * Set on each DOWN to the same value as dragStartX, since both come from scale times
         * canvasHeight; MOVE uses it as the minimum height. Example: scale 0.25 and canvasHeight
         * 800 give 200.
         */
        var dragStartY: Int = 0
    }

    /**
     * Handles every raw event while touchEnabled is true and always returns true, consuming the
     * event. DOWN picks the view and decides between a border drag and forwarding. MOVE resizes
     * slots or forwards. UP ends a swap, reconciles a drag or forwards. CANCEL clears drag and
     * swap state. Gesture callbacks such as onLongPressStart run separately and change isSwapping
     * and slotCache between these events.
     */
    override fun onRawEvent(event: MotionEvent): Boolean {
        val views = photoSlotViews
        val cache = slotCache
        val layout: View = pageLayout
        Log.d("llllll", " onEasyTouch $event")
        if (touchEnabled) {
            if (event == null) {
                Log.e("PhotoDragger", "onEasyTouch: event == null")
                return true
            }
            // Masking drops the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP reach
            // the final branch and are forwarded to the image view.
            val action = event.action and MotionEvent.ACTION_MASK
            if (action == MotionEvent.ACTION_DOWN) {
                touchDownX = event.x.toInt()
                touchDownY = event.y.toInt()
                // Hit-test with 20 px of padding around each child. A miss leaves
                // selectedImageView null, and the DOWN is consumed without effect.
                selectedImageView = findTouchViewAt(event.x.toInt(), event.y.toInt())
                if (selectedImageView != null) {
                    // Shows the border for the touched slot before handle detection runs.
                    updateBorderHandles(true)
                    // Example: scale starts at 0.3 and the slot heights are 0.5 and 0.25, so scale
                    // ends at 0.25. With canvasHeight 800, dragStartX = ceil(0.25 * 800 + 0) = 200
                    // px.
                    for (slot in photoSlots) {
                        scale = Math.min(slot.slotHeight, scale)
                    }
                    // Zero insets, so only scale and canvasHeight set the minimum size.
                    val insets = RectF(0f, 0f, 0f, 0f)
                    dragStartX = Math.ceil((scale * canvasHeight + insets.left).toDouble()).toInt()
                    dragStartY = Math.ceil((scale * canvasHeight + insets.top).toDouble()).toInt()
                    // A touch outside a non-empty clipRect never starts a border drag, and scale
                    // falls back to baseScale.
                    if (!clipRect.isEmpty && !clipRect.contains(touchDownX.toFloat(), touchDownY.toFloat())) {
                        isDragHandle = false
                        scale = baseScale
                    } else {
                        val onHandle: Boolean
                        // The short-circuit order matters: isClickDownOnHandle, which sets
                        // currentSlot, the edge flags and the clamp slots as side effects, only
                        // runs for a single-pointer DOWN outside swap mode.
                        if (!isSwapping && event.pointerCount == 1 && isClickDownOnHandle(touchDownX, touchDownY)) {
                            // AtomicBoolean serves as a mutable flag written from inside the
                            // lambda. Any view that is still animating blocks the drag.
                            val flag = AtomicBoolean(false)
                            views!!.forEach { (_, view) ->
                                if ((view as? WDImageTouchView)?.animating == true) {
                                    flag.set(true)
                                }
                            }
                            onHandle = !flag.get() && swapEnabled
                        } else {
                            onHandle = false
                        }
                        isDragHandle = onHandle
                        selectedImageView = findTouchViewAt(event.x.toInt(), event.y.toInt())
                    }
                    // A DOWN on a border is not forwarded, so the image view never starts its own
                    // gesture for this touch.
                    if (isDragHandle) {
                        Log.d("PhotoDragger", "onEasyTouch--->ACTION_DOWN: isDragHandle!")
                        return true
                    }
                    // Redraws the page when the bordered slot and the touched view's tag differ,
                    // which happens when the finger lands on a slot other than the selected one.
                    if (!isSlotTagConsistent() && handlesEnabled) {
                        layout.invalidate()
                    }
                    // Forwards the DOWN, translated into the photo view's coordinates, when
                    // editing is enabled.
                    dispatchToSelected(event)
                    return true
                }
                System.out.println("onEasyTouch--->>>1 m_gesture_imageView = null, photoEditEnable = $photoEditEnabled")
                return true
            }
            if (action == MotionEvent.ACTION_UP) {
                if (selectedImageView != null) {
                    // Ending a swap: the view under the finger, or null, becomes the selection and
                    // the border is redrawn. The UP is not forwarded.
                    if (isSwapping) {
                        val view = findTouchViewAt(event.x.toInt(), event.y.toInt())
                        if (!photoEditEnabled) {
                            System.out.println("onEasyTouch--->>>2 m_gesture_imageView = null, photoEditEnable = $photoEditEnabled")
                        }
                        Log.d("PhotoDragger", "onEasyTouch--->ACTION_UP: isSwapPhoto!")
                        isSwapping = false
                        selectedImageView = view
                        layout.invalidate()
                        updateBorderHandles(true)
                        return true
                    }
                    // Ending a border drag: each cached slot is tidied and laid out again, and
                    // then the cache goes to dragListener.
                    if (isDragHandle) {
                        Log.d("PhotoDragger", "onEasyTouch--->ACTION_UP: isDragHandle!")
                        val spacing = slotSpacing
                        // draggedSlot is the last cache entry whose name exactly matches
                        // currentSlot's. The !! below requires such an entry to exist.
                        var draggedSlot: DynamicPhotoSlot? = null
                        for (cached in cache) {
                            if (TextUtils.equals(cached.slotName, currentSlot!!.slotName)) {
                                draggedSlot = cached
                            }
                        }
                        // Each item is compared only with the entries after it, because index is
                        // advanced before the inner loop starts.
                        var index = 0
                        while (index < cache.size) {
                            val item = cache[index]
                            val itemRect = RectF(
                                Math.ceil((item.slotX * canvasWidth).toDouble()).toFloat(),
                                Math.ceil((item.slotY * canvasHeight).toDouble()).toFloat(),
                                Math.ceil((item.slotWidth * canvasWidth + item.slotX * canvasWidth).toDouble()).toFloat(),
                                Math.ceil((item.slotHeight * canvasHeight + item.slotY * canvasHeight).toDouble()).toFloat()
                            )
                            index++
                            for (otherIndex in index until cache.size) {
                                val other = cache[otherIndex]
                                val otherRect = RectF(
                                    Math.ceil((other.slotX * canvasWidth).toDouble()).toFloat(),
                                    Math.ceil((other.slotY * canvasHeight).toDouble()).toFloat(),
                                    Math.ceil((other.slotWidth * canvasWidth + other.slotX * canvasWidth).toDouble()).toFloat(),
                                    Math.ceil((other.slotHeight * canvasHeight + other.slotY * canvasHeight).toDouble()).toFloat()
                                )
                                // intersect() also clips otherRect to the overlapping area
                                if (otherRect.intersect(itemRect)) {
                                    val bottom = itemRect.bottom
                                    if (bottom > otherRect.top && bottom < otherRect.bottom) {
                                        Log.e("PhotoDragger", "validSlotData - vertical")
                                        item.slotHeight = item.slotHeight - (spacing[1] * canvasHeight + (itemRect.bottom - otherRect.top)) / canvasHeight
                                    }
                                    val right = itemRect.right
                                    if (right > otherRect.left && right < otherRect.right) {
                                        Log.e("PhotoDragger", "validSlotData - horizontal")
                                        item.slotWidth = item.slotWidth - (spacing[0] * canvasWidth + (itemRect.right - otherRect.left)) / canvasWidth
                                    }
                                }
                            }
                            // Negative width: among other slots on about the same row (slotY
                            // within spacing[1]) that start to its right, the width becomes the
                            // gap to the nearest one, less one spacing. Example: item at x 0.1,
                            // others at 0.5 and 0.4, spacing 0.01. The first gap, 0.39, replaces
                            // the negative width; then 0.29 replaces it as a smaller positive gap.
                            if (item.slotWidth < 0f) {
                                for (otherIndex in 0 until cache.size) {
                                    val other = cache[otherIndex]
                                    if (!item.slotName.equals(other.slotName, ignoreCase = true) && Math.abs(item.slotY - other.slotY) <= spacing[1]) {
                                        val itemX = item.slotX
                                        val otherX = other.slotX
                                        if (itemX < otherX) {
                                            val gap = otherX - spacing[0] - itemX
                                            val width = item.slotWidth
                                            if (gap < width && width > 0f || width < 0f) {
                                                item.slotWidth = gap
                                            }
                                        }
                                    }
                                }
                            }
                            // Same repair for a negative height, using slots in about the same
                            // column (slotX within spacing[0]) that start below it.
                            if (item.slotHeight < 0f) {
                                for (otherIndex in 0 until cache.size) {
                                    val other = cache[otherIndex]
                                    if (!item.slotName.equals(other.slotName, ignoreCase = true) && Math.abs(item.slotX - other.slotX) <= spacing[0]) {
                                        val itemY = item.slotY
                                        val otherY = other.slotY
                                        if (itemY < otherY) {
                                            val gap = otherY - spacing[1] - itemY
                                            val height = item.slotHeight
                                            if (gap < height && height > 0f || height < 0f) {
                                                item.slotHeight = gap
                                            }
                                        }
                                    }
                                }
                            }
                            // Right border dragged: slots flagged on the left get their left edge
                            // placed one spacing after the dragged slot's right edge and keep
                            // their own right edge. Slots flagged on the right get their right
                            // edge aligned with the dragged one. Example: dragged x 0.1, width
                            // 0.45, spacing 0.01; item x 0.5, width 0.4. The width becomes 0.5 -
                            // 0.1 - 0.45 - 0.01 + 0.4 = 0.34 and x becomes 0.56, so the right edge
                            // stays at 0.9.
                            val dragged = draggedSlot!!
                            if (dragged.isHandleOnRight) {
                                val onLeft = item.isHandleOnLeft
                                if (onLeft || item.isHandleOnRight) {
                                    if (onLeft) {
                                        val draggedX = dragged.slotX
                                        val draggedWidth = dragged.slotWidth
                                        val gapX = spacing[0]
                                        val itemX = item.slotX
                                        if (draggedX + draggedWidth + gapX != itemX) {
                                            item.slotWidth = itemX - draggedX - draggedWidth - gapX + item.slotWidth
                                            item.slotX = draggedX + dragged.slotWidth + gapX
                                        }
                                    }
                                    if (item.isHandleOnRight) {
                                        val itemX = item.slotX
                                        val itemRight = item.slotWidth + itemX
                                        val draggedRight = dragged.slotX + dragged.slotWidth
                                        if (itemRight != draggedRight) {
                                            item.slotWidth = draggedRight - itemX
                                        }
                                    }
                                }
                            }
                            // Left border dragged: slots flagged on the left move their left edge
                            // to the dragged slot's x and keep their right edge. Slots flagged on
                            // the right end one spacing before it. Example: dragged x 0.5; an item
                            // at x 0.52 with width 0.4 becomes x 0.5 with width 0.42.
                            if (dragged.isHandleOnLeft) {
                                val onLeft = item.isHandleOnLeft
                                if (onLeft || item.isHandleOnRight) {
                                    if (onLeft) {
                                        val itemX = item.slotX
                                        val draggedX = dragged.slotX
                                        if (itemX != draggedX) {
                                            item.slotWidth = itemX - draggedX + item.slotWidth
                                            item.slotX = draggedX
                                        }
                                    }
                                    if (item.isHandleOnRight) {
                                        val itemX = item.slotX
                                        val itemRight = item.slotWidth + itemX
                                        val draggedX = dragged.slotX
                                        val gapX = spacing[0]
                                        if (itemRight != draggedX - gapX) {
                                            item.slotWidth = draggedX - itemX - gapX
                                        }
                                    }
                                }
                            }
                            // Bottom border dragged: the same rules as for the right border,
                            // applied to slotY and slotHeight with spacing[1].
                            if (dragged.isHandleOnBottom) {
                                val onTop = item.isHandleOnTop
                                if (onTop || item.isHandleOnBottom) {
                                    if (onTop) {
                                        val draggedY = dragged.slotY
                                        val draggedHeight = dragged.slotHeight
                                        val gapY = spacing[1]
                                        val itemY = item.slotY
                                        if (draggedY + draggedHeight + gapY != itemY) {
                                            item.slotHeight = itemY - draggedY - draggedHeight - gapY + item.slotHeight
                                            item.slotY = draggedY + dragged.slotHeight + gapY
                                        }
                                    }
                                    if (item.isHandleOnBottom) {
                                        val itemY = item.slotY
                                        val itemBottom = item.slotHeight + itemY
                                        val draggedBottom = dragged.slotY + dragged.slotHeight
                                        if (itemBottom != draggedBottom) {
                                            item.slotHeight = draggedBottom - itemY
                                        }
                                    }
                                }
                            }
                            // Top border dragged: the same rules as for the left border, applied
                            // to slotY and slotHeight with spacing[1].
                            if (dragged.isHandleOnTop) {
                                val onTop = item.isHandleOnTop
                                if (onTop || item.isHandleOnBottom) {
                                    if (onTop) {
                                        val itemY = item.slotY
                                        val draggedY = dragged.slotY
                                        if (itemY != draggedY) {
                                            item.slotHeight = itemY - draggedY + item.slotHeight
                                            item.slotY = draggedY
                                        }
                                    }
                                    if (item.isHandleOnBottom) {
                                        val itemY = item.slotY
                                        val itemBottom = item.slotHeight + itemY
                                        val draggedY = dragged.slotY
                                        val gapY = spacing[1]
                                        if (itemBottom != draggedY - gapY) {
                                            item.slotHeight = draggedY - itemY - gapY
                                        }
                                    }
                                }
                            }
                            // Every cached item is laid out again, changed or not. The size is the
                            // ceiling of fraction times canvas, and the margins are truncated. The
                            // item's view must exist and be a WDImageTouchView, or the !! and the
                            // cast throw.
                            layout.invalidate()
                            val view = getImageViewBySlot(item)
                            val width = Math.ceil((item.slotWidth * canvasWidth).toDouble()).toInt()
                            val height = Math.ceil((item.slotHeight * canvasHeight).toDouble()).toInt()
                            val params = FrameLayout.LayoutParams(width, height)
                            params.gravity = Gravity.TOP or Gravity.LEFT
                            params.leftMargin = (item.slotX * canvasWidth).toInt()
                            params.topMargin = (item.slotY * canvasHeight).toInt()
                            if (view!!.parent is PCUPhotoView) {
                                (view.parent as PCUPhotoView).layoutParams = params
                            }
                            refreshImageTouchView(view as WDImageTouchView)
                            updateBorderHandles(true)
                        }
                        // Runs once, after all items. Without a listener the cache stays
                        // reconciled but no one is notified.
                        val listener = dragListener
                        if (listener != null) {
                            listener.onPhotosDragged(cache)
                            views!!.forEach { (_, view) ->
                                view.invalidate()
                            }
                        }
                        // Leaves drag mode. slotCache keeps the reconciled values until the next
                        // savePhotoSlotsToCache.
                        isDragHandle = false
                        scale = baseScale
                        return true
                    }
                    // A normal UP is forwarded to the image view.
                    dispatchToSelected(event)
                    return true
                }
                Log.d("onEasyTouch", "up m_gesture_imageView = null, photoEditEnable = $photoEditEnabled")
                return true
            }
            // Any action other than MOVE and CANCEL, such as a second pointer going down or up, is
            // forwarded unchanged.
            if (action != MotionEvent.ACTION_MOVE) {
                if (action != MotionEvent.ACTION_CANCEL) {
                    dispatchToSelected(event)
                    return true
                }
                System.out.println("WDPageView - onEasyTouch--->>>ACTION_CANCEL count = " + event.pointerCount)
                // CANCEL ends a border drag without the UP reconciliation, so slotCache keeps what
                // the last MOVE wrote and dragListener is not called.
                isDragHandle = false
                scale = baseScale
                if (selectedImageView != null) {
                    if (isSwapping) {
                        isSwapping = false
                        layout.invalidate()
                        return true
                    }
                    dispatchToSelected(event)
                    return true
                }
                System.out.println("onTouchEvent--->>>m_gesture_imageView = null, photoEditEnable = $photoEditEnabled")
                return true
            }
            // MOVE: position of pointer 0 in pixels.
            val moveX = event.x.toInt()
            val moveY = event.y.toInt()
            if (selectedImageView == null) {
                Log.d("onEasyTouch", "--move m_gesture_imageView = null, photoEditEnable = $photoEditEnabled")
                return true
            }
            // A single-finger move in swap mode does nothing here. Otherwise the move goes to the
            // image view unless a border drag is active.
            if (!isSwapping || event.pointerCount != 1) {
                if (!isDragHandle) {
                    dispatchToSelected(event)
                    return true
                }
                // Both guards end the move without any resize.
                if (currentSlot == null) {
                    Log.e("PhotoDragger", "doDynamicChangelayout--->m_currentSlot==null!")
                    return true
                }
                if (cache.size <= 0) {
                    Log.e("PhotoDragger", "doDynamicChangelayout--->m_photoSlotsCache==null!")
                    return true
                }
                // dx and dy are vars shared by all slots in the loop below. A slot that clamps
                // them changes the offset used for every later slot in the list, so later slots
                // move by the clamped amount.
                var dx = moveX - touchDownX
                var dy = moveY - touchDownY
                Log.d("PhotoDragger", "doDynamicChangelayout--->new_x = $dx, new_y = $dy")
                val slots = photoSlots
                val minWidth = dragStartX
                val minHeight = dragStartY
                Log.d("PhotoDragger", "doDynamicChangelayout--->p_x = $moveX, p_y = $moveY")
                // Pairs photoSlots[index] with slotCache[index], so the cache must be at least as
                // long and in the same order.
                for (index in 0 until slots.size) {
                    val slot = slots[index]
                    val cached = cache[index]
                    val view = getImageViewBySlot(slot)
                    // Slots with no view are logged and skipped. Slots with no edge flag keep
                    // their view and cache entry unchanged.
                    if (view == null) {
                        Log.e("PhotoDragger", "doDynamicChangelayout--->imageView = null! slot = " + slot.slotName)
                    } else if (!slot.isHandleOnLeft && !slot.isHandleOnTop && !slot.isHandleOnRight && !slot.isHandleOnBottom) {
                        Log.d("PhotoDragger", "doDynamicChangelayout--->no need to move! slot = " + slot.slotName)
                    } else {
                        val params = FrameLayout.LayoutParams(
                            Math.ceil((slot.slotWidth * canvasWidth).toDouble()).toInt(),
                            Math.ceil((slot.slotHeight * canvasHeight).toDouble()).toInt()
                        )
                        params.gravity = Gravity.TOP or Gravity.LEFT
                        params.leftMargin = (slot.slotX * canvasWidth).toInt()
                        params.topMargin = (slot.slotY * canvasHeight).toInt()
                        // Working rectangle in pixels, always taken from the unchanged photoSlots
                        // entry.
                        var width = Math.ceil((slot.slotWidth * canvasWidth).toDouble()).toFloat()
                        var height = Math.ceil((slot.slotHeight * canvasHeight).toDouble()).toFloat()
                        var left = slot.slotX * canvasWidth
                        var top = slot.slotY * canvasHeight
                        // Left edge grabbed. Moving right (dx >= 0) narrows this slot, so dx is
                        // capped to keep it at minWidth; when this slot is wider than
                        // leftEdgeSlot, dx is also capped to keep that slot at minWidth. Example:
                        // canvasWidth 1000, slotWidth 0.3, minWidth 200, dx 150. Since 300 - 150 <
                        // 200, dx = ceil(300 - 200) = 100.
                        if (slot.isHandleOnLeft) {
                            Log.d("PhotoDragger", "doDynamicChangelayout--->isHandleOnLeft: name = " + slot.slotName)
                            if (dx >= 0) {
                                val minSize = minWidth.toFloat()
                                if (slot.slotWidth * canvasWidth - Math.abs(dx) < minSize) {
                                    dx = Math.ceil((canvasWidth * slot.slotWidth - minSize).toDouble()).toInt()
                                    if (dx < 0) {
                                        dx = 0
                                    }
                                }
                                val leftEdge = leftEdgeSlot
                                if (leftEdge != null) {
                                    if (slot.slotWidth > leftEdge.slotWidth && leftEdge.slotWidth * canvasWidth - Math.abs(dx) < minSize) {
                                        dx = Math.ceil((leftEdge.slotWidth * canvasWidth - minSize).toDouble()).toInt()
                                    }
                                }
                            } else {
                                // Moving left widens this slot, so the cap comes from
                                // rightEdgeSlot, the slot that loses width. The result stays
                                // negative or becomes 0.
                                val rightEdge = rightEdgeSlot
                                if (rightEdge != null) {
                                    val minSize = minWidth.toFloat()
                                    if (rightEdge.slotWidth * canvasWidth - Math.abs(dx) < minSize) {
                                        dx = Math.ceil((canvasWidth * rightEdge.slotWidth - minSize).toDouble()).toInt() * -1
                                        if (dx >= 0) {
                                            dx = 0
                                        }
                                    }
                                }
                            }
                            // The left edge follows the finger while the right edge stays in
                            // place.
                            val shift = dx.toFloat()
                            left += shift
                            width -= shift
                        }
                        // Right edge grabbed. Moving right widens this slot and is capped by
                        // leftEdgeSlot. Moving left narrows it and is capped by its own width and,
                        // when this slot is wider, by rightEdgeSlot.
                        if (slot.isHandleOnRight) {
                            Log.d("PhotoDragger", "doDynamicChangelayout--->isHandleOnRight: name = " + slot.slotName)
                            if (dx >= 0) {
                                val leftEdge = leftEdgeSlot
                                if (leftEdge != null) {
                                    val minSize = minWidth.toFloat()
                                    if (leftEdge.slotWidth * canvasWidth - Math.abs(dx) < minSize) {
                                        dx = Math.ceil((canvasWidth * leftEdge.slotWidth - minSize).toDouble()).toInt()
                                        if (dx < 0) {
                                            dx = 0
                                        }
                                    }
                                }
                            } else {
                                val minSize = minWidth.toFloat()
                                if (slot.slotWidth * canvasWidth - Math.abs(dx) < minSize) {
                                    dx = Math.ceil((canvasWidth * slot.slotWidth - minSize).toDouble()).toInt() * -1
                                    if (dx >= 0) {
                                        dx = 0
                                    }
                                }
                                val rightEdge = rightEdgeSlot
                                if (rightEdge != null) {
                                    if (slot.slotWidth > rightEdge.slotWidth && rightEdge.slotWidth * canvasWidth - Math.abs(dx) < minSize) {
                                        dx = Math.ceil((rightEdge.slotWidth * canvasWidth - minSize).toDouble()).toInt() * -1
                                    }
                                }
                            }
                            // Only the width changes; left stays at the slot's x.
                            width += dx.toFloat()
                        }
                        // Top edge grabbed: the left-edge rules on the vertical axis, using
                        // minHeight and topEdgeSlot or bottomEdgeSlot.
                        if (slot.isHandleOnTop) {
                            Log.d("PhotoDragger", "doDynamicChangelayout--->isHandleOnTop: name = " + slot.slotName)
                            if (dy >= 0) {
                                val minSize = minHeight.toFloat()
                                if (slot.slotHeight * canvasHeight - Math.abs(dy) < minSize) {
                                    dy = Math.ceil((slot.slotHeight * canvasHeight - minSize).toDouble()).toInt()
                                    if (dy < 0) {
                                        dy = 0
                                    }
                                }
                                val topEdge = topEdgeSlot
                                if (topEdge != null) {
                                    if (slot.slotHeight > topEdge.slotHeight && topEdge.slotHeight * canvasHeight - Math.abs(dy) < minSize) {
                                        dy = Math.ceil((topEdge.slotHeight * canvasHeight - minSize).toDouble()).toInt()
                                    }
                                }
                            } else {
                                val bottomEdge = bottomEdgeSlot
                                if (bottomEdge != null) {
                                    val minSize = minHeight.toFloat()
                                    if (bottomEdge.slotHeight * canvasHeight - Math.abs(dy) < minSize) {
                                        dy = Math.ceil((bottomEdge.slotHeight * canvasHeight - minSize).toDouble()).toInt() * -1
                                        if (dy >= 0) {
                                            dy = 0
                                        }
                                    }
                                }
                            }
                            val shift = dy.toFloat()
                            top += shift
                            height -= shift
                        }
                        // Bottom edge grabbed: the right-edge rules on the vertical axis.
                        if (slot.isHandleOnBottom) {
                            Log.d("PhotoDragger", "doDynamicChangelayout--->isHandleOnBottom: name = " + slot.slotName)
                            if (dy >= 0) {
                                val topEdge = topEdgeSlot
                                if (topEdge != null) {
                                    val minSize = minHeight.toFloat()
                                    if (topEdge.slotHeight * canvasHeight - Math.abs(dy) < minSize) {
                                        dy = Math.ceil((topEdge.slotHeight * canvasHeight - minSize).toDouble()).toInt()
                                        if (dy < 0) {
                                            dy = 0
                                        }
                                    }
                                }
                            } else {
                                val minSize = minHeight.toFloat()
                                if (slot.slotHeight * canvasHeight - Math.abs(dy) < minSize) {
                                    dy = Math.ceil((slot.slotHeight * canvasHeight - minSize).toDouble()).toInt() * -1
                                    if (dy >= 0) {
                                        dy = 0
                                    }
                                }
                                val bottomEdge = bottomEdgeSlot
                                if (bottomEdge != null) {
                                    if (slot.slotHeight > bottomEdge.slotHeight && bottomEdge.slotHeight * canvasHeight - Math.abs(dy) < minSize) {
                                        dy = Math.ceil((bottomEdge.slotHeight * canvasHeight - minSize).toDouble()).toInt() * -1
                                    }
                                }
                            }
                            height += dy.toFloat()
                        }
                        // An axis is written to the cache only if its final offset is non-zero.
                        // When a clamp brings the offset to 0, the cache and the view keep what an
                        // earlier move wrote instead of returning to the photoSlots geometry.
                        var changed = false
                        if (dx != 0 && (slot.isHandleOnLeft || slot.isHandleOnRight)) {
                            cached.slotX = left / canvasWidth
                            cached.slotWidth = width / canvasWidth
                            changed = true
                        }
                        if (dy != 0 && (slot.isHandleOnTop || slot.isHandleOnBottom)) {
                            cached.slotY = top / canvasHeight
                            cached.slotHeight = height / canvasHeight
                            changed = true
                        }
                        // Pixel values are truncated here; then the mask helper is rebuilt for the
                        // new size and the border is redrawn.
                        if (changed) {
                            layout.invalidate()
                            params.width = width.toInt()
                            params.height = height.toInt()
                            params.leftMargin = left.toInt()
                            params.topMargin = top.toInt()
                            if (view.parent is PCUPhotoView) {
                                (view.parent as PCUPhotoView).layoutParams = params
                            }
                            refreshImageTouchView(view as WDImageTouchView)
                            updateBorderHandles(true)
                        }
                    }
                }
            }
        }
        return true
    }

    /**
     * Swipes are only logged.
     */
    override fun onSwipeRight() {
        Log.e("PhotoDragger", "onPageRightSwipe--->return, swipeEnable = false")
    }

    override fun onSwipeLeft() {
        Log.e("PhotoDragger", "onPageLeftSwipe--->return, swipeEnable = false")
    }

    /**
     * Needs both doubleTapEnabled and touchEnabled. It only changes the selection; nothing is
     * forwarded or clicked.
     */
    override fun onDoubleTap(x: Int, y: Int) {
        val enabled = touchEnabled
        Log.d("test touch", " onDoubleTouch $x--$y")
        val doubleTapEnable = doubleTapEnabled
        if (!doubleTapEnable) {
            Log.e("PhotoDragger", "onDoubleTap--->return, doubleTapEnable = $doubleTapEnable")
            return
        }
        if (!enabled) {
            Log.e("PhotoDragger", "onDoubleTap--->return, touchEnable = $enabled")
            return
        }
        selectedImageView = findTouchViewAt(x, y)
    }

    /**
     * Ignored while the selected view is animating. Otherwise it selects the view under the finger
     * and shows its border. With handlesEnabled it copies photoSlots into slotCache, which is the
     * only place in this class where the cache is filled, so border drags depend on a prior long
     * press. Outside a border drag, it then enters swap mode when the photo view has a non-empty
     * url.
     */
    override fun onLongPressStart(event: MotionEvent) {
        val enabled = touchEnabled
        val longTapEnable = longTapEnabled
        // Only the selected view is checked, unlike the DOWN test, which looks at every view.
        val flag = AtomicBoolean(false)
        photoSlotViews!!.forEach { (_, view) ->
            if (view === selectedImageView && (view as? WDImageTouchView)?.animating == true) {
                flag.set(true)
            }
        }
        if (!flag.get()) {
            val x = event.x.toInt()
            val y = event.y.toInt()
            Log.d("onEasyTouch", " onLongPress_S $x--$y")
            if (!longTapEnable) {
                Log.e("PhotoDragger", "onLongPress_S--->return, longTapEnable = $longTapEnable")
                return
            }
            if (!enabled) {
                Log.e("PhotoDragger", "onLongPress_S--->return, touchEnable = $enabled")
                return
            }
            selectedImageView = findTouchViewAt(x, y)
            updateBorderHandles(true)
            val view = selectedImageView
            if (view == null) {
                System.out.println("Error!!! WDPageView.onLongPress_S--->>>m_gesture_imageView==null")
                return
            }
            if (handlesEnabled) {
                savePhotoSlotsToCache()
                pageLayout.invalidate()
                if (!isDragHandle && !view.animating) {
                    // The parent must be a PCUPhotoView or null, and its viewParams must be set,
                    // or the cast and the !! throw.
                    val parent = view.parent as PCUPhotoView?
                    if (parent != null && !TextUtils.isEmpty(parent.viewParams!!.url)) {
                        Log.d("lll", "Drager.onLongPress_S-->gotoswaper")
                        isSwapping = true
                        return
                    }
                    Log.e("PhotoDragger", "WDPageView.onLongPress_S--->m_gesture_imageView==null")
                }
            }
        }
    }

    /**
     * Needs singleTapEnabled and touchEnabled. It picks the view under the finger. If the tap hits
     * a warning or magic-wand control on that view's warning overlay, it clicks that control.
     * Otherwise it either selects the slot first or clicks the image view.
     */
    override fun onSingleTap(event: MotionEvent) {
        val enabled = touchEnabled
        val x = event.x.toInt()
        val y = event.y.toInt()
        Log.d("test touch", "onSigleTap-$x-$y")
        val singleTapEnable = singleTapEnabled
        if (!singleTapEnable) {
            Log.e("PhotoDragger", "onSingleTap--->return, singleTapEnable = $singleTapEnable")
            return
        }
        if (!enabled) {
            Log.e("PhotoDragger", "onSingleTap--->return, touchEnable = $enabled")
            return
        }
        selectedImageView = findTouchViewAt(x, y)
        val imageView = selectedImageView
        if (imageView == null) {
            System.out.println("Error!!! WDPageView.onSingleTap--->>>m_gesture_imageView==null")
            return
        }
        val layout = pageLayout
        val count = layout.childCount
        for (index in 0 until count) {
            val childAt = layout.getChildAt(index)
            val left = childAt.x
            val top = childAt.y
            val width = childAt.width.toFloat()
            val height = childAt.height.toFloat()
            val tapX = x.toFloat()
            if (tapX >= left && tapX <= left + width) {
                val tapY = y.toFloat()
                if (tapY >= top && tapY <= top + height) {
                    if (childAt is TextView) {
                        break
                    }
                }
            }
        }
        // Scans photo views for the warning image, or for the magic wand when the warning image is
        // not visible, and tests the tap against its position summed through the parent and
        // overlay offsets. A hit counts only when the overlay is visible and belongs to the
        // selected image view.
        val childCount = layout.childCount
        var targetView: View? = null
        var found = false
        for (index2 in 0 until childCount) {
            val childAt2 = layout.getChildAt(index2)
            if (childAt2 is PCUPhotoView) {
                val parent = childAt2
                // Every PCUPhotoView child must have a warning view, or the !! throws.
                val maskView = parent.getWarningView()!!
                targetView = maskView.findViewById<View>(R.id.warning_view_image)
                if (targetView != null && targetView.visibility != View.VISIBLE) {
                    targetView = maskView.findViewById<View>(R.id.iv_magic_wand)
                }
                if (targetView != null) {
                    val left2 = childAt2.x + maskView.x + targetView.x
                    val top2 = childAt2.y + maskView.y + targetView.y
                    val w2 = targetView.width.toFloat()
                    val h2 = targetView.height.toFloat()
                    val tapX = x.toFloat()
                    if (tapX >= left2 && tapX <= left2 + w2) {
                        val tapY = y.toFloat()
                        if (tapY >= top2 && tapY <= top2 + h2 && maskView.visibility == View.VISIBLE
                            && imageView === parent.getImageTouchView()
                        ) {
                            found = true
                            break
                        }
                    }
                }
            }
        }
        // When found, targetView is the control that was hit and it gets the click; the image view
        // gets nothing.
        val tq = Pair(found, targetView)
        if (tq.first) {
            tq.second!!.performClick()
            return
        }
        val childCount3 = layout.childCount
        for (index3 in 0 until childCount3) {
            val theChild = layout.getChildAt(index3)
            val tx = theChild.x
            val ty = theChild.y
            val tw = theChild.width.toFloat()
            val th = theChild.height.toFloat()
            val px = x.toFloat()
            if (px < tx || px > tx + tw) {
                continue
            }
            val py = y.toFloat()
            if (py >= ty && py <= ty + th) {
                if (theChild is PCUPhotoView) {
                    break
                }
            }
        }
        val tappedView = selectedImageView
        if (tappedView != null) {
            // tempView is the view of the slot that currently carries the border, or null when no
            // slot is named.
            val tempView: ImageView? = if (TextUtils.isEmpty(selectedSlotName)) {
                null
            } else {
                photoSlotViews!![selectedSlotName!!]
            }
            // On a tap on a different slot, or while the border is hidden, when photoSlots does
            // not hold exactly one slot and swapping is enabled, the tap only selects the slot and
            // shows the border; it clicks through only when the photo view has an empty url. A tap
            // on the slot that already has the border clicks the image view.
            if ((selectedImageView !== tempView || (borderView?.visibility != View.VISIBLE || !handlesShown)) && (photoSlots.size != 1 && swapEnabled)) {
                updateBorderHandles(true)
                // The selected view's parent must be a PCUPhotoView with viewParams set.
                val parentView = selectedImageView!!.parent as PCUPhotoView
                val url = parentView.viewParams!!.url
                if (TextUtils.isEmpty(url)) {
                    tappedView.performClick()
                    return
                }
                return
            }
            tappedView.performClick()
        }
    }

    override fun onLongPressUp(event: MotionEvent) {
        Log.d("test touch", " onLongPressUp $event")
    }

    /**
     * A long press runs the same start logic as onLongPressStart.
     */
    override fun onLongPress(event: MotionEvent) {
        Log.d("test touch", " onLongPress_L ${event.x.toInt()}--${event.y.toInt()}")
        Log.d("PhotoDragger", "onLongPress_L--->longTapEnable = $longTapEnabled")
        onLongPressStart(event)
    }

    /**
     * Forwards only when there is a selected view, no border drag, no swap and photoEditEnabled is
     * set. touchForwarded is set on the view first; then the event is mapped from pageLayout
     * coordinates into the photo view's coordinates and dispatched.
     */
    fun dispatchToSelected(event: MotionEvent) {
        val view = selectedImageView
        if (view != null && !isDragHandle && !isSwapping) {
            val editEnabled = photoEditEnabled
        }
        if (view != null && !isDragHandle && !isSwapping) {
            if (photoEditEnabled) {
                view.touchForwarded = true
                val pv = view.parent as PCUPhotoView
                val convertedEvent = ViewUtil.transformEventForChildren(event, pageLayout, pv)
                view.dispatchTouchEvent(convertedEvent)
            }
        }
    }

    /**
     * Maps a slot to its view by exact slot name. It returns null for a null slot or a null map
     * (both logged) and for an unknown name.
     */
    fun getImageViewBySlot(slot: DynamicPhotoSlot?): ImageView? {
        if (slot == null) {
            Log.e("PhotoDragger", "getImageViewByPhotoSlot--->slot==null!")
            return null
        }
        val map = photoSlotViews
        if (map == null) {
            Log.e("PhotoDragger", "getImageViewByPhotoSlot--->photoSlotViews==null!")
            return null
        }
        return map[slot.slotName]
    }

    /**
     * Same lookup by name. TextUtils.isEmpty turns both null and empty names into a null result.
     */
    fun getImageViewBySlotName(slotName: String?): ImageView? {
        if (TextUtils.isEmpty(slotName)) {
            Log.e("PhotoDragger", "getImageViewByPhotoSlotName--->slotName==null!")
            return null
        }
        val map = photoSlotViews
        if (map == null) {
            Log.e("PhotoDragger", "getImageViewByPhotoSlot--->photoSlotViews==null!")
            return null
        }
        return map[slotName]
    }

    /**
     * Returns the image view of the first child, in child order, whose bounds widened by 20 px on
     * each side contain the point and which is a PCUPhotoView for a slot in photoSlots; any
     * PCUPhotoView qualifies when the list is empty. The padding overlaps neighbours, so near a
     * border the earlier child wins. Example: a child at x 100 with width 200 accepts x from 80 up
     * to, but not including, 320.
     */
    fun findTouchViewAt(touchX: Int, touchY: Int): WDImageTouchView? {
        val pageLayout = pageLayout
        val childCount = pageLayout.childCount
        for (index in 0 until childCount) {
            val theChild = pageLayout.getChildAt(index)
            val left = theChild.x
            val top = theChild.y
            val width = theChild.width.toFloat()
            val height = theChild.height.toFloat()
            val padding = 20.toFloat()
            val expandedRect = RectF(left - padding, top - padding, left + width + padding, top + height + padding)
            if (expandedRect.contains(touchX.toFloat(), touchY.toFloat())) {
                if (theChild is PCUPhotoView) {
                    val parent = theChild
                    val slotName = parent.slotName
                    if (photoSlots.isEmpty()) {
                        return parent.getImageTouchView() as WDImageTouchView
                    }
                    for (regionShot in photoSlots) {
                        if (TextUtils.equals(regionShot.slotName, slotName)) {
                            return parent.getImageTouchView() as WDImageTouchView
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Without a selection, it falls back to the view of the first cache slot, or of the first
     * photoSlots entry when the cache is empty. With a selection, it follows the slot named by the
     * view's photo and switches to that slot's view when its photo differs. Any exception there is
     * logged and the selection is kept.
     */
    fun findSelectedImageView(): WDImageTouchView? {
        val slots = slotCache
        val view = selectedImageView
        if (view == null) {
            if (slots.size > 0) {
                selectedImageView = getImageViewBySlot(slots[0]) as WDImageTouchView?
            } else {
                val cutoutShots = photoSlots
                if (cutoutShots.size > 0) {
                    selectedImageView = getImageViewBySlot(cutoutShots[0]) as WDImageTouchView?
                }
            }
        } else {
            try {
                val photo = view.getPhoto()
                val photoView = getImageViewBySlotName(photo.slot) as WDImageTouchView?
                if (photo != photoView!!.getPhoto()) {
                    selectedImageView = photoView
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
        }
        return selectedImageView
    }

    /**
     * Decides whether a DOWN at this pixel grabs a border of the selected slot. As side effects it
     * sets currentSlot, writes edge flags into photoSlots and slotCache, and picks the four clamp
     * slots used by the move pass. It returns true when currentSlot has at least one edge flagged,
     * and returns false at once during a drag, when handles are disabled or when the cache is
     * empty.
     */
    fun isClickDownOnHandle(touchX: Int, touchY: Int): Boolean {
        val slots = slotCache
        val spacing = slotSpacing
        if (isDragHandle || !handlesEnabled) {
            return false
        }
        if (slots.size <= 0) {
            Log.e("PhotoDragger", "isClickDownOnHandle--->m_photoSlotsCache==null!")
            return false
        }
        isSlotTagConsistent()

        // Resolves currentSlot from the selected view's tag, ignoring case. When no slot matches,
        // currentSlot is null and the !! uses below throw.
        run {
            var target: DynamicPhotoSlot? = null
            if (selectedImageView == null) {
                selectedImageView = findSelectedImageView()
                Log.e("PhotoDragger", "getSelectedPhotoSlot--->slot==null!")
            }
            if (selectedImageView != null) {
                val slotID = selectedImageView!!.tag as String?
                if (photoSlots.isNotEmpty()) {
                    for (regionShot in photoSlots) {
                        if (regionShot.slotName.equals(slotID, ignoreCase = true)) {
                            target = regionShot
                            break
                        }
                    }
                }
            }
            currentSlot = target
        }

        // cr holds zero insets, and handleArea is a 40 px reach on each side of the finger.
        val cr = RectF(0f, 0f, 0f, 0f)
        val handleArea = 40

        val dxDiff = touchX - handleArea
        val dxDiff2 = touchX + handleArea
        // Vertical strip from touchX - 40 to touchX + 40. An edge's x is tested at y 1, so only x
        // matters, and Rect.contains excludes the right side. Example: touchX 500 gives 460..539,
        // so a slot left edge at 470 px is grabbed and one at 450 is not.
        val targetRect = Rect(dxDiff, 0, dxDiff2, canvasHeight)
        // With zero insets, this asks whether the touch is within 40 px of x 0 or of x
        // canvasWidth. Such touches grab no horizontal edge, so the outer sides of the canvas
        // cannot be dragged.
        var condition = (Math.abs(touchX.toFloat() - cr.left * canvasWidth) <= handleArea) ||
                (Math.abs(touchX.toFloat() - (canvasWidth - cr.right * canvasWidth)) <= handleArea)
        if (condition) {
            currentSlot!!.isHandleOnLeft = false
            currentSlot!!.isHandleOnRight = false
        } else {
            currentSlot!!.isHandleOnLeft = targetRect.contains((currentSlot!!.slotX * canvasWidth).toInt(), 1)
            currentSlot!!.isHandleOnRight = targetRect.contains(((currentSlot!!.slotX * canvasWidth) + (currentSlot!!.slotWidth * canvasWidth)).toInt(), 1)
        }

        // Against a non-empty clipRect, the same outer-side exclusion applies to its left and
        // right sides. Flags that survive are recomputed with the strip and the edge both shifted
        // by clipRect.left, which differs from the first test only by integer truncation.
        if (!clipRect.isEmpty) {
            condition = (Math.abs(touchX.toFloat() - clipRect.left - clipRect.width() * cr.left) <= handleArea) ||
                    (Math.abs(touchX.toFloat() - clipRect.left - (clipRect.width() - clipRect.width() * cr.right)) <= handleArea)
            if (condition) {
                currentSlot!!.isHandleOnLeft = false
                currentSlot!!.isHandleOnRight = false
            }
            if (currentSlot!!.isHandleOnLeft || currentSlot!!.isHandleOnRight) {
                currentSlot!!.isHandleOnLeft = Rect((dxDiff - clipRect.left).toInt(), 0, (dxDiff2 - clipRect.left).toInt(), canvasHeight)
                    .contains((currentSlot!!.slotX * canvasWidth - clipRect.left).toInt(), 1)
                currentSlot!!.isHandleOnRight = Rect((dxDiff - clipRect.left).toInt(), 0, (dxDiff2 - clipRect.left).toInt(), canvasHeight)
                    .contains((currentSlot!!.slotX * canvasWidth - clipRect.left + (currentSlot!!.slotWidth * canvasWidth)).toInt(), 1)
            }
        }

        // Horizontal strip 80 px tall around touchY, tested at x 1. The top and bottom edges of
        // currentSlot are checked the same way as its sides.
        val verticalArea = 40
        val dyUp = touchY + verticalArea
        val dyDown = touchY - verticalArea
        val verticalRect = Rect(0, dyDown, canvasWidth, dyUp)
        // Touches within 40 px of y 0 or of y canvasHeight grab no vertical edge.
        condition = (Math.abs(touchY.toFloat() - cr.top * canvasHeight) <= verticalArea) ||
                (Math.abs(touchY.toFloat() - (canvasHeight - cr.bottom * canvasHeight)) <= verticalArea)
        if (condition) {
            currentSlot!!.isHandleOnTop = false
            currentSlot!!.isHandleOnBottom = false
        } else {
            currentSlot!!.isHandleOnTop = verticalRect.contains(1, (currentSlot!!.slotY * canvasHeight).toInt())
            currentSlot!!.isHandleOnBottom = verticalRect.contains(1, ((currentSlot!!.slotY * canvasHeight) + (currentSlot!!.slotHeight * canvasHeight)).toInt())
        }

        // Same exclusion against clipRect: with cr at zero, both terms measure the distance to
        // clipRect's top and bottom.
        if (!clipRect.isEmpty) {
            condition = (Math.abs(touchY.toFloat() - clipRect.top - clipRect.height() * cr.top) <= verticalArea) ||
                    (Math.abs(touchY.toFloat() - clipRect.top - (clipRect.height() - clipRect.height() * cr.right)) <= verticalArea)
            if (condition) {
                currentSlot!!.isHandleOnTop = false
                currentSlot!!.isHandleOnBottom = false
            }
            if (currentSlot!!.isHandleOnTop || currentSlot!!.isHandleOnBottom) {
                // The vertical range is checked along the x axis of the rect
                currentSlot!!.isHandleOnTop = Rect((dyDown - clipRect.top).toInt(), 0, (dyUp - clipRect.top).toInt(), canvasHeight)
                    .contains((currentSlot!!.slotY * canvasHeight - clipRect.top).toInt(), 1)
                currentSlot!!.isHandleOnBottom = Rect((dyDown - clipRect.top).toInt(), 0, (dyUp - clipRect.top).toInt(), canvasHeight)
                    .contains((currentSlot!!.slotY * canvasHeight - clipRect.top + (currentSlot!!.slotHeight * canvasHeight)).toInt(), 1)
            }
        }

        // Copies currentSlot's handle state into both lists. Every other slot gets handle flags
        // only for edges lying on the grabbed border, within one spacing plus 1.5 px. Example:
        // canvasWidth 1000, spacing[0] 0.01, current left edge at 500. A slot ending at 0.49 gives
        // relX (0.49 + 0.01) * 1000 = 500, diff 0 <= 11.5, so it gets a right handle. Here spacing
        // is slotSpacing, not slotCache.
        val baseSlots = photoSlots
        var idx = 0
        while (idx < baseSlots.size) {
            val baseSlot = baseSlots[idx]
            // Same index pairing as the move loop: slots must have at least baseSlots.size entries in
            // the same order.
            val cachedSlot = slots[idx]
            if (currentSlot!!.slotName.equals(baseSlot.slotName, ignoreCase = true)) {
                baseSlot.copyFrom(currentSlot!!)
                cachedSlot.copyFrom(currentSlot!!)
            } else {
                // Flags of every other slot in photoSlots are cleared first. Cached flags are
                // copied only for an axis the touch grabbed, so on an axis it missed, the cache
                // keeps its earlier flags.
                baseSlot.isHandleOnLeft = false
                baseSlot.isHandleOnTop = false
                baseSlot.isHandleOnRight = false
                baseSlot.isHandleOnBottom = false
                if (currentSlot!!.isHandleOnLeft || currentSlot!!.isHandleOnRight) {
                    if (currentSlot!!.isHandleOnLeft) {
                        val leftX = currentSlot!!.slotX * canvasWidth
                        val anchorX = baseSlot.slotX + baseSlot.slotWidth
                        val relX = (anchorX + spacing[0]) * canvasWidth
                        baseSlot.isHandleOnRight = Math.abs(leftX - relX) <= spacing[0] * canvasWidth + 1.5f
                    }
                    // A right grab also pulls in slots whose right edge lines up with it, such as
                    // the slot above or below.
                    if (currentSlot!!.isHandleOnRight && !baseSlot.isHandleOnRight) {
                        val rightX = currentSlot!!.slotX * canvasWidth + currentSlot!!.slotWidth * canvasWidth
                        val itemRight = baseSlot.slotX * canvasWidth + baseSlot.slotWidth * canvasWidth
                        baseSlot.isHandleOnRight = Math.abs(rightX - itemRight) <= spacing[0] * canvasWidth + 1.5f
                    }
                    cachedSlot.isHandleOnRight = baseSlot.isHandleOnRight
                    // Slots that start one spacing after the grabbed right edge get a left handle,
                    // and so do slots that share the grabbed left edge.
                    if (currentSlot!!.isHandleOnRight) {
                        val rightBound = currentSlot!!.slotX * canvasWidth + currentSlot!!.slotWidth * canvasWidth
                        val relX = (baseSlot.slotX - spacing[0]) * canvasWidth
                        baseSlot.isHandleOnLeft = Math.abs(rightBound - relX) <= spacing[0] * canvasWidth + 1.5f
                    }
                    if (currentSlot!!.isHandleOnLeft && !baseSlot.isHandleOnLeft) {
                        val leftX = currentSlot!!.slotX * canvasWidth
                        val itemLeft = baseSlot.slotX * canvasWidth
                        baseSlot.isHandleOnLeft = Math.abs(leftX - itemLeft) <= spacing[0] * canvasWidth + 1.5f
                    }
                    cachedSlot.isHandleOnLeft = baseSlot.isHandleOnLeft
                }
                // The vertical axis repeats these rules with slotY, slotHeight and spacing[1].
                if (currentSlot!!.isHandleOnTop || currentSlot!!.isHandleOnBottom) {
                    if (currentSlot!!.isHandleOnTop) {
                        val topY = currentSlot!!.slotY * canvasHeight
                        val anchorY = baseSlot.slotY + baseSlot.slotHeight
                        val relY = (anchorY + spacing[1]) * canvasHeight
                        baseSlot.isHandleOnBottom = Math.abs(topY - relY) <= spacing[1] * canvasHeight + 1.5f
                    }
                    if (currentSlot!!.isHandleOnBottom && !baseSlot.isHandleOnBottom) {
                        val bottomY = currentSlot!!.slotY * canvasHeight + currentSlot!!.slotHeight * canvasHeight
                        val itemBottom = baseSlot.slotY * canvasHeight + baseSlot.slotHeight * canvasHeight
                        baseSlot.isHandleOnBottom = Math.abs(bottomY - itemBottom) <= spacing[1] * canvasHeight + 1.5f
                    }
                    cachedSlot.isHandleOnBottom = baseSlot.isHandleOnBottom
                    if (currentSlot!!.isHandleOnBottom) {
                        val bottomBound = currentSlot!!.slotY * canvasHeight + currentSlot!!.slotHeight * canvasHeight
                        val anchorY2 = (baseSlot.slotY - spacing[1]) * canvasHeight
                        baseSlot.isHandleOnTop = Math.abs(bottomBound - anchorY2) <= spacing[1] * canvasHeight + 1.5f
                    }
                    if (currentSlot!!.isHandleOnTop && !baseSlot.isHandleOnTop) {
                        val topY2 = currentSlot!!.slotY * canvasHeight
                        val itemTop = baseSlot.slotY * canvasHeight
                        baseSlot.isHandleOnTop = Math.abs(topY2 - itemTop) <= spacing[1] * canvasHeight + 1.5f
                    }
                    cachedSlot.isHandleOnTop = baseSlot.isHandleOnTop
                }
            }
            idx++
        }

        // Clamp slots are chosen from the cached flags but stored as photoSlots entries. The loop
        // runs over the cache size, so photoSlots must be at least as long.
        rightEdgeSlot = null
        bottomEdgeSlot = null
        leftEdgeSlot = null
        topEdgeSlot = null

        for (i in 0 until slots.size) {
            val baseSlot = baseSlots[i]
            val cachedSlot = slots[i]
            if (cachedSlot.isHandleOnRight && (rightEdgeSlot == null || rightEdgeSlot!!.slotX < baseSlot.slotX)) {
                rightEdgeSlot = baseSlot
            }
            if (cachedSlot.isHandleOnBottom && (bottomEdgeSlot == null || bottomEdgeSlot!!.slotY < baseSlot.slotY)) {
                bottomEdgeSlot = baseSlot
            }
            if (cachedSlot.isHandleOnLeft && (leftEdgeSlot == null || leftEdgeSlot!!.slotWidth > baseSlot.slotWidth)) {
                leftEdgeSlot = baseSlot
            }
            if (cachedSlot.isHandleOnTop && (topEdgeSlot == null || topEdgeSlot!!.slotHeight > baseSlot.slotHeight)) {
                topEdgeSlot = baseSlot
            }
        }

        // True when any edge of currentSlot was grabbed.
        val ret = !currentSlot!!.isHandleOnLeft && !currentSlot!!.isHandleOnRight && !currentSlot!!.isHandleOnTop && !currentSlot!!.isHandleOnBottom
        return !ret
    }

    /**
     * Returns false only when both the bordered slot's view and the selected view exist and their
     * String tags differ, ignoring case. The tags must be Strings, or the cast throws.
     */
    fun isSlotTagConsistent(): Boolean {
        val toZoomIV = getImageViewBySlotName(selectedSlotName)
        val gestureIV = selectedImageView
        if (gestureIV != null && toZoomIV != null && !(gestureIV.tag as String).equals(toZoomIV.tag as String?, ignoreCase = true)) {
            Log.e("PhotoDragger", "isClickDownOnHandle--->different slot!")
            return false
        }
        return true
    }

    /**
     * Finds the cache entry with the same name as the view's slot, ignoring case. If the view has
     * a mask helper, it replaces that helper with one sized to the entry in pixels. The first
     * match ends the method; no match or no helper changes nothing.
     */
    fun refreshImageTouchView(view: WDImageTouchView) {
        val cache = slotCache
        val baseSlot = view.getPhotoSlot()
        if (baseSlot == null) {
            Log.e("PhotoDragger", "refreshImageTouchViewByCache--->photoSlot==null!")
            return
        }
        for (item in cache) {
            if (item.slotName.equals(baseSlot.slotName, ignoreCase = true)) {

                if (view.getMaskHelper() != null) {
                    val curMaskHelper: MDPhotoEditHelper? = view.getMaskHelper()
                    // Pixel rectangle: width and left are the ceilings of fraction times
                    // canvasWidth, and height and top are the ceilings of fraction times
                    // canvasHeight.
                    val rawW = item.slotWidth * canvasWidth
                    var width = Math.ceil(rawW.toDouble()).toInt()
                    val rawL = item.slotX * canvasWidth
                    val left = Math.ceil(rawL.toDouble()).toInt()
                    if (rawL - left + (rawW - width) >= 0.5f) {
                        width += 1
                    }
                    val rawH = item.slotHeight * canvasHeight
                    var height = Math.ceil(rawH.toDouble()).toInt()
                    val rawT = item.slotY * canvasHeight
                    val top = Math.ceil(rawT.toDouble()).toInt()
                    if (rawT - top + (rawH - height) >= 0.5f) {
                        height += 1
                    }
                    val previewParams = FrameLayout.LayoutParams(width, height)
                    previewParams.leftMargin = left
                    previewParams.topMargin = top

                    val lp = view.layoutParams as FrameLayout.LayoutParams
                    val pv = view.parent as ViewGroup
                    val pvLP = pv.layoutParams as FrameLayout.LayoutParams

                    // Frame size and image size both equal the slot's pixel size, with a zero crop
                    // rect. The bitmap size comes from the view's drawable, which must be a
                    // BitmapDrawable.
                    val newMaskHelper = UpsellPhotoEditHelper()
                    newMaskHelper.cropRect = RectF(0f, 0f, 0f, 0f)
                    val frameSize = SizeF(previewParams.width.toFloat(), previewParams.height.toFloat())
                    newMaskHelper.frameSize = frameSize
                    val imageSize = SizeF(previewParams.width.toFloat(), previewParams.height.toFloat())
                    newMaskHelper.imageSize = imageSize
                    val drawable = view.drawable as BitmapDrawable
                    val bitmap = drawable.bitmap
                    val helperBitmap = PhotoEditHelperBase.BitmapObject(bitmap.width, bitmap.height, 4)
                    newMaskHelper.setBitmap(helperBitmap)
                    newMaskHelper.bitmapSize = SizeF(bitmap.width.toFloat(), bitmap.height.toFloat())
                    // The current helper's normalized meta is merged in, or the meta is reset,
                    // before the image is fitted to the new frame.
                    if (curMaskHelper != null) {
                        curMaskHelper.toNormalizedImageMeta()
                        newMaskHelper.mergeMeta(curMaskHelper.toNormalizedImageMeta())
                    } else {
                        newMaskHelper.resetImageMeta()
                    }
                    newMaskHelper.fitImageToFrame()
                    view.setInitialMaskHelper_AlwaysApplyFilter(newMaskHelper)
                }
                return
            }
        }
    }

    /**
     * Rebuilds slotCache as new DynamicPhotoSlot objects in photoSlots order, so geometry writes
     * to the cache leave the photoSlots entries untouched and the index pairing holds. Each field
     * is set to a default before copyFrom, so any field that copyFrom does not copy starts from
     * that default. If photoSlots was never assigned, the cache is left empty.
     */
    fun savePhotoSlotsToCache() {
        val cache = slotCache
        if (cache.size > 0) {
            cache.clear()
        }
        if (!this::photoSlots.isInitialized) {
            Log.e("PhotoDragger", "savePhotoSlotReal2Cache--->photoSlots == null")
            return
        }
        for (shot in photoSlots) {
            val item = DynamicPhotoSlot(0)
            item.slotName = ""
            item.slotX = 0f
            item.slotY = 0f
            item.slotWidth = 0f
            item.slotHeight = 0f
            item.addImageScale = 1f
            item.margins = FloatArray(8)
            item.offsetX = 0f
            item.offsetY = 0f
            item.fitInit = false
            item.slazzerPhoto = false
            item.noDrawStroke = false
            item.combineType = null
            item.isHandleOnLeft = false
            item.isHandleOnTop = false
            item.isHandleOnRight = false
            item.isHandleOnBottom = false
            item.cutoutPillow = false
            item.addPhotoCenterX = 0f
            item.addPhotoCenterY = 0f
            item.copyFrom(shot)
            cache.add(item)
        }
    }

    /**
     * Shows the border for the selected slot or hides it; swapEnabled false or a single slot hides
     * it. When shown, the slot comes from slotCache by the selected view's tag. With no match the
     * method returns and the border view stays as it was, though handlesShown is already updated.
     */
    fun updateBorderHandles(show: Boolean) {
        var show = show
        if (!swapEnabled) {
            show = false
        }

        handlesShown = show

        if (borderView != null) {
            if (show && photoSlots.size > 1) {
                var foundSlot: DynamicPhotoSlot? = null
                if (selectedImageView == null) {
                    selectedImageView = findSelectedImageView()
                    Log.e("PhotoDragger", "getSelectedPhotoSlot--->slot==null!")
                }

                // selectedImageView must be non-null here, even after the fallback, and its tag
                // must be a String, or this line throws.
                val slotID = selectedImageView!!.tag as String?
                for (regionShot in slotCache) {
                    if (regionShot.slotName.equals(slotID, ignoreCase = true)) {
                        foundSlot = regionShot
                        break
                    }
                }

                if (foundSlot == null) {
                    return
                }
                val slot: DynamicPhotoSlot = foundSlot

                // Created once with all handles off. The colors go to static fields of
                // BorderHandleHelper and so apply to every border.
                if (handleDrawParam == null) {
                    val newParam = BorderHandleHelper.BHDrawParam()
                    newParam.showTopHandle = false
                    newParam.showLeftHandle = false
                    newParam.showRightHandle = false
                    newParam.showBottomHandle = false
                    BorderHandleHelper.handleColor = ColorUtil.getColor(R.color.primary_color)
                    BorderHandleHelper.borderColor = ColorUtil.getColor(R.color.primary_color)
                    newParam.showTopHandle = false
                    newParam.showLeftHandle = false
                    newParam.showRightHandle = false
                    newParam.showBottomHandle = false
                    handleDrawParam = newParam
                }

                // A new selection starts with every handle off; the same selection keeps any
                // handles already turned on.
                if (TextUtils.isEmpty(selectedSlotName) || !selectedSlotName!!.equals(slot.slotName, ignoreCase = true)) {
                    handleDrawParam!!.showTopHandle = false
                    handleDrawParam!!.showLeftHandle = false
                    handleDrawParam!!.showRightHandle = false
                    handleDrawParam!!.showBottomHandle = false
                    selectedSlotName = slot.slotName
                }

                run {
                    val param = handleDrawParam
                    val spacing = slotSpacing
                    if (param == null) {
                        Log.e("PhotoDragger", "checkHandle--->param==null!")
                        return@run
                    }

                    // Pixel scale: the canvas size when it is at least 100, otherwise 100 times
                    // it. Example: canvasWidth 5 gives 500, while 1080 stays 1080.
                    val tw = if (canvasWidth >= 100) canvasWidth else 100 * canvasWidth
                    val th = if (canvasHeight >= 100) canvasHeight else 100 * canvasHeight

                    // Each flag turns on when some other slot lies next to the selected one across
                    // a spacing gap, within HANDLE_THRESHOLD px. showTopHandle tests this slot's
                    // left edge against the others' right edges, showLeftHandle its top against
                    // their bottoms, showRightHandle its right against their lefts, and
                    // showBottomHandle its bottom against their tops.
                    for (theShot in photoSlots) {
                        if (slot.slotName.equals(theShot.slotName, ignoreCase = true)) {
                            continue
                        }

                        if (!param.showTopHandle) {
                            val leftX = slot.slotX * tw
                            val anchorX = theShot.slotX + theShot.slotWidth
                            val relX = (anchorX + spacing[0]) * tw
                            val diff = Math.abs(leftX - relX)
                            // Example: tw 1000, this slot at x 0.5, another slot ending at 0.49,
                            // spacing 0.01. relX = (0.49 + 0.01) * 1000 = 500, so diff is 0 and
                            // the handle shows.
                            if (diff <= HANDLE_THRESHOLD) {
                                param.showTopHandle = true
                            }
                        }

                        if (!param.showLeftHandle) {
                            val topY = slot.slotY * th
                            val downAnchor = theShot.slotY + theShot.slotHeight
                            val relTop = (downAnchor + spacing[1]) * th
                            val diff = Math.abs(topY - relTop)
                            if (diff <= HANDLE_THRESHOLD) {
                                param.showLeftHandle = true
                            }
                        }

                        if (!param.showRightHandle) {
                            val leftOrigX = slot.slotX * tw
                            val leftTgtX = leftOrigX + slot.slotWidth * tw
                            val topAnchor = (theShot.slotX - spacing[0]) * tw
                            val diff = Math.abs(leftTgtX - topAnchor)
                            if (diff <= HANDLE_THRESHOLD) {
                                param.showRightHandle = true
                            }
                        }

                        if (!param.showBottomHandle) {
                            val topOrgY = slot.slotY * th
                            val topTgtY = topOrgY + slot.slotHeight * th
                            val topAnchorY = (theShot.slotY - spacing[1]) * th
                            val diff = Math.abs(topTgtY - topAnchorY)
                            if (diff <= HANDLE_THRESHOLD) {
                                param.showBottomHandle = true
                            }
                        }
                    }
                }

                // Gives the border view the canvas size, the cache slot and the handle flags, then
                // redraws it.
                val bv = borderView
                if (bv != null) {
                    bv.visibility = View.VISIBLE
                    bv.slotWidth = canvasWidth
                    bv.slotHeight = canvasHeight
                    bv.slot = slot
                    bv.drawParam = handleDrawParam
                    bv.invalidate()
                }
            } else if (borderView != null) {
                borderView!!.visibility = View.GONE
            }
        }
    }
}
