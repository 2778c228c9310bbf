package com.zalrolix.calendar.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.BaseApplication
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.tools.math.MathUtil
import com.zalrolix.calendar.helper.CALDimensionHelper
import com.zalrolix.calendar.helper.CALTrackerHelper
import com.zalrolix.calendar.info.CALDeveloperPreferences
import com.zalrolix.calendar.info.CALPreference
import com.zalrolix.calendar.mode.CALCaption
import com.zalrolix.calendar.mode.CALLayoutTemplate
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.calendar.mode.CALPhoto
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.mode.CALPhotoSlot
import com.zalrolix.calendar.tools.CALPageTextView
import com.zalrolix.calendar.tools.CALPersistData
import com.zalrolix.calendar.tools.CALUtils
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase
import com.zalrolix.calendar.workflow.pages.designphotobook.ICALPhotoBookListener
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView
import com.zalrolix.fpie.R
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageLoadingListener
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.imagelib.imageloader.FPNonViewAware
import com.zalrolix.imagelib.imageloader.FPViewScaleType

import java.util.ArrayList
import java.util.HashMap

class CALPageView : CALBasePageView, CALImageTouchView.OnImageTappedListener, CALImageTouchView.ImageChangedListener, CALImageTouchView.PhotoEditListener {
    companion object {
        @JvmField
        var sharedCount: Int = 0
    }

    /**
     * False when the page has no photos, or when it is a regular page with a comments slot. Cover
     * pages are not editable when the book has a personalized cover. An AddPage is editable only
     * when the cover is not personalized.
     */
    fun isEditablePage(): Boolean {
        if (!page!!.hasPhotos()) {
            return false
        }
        if (page!!.pageType == CALPage.PageType.Page && page!!.hasCommentsSlot()) {
            return false
        }

        if ((page!!.pageType == CALPage.PageType.CoverFront || page!!.pageType == CALPage.PageType.CoverRear
                        || page!!.pageType == CALPage.PageType.CoverFrontBack || page!!.pageType == CALPage.PageType.CoverRearBack)
                && photoBook!!.isPersonalizedCover) {
            return false
        }

        return page!!.pageType != CALPage.PageType.AddPage || !photoBook!!.isPersonalizedCover
    }

    var editMode: Boolean = false

    /**
     * addDummyView is posted so it runs after messages already queued on this thread's looper,
     * behind the refresh. A looper is required on the calling thread.
     */
    fun refreshPage2() {
        this.refreshPage()
        Handler().post(object : Runnable {
            override fun run() {
                addDummyView()
            }
        })
    }

    var monthView: CALMonthView? = null
    var scale = 1.0f

    lateinit var imageViewsBySlot: HashMap<String, Any>
    lateinit var captionViews2: HashMap<String, Any>
    lateinit var faceViewsBySlot: HashMap<String, Any>
    lateinit var editHelpersBySlot: HashMap<String, Any>
    lateinit var pageTextView: CALPageTextView
    var pageWidth: Int = 0
    var pageHeight: Int = 0
    var fullHeight: Int = 0
    var extraHeight = 0.0f
    var page: CALPage? = null
    var photoBook: CALPhotoBook? = null

    var rightImageView: ImageView? = null
    var allowPan: Boolean = false
    var allowScale: Boolean = false
    var allowRotate: Boolean = false
    var allowZoom: Boolean = false
    var showTextBorders: Boolean = false
    var allowSwap: Boolean = false
    var allowMove: Boolean = false
    lateinit var displayOptions: FPDisplayImageOptions
    lateinit var displayOptionsZoomed: FPDisplayImageOptions
    lateinit var thumbnailDisplayOptions: FPDisplayImageOptions
    lateinit var coverDisplayOptions: FPDisplayImageOptions

    val wDPage: CALPage?
        get() = this.page

    @ColorInt
    fun getGrayBg(): Int {
        // Page types and the SA monthly app use the page gray; covers use the cover gray.
        return if (page!!.isPageType() || AppInfo.isSAMonthlyApp()) resources.getColor(R.color.page_gray_bg) else resources.getColor(
            R.color.cover_gray_bg
        )
    }

    override fun getTopPageWidth(): Int {
        return this.pageWidth
    }

    override fun getTopPageHeight(): Int {
        return this.pageHeight
    }

    val pageGapFromExternal: Float
        get() = this.extraHeight

    val defaultImageLayoutParam: FrameLayout.LayoutParams?
        get() {
            // HashMap iteration order is unspecified, so with several slots the chosen slot is
            // arbitrary.
            if (page != null && page!!.getPhotoSlotList() != null && page!!.getPhotoSlotList()!!.size > 0) {
                val it = imageViewsBySlot.entries.iterator()
                if (it.hasNext()) {
                    val entry = it.next()
                    return createSlotLayoutParams(page!!.getPhotoSlot(entry.key as String), 1.0f)
                }
            }

            return null
        }

    val defaultOneCaptionEditView: TextView?
        get() {
            // Any one caption view is returned. Which one is not defined, because HashMap key
            // order is unspecified.
            val it = captionViews2.keys.iterator()
            if (it.hasNext()) {
                val entry = it.next()
                return captionViews2.get(entry) as TextView?
            }

            return null
        }

    var activeTouchView2: CALImageTouchView? = null

    var dirty2 = false

    var hasPendingLoad = false

    var _m_loadedcount = 0

    lateinit var pendingSlots: ArrayList<CALPhotoSlot>

    var gestureImageView: CALImageTouchView? = null

    /**
     * On the first read, this picks the view of the first pending slot, or else the page's first
     * slot. On later reads, it re-resolves by the current photo's slot name and switches views
     * when that slot now holds a different photo. Lookup failures are logged and the previous view
     * is kept.
     */
    val m_gesture_imageView: CALImageTouchView?
        get() {
            if (this.gestureImageView == null) {
                if (pendingSlots.size > 0) {
                    this.gestureImageView = this.getImageViewByPhotoSlot(pendingSlots[0]) as CALImageTouchView
                } else {
                    val photoSlots = this.page!!.getPhotoSlotList()
                    if (photoSlots != null && photoSlots!!.size > 0) {
                        this.gestureImageView = this.getImageViewByPhotoSlot(photoSlots!![0]) as CALImageTouchView
                    }
                }
            } else {
                try {
                    val currentPhoto = this.gestureImageView!!.getPhoto()
                    val gestureView =
                        this.getImageViewByPhotoSlotName(currentPhoto!!.slotName) as CALImageTouchView
                    if (!currentPhoto.equals(gestureView.getPhoto())) {
                        this.gestureImageView = gestureView
                    }
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }

            }

            return this.gestureImageView
        }

    var borderPaint: Paint? = null

    val selectedPhotoSlot: CALPhotoSlot?
        get() {
            if (this.gestureImageView == null) {
                this.gestureImageView = this.m_gesture_imageView
                Log.e("CALPageView", "getSelectedPhotoSlot--->slot==null!")
                if (this.gestureImageView == null) {
                    return null
                }
            }

            // The view tag is matched against slot labels case-insensitively. The result is null
            // when no label matches.
            val label = this.gestureImageView!!.tag as String?
            val photoSlots = this.page!!.getPhotoSlotList()
            if (photoSlots != null && !photoSlots!!.isEmpty()) {
                for (photoSlot in photoSlots!!) {
                    if (photoSlot.label!!.equals(label, ignoreCase = true)) {
                        return photoSlot
                    }
                }
            }
            return null
        }

    /**
     * Same lookup as selectedPhotoSlot, but it searches pendingSlots instead of the page's slot
     * list.
     */
    fun getSelectedPhotoSlotCache(): CALPhotoSlot? {
        if (this.gestureImageView == null) {
            this.gestureImageView = this.m_gesture_imageView
            Log.e("CALPageView", "getSelectedPhotoSlot--->slot==null!")
            if (this.gestureImageView == null) {
                return null
            }
        }

        val label = this.gestureImageView!!.tag as String?
        for (photoSlot in pendingSlots) {
            if (photoSlot.label!!.equals(label, ignoreCase = true)) {
                return photoSlot
            }
        }
        return null
    }

    var isSwapping = false
    var parentPageView: CALPageView? = null
    var photoBookListener: ICALPhotoBookListener? = null

    fun loadBackgroundImage(uri: String?, view: ImageView?, listener: FPImageLoadingListener, largeSize: Boolean,
                            params: FrameLayout.LayoutParams?) {
        val eventValue: Long = 1L
        // An empty uri is reported as a failure to the listener first. Two tracker events then
        // record the page's background state, and the method returns without loading. Any error
        // while building those events is logged, and the method still returns.
        if (TextUtils.isEmpty(uri)) {
            listener.onLoadingFailed(uri, view, null)
            try {
                val background: CALBackgroundBase = page!!.background
                val application: BaseApplication = AppInfo.getApplication()
                val builder = StringBuilder("templateid=").append(page!!.getTemplate().getTemplateId()).append(", pageIndex=")
                    .append(pageIndex).append(", bgType=").append(background.backgroundType).append(", bgName=")
                    .append(page!!.getBackgroundName()).append(", flag=")
                val flagPage = page!!
                val backgroundApplied = flagPage.backgroundApplied
                val hasTemplateBackground = flagPage.getTemplate() != null && !TextUtils.isEmpty(flagPage.getTemplate().backgroundPattern)
                val hasBackground = page!!.hasBackground()
                val trackedPage = page!!
                val book = trackedPage.photoBook
                // The bracketed flags are, in order: backgroundApplied, template pattern present,
                // hasBackground, the book's backgroundState and backgroundMode, then
                // backgroundChanged.
                CALTrackerHelper.sendEvent(application, "BG issues", "generateKey null!",
                    builder.append("[" + backgroundApplied + "," + hasTemplateBackground + "," + hasBackground + ","
                            + book.backgroundState + "," + book.backgroundMode + "," + trackedPage.backgroundChanged + "]")
                        .append(", ").append(CALPreference.getInstallID()).toString(), eventValue)
                val jsonApplication: BaseApplication = AppInfo.getApplication()
                val jsonBuilder = StringBuilder("pageIndex=").append(pageIndex).append(", json=")
                val jsonPage = page!!
                val backgroundName = jsonPage.getBackgroundName()
                CALTrackerHelper.sendEvent(jsonApplication, "BG issues", "generateKey null! - JSON",
                    jsonBuilder.append(if (jsonPage.photoBook != null && !TextUtils.isEmpty(backgroundName))
                        CALDeveloperPreferences.getPatternByName(jsonPage.getBackgroundName()) else null).append(", ")
                        .append(CALPreference.getInstallID()).toString(), eventValue)
                return
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
                return
            }
        }
        // Without a view there is nothing to read a scale type from, so FIT_INSIDE is used.
        val scaleType = if (view == null) {
            FPViewScaleType.FIT_INSIDE
        } else {
            FPViewScaleType.fromImageView(view)
        }
        // This is 1.5 times the screen's shorter side, used as a square target. A 1080px shorter
        // side gives 1620x1620.
        val largeSide = MathUtil.mathRound2Int(CALUtils.getScreenShorterSideSize(context) * 1.5f)
        val currentPage = page
        // instant books load at the slot size, otherwise a fixed target size
        val aware = if (currentPage != null && currentPage.bookType == CALPhotoBook.CALBookType.InstantBook && params != null)
            FPNonViewAware(FPImageSize(params.width, params.height), scaleType)
        else if (largeSize) FPNonViewAware(FPImageSize(largeSide, largeSide), scaleType)
        else FPNonViewAware(FPImageSize(512, 512), scaleType)
        // The zoomed display options are used only for large loads.
        FPImageLoader.getInstance().displayImage(uri, aware, if (largeSize) displayOptionsZoomed else displayOptions, listener)
    }

    fun loadSlotImage(slot: CALPhotoSlot, params: FrameLayout.LayoutParams, view: CALImageTouchView, photo: CALPhoto,
                      aware: FPNonViewAware, uri: String, thumbnail: Boolean, forceRefresh: Boolean) {
        // The load size comes from getProperImageSize, not from aware. aware and the slot details
        // are handed to the listener instead.
        FPImageLoader.getInstance()
            .loadImage(uri, getProperImageSize(), if (thumbnail) thumbnailDisplayOptions else displayOptions,
                SlotImageLoadingListener(slot, view, params, photo, forceRefresh, aware, uri, thumbnail))
    }

    /**
     * The book-edited broadcast and re-enabling touch happen only when a listener is attached.
     */
    override fun onImageChanged() {
        if (this.photoBookListener != null) {
            CALPhotoBookManager.getInstance().broadcastBookEdited()
            photoBookListener!!.onTouchEnabledChanged(true)
        }
    }

    /**
     * These edit callbacks act on the parent page view's image views, not this view's. They do
     * nothing when there is no parent or no view for the slot.
     */
    override fun onEditBegin(slotName: String, meta: PhotoEditHelperBase.ImageMeta) {
        parentPageView?.run {
            val imageView = (imageViewsBySlot.get(slotName) as CALImageTouchView?)
            imageView?.run {
                val maskHelper = getMaskHelper()
                maskHelper?.run {
                    applyMeta(meta)
                    imageView.startMatrixAnimation(buildMatrix(imageMeta), -1, true)
                }
            }
        }
    }

    override fun onEditChanged(slotName: String, meta: PhotoEditHelperBase.ImageMeta) {
        parentPageView?.run {
            (imageViewsBySlot.get(slotName) as CALImageTouchView?)?.run {
                var maskHelper = getMaskHelper()
                if (maskHelper != null) {
                    maskHelper.applyMeta(meta)
                    val matrix = maskHelper.buildMatrix(maskHelper.imageMeta)
                    applyMatrix(matrix, false, true)
                }
            }
        }
    }

    /**
     * The rotation is applied on top of the matrix built from the current meta, around the view
     * centre. A 400x300 view rotates about (200, 150).
     */
    override fun onRotationChanged(slotName: String, degrees: Float) {
        parentPageView?.apply {
            (imageViewsBySlot.get(slotName) as CALImageTouchView?)?.run {
                val maskHelper = getMaskHelper()
                maskHelper?.imageMeta?.let { meta ->
                    val matrix = maskHelper.buildMatrix(meta)
                    val cx = width / 2.0f
                    val cy = height / 2.0f
                    Log.d("test touch ", "rotate center x = ${cx} y = ${cy} degree = $degrees")
                    matrix.postRotate(degrees, cx, cy)
                    applyMatrix(matrix, false, true)
                }
            }
        }
    }

    /**
     * The slot is recorded as loaded before the completion callback runs.
     */
    fun markImageLoaded(slotName: String) {
        editHelpersBySlot.put(slotName, true)
        this.onPhotoLoadComplete()
    }

    /**
     * Outside edit mode, the parent is asked on every dispatched event not to intercept, so this
     * page keeps the whole gesture.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (parent != null && !editMode) {
            parent.requestDisallowInterceptTouchEvent(true)
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Ignored while a swap is still in progress. Otherwise the gesture view is shown again and the
     * drag image removed.
     */
    fun finishSwapPhoto() {
        if (isSwapping) {
            Log.e("CALPageView", "onSwapPhotoFinished: isSwapping = true")
            return
        }
        gestureImageView?.visibility = View.VISIBLE
        removeDragImage()
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)

        // Debug overlay controlled by the ShowRasterAreaBorder preference. Slot boxes are
        // fractions of the page: x 0.1 and width 0.5 on a 1000px page span 100 to 600.
        if (CALPersistData.instance().preferences.getBoolean("ShowRasterAreaBorder", false)) {
            val boxes = page!!.getTemplate().getRasterSlots(page!!.layoutMode)
            if (boxes != null) {
                // The border paint is created once and reused on later draws.
                if (borderPaint == null) {
                    borderPaint = Paint()
                    borderPaint!!.setAntiAlias(true)
                    borderPaint!!.setColor(Color.argb(255, 67, 110, 238))
                    borderPaint!!.setStyle(Paint.Style.STROKE)
                    borderPaint!!.setStrokeWidth(2f)
                }
                for (size in boxes) {
                    val left = size.x
                    val top = size.y
                    val right = left + size.width
                    val bottom = top + size.height

                    val rect = RectF(left * pageWidth, top * pageHeight.toFloat(),
                            right * pageWidth, bottom * pageHeight.toFloat())
                    canvas.drawRect(rect, borderPaint!!)
                }
            }
        }
    }

    /**
     * If this page is not found in the book, the first page's index is reported instead. If this
     * page is the first page, or there is none, -1 is reported.
     */
    fun notifyPageIndex() {
        if (photoBookListener != null) {
            var pageIndex = page!!.photoBook.indexOfPage(page)
            if (pageIndex < 0) {
                val currPage = page!!
                val book = currPage.photoBook
                val firstPage = book.firstPage
                if (currPage !== firstPage && firstPage != null) {
                    pageIndex = book.indexOfPage(firstPage)
                }
            }
            photoBookListener!!.onPageIndexChanged(pageIndex)
        }
    }

    /**
     * Allocates a new ARGB_8888 bitmap on every read, owned by the caller. An unmeasured view is
     * measured and laid out here first. A measured view uses its layout params for size rather
     * than its measured size, and relies on its existing layout.
     */
    val cachedBmpOfView: Bitmap
        get() {
            if (measuredHeight <= 0) {
                var width: Int
                var height: Int
                if (pageWidth > 0 && fullHeight > 0) {
                    width = pageWidth
                    height = fullHeight
                } else {
                    width = DeviceUtil.dipToPixels(AppInfo.getApplication(), 400f)
                    // Height is width times the book's aspect ratio: a 400dp width at density 2
                    // gives 800px, and a ratio of 1.25 gives 1000px. calculateSize may adjust
                    // both, so the final size is read back from pageWidth and fullHeight.
                    height = MathUtil.mathRound2Int(width * CALDimensionHelper.getInstance().getAspectRatio(photoBook).toFloat())
                    calculateSize(width, height)
                    width = pageWidth
                    height = fullHeight
                }
                var widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                var heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
                measure(widthSpec, heightSpec)
                // 注意：上面测量了当前的根布局后，monthView的子视图需要再测量一遍
                monthView?.run {
                    layoutElements()
                    if (childCount > 0) {
                        var i = 0
                        while (i < childCount) {
                            var childView = getChildAt(i)
                            var params = childView.layoutParams
                            // Each month child is measured exactly at its layout-param size, so
                            // layoutElements must have set explicit sizes before this point.
                            widthSpec = View.MeasureSpec.makeMeasureSpec(params.width, View.MeasureSpec.EXACTLY)
                            heightSpec = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY)
                            childView.measure(widthSpec, heightSpec)
                            i++
                        }
                    }
                }
                val newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(newBitmap)
                // Layout must follow measure and come before draw, or the children draw at stale
                // bounds.
                layout(0, 0, width, height)
                canvas.drawColor(page!!.getBackgroundColorInt())

                // Pages that are not editable get only the flat background colour.
                if (isPageEditable()) {
                    draw(canvas)
                }
                return newBitmap
            } else {
                // 页面整体size使用布局本身的长宽为准
                var params = layoutParams
                var width = params.width
                var height = params.height
                // MATCH_PARENT and WRAP_CONTENT are negative, so these params fall back to the
                // 400dp default size.
                if (width <= 0 || height <= 0) {
                    width = DeviceUtil.dipToPixels(AppInfo.getApplication(), 400f)
                    height = MathUtil.mathRound2Int(width * CALDimensionHelper.getInstance().getAspectRatio(photoBook).toFloat())
                    calculateSize(width, height)
                    width = pageWidth
                    height = fullHeight
                }
                val newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(newBitmap)
                canvas.drawColor(page!!.getBackgroundColorInt())

                if (isPageEditable()) {
                    draw(canvas)
                }
                return newBitmap
            }
        }

    val selected_image_touche_view: CALImageTouchView?
        get() = activeTouchView2

    /**
     * -1 when the page is not in the book.
     */
    val pageIndex: Int
        get() = photoBook!!.indexOfPage(this.page)

    val caption: CALCaption?
        get() {
            // Returns a copy of the first caption in sorted order. The copy's page link is set
            // explicitly from the source caption.
            val captions = this.page!!.getCaptionsSorted() as List<CALCaption>?
            if (captions != null && captions.size > 0) {
                val caption = captions[0]
                val copyCaption = FileUtil.copy(caption, CALCaption.CREATOR)
                copyCaption.page = caption.page

                return copyCaption
            } else {
                return null
            }
        }

    val currentPhotoSlot: CALPhotoSlot?
        get() {
            val currentPage = wDPage
            val photoSlots = this.page!!.getPhotoSlotList()
            // The profile photo's slot name selects the first slot whose label matches, ignoring
            // case.
            val edittingSlotName = currentPage!!.profilePhoto.slotName

            if (photoSlots != null && !photoSlots!!.isEmpty()) {
                return photoSlots!!.firstOrNull { it.label.compareTo(edittingSlotName, ignoreCase = true) == 0 }
            }

            return null
        }

    /**
     * Returns the label of the caption slot with the smallest y. When two slots have the same y,
     * the earlier one is kept.
     */
    fun getToppestCaptionView(): String? {
        val template: CALLayoutTemplate? = this.page!!.getTemplate()
        val captionSlots = if (template != null) template.getCaptionSlots(this.page!!.layoutMode) else null
        var top = 0.0f
        var toppestSlotLabel: String? = null

        for (slot in captionSlots!!) {
            val slotTop = slot.y
            if (slotTop < top && top > 0.0f || top == 0.0f) {
                top = slotTop
                toppestSlotLabel = slot.label
            }
        }

        return toppestSlotLabel
    }

    val pageType: CALPage.PageType
        get() = this.page!!.pageType
}
