package com.zalrolix.calendar.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.zalrolix.calendar.helper.CALDimensionHelper
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.calendar.mode.CALPhoto
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoSlot
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView
import com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.tracklib.ImageResolutionWarningDisplayedEvent
import com.zalrolix.tracklib.LowResolutionPhotoTrackHelper
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.utils.LowResolutionHelper

open class CALPageView : CALBasePageView, CALImageTouchView.OnImageTappedListener, CALImageTouchView.ImageChangedListener, CALImageTouchView.PhotoEditListener {
    var pageIndex = 0
    var pageOffsetY = 0
    var pageOffsetX = 0
    var overlayImageView: ImageView? = null
    var pageLoadingListener: PageLoadingListener? = null
    var captionText: String? = null
    var centerImageView: ImageView? = null
    var bottomImageView: ImageView? = null

    var activeTouchView: CALImageTouchView? = null
    var rightImageView: ImageView? = null

    var contentFrame: FrameLayout? = null
    var monthView: CALMonthView? = null

    var activeLayoutParams: FrameLayout.LayoutParams? = null

    var photoBook: CALPhotoBook? = null
    var page: CALPage? = null
    var pageWidth = 0
    var pageHeight = 0

    var pageFlags: WDPageViewFlag? = null
    var slotBorderView: CALSlotBorderView? = null
    var scale = 1.0f

    var touchEnabled = true

    val imageViewsBySlot: HashMap<String, ImageView> = HashMap()
    val slotBitmaps: HashMap<String, Any> = HashMap()
    val slotMaskBitmaps: HashMap<String, Any> = HashMap()
    val slotLayoutParams: HashMap<String, Any> = HashMap()
    val slotTextViews: HashMap<String, Any> = HashMap()
    val slotEditHelpers: HashMap<String, Any> = HashMap()

    var pageLoaded = false
    var allowZoom = false
    var editMode = false
    var dragging = false
    var borderShown = false
    var showLikeCaption = false

    // 用于描述一个page状态的flag
    open class WDPageViewFlag {
        var showBorders = false
        var selected = false
        var locked = false
        var animating = false
        var keepTouchDisabled = false
        var frozen = false
        var highlighted = false
        var visible = true
    }

    val pendingSlots: ArrayList<CALPhotoSlot> = ArrayList()

    var hasPendingSwap = false
    var gestureImageView: CALImageTouchView? = null

    var clickedSlot: CALPhotoSlot? = null
    var lastSlot: CALPhotoSlot? = null

    var borderPaint: Paint? = null
    var lastSlotName: String? = null
    var isPageSelected = false

    var isSwapping = false
    var parentPageView: CALPageView? = null

    val statusBarHeight: Int

    fun swapPhoto(view_from: CALImageTouchView?, view_to: CALImageTouchView?) {

        // A second swap started while one is running is dropped rather than queued.
        if (isSwapping) {
            Log.e(TAG, "swapPhoto: isSwapping = true")
            return
        }

        // 防止view为null的时候出现卡死或者崩溃
        if (view_from == null) {
            finishSwapPhoto()
            Log.e(TAG, "swapPhoto--->from==null!")
            return
        }
        if (view_to == null) {
            finishSwapPhoto()
            Log.e(TAG, "swapPhoto--->to==null!")
            return
        }


        // View tags must be String slot names, or the cast throws.
        val slotName_from = view_from.tag as String
        val slotName_to = view_to.tag as String
        Log.d(TAG, "swapPhoto--->$slotName_from to $slotName_to")
        // Slot names compare case-insensitively, and a swap onto the same slot is a no-op.
        if (slotName_from.equals(slotName_to, ignoreCase = true)) {
            Log.d(TAG, "swapPhoto--->same slot!")
            finishSwapPhoto()
            return
        }
        // change mask helpers
        // 1/4 swap mask helper
        val maskHelper_from = view_from.maskHelper
        val maskHelper_to = view_to.maskHelper
        // 2/4 get WDPhoto and exchange slots
        val photo_from = page!!.findPhotoBySlot(slotName_from)
        val photo_to = page!!.findPhotoBySlot(slotName_to)

        // The view that receives a null photo loses its edit helper, so no stale crop is kept for
        // an empty slot.
        if (photo_from == null) {
            view_to.photoEditHelper = null
        }
        if (photo_to == null) {
            view_from.photoEditHelper = null
        }

        if (photo_from == null) {
            Log.e(TAG, "swapPhoto--->photo_from==null!")
        } else {
            // Slot names are swapped on the model before the views receive the swapped photos.
            photo_from.slotName = slotName_to
        }
        if (photo_to == null) {
            Log.e(TAG, "swapPhoto--->photo_to==null!")
        } else {
            photo_to.slotName = slotName_from
        }
        // 3/4 set EditHelper and ScaleType
        val maskBitmap = if (view_from.drawable != null) {
            (view_from.drawable as BitmapDrawable).bitmap
        } else {
            null
        }
        // The dragged photo's edit helper is built against the target slot's geometry, using the
        // active view and the bitmap currently shown in the source view.
        val editHelperFrom = this.getSlotEditHelper(getPhotoSlotBySlotName(slotName_to), activeTouchView, maskBitmap)

        // This temporary view carries the target photo from its slot back into the source slot. It
        // is added to contentFrame and removed again when its animation ends.
        val maskHelper_fake = CALImageTouchView(context)
        maskHelper_fake.setSlotName(slotName_to)
        maskHelper_fake.setPhotoEditListener(this)
        val maskBitmap_to = if (view_to.drawable != null) {
            (view_to.drawable as BitmapDrawable).bitmap
        } else {
            null
        }
        val editHelper_to = this.getSlotEditHelper(getPhotoSlotBySlotName(slotName_from), maskHelper_fake, maskBitmap_to)

        // 4/4 set animator
        val animatorSet = ArrayList<Animator>()
        // 为下面的动画设值
        val originalFromContainerLP = createSlotLayoutParams(getPhotoSlotBySlotName(slotName_from), 1.0f)
        val originalToContainerLP = createSlotLayoutParams(getPhotoSlotBySlotName(slotName_to), 1.0f)
        if (contentFrame != null) {
            maskHelper_fake.setImageBitmap(maskBitmap_to)
            if (maskHelper_to != null) {
                maskHelper_fake.setInitialMaskHelper(maskHelper_to)
            } else {
                maskHelper_fake.scaleType = ImageView.ScaleType.CENTER_INSIDE
            }
            // 为下方的动画设值
            val fakeViewOriginalLayoutParams = FrameLayout.LayoutParams(originalToContainerLP.width, originalToContainerLP.height)
            fakeViewOriginalLayoutParams.leftMargin = pageOffsetX + originalToContainerLP.leftMargin
            // Margins are page offset plus slot offset, minus the status bar height only while it
            // is shown. For example, 300 + 120 - 72 = 348.
            fakeViewOriginalLayoutParams.topMargin = pageOffsetY + originalToContainerLP.topMargin - if (DeviceUtil.isStatusBarShown(context)) statusBarHeight else 0
            // These target params get overwritten from the original values on the first frame.
            // They are the object assigned to the view, so the TOP|LEFT gravity has to be set
            // here.
            val fakeViewTargetLayoutParams = FrameLayout.LayoutParams(originalFromContainerLP.width, originalFromContainerLP.height)
            fakeViewTargetLayoutParams.leftMargin = pageOffsetX + originalFromContainerLP.leftMargin
            fakeViewTargetLayoutParams.topMargin = pageOffsetY - (if (DeviceUtil.isStatusBarShown(context)) statusBarHeight else 0) + originalFromContainerLP.topMargin
            fakeViewTargetLayoutParams.gravity = Gravity.TOP or Gravity.LEFT
            contentFrame!!.addView(maskHelper_fake)
            val fakeViewL = ValueAnimator.ofInt(fakeViewOriginalLayoutParams.leftMargin, fakeViewTargetLayoutParams.leftMargin)
            val fakeViewT = ValueAnimator.ofInt(fakeViewOriginalLayoutParams.topMargin, fakeViewTargetLayoutParams.topMargin)
            val fakeViewW = ValueAnimator.ofInt(fakeViewOriginalLayoutParams.width, fakeViewTargetLayoutParams.width)
            val fakeViewH = ValueAnimator.ofInt(fakeViewOriginalLayoutParams.height, fakeViewTargetLayoutParams.height)
            // Only this listener writes the params back to the view. The top, width and height
            // animators change the same params object, and each frame's write here applies all
            // four, since they run together in one set.
            fakeViewL.addUpdateListener { animation ->
                fakeViewTargetLayoutParams.leftMargin = animation.animatedValue as Int
                maskHelper_fake.layoutParams = fakeViewTargetLayoutParams
            }
            fakeViewT.addUpdateListener { animation ->
                fakeViewTargetLayoutParams.topMargin = animation.animatedValue as Int
            }
            fakeViewW.addUpdateListener { animation ->
                fakeViewTargetLayoutParams.width = animation.animatedValue as Int
            }
            fakeViewH.addUpdateListener { animation ->
                fakeViewTargetLayoutParams.height = animation.animatedValue as Int
            }

            val maskHelperAnimator = maskHelper_fake.createMatrixAnimator(editHelper_to)

            val animations_to: MutableList<Animator> = ArrayList()
            animations_to.add(fakeViewL)
            animations_to.add(fakeViewT)
            animations_to.add(fakeViewW)
            animations_to.add(fakeViewH)
            if (maskHelperAnimator != null) {
                animations_to.add(maskHelperAnimator)
            }
            val fakeViewAnimatorSet = AnimatorSet()
            fakeViewAnimatorSet.playTogether(animations_to)
            // 动画结束之后一定要去除多余的view
            fakeViewAnimatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    contentFrame?.removeView(maskHelper_fake)
                }
            })
            animatorSet.add(fakeViewAnimatorSet)

            // The dragged view is raised above the temporary view so it draws on top during the
            // swap.
            contentFrame!!.bringChildToFront(activeTouchView)
        }
        // fly from
        // 将LayoutParams值固定为WindowManager.LayoutParams，方便下面动画的视觉效果的实现
        val originalLayoutParams = WindowManager.LayoutParams()
        originalLayoutParams.format = PixelFormat.TRANSLUCENT
        originalLayoutParams.gravity = Gravity.TOP or Gravity.LEFT
        originalLayoutParams.x = pageOffsetX + originalToContainerLP.leftMargin
        originalLayoutParams.y = pageOffsetY - (if (DeviceUtil.isStatusBarShown(context)) statusBarHeight else 0) + originalToContainerLP.topMargin
        originalLayoutParams.width = originalToContainerLP.width
        originalLayoutParams.height = originalToContainerLP.height
        // The active view flies from its current drag position into the target slot, so
        // activeLayoutParams must be set before a swap.
        val currentLayoutParams = activeLayoutParams!!
        val flyX = ValueAnimator.ofInt(currentLayoutParams.leftMargin, originalLayoutParams.x)
        flyX.addUpdateListener { animation ->
            activeLayoutParams?.leftMargin = animation.animatedValue as Int
            activeTouchView?.layoutParams = activeLayoutParams
        }
        val flyY = ValueAnimator.ofInt(currentLayoutParams.topMargin, originalLayoutParams.y)
        flyY.addUpdateListener { animation ->
            activeLayoutParams?.topMargin = animation.animatedValue as Int
            activeTouchView?.layoutParams = activeLayoutParams
        }
        val flyW = ValueAnimator.ofInt(currentLayoutParams.width, originalLayoutParams.width)
        flyW.addUpdateListener { animation ->
            activeLayoutParams?.width = animation.animatedValue as Int
            activeTouchView?.layoutParams = activeLayoutParams
        }
        val flyH = ValueAnimator.ofInt(currentLayoutParams.height, originalLayoutParams.height)
        flyH.addUpdateListener { animation ->
            activeLayoutParams?.height = animation.animatedValue as Int
            activeTouchView?.layoutParams = activeLayoutParams
        }
        val animatorSet_from = AnimatorSet()
        animatorSet_from.playTogether(flyX, flyY, flyW, flyH)
        animatorSet.add(animatorSet_from)
        if (maskHelper_from != null) {
            // A mask helper's matrix animation only takes effect with MATRIX scale type. Without
            // one, the view falls back to CENTER_INSIDE.
            activeTouchView!!.scaleType = ImageView.ScaleType.MATRIX
            activeTouchView!!.setInitialMaskHelper(maskHelper_from)
            val outAnimator = activeTouchView!!.createMatrixAnimator(editHelperFrom)
            if (outAnimator != null) {
                animatorSet.add(outAnimator)
            }
        } else {
            activeTouchView!!.scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        // commit changes and set view VISIBILITY
        // swap
        view_from.setPhoto(photo_to)
        view_to.setPhoto(photo_from)

        // we will disable any operation before fly animation finish
        view_to.visibility = View.GONE
        // refresh page
        this.refreshPage()
        // Handler() binds to the calling thread's looper, so this must run on a looper thread.
        // Touch comes back on the next loop pass unless the flags ask to keep it disabled.
        if (pageFlags?.keepTouchDisabled != true) {
            Handler().post { touchEnabled = true }
        }
        val animatorSet2 = AnimatorSet()
        animatorSet2.playTogether(animatorSet)
        // The 200 ms duration and the interpolator apply to every child animation, so all parts of
        // the swap finish together.
        animatorSet2.duration = 200
        animatorSet2.interpolator = AccelerateDecelerateInterpolator()
        animatorSet2.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                // INVISIBLE keeps the source view's layout space while its photo is shown by the
                // flying views.
                view_from.visibility = View.INVISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                view_from.visibility = View.VISIBLE
                view_to.visibility = View.VISIBLE
                // finishSwapPhoto is posted so it runs after all end callbacks of this animation
                // have returned.
                Handler().post { finishSwapPhoto() }
            }
        })
        animatorSet2.start()
    }

    fun hasAllPhotos(): Boolean {
        val photoSlots = page!!.getPhotoSlotList()
        val photos = page!!.photos
        // This is true only when both lists exist and the photo count equals the slot count.
        return photos != null && photoSlots != null && photos.size == photoSlots.size
    }

    // 为新的view设置initial值
    open fun setPhotoFitInit(photoSlot: CALPhotoSlot?, photo: CALPhoto?, photoEditHelper: CALPhotoEditHelper) {
        if (photoSlot == null) {
            Log.e(TAG, "setWDPhotoFitInit--->photoSlot==null!")
            return
        }
        if (photo != null) {
            val meta = photo.imageMeta
            if (meta != null) {
                val fillFit = meta.fillFit
                photoEditHelper.imageMeta.fillFit = fillFit
            }
        }
    }

    /**
     * Synchronized because it rewrites flags on shared slot objects and on their cached copies.
     */
    @Synchronized
    fun isClickDownOnHandle(cur_x: Int, cur_y: Int): Boolean {
        // 验证当前页是否存在可拖动的靠边的边框
        if (!showLikeCaption) {
            return false
        }
        // An empty slot cache means there are no handles to test.
        if (pendingSlots.size <= 0) {
            Log.e(TAG, "isClickDownOnHandle--->m_photoSlotsCache==null!")
            return false
        }
        isSameSlot()
        clickedSlot = getSelectedPhotoSlot()

        val templateRect = page!!.getTemplate().templateRect()
        val rect_x = Rect(cur_x - 40, 0, cur_x + 40, pageHeight)
        val layoutMode = page!!.layoutMode
        // In enlarge modes, a touch within 40 px of a page edge never grabs a handle, so the flags
        // are cleared instead.
        if ((layoutMode == CALPage.LayoutMode.ModeEnlarge || layoutMode == CALPage.LayoutMode.ModeEnlargeCP) && (Math.abs(cur_x) <= 40 || Math.abs(cur_x - pageWidth) <= 40)) {
            clickedSlot!!.locked = false
            clickedSlot!!.hidden = false
        } else if ((page!!.layoutMode == CALPage.LayoutMode.ModeDefault || page!!.layoutMode == CALPage.LayoutMode.ModeDefaultCP) && Math.abs(cur_x - templateRect.left * pageWidth) <= 40) {
            clickedSlot!!.locked = false
            clickedSlot!!.hidden = false
        } else if ((page!!.layoutMode == CALPage.LayoutMode.ModeDefault || page!!.layoutMode == CALPage.LayoutMode.ModeDefaultCP) && Math.abs(cur_x - (pageWidth - templateRect.right * pageWidth)) <= 40) {
            clickedSlot!!.locked = false
            clickedSlot!!.hidden = false
        } else {
            // A slot edge is grabbed when it falls inside an 80 px band around the touch, [cur-40,
            // cur+40). Rect.contains is half-open, so with cur_x 200 a left edge at 0.3 * 600 =
            // 180 sets locked. Here locked marks the left edge and hidden the right edge.
            clickedSlot!!.locked = rect_x.contains((clickedSlot!!.left * pageWidth).toInt(), 1)
            clickedSlot!!.hidden = rect_x.contains((clickedSlot!!.width * pageWidth + clickedSlot!!.left * pageWidth).toInt(), 1)
        }

        val rect_y = Rect(0, cur_y - 40, pageWidth, cur_y + 40)
        val pageVerticalLayoutMode = page!!.layoutMode
        if ((pageVerticalLayoutMode == CALPage.LayoutMode.ModeEnlarge || pageVerticalLayoutMode == CALPage.LayoutMode.ModeEnlargeCP) && (Math.abs(cur_y) <= 40 || Math.abs(cur_y - pageHeight) <= 40)) {
            clickedSlot!!.flagged = false
            clickedSlot!!.fixed = false
        } else if ((page!!.layoutMode == CALPage.LayoutMode.ModeDefault || page!!.layoutMode == CALPage.LayoutMode.ModeDefaultCP) && Math.abs(cur_y - templateRect.top * pageHeight) <= 40) {
            clickedSlot!!.flagged = false
            clickedSlot!!.fixed = false
        } else if ((page!!.layoutMode == CALPage.LayoutMode.ModeDefault || page!!.layoutMode == CALPage.LayoutMode.ModeDefaultCP) && Math.abs(cur_y - (pageHeight - templateRect.bottom * pageHeight)) <= 40) {
            clickedSlot!!.flagged = false
            clickedSlot!!.fixed = false
        } else {
            // For the vertical band, flagged marks the top edge and fixed the bottom edge. The
            // fixed x of 1 only needs to lie inside [0, pageWidth).
            clickedSlot!!.flagged = rect_y.contains(1, (clickedSlot!!.top * pageHeight).toInt())
            clickedSlot!!.fixed = rect_y.contains(1, (clickedSlot!!.height * pageHeight + clickedSlot!!.top * pageHeight).toInt())
        }
        val photoSlots = page!!.getPhotoSlotList()
        if (photoSlots != null) {
            for (i in photoSlots.indices) {
                val slot = photoSlots[i] as CALPhotoSlot
                // This assumes pendingSlots is index-aligned with the page's slot list and at
                // least as long, or the lookup throws.
                val slotCache = pendingSlots[i]
                if (clickedSlot!!.label.equals(slot.label, ignoreCase = true)) {
                    slot.copyFrom(clickedSlot!!)
                    slotCache.copyFrom(clickedSlot!!)
                } else {
                    slot.locked = false
                    slot.flagged = false
                    slot.hidden = false
                    slot.fixed = false
                    // Neighbours whose edge lies within 30 px of a grabbed edge get flagged so
                    // they move with it. For a grabbed left edge, a slot whose right edge abuts it
                    // gets hidden, and a slot whose left edge aligns gets locked. The
                    // `!slot.hidden` and `!slot.locked` guards keep a match found by the first
                    // test.
                    if (clickedSlot!!.locked || clickedSlot!!.hidden) {
                        if (clickedSlot!!.locked) {
                            slot.hidden = Math.abs(clickedSlot!!.left * pageWidth - (slot.width * pageWidth + slot.left * pageWidth)) <= 30
                        }
                        if (clickedSlot!!.hidden) {
                            if (!slot.hidden) {
                                slot.hidden = Math.abs(clickedSlot!!.width * pageWidth + clickedSlot!!.left * pageWidth - (slot.width * pageWidth + slot.left * pageWidth)) <= 30
                            }
                        }
                        slotCache.hidden = slot.hidden
                        if (clickedSlot!!.hidden) {
                            slot.locked = Math.abs(clickedSlot!!.width * pageWidth + clickedSlot!!.left * pageWidth - slot.left * pageWidth) <= 30
                        }
                        if (clickedSlot!!.locked) {
                            if (!slot.locked) {
                                slot.locked = Math.abs(clickedSlot!!.left * pageWidth - slot.left * pageWidth) <= 30
                            }
                        }
                        slotCache.locked = slot.locked
                    }
                    if (clickedSlot!!.flagged || clickedSlot!!.fixed) {
                        if (clickedSlot!!.flagged) {
                            slot.fixed = Math.abs(clickedSlot!!.top * pageHeight - (slot.height * pageHeight + slot.top * pageHeight)) <= 30
                        }
                        if (clickedSlot!!.fixed) {
                            if (!slot.fixed) {
                                slot.fixed = Math.abs(clickedSlot!!.height * pageHeight + clickedSlot!!.top * pageHeight - (slot.height * pageHeight + slot.top * pageHeight)) <= 30
                            }
                        }
                        slotCache.fixed = slot.fixed
                        if (clickedSlot!!.fixed) {
                            slot.flagged = Math.abs(clickedSlot!!.height * pageHeight + clickedSlot!!.top * pageHeight - slot.top * pageHeight) <= 30
                        }
                        if (clickedSlot!!.flagged) {
                            if (!slot.flagged) {
                                slot.flagged = Math.abs(clickedSlot!!.top * pageHeight - slot.top * pageHeight) <= 30
                            }
                        }
                        slotCache.flagged = slot.flagged
                    }
                }
            }
        }
        // Edge extremes are recomputed only after every slot's flags are final.
        updateSlotExtremes()
        return clickedSlot!!.locked || clickedSlot!!.hidden || clickedSlot!!.flagged || clickedSlot!!.fixed
    }

    open fun clearViewBackground(v: CALImageTouchView) {
        v.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Hit bounds are inclusive and use child x/y, which include translation. The first matching
     * TextView returns true.
     */
    fun hasTextViewAt(x: Int, y: Int): Boolean {
        val cnt = halfTopPageView!!.childCount
        for (i in 0 until cnt) {
            val child = halfTopPageView!!.getChildAt(i)
            val chl_left = child.x
            val chl_top = child.y
            val w = child.width.toFloat()
            val h = child.height.toFloat()

            if (x >= chl_left && x <= chl_left + w && y >= chl_top && y <= chl_top + h && child is TextView) {
                return true
            }
        }
        return false
    }

    open fun hideSelectionView() {
        if (bottomImageView != null) {
            bottomImageView!!.visibility = View.GONE
        }
    }

    fun hasImageTouchViewAt(x: Int, y: Int): Boolean {
        val cnt = halfTopPageView!!.childCount
        for (i in 0 until cnt) {
            val child = halfTopPageView!!.getChildAt(i)
            val chl_left = child.x
            val chl_top = child.y
            val w = child.width.toFloat()
            val h = child.height.toFloat()

            if (x >= chl_left && x <= chl_left + w && y >= chl_top && y <= chl_top + h && child is CALImageTouchView) {
                return true
            }
        }
        return false
    }

    // check if the drag is still done over a same slot
    fun isSameSlot(): Boolean {
        val currSlotView = getImageViewByPhotoSlotName(captionText)
        if (gestureImageView != null && currSlotView != null && !(gestureImageView!!.tag as String).equals(currSlotView.tag as String, ignoreCase = true)) {
            Log.e(TAG, "isClickDownOnHandle--->different slot!")
            return false
        }
        return true
    }

    // check if show low resolution alert
    open fun checkLowResolution(slot: CALPhotoSlot): Boolean {
        var lowResolution = false
        if (LowResolutionHelper.isClientLowResolutionEnable()) {
            val book = photoBook
            // For preview books the result reflects isEditablePage(), not the photo's resolution.
            if (book != null && book.isPreview) {
                return isEditablePage()
            }

            val photo = page!!.findPhotoBySlot(slot.label)
            if (photo != null) {
                val photoView = imageViewsBySlot[slot.label]
                if (photoView != null) {
                    val maskHelper: CALPhotoEditHelper? = (photoView as CALImageTouchView).maskHelper
                    val imgMeta: PhotoEditHelperBase.ImageMeta?
                    if (maskHelper == null) {
                        imgMeta = photo.imageMeta
                    } else {
                        imgMeta = maskHelper.normalizeMeta(maskHelper.imageMeta)
                        if (maskHelper.bitmapObject == null) {
                            return lowResolution
                        }
                    }
                    if (imgMeta != null) {
                        val item = photo.findPhotoItem()
                        // Dropbox items are never checked, so the result stays false for them.
                        if (item != null && item.getSource() != Source.Dropbox) {
                            val crop_w = item.imageWidth
                            // image dimensions are greater than 0
                            if (crop_w > 0) {
                                val crop_h = item.imageHeight
                                if (crop_h > 0) {
                                    val rotate = imgMeta.rotation
                                    // A rotation within one degree of 90 or 270 (the open-closed
                                    // window (89, 91] or the open window (269, 271)) counts as a
                                    // quarter turn.
                                    val isRotateOrScale = rotate > 89f && rotate <= 91f || rotate > 269f && rotate < 271f
                                    if (crop_w >= 1 && crop_h >= 1) {
                                        // The resolution test runs only with a mask helper.
                                        // Without one the result stays false.
                                        if (maskHelper != null) {
                                            // The frame size is the slot fraction times the book
                                            // dimension, for example 0.5 * 3000 = 1500.
                                            val fw = slot.width * CALDimensionHelper.getInstance().getWidth(photoBook)
                                            val fh = slot.height * CALDimensionHelper.getInstance().getHeight(photoBook)
                                            lowResolution = isLowResolution(item.getSource(), crop_w, crop_h, imgMeta.scale, isRotateOrScale,
                                                    maskHelper.getProperRectOption(), RectF(0f, 0f, fw, fh)
                                            )
                                        }
                                        if (lowResolution) {
                                            // The warning event is dispatched only once per item
                                            // id.
                                            if (!LowResolutionPhotoTrackHelper.isTracked(item.itemId)) {
                                                TrackEventManager.dispatch(ImageResolutionWarningDisplayedEvent(item.itemId))
                                                LowResolutionPhotoTrackHelper.markAsTracked(item.itemId)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return lowResolution
    }

    fun hasPageWithWdFlag(): Boolean {
        val page = this.page
        return page != null && page.isMultiSlot()
    }

    /**
     * The id is matched case-insensitively against each photo's slotName, and a null id never
     * matches.
     */
    fun containsPhoto(photoId: String?): Boolean {
        if (photoId == null) {
            return false
        }
        for (photo in page!!.photos) {
            val slotName = (photo as CALPhoto).slotName
            if (slotName != null && slotName.compareTo(photoId, ignoreCase = true) == 0) {
                return true
            }
        }
        return false
    }

    fun refreshViews() {
        // Mask helpers are left alone while a swap is pending, so its state isn't overwritten.
        if (!hasPendingSwap) {
            restoreMaskHelpers()
        }
        if (allowZoom) {
            refreshPhotoSlotViews()
        }
    }

    fun setPhotoBitmap(photo: CALPhoto, iv: CALImageTouchView, bitmap: Bitmap, photoSlot: CALPhotoSlot, frameLayoutParams: FrameLayout.LayoutParams) {
        iv.setImageBitmap(bitmap)
        // The bitmap object carries the decoded bitmap's own pixel size, not the original image
        // size.
        applyEditedPhoto(iv, photoSlot, PhotoEditHelperBase.BitmapObject(photo.photoId, bitmap.width, bitmap.height), frameLayoutParams, photo)
    }

    companion object {
        private const val TAG = "CALPageView"

        /**
         * This is static and mutable, so one value is shared by every page view.
         */
        @JvmField
        var minSlotCount = 0
    }
}
