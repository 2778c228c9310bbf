/*
 * Lets the user long-press a photo slot and drag it onto another slot to swap the two photos.
 * Touch callbacks from IEasyTouchListener drive it. A long press copies the pressed photo into a
 * bitmap and shows it in a translucent full-window overlay added through windowManager. Raw MOVE
 * events move that copy, and UP or long-press-up calls finishDrag, which picks the drop target and
 * calls swapPhotos. swapPhotos reassigns the DynamicPhoto slots and animates the copy into the
 * target frame. When the animation ends, it exchanges the two views' slotName, imageKey and
 * imageMeta. The callbacks share mutable state (dragging, swapping, touchedView, offsets, overlay
 * views). windowManager, statusBarHeight, dragPadding and photos are assigned from outside.
 */
package com.zalrolix.views.pcuview

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.Size
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.math.MathUtil
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.screens.mydeals.UpsellPhotoEditHelper
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPhotoSlot
import java.util.concurrent.atomic.AtomicBoolean

class PhotoSwapper : EasyTouchListener.IEasyTouchListener {
    /**
     * Parent whose direct children are hit-tested by findTouchViewAt. It is also used to reach the
     * root view for the horizontal shift and to post overlay removal.
     */
    var container: ViewGroup? = null
    /**
     * Photo view under the last down, tap or long press. After a drop it holds the drop target, or
     * null when there was none.
     */
    var touchedView: WDImageTouchView? = null
    /**
     * Slot frames as fractions of containerSize. A drag starts only while this list is non-empty.
     */
    var slots: ArrayList<DynamicPhotoSlot>? = null
    /**
     * Searched by slot name in findPhotoBySlotName; swapPhotos rewrites the slot field of the two
     * matched entries.
     */
    var photos: ArrayList<DynamicPhoto>? = null
    /**
     * Pixel size that the slot fractions are multiplied by in createSlotLayoutParams and when
     * sizing the drag image.
     */
    var containerSize: Size? = null
    /**
     * Allowed drop area in container coordinates. finishDrag dereferences it with !!, so it must
     * be set before a drag ends.
     */
    var touchBounds: RectF? = null

    constructor()

    /**
     * The no-argument constructor leaves these four fields null, so callers using it must assign
     * them before touch events arrive.
     */
    constructor(container: ViewGroup, containerSize: Size, touchBounds: RectF, slots: ArrayList<DynamicPhotoSlot>) {
        this.container = container
        this.containerSize = containerSize
        this.touchBounds = touchBounds
        this.slots = slots
    }
    /**
     * When false, onSingleTap returns before touching touchedView.
     */
    var singleTapEnabled = false

    // drag variables
    @JvmField var dragImageView: WDImageTouchView? = null
    /**
     * Full-window layout added to windowManager. It holds dragImageView and, during a swap, the
     * placeholder of the target image.
     */
    @JvmField var dragFrameLayout: FrameLayout? = null
    /**
     * Must be assigned before a long press, since onLongPressStart adds the overlay through it
     * with !!.
     */
    var windowManager: WindowManager? = null
    var dragWindowParams: WindowManager.LayoutParams? = null
    /**
     * Position and size of the drag image inside the overlay. MOVE events rewrite the margins and
     * MarginAnimator animates all four values.
     */
    @JvmField var dragImageParams: FrameLayout.LayoutParams? = null
    var touchOffsetY = 0 //点击位置在item中的offsetY
    var touchOffsetX = 0 //点击位置在item中的offsetX
    /**
     * Used as the overlay window's y. It is subtracted from top margins whenever DeviceUtil
     * reports the status bar as shown.
     */
    var statusBarHeight = 0
    var dragBitmap: Bitmap? = null
    /**
     * True from the start to the end of the swap animation. While set, new swaps, onSwapFinished
     * and removeDragView all return early.
     */
    var swapping: Boolean = false
    /**
     * Extra pixels added to the drag image's width and height. Half is taken off each margin so
     * the copy stays centred: padding 10 makes it 10 px larger and 5 px further left and up.
     */
    var dragPadding: Int = 0

    // drag detect
    var downX = 0
    var downY = 0
    /**
     * First MOVE position of the current drag. A value of -1 means not yet recorded, and every
     * path that ends a drag resets it to -1.
     */
    var dragStartX = -1
    var dragStartY = -1
    /**
     * Screen coordinate minus container coordinate, used to turn container positions into overlay
     * positions. For example, rawY 900 at y 300 gives 600.
     */
    var rawOffsetY = 0
    var rawOffsetX = 0
    /**
     * Set only by a long press that passes every check. It gates the MOVE handling and the swap in
     * finishDrag.
     */
    var dragging: Boolean = false
    /**
     * Each entry goes through VisibleTouchCheck together with the shared isEditing flag at the
     * start of a long press.
     */
    var pendingMap: HashMap<String, ImageView> = HashMap()

    override fun onLongPressStart(ev: MotionEvent) {
        val isEditing = AtomicBoolean(false)
        pendingMap?.let { nonNullMap ->
            val check = VisibleTouchCheck(this, isEditing, 2)
            nonNullMap.forEach { check.invoke(it) }
        }

        // If any check raised the flag, the long press is ignored before any drag state or
        // position is changed.
        if (isEditing.get()) return
        downX = ev.x.toInt()
        downY = ev.y.toInt()
        rawOffsetY = (ev.rawY - downY).toInt()
        rawOffsetX = (ev.rawX - downX).toInt()

        touchedView = findTouchViewAt(ev.x.toInt(), ev.y.toInt())
        // With no photo under the finger, nothing is dragged, although touchedView has already
        // been overwritten with null.
        val photo = touchedView ?: return
        // findTouchViewAt only returns image views of PCUPhotoView children, which is what makes
        // this cast hold.
        val parent = photo.parent as PCUPhotoView
        if (TextUtils.isEmpty(parent.viewParams!!.slotName)) return
        if (slots!!.size <= 0 || touchedView?.photoSlot?.isLocked == true) return


        dragging = true
        Log.e("PhotoSwapper", "Swapper.onLongPress_S--->isSwapPhoto")
        // The drawing cache is copied with createBitmap before it is destroyed, so the drag bitmap
        // outlives the cache.
        photo.isDrawingCacheEnabled = true
        dragBitmap = Bitmap.createBitmap(photo.drawingCache)
        photo.destroyDrawingCache()
        // Offset of the press inside the photo's frame. For example, down at 250 with frame top
        // 200 gives 50, which keeps the same point of the image under the finger.
        touchOffsetY = downY - (photo.parent as View).top
        touchOffsetX = downX - (photo.parent as View).left

        // create dragView
        val bitmap = dragBitmap
        val originX = downX
        val originY = downY
        val containerSize = containerSize
        val containerView = container
        /* 将ImageView添加到WindowManager中 */
        dragWindowParams = WindowManager.LayoutParams()
        val windowParams = dragWindowParams!!

        windowParams.format = PixelFormat.TRANSLUCENT //支持透明
        windowParams.gravity = Gravity.TOP or Gravity.LEFT

        val controller = PersistData.instance().prefs
        // Raises the stored opacity: values up to 60 gain 20, values from 61 to 75 gain 10, and
        // the result is capped at 100. The default 75 becomes 85 (alpha 0.85), and 50 becomes 70.
        var value = controller.getInt("page_dragging_transparency", 75)
        // make the drag image a little more opaque than the stored value
        if (value <= 60) {
            value += 20
        } else if (value <= 75) {
            value += 10
        }
        value = if (value > 100) 100 else value
        windowParams.alpha = (value / 100f)
        // The overlay neither takes focus nor receives touches, so the gesture keeps reaching the
        // container underneath.
        windowParams.flags = (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)

        // The window covers the whole screen. The copy is moved inside it by margins rather than
        // by moving the window.
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT

        // 水平方向位置调整
        val vLeft = try {
            getViewLocation((containerView!!.rootView as ViewGroup).getChildAt(0))
        } catch (ex: Exception) {
            LoggerUtil.logException("exception:", ex)
            0
        }

        windowParams.x = 0
        windowParams.y = statusBarHeight
        val windowParamsTmp = dragWindowParams!!
        dragImageParams = FrameLayout.LayoutParams(windowParamsTmp.width, windowParamsTmp.height)
        // Frame left in container space, plus the raw offset, minus half the padding, plus the
        // shift. For example, originX 250, touchOffsetX 50, rawOffsetX 0, padding 10 and shift 0
        // give 195.
        dragImageParams!!.leftMargin = originX - touchOffsetX + rawOffsetX - dragPadding / 2 + vLeft
        // 是否显示状态栏的高度调整
        val topMargin = originY - touchOffsetY + rawOffsetY - dragPadding / 2 - if (DeviceUtil.isStatusBarShown(containerView!!.context)) statusBarHeight else 0
        dragImageParams!!.topMargin = topMargin

        dragImageParams!!.gravity = Gravity.TOP or Gravity.LEFT

        // Size comes from the slot whose name matches the parent's slotName ignoring case, scaled
        // by containerSize plus padding. Slot width 0.5 in a 1000 px container with padding 10
        // gives 510. A matching slot must exist.
        touchedView?.let { nonNullPhoto ->
            val sourceTargetIndexTmp = (nonNullPhoto.parent as? PCUPhotoView)?.slotName
            val slot = slots?.find {
                it.slotName.equals(sourceTargetIndexTmp, true)
            }
            dragImageParams!!.width = MathUtil.mathRound2Int(slot!!.slotWidth * containerSize!!.width + dragPadding)
            dragImageParams!!.height = MathUtil.mathRound2Int(slot.slotHeight * containerSize.height + dragPadding)
        } ?: run {
            dragImageParams!!.width = FrameLayout.LayoutParams.WRAP_CONTENT
            dragImageParams!!.height = FrameLayout.LayoutParams.WRAP_CONTENT
        }
        dragImageView = WDImageTouchView(containerView!!.context, null, 0, 0)
        dragImageView!!.setImageBitmap(bitmap)
        val dragAlpha = dragWindowParams!!.alpha
        dragImageView!!.alpha = dragAlpha

        dragFrameLayout = FrameLayout(containerView!!.context).apply {
            alpha = dragAlpha
            addView(dragImageView, dragImageParams)
        }

        // The overlay stays attached until removeDragView's posted block removes it.
        windowManager!!.addView(dragFrameLayout, dragWindowParams) // show drag view
    }

    /**
     * A tap only re-targets touchedView; it never starts a drag or a swap.
     */
    override fun onSingleTap(ev: MotionEvent) {
        val x = ev.x.toInt()
        val y = ev.y.toInt()

        if (!singleTapEnabled) {
            Log.e("PhotoSwapper", "onSingleTap--->return, singleTapEnable = $singleTapEnabled")
            return
        }

        touchedView = findTouchViewAt(x, y)
    }

    override fun onDoubleTap(x: Int, y: Int) {

    }

    override fun onSwipeLeft() {

    }

    override fun onSwipeRight() {

    }

    override fun onLongPress(ev: MotionEvent) {
        onLongPressStart(ev)
    }

    /**
     * Ends the drag the same way ACTION_UP does.
     */
    override fun onLongPressUp(ev: MotionEvent) {
        finishDrag(ev)
    }

    /**
     * Returns true only for MOVE events consumed by an active drag, or when the overlay views are
     * missing. Every other event returns false so other handlers still see it.
     */
    override fun onRawEvent(ev: MotionEvent): Boolean {
        val containerView = container
        ViewUtils2.logEvent("onEasyTouch event = ", ev, "PhotoSwapper")

        if (ev == null) {
            Log.e("PhotoSwapper", "onEasyTouch: event == null")
            return true
        }
        when (ev.action and MotionEvent.ACTION_MASK) {
            // Records the position and the raw offset again for each new gesture. The returned
            // false leaves the down event to other handlers.
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x.toInt()
                downY = ev.y.toInt()

                rawOffsetY = (ev.rawY - downY).toInt()
                rawOffsetX = (ev.rawX - downX).toInt()

                touchedView = findTouchViewAt(ev.x.toInt(), ev.y.toInt())
                return false
            }

            MotionEvent.ACTION_MOVE -> {

                val x = ev.x.toInt()
                val y = ev.y.toInt()

                val photo = touchedView
                if (photo == null) {
                    println(
                        "onTouchEvent--->>>3 m_gesture_imageView = null, photoEditEnable = false"
                    )
                    return false
                }
                // Only single-pointer moves drag the copy. A multi-touch MOVE falls through and
                // returns false.
                if (dragging && slots!!.size > 0 && ev.pointerCount == 1) {
                    if (dragStartX == -1) {
                        dragStartX = x
                    }
                    if (dragStartY == -1) {
                        dragStartY = y
                    }
                    // The source photo is hidden only after the pointer leaves a 5 px box around
                    // the first MOVE. From a start of (100,100), a move to (103,104) keeps it
                    // visible, while (106,100) hides it.
                    if (Math.abs(x - dragStartX) >= 5 || Math.abs(y - dragStartY) >= 5) {
                        Log.d("sVisible", "invisible by move$photo")
                        photo.visibility = View.INVISIBLE
                    }
                    Log.e("PhotoSwapper", "onDragItem--->$x, $y")

                    if (dragImageView == null || dragFrameLayout == null) {
                        Log.e("PhotoSwapper", "onDragItem--->mDragImageView==null || mFrameLayout == null")
                        return true
                    }

                    findTouchViewAt(x, y)
                    // 水平方向位置调整
                    val vLeft = try {
                        getViewLocation((containerView!!.rootView as ViewGroup).getChildAt(0))
                    } catch (ex: Exception) {
                        LoggerUtil.logException("exception:", ex)
                        0
                    }
                    // Same formula as in onLongPressStart, applied to the current pointer
                    // position.
                    dragImageParams!!.leftMargin = x - touchOffsetX + rawOffsetX - dragPadding / 2 + vLeft
                    val topMargin = y - touchOffsetY + rawOffsetY - dragPadding / 2 - (if (DeviceUtil.isStatusBarShown(containerView!!.context)) statusBarHeight else 0)
                    dragImageParams!!.topMargin = topMargin
                    // Moves the copy inside the existing overlay without updating the window's own
                    // layout.
                    dragFrameLayout!!.updateViewLayout(dragImageView, dragImageParams)
                    return true
                }
            }

            // Release drops the copy through finishDrag, which may start the swap animation.
            MotionEvent.ACTION_UP -> {
                finishDrag(ev)
                return false
            }

            // Cancel shows the source photo again, clears the drag state without swapping and asks
            // for the overlay to be removed.
            MotionEvent.ACTION_CANCEL -> {
                ViewUtils2.printPointerCount(
                    ev,
                    StringBuilder("WDPageView - onEasyTouch--->>>ACTION_CANCEL count = "),
                    System.out
                )

                touchedView?.let { photo ->
                    photo.visibility = View.VISIBLE
                    if (dragging && slots!!.size > 0) {
                        dragStartX = -1
                        dragStartY = -1

                        dragging = false
                        containerView!!.invalidate()
                    } else {
                        removeDragView()
                    }
                    removeDragView()
                } ?: run {
                    println(
                        "onTouchEvent--->>>m_gesture_imageView = null, photoEditEnable = false"
                    )
                    removeDragView()
                }
                return false
            }

            else -> {}
        }
        return false
    }

    /**
     * Drops the dragged photo. A drop outside a non-empty `touchBounds` counts as no target. An
     * empty `touchBounds` allows a drop anywhere. A swap error is logged and ends the swap, so the
     * drag state is reset either way.
     */
    fun finishDrag(ev: MotionEvent) {
        val photo = touchedView
        if (photo == null) {
            println("onTouchEvent--->>>2 m_gesture_imageView = null, photoEditEnable = ")
            removeDragView()
        } else {
            if (dragging && slots!!.size > 0) {

                // The drop target is the photo view under the release point, using the same 20 px
                // margin as any hit test.
                var target: WDImageTouchView? = findTouchViewAt(ev.x.toInt(), ev.y.toInt())

                // 当前触控位置是否是该View可用区域
                val validRect = touchBounds!!
                if (!validRect.isEmpty &&
                    !validRect.contains(ev.x.toInt().toFloat(), ev.y.toInt().toFloat())
                ) {
                    target = null
                }

                try {
                    swapPhotos(photo, target)
                } catch (e: Exception) {
                    Log.e("sVisible", "swapError", e)
                    onSwapFinished()
                }

                // Drag state is reset right away, while the swap animation may still be running.
                dragStartX = -1
                dragStartY = -1

                dragging = false
                container!!.invalidate()

                // Later calls to onSwapFinished therefore make the drop target visible, not the
                // source.
                touchedView = target
            } else {
                removeDragView()
            }
        }
    }

    /**
     * Scans children in index order and returns the image view of the first PCUPhotoView whose
     * bounds, widened by 20 px on each side, contain the point. A child at x 100 with width 200
     * accepts x from 80 to 320. Other child types are skipped.
     */
    fun findTouchViewAt(x: Int, y: Int): WDImageTouchView? {
        container!!.let {
            val count = it.childCount
            for (i in 0 until count) {
                val itemView = it.getChildAt(i)
                val v = RectF(
                    itemView.x - 20,
                    itemView.y - 20,
                    itemView.x + itemView.width + 20,
                    itemView.y + itemView.height + 20,
                )

                val contains = v.contains(x.toFloat(), y.toFloat())
                if (contains && (itemView is PCUPhotoView)) {
                    return itemView.getImageTouchView() as WDImageTouchView
                }
            }
            return null
        }
    }

    /**
     * A swap in progress makes this call return at once. A missing source or target, or a slot
     * name matching ignoring case, ends the swap without animation.
     */
    fun swapPhotos(
        from: WDImageTouchView?,
        to: WDImageTouchView?,
    ) {
        val containerView = container
        if (swapping) {
            Log.e("PhotoSwapper", "swapPhoto: isSwapping = true")
            return
        }

        if (from == null) {
            onSwapFinished()
            removeDragView()
            Log.e("PhotoSwapper", "swapPhoto--->from==null!")
            return
        }

        if (to == null) {
            removeDragView()
            onSwapFinished()
            Log.e("PhotoSwapper", "swapPhoto--->to==null!")
            return
        }

        // Both views are expected to sit inside PCUPhotoView frames, as findTouchViewAt guarantees
        // for views it returns.
        val pcuPhotoView_from = from.parent as PCUPhotoView
        val pcuPhotoView_to = to.parent as PCUPhotoView

        val slotName_from = pcuPhotoView_from.slotName
        val slotName_to = pcuPhotoView_to.slotName

        Log.d("PhotoSwapper", "swapPhoto--->$slotName_from to $slotName_to")

        if (slotName_from.equals(slotName_to, true)) {
            Log.d("PhotoSwapper", "swapPhoto--->same slot!")
            onSwapFinished()
            return
        }

        val maskHelper = from.maskHelper
        val maskHelperTo = to.maskHelper

        val photo_from = findPhotoBySlotName(slotName_from)
        val photo_to = findPhotoBySlotName(slotName_to)
        if (photo_from == null) to.photo = null
        if (photo_to == null) from.photo = null

        // The DynamicPhoto entries trade slot names, so later lookups by slot name see the new
        // assignment.
        photo_from?.let { nonNullPhoto ->
            nonNullPhoto.slot = slotName_to
        } ?: run {
            Log.e("PhotoSwapper", "swapPhoto--->photo_from==null!")
        }

        photo_to?.let { nonNullPhoto ->
            nonNullPhoto.slot = slotName_from
        } ?: run {
            Log.e("PhotoSwapper", "swapPhoto--->photo_to==null!")
        }

        // A drawable that is not a BitmapDrawable throws here; finishDrag catches it and ends the
        // swap.
        val bitmapFrom = from.drawable?.let { nonNullDrawable ->
            (nonNullDrawable as BitmapDrawable).bitmap
        }

        // Fits the source bitmap into the target slot, using the target view's current mask meta.
        // The call also loads that bitmap into the drag copy, and the helper is the end state of
        // the copy's mask animation.
        val maskHelperToHelper = createSwapHelper(
            findSlotByName(slotName_to),
            to,
            dragImageView,
            bitmapFrom
        )

        // from is dragging
        val srcViewPlaceHolder = WDImageTouchView(containerView!!.context, null, 0, 0)

        val currentFromBitmap = to.drawable?.let { nonNullDrawable ->
            (nonNullDrawable as BitmapDrawable).bitmap
        }

        // Fits the target bitmap into the source slot, using the source view's mask meta, as the
        // placeholder's end state.
        val maskHelperFromHelper = createSwapHelper(
            findSlotByName(slotName_from),
            from,
            srcViewPlaceHolder,
            currentFromBitmap
        )

        val animators = ArrayList<Animator?>()
        // firstLayout is the source frame and secondLayout the target frame in container pixels.
        // Both slots must exist.
        val firstLayout = createSlotLayoutParams(findSlotByName(slotName_from)!!)
        val secondLayout = createSlotLayoutParams(findSlotByName(slotName_to)!!)
        if (dragFrameLayout != null) {

            // 相邻位置为空的情况直接位置移动
            val animator1 = if (maskHelperTo == null || maskHelperFromHelper == null) {
                null
            } else {
                srcViewPlaceHolder.setImageBitmap((to.drawable as BitmapDrawable).bitmap)
                srcViewPlaceHolder.setInitialMaskHelper(maskHelperTo)

                val firstTmpLayout = FrameLayout.LayoutParams(secondLayout.width, secondLayout.height)
                // Placeholder starts at the target frame, converted to overlay coordinates with
                // the raw offsets and the status bar correction.
                firstTmpLayout.leftMargin = rawOffsetX + secondLayout.leftMargin
                firstTmpLayout.topMargin = rawOffsetY + secondLayout.topMargin - if (DeviceUtil.isStatusBarShown(containerView!!.context)) statusBarHeight else 0

                val secondTmpLayout = FrameLayout.LayoutParams(firstLayout.width, firstLayout.height)
                secondTmpLayout.leftMargin = rawOffsetX + firstLayout.leftMargin
                secondTmpLayout.topMargin = rawOffsetY - (if (DeviceUtil.isStatusBarShown(containerView!!.context)) statusBarHeight else 0) + firstLayout.topMargin
                secondTmpLayout.gravity = Gravity.TOP or Gravity.LEFT
                dragFrameLayout!!.addView(srcViewPlaceHolder)

                val srcX = ValueAnimator.ofInt(firstTmpLayout.leftMargin, secondTmpLayout.leftMargin)
                val srcY = ValueAnimator.ofInt(firstTmpLayout.topMargin, secondTmpLayout.topMargin)
                val srcW = ValueAnimator.ofInt(firstTmpLayout.width, secondTmpLayout.width)
                val srcH = ValueAnimator.ofInt(firstTmpLayout.height, secondTmpLayout.height)
                // Only the left-margin listener assigns the shared params to the placeholder. The
                // top, width and height listeners just change those params and take effect through
                // that assignment.
                srcX.addUpdateListener(LeftMarginAnimator(secondTmpLayout, srcViewPlaceHolder))
                srcY.addUpdateListener(
                    LayoutParamsAnimator(
                        LeftMarginAnimator.TOP_MARGIN,
                        secondTmpLayout
                    )
                )
                srcW.addUpdateListener(
                    LayoutParamsAnimator(
                        LeftMarginAnimator.WIDTH,
                        secondTmpLayout
                    )
                )
                srcH.addUpdateListener(
                    LayoutParamsAnimator(
                        LeftMarginAnimator.HEIGHT,
                        secondTmpLayout
                    )
                )

                // Animates the placeholder's mask from the target's current state to its fit in
                // the source frame; a null result is simply left out.
                val maskAnimator = srcViewPlaceHolder.createFitAnimator(maskHelperFromHelper)
                // 构造图形移动动画
                val animators2 = ArrayList<Animator>()
                animators2.add(srcX)
                animators2.add(srcY)
                animators2.add(srcW)
                animators2.add(srcH)
                if (maskAnimator != null) {
                    animators2.add(maskAnimator)
                }
                val animatorSet = AnimatorSet()
                animatorSet.playTogether(animators2)
                // remove the placeholder when the animation repeats
                animatorSet.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator) {}

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationRepeat(animation: Animator) {
                        dragFrameLayout!!.removeView(srcViewPlaceHolder)
                    }
                })
                animatorSet
            }
            animators.add(animator1)
            // Keeps the dragged copy drawn above the placeholder.
            dragFrameLayout!!.bringChildToFront(dragImageView)
        }

        // Holds the target frame in overlay coordinates and is never added to a window. For
        // example, rawOffsetY 150, a shown status bar of 60 and topMargin 300 give y 390.
        val wParam = WindowManager.LayoutParams()
        wParam.format = PixelFormat.TRANSLUCENT //支持透明
        wParam.gravity = Gravity.TOP or Gravity.LEFT
        wParam.x = rawOffsetX + secondLayout.leftMargin
        wParam.y = rawOffsetY - (if (DeviceUtil.isStatusBarShown(containerView!!.context)) statusBarHeight else 0) + secondLayout.topMargin
        wParam.width = secondLayout.width
        wParam.height = secondLayout.height

        // 被拖动的图片移动到另一个位置
        val animx = IntArray(2)
        val animy = IntArray(2)
        val animw = IntArray(2)
        val animh = IntArray(2)
        val currentWidth = dragImageParams!!.width
        val currentHeight = dragImageParams!!.height
        animx[0] = dragImageParams!!.leftMargin
        animy[0] = dragImageParams!!.topMargin
        animx[1] = wParam.x
        val dragImageX = ValueAnimator.ofInt(*animx)
        dragImageX.addUpdateListener(MarginAnimator(0))
        animy[1] = wParam.y
        val dragImageY = ValueAnimator.ofInt(*animy)
        dragImageY.addUpdateListener(MarginAnimator(1))
        animw[0] = currentWidth
        animw[1] = wParam.width
        val dragImageW = ValueAnimator.ofInt(*animw)
        dragImageW.addUpdateListener(MarginAnimator(2))
        animh[0] = currentHeight
        animh[1] = wParam.height
        val dragImageH = ValueAnimator.ofInt(*animh)
        dragImageH.addUpdateListener(MarginAnimator(3))
        val animatorSet2 = AnimatorSet()
        animatorSet2.playTogether(dragImageX, dragImageY, dragImageW, dragImageH)
        animators.add(animatorSet2)

        // MATRIX scale lets the mask helper's matrix control how the copy draws while its mask
        // animates to the target fit.
        if (maskHelper != null) {
            dragImageView!!.scaleType = ImageView.ScaleType.MATRIX
            dragImageView!!.setInitialMaskHelper(maskHelper)
            val maskAnimator2 = dragImageView!!.createFitAnimator(maskHelperToHelper)
            if (maskAnimator2 != null) {
                animators.add(maskAnimator2)
            }
        }

        // Photos are exchanged on the real views at once. The target is hidden so only the overlay
        // copy shows until the animation ends.
        from.setPhoto(photo_to)
        to.setPhoto(photo_from)
        to.visibility = View.GONE
        val resultAnimatorSet = AnimatorSet()
        resultAnimatorSet.playTogether(animators)
        // All collected animators share this 200 ms duration and easing.
        resultAnimatorSet.duration = 200

        resultAnimatorSet.interpolator = AccelerateDecelerateInterpolator()

        resultAnimatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // Set at start so that overlay removal and new swaps wait for the end callback.
                swapping = true
            }

            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // Cleared first so that onSwapFinished, two lines later, can restore visibility
                // and remove the overlay.
                swapping = false

                from.visibility = View.VISIBLE
                to.visibility = View.VISIBLE
                onSwapFinished()
                val originSlotName = pcuPhotoView_from.viewParams!!.slotName
                val targetSlotName = pcuPhotoView_to.viewParams!!.slotName

                val originImageKey = pcuPhotoView_from.viewParams!!.imageKey
                val targetImageKey = pcuPhotoView_to.viewParams!!.imageKey

                // The two frames' parameters trade slotName and imageKey, matching the photos
                // already exchanged.
                pcuPhotoView_from.viewParams!!.slotName = targetSlotName
                pcuPhotoView_to.viewParams!!.slotName = originSlotName

                pcuPhotoView_from.viewParams!!.imageKey = targetImageKey
                pcuPhotoView_to.viewParams!!.imageKey = originImageKey

                try {
                    // Each frame takes the other view's current normalized mask meta. If reading
                    // either one fails, both metas are cleared.
                    val fromMaskHelperMeta = pcuPhotoView_from.getImageTouchView()!!.maskHelper.toNormalizedImageMeta()
                    val toMaskHelperMeta = pcuPhotoView_to.getImageTouchView()!!.maskHelper.toNormalizedImageMeta()

                    pcuPhotoView_from.viewParams!!.imageMeta = toMaskHelperMeta
                    pcuPhotoView_to.viewParams!!.imageMeta = fromMaskHelperMeta
                } catch (ex: Exception) {
                    LoggerUtil.logException("exception:", ex)
                    pcuPhotoView_from.viewParams!!.imageMeta = null
                    pcuPhotoView_to.viewParams!!.imageMeta = null
                }
                // Rebuilds both frames from their updated parameters.
                pcuPhotoView_from.resetView()
                pcuPhotoView_to.resetView()
            }

            override fun onAnimationCancel(animation: Animator) {
                // While swapping is still set, this only logs and returns.
                onSwapFinished()
            }
        })
        resultAnimatorSet.start()
    }

    /**
     * Returns null when the view to fill, the slot or the bitmap is missing. Otherwise it puts the
     * bitmap into leftView and builds a helper whose frame and image sizes equal the slot's pixel
     * frame. The helper takes rightView's mask meta when available, and its image is fitted to
     * that frame.
     */
    fun createSwapHelper(
        photoSlot: DynamicPhotoSlot?,
        rightView: WDImageTouchView?,
        leftView: WDImageTouchView?,
        bitmap: Bitmap?,
    ): UpsellPhotoEditHelper? {
        if (leftView == null || photoSlot == null || bitmap == null) {
            return null
        }

        findPhotoBySlotName(photoSlot.slotName)

        val layoutParams = createSlotLayoutParams(photoSlot)
        leftView.setImageBitmap(bitmap)

        val editHelper = UpsellPhotoEditHelper()

        editHelper.cropRect = com.google.android.gms.internal.mlkit_vision_text_common.UpsellInlineHelper.e(
            "<set-?>",
            0f,
            0f,
            0f,
            0f
        )

        editHelper.frameSize =
            SizeF(layoutParams.width.toFloat(), layoutParams.height.toFloat()) // set the actual width and height of the frame

        editHelper.imageSize = SizeF(
            layoutParams.width.toFloat(),
            layoutParams.height.toFloat(),
        )

        editHelper.bitmapObject =
            PhotoEditHelperBase.BitmapObject(
                bitmap.width,
                bitmap.height,
                4
            )

        // required give the real bitmap width and height to editHelper
        editHelper.bitmapSize = SizeF(bitmap.width.toFloat(), bitmap.height.toFloat())

        // Copies the placement of the view being replaced, so the fitted result keeps its
        // normalized meta; without a mask helper the meta is reset.
        if (rightView != null && rightView.maskHelper != null) {
            editHelper.imageMeta = rightView.maskHelper.toNormalizedImageMeta()
        } else {
            editHelper.resetImageMeta()
        }
        rightView?.maskHelper

        editHelper.fitImageToFrame()

        return editHelper
    }

    /**
     * While a swap runs, this logs (touchedView must then be non-null) and returns. Otherwise it
     * shows touchedView again and asks for the overlay to be removed.
     */
    fun onSwapFinished() {
        if (swapping) {
            Log.e("PhotoSwapper", "onSwapPhotoFinished: isSwapping = true")
            Log.e("PhotoSwapper", "sVisible: isSwapping = true" + touchedView!!.toString())
            return
        }

        touchedView?.let { nonNullPhoto ->
            nonNullPhoto.visibility = View.VISIBLE
        }

        // 自动移除dragView
        removeDragView()
    }

    fun removeDragView(
    ) {
        if (swapping) {
            Log.e("PhotoSwapper", "removeDragImage: isSwapping = true")
            return
        }

        // 未开始拖动,或者只是点击事件
        if (dragImageView == null) {
            return
        }
        // Removal is posted to the container, so it runs after the current event or animation
        // callback. dragImageView stays non-null until the posted block runs.
        container!!.post {
            if (windowManager != null && dragFrameLayout != null) windowManager!!.removeView(dragFrameLayout)
            dragImageView = null
            dragFrameLayout = null
        }
    }

    companion object {
        // Negated horizontal screen position of the view, or 0 when it is not right of the screen's left edge
        @JvmStatic
        fun getViewLocation(view: View?): Int {
            val location = IntArray(2)
            // A null view throws here; both callers catch the exception and use 0.
            view!!.getLocationOnScreen(location)
            if (location[0] > 0)
                return -1 * location[0]

            return 0
        }
    }

    class LeftMarginAnimator(
        private val layoutParamsTo: FrameLayout.LayoutParams,
        private val image: View
    ) :
        ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            this.layoutParamsTo.leftMargin = animation.animatedValue as Int
            this.image.layoutParams = layoutParamsTo
        }

        /**
         * Selectors for LayoutParamsAnimator. The left margin has no selector because
         * LeftMarginAnimator handles it.
         */
        companion object {
            internal val TOP_MARGIN = 0
            internal val WIDTH = 1
            internal val HEIGHT = 2
        }
    }

    /**
     * Writes one chosen field of the shared params and leaves applying them to LeftMarginAnimator;
     * unknown selectors change nothing.
     */
    class LayoutParamsAnimator(
        private val attr: Int,
        private val layoutParamsTo: FrameLayout.LayoutParams
    ) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            when (this.attr) {
                LeftMarginAnimator.TOP_MARGIN -> {
                    this.layoutParamsTo.topMargin = animation.animatedValue as Int
                }
                LeftMarginAnimator.WIDTH -> {
                    this.layoutParamsTo.width = animation.animatedValue as Int
                }
                LeftMarginAnimator.HEIGHT -> {
                    this.layoutParamsTo.height = animation.animatedValue as Int
                }
            }

        }
    }

    /**
     * Writes into the outer drag params and relayouts the copy each frame. The ?. calls make
     * updates do nothing once the overlay fields are cleared. Height updates also post a redraw of
     * the copy.
     */
    private inner class MarginAnimator internal constructor(// 0 left | 1 top | 2 width | 3 height
        private val attr: Int
    ) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            when (this.attr) {
                0 -> {
                    dragImageParams?.leftMargin = animation.animatedValue as Int
                    dragFrameLayout?.updateViewLayout(dragImageView, dragImageParams)
                }
                1 -> {
                    dragImageParams?.topMargin = animation.animatedValue as Int
                    dragFrameLayout?.updateViewLayout(dragImageView, dragImageParams)
                }
                2 -> {
                    dragImageParams?.width = animation.animatedValue as Int
                    dragFrameLayout?.updateViewLayout(dragImageView, dragImageParams)
                }
                3 -> {
                    dragImageParams?.height = animation.animatedValue as Int
                    dragFrameLayout?.updateViewLayout(dragImageView, dragImageParams)
                    dragImageView?.postInvalidate()
                }
            }
        }
    }

    /**
     * Returns the first photo whose slot equals the name exactly, with case counted and null
     * matching null. A null or empty list gives null.
     */
    fun findPhotoBySlotName(sourceTargetIndex: String?): DynamicPhoto? {
        val entries = photos
        if (entries?.isNotEmpty() == true) {
            for (entry in entries) {
                if (TextUtils.equals(sourceTargetIndex, entry.slot)) {
                    return entry
                }
            }
        }
        return null
    }

    /**
     * A null or empty name gives null. Otherwise it returns the first slot whose name matches
     * ignoring case, or null.
     */
    fun findSlotByName(slotName: String?): DynamicPhotoSlot? {
        if (TextUtils.isEmpty(slotName)) {
            Log.e("PhotoSwapper", "getPhotoSlotBySlotName--->slotName==null!")
            return null
        }

        val slots = slots
        if (slots != null) {
            for (entry in slots) {
                if (entry.slotName.equals(slotName, true)) return entry
            }
        }
        return null
    }

    fun createSlotLayoutParams(slot: DynamicPhotoSlot): FrameLayout.LayoutParams {
        val photoArea = containerSize!!

        // sizes are rounded up by one pixel when the rounding loss of offset and size adds up to half a pixel
        val frameWidth = slot.slotWidth * photoArea.width
        val frameWidthInt = MathUtil.mathRound2Int(frameWidth)
        val frameLeft = slot.slotX * photoArea.width
        val frameLeftInt = MathUtil.mathRound2Int(frameLeft)
        val width = if (frameLeft - frameLeftInt + (frameWidth - frameWidthInt) >= 0.5f) {
            frameWidthInt + 1
        } else
            frameWidthInt

        val frameHeight = slot.slotHeight * photoArea.height
        val frameHeightInt = MathUtil.mathRound2Int(frameHeight)
        val frameTop = slot.slotY * photoArea.height
        val frameTopInt = MathUtil.mathRound2Int(frameTop)
        val height = if (frameTop - frameTopInt + (frameHeight - frameHeightInt) >= 0.5f)
            frameHeightInt + 1
        else
            frameHeightInt

        return FrameLayout.LayoutParams(
            width,
            height,
        ).also {
            it.leftMargin = frameLeftInt
            it.topMargin = frameTopInt
        }
    }
}
