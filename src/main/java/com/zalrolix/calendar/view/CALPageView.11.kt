package com.zalrolix.calendar.view

import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.util.Size
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.alnoro.wrenda.commonlibrary.tools.math.MathUtil
import com.zalrolix.calendar.helper.CALTrackerHelper
import com.zalrolix.calendar.info.CALPreference
import com.zalrolix.calendar.mode.CALPBCart
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.calendar.mode.CALPhoto
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoSlot
import com.zalrolix.calendar.mode.CALLayoutTemplate
import com.zalrolix.calendar.mode.CALTemplateMatcher
import com.zalrolix.calendar.tools.CALUtils
import com.zalrolix.calendar.workflow.pages.designphotobook.ICALPhotoBookListener
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALCoverModeHelper
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALTextFontSizeCalculator
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView
import com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper
import com.zalrolix.fpie.R
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPNonViewAware
import com.zalrolix.imagelib.imageloader.FPViewScaleType
import de.hdodenhof.circleimageview.CircleImageView
import org.json.JSONArray
import kotlin.math.abs

// This excerpt is one part of the CALPageView class. It covers the code that sizes and
// lays out the month view, places photo slots and their edit helpers, draws the cover
// colours, shows the profile photo and switches the page into change-layout mode.
// Members used here but declared in other parts of the class:
// fun getFirstImageTouchView(): CALImageTouchView
// fun getProperImageSize(): FPImageSize
// fun getGraphicSlotByName(name: String): CALGraphicSlot?
// fun updatePhotoBorderView(slot: CALPhotoSlot)
// fun createSlotLayoutParams(slot: CALSlot, scale: Float): FrameLayout.LayoutParams
// fun createCenteredLayoutParams(view: ImageView): FrameLayout.LayoutParams
// fun cachePhotoSlots()
// fun refreshPage()
// fun setPhotoFitInit(slot: CALPhotoSlot, photo: CALPhoto, helper: CALPhotoEditHelper)
// fun clearViewBackground(view: CALImageTouchView)
// fun hasPageWithWdFlag(): Boolean
// fun loadProperImage(slot: CALPhotoSlot, params: FrameLayout.LayoutParams, view: CALImageTouchView, photo: CALPhoto, aware: FPNonViewAware, path: String, isLocal: Boolean, flag: Boolean)
// fun reloadPage()
// fun markImageLoaded(label: String)
// fun getGrayBg(): Int
// fun getM_gesture_imageView(): CALImageTouchView?
// fun getWDPage(): CALPage?
// fun bindGestureViews()
// fun refreshImageTouchView(view: CALImageTouchView, slot: CALPhotoSlot)
// fun updateDeleteImageView(slot: CALPhotoSlot, result: CALTemplateMatcher.WDTemplateMatcherResult, template: CALLayoutTemplate)
// fun setEditMode(q: Boolean)
open class CALPageView : CALBasePageView, CALImageTouchView.OnImageTappedListener, CALImageTouchView.ImageChangedListener, CALImageTouchView.PhotoEditListener {

    companion object {
        @JvmField
        var minSlotCount = 0

        /**
         * 15dp converted to pixels once, using the application context, when the class is
         * initialised.
         */
        @JvmField
        val PAGE_MARGIN = DeviceUtil.dipToPixels(AppInfo.getApplication(), 15f)
    }

    @JvmField
    var pageImageView: ImageView? = null

    @JvmField
    var photoBookListener: ICALPhotoBookListener? = null

    @JvmField
    var pageLoadingListener: PageLoadingListener? = null

    @JvmField
    var captionText: String? = null

    @JvmField
    var monthView: CALMonthView? = null

    @JvmField
    var pageBitmap: Bitmap? = null

    lateinit var photoBook: CALPhotoBook

    lateinit var page: CALPage

    @JvmField
    var pageWidth = 0

    @JvmField
    var pageHeight = 0

    @JvmField
    var fullHeight = 0

    @JvmField
    var extraHeight = 0f

    @JvmField
    var pageFlags: WDPageViewFlag? = null

    @JvmField
    var slotBorderView: CALSlotBorderView? = null

    @JvmField
    var scale: Float = 1f

    @JvmField
    var pageLoaded = false

    @JvmField
    var forbidAllTouch = false

    @JvmField
    var layoutChanged = false

    @JvmField
    val imageViewsBySlot: HashMap<String, ImageView>

    @JvmField
    val warningViewsBySlot: HashMap<String, ImageView>

    @JvmField
    val graphicSlotViews: HashMap<String, ImageView?>?

    @JvmField
    val captionLayouts: HashMap<String, View>

    @JvmField
    val slotViews: HashMap<String, View>

    @JvmField
    var hasPhotoSlots: Boolean = false

    @JvmField
    var allowZoom = false

    @JvmField
    var allowRotate = false

    @JvmField
    var allowMove = false

    @JvmField
    var allowSwap = false

    @JvmField
    var showPageBorder = false

    @JvmField
    var allowPan = false

    // 是否正在编辑文字
    @JvmField
    var dirty = false

    @JvmField
    var showLikeCaption = false

    @JvmField
    var hasEnlargedLayout = false

    @JvmField
    var fontSizeCalculator: CALTextFontSizeCalculator? = null

    @JvmField
    val displayOptions: FPDisplayImageOptions

    @JvmField
    val thumbnailDisplayOptions: FPDisplayImageOptions

    @JvmField
    var svTopMarginAmount = 0f

    @JvmField
    var redLinePosX = 0f

    @JvmField
    var firstTouchView: CALImageTouchView? = null

    @JvmField
    var gradeColorLight: Int = 0

    @JvmField
    var m_gesture_view: CALImageTouchView? = null

    @JvmField
    var selectedPhotoSlot: CALPhotoSlot? = null

    @JvmField
    var selectedSlotName: String? = null

    @JvmField
    var needsReload = false

    @JvmField
    var m_attachedWDPageView: CALPageView? = null

    @JvmField
    val borderWidth: Int

    /**
     * Callbacks for when a page view starts loading or fails to load.
     */
    interface PageLoadingListener {

        fun onLoadStarted(page: CALPageView)

        fun onPageLoadFailed(page: CALPageView)
    }

    /**
     * Display switches for a page view. All start off except visible, which starts true.
     */
    open class WDPageViewFlag {
        @JvmField
        var hideBackground = false

        @JvmField
        var hideText = false

        @JvmField
        var hideGraphics = false

        @JvmField
        var hideMonth = false

        @JvmField
        var hideEmptySlots = false

        @JvmField
        var isPrintMode = false

        @JvmField
        var isPreview = false

        @JvmField
        var visible = true
    }

    fun setPhotoBookListener(listener: ICALPhotoBookListener?) {
        photoBookListener = listener
    }

    fun setPageLoadingListener(listener: PageLoadingListener?) {
        pageLoadingListener = listener
    }

    /**
     * Thumbnail mode is stored in allowPan.
     */
    fun setShowThumbnail(showThumbnail: Boolean) {
        allowPan = showThumbnail
    }

    fun setPageGapFromExternal(pageGap: Float) {
        extraHeight = pageGap
    }

    fun setSyncPageView(pageView: CALPageView?) {
        m_attachedWDPageView = pageView
    }

    @Deprecated("No longer used")
    fun setPhotoScaleOption(helper: CALPhotoEditHelper?) {
    }

    fun setM_gesture_imageView(view: CALImageTouchView?) {
        m_gesture_view = view
        // Gestures bind here only on a WD-flag page with the enlarged layout.
        // enterChangeLayoutMode binds without the WD-flag check.
        if (view != null && hasPageWithWdFlag() && hasEnlargedLayout) {
            bindGestureViews()
        }
    }

    /**
     * 绘制封面颜色
     *
     * @param color Int
     */
    fun setCoverPngColor(color: Int) {
        // Visible graphic slots are tinted with a layer, extended or given colour. Hidden unlocked
        // slots are multiplied by the given colour. Every handled view is forced to FIT_XY first.
        if (graphicSlotViews != null && graphicSlotViews!!.size > 0) {
            if (getWDPage() == null) {
                Log.e("CALPageView", "setCoverPngColor: page is null")
                return
            }
            for (entry in graphicSlotViews!!.entries) {
                val slot = getGraphicSlotByName(entry.key)
                if (slot != null && entry.value != null) {
                    entry.value!!.scaleType = ImageView.ScaleType.FIT_XY
                    if (slot.isVisible) {
                        val tempColor: Int
                        // With official layer colours or a fixed slot colour, a slot without a
                        // layer colour is skipped and keeps its current drawable and filter.
                        if (getWDPage()!!.hasLayerColors() || slot.hasFixedColor()) {
                            // 官方图层颜色
                            if (TextUtils.isEmpty(getWDPage()!!.getLayerColor(slot.slotName)))
                                continue
                            tempColor = ColorUtil.colorWithHexString(getWDPage()!!.getLayerColor(slot.slotName)!!)
                        } else {
                            // 拓展图层颜色
                            val h = getWDPage()!!.getExtendedLayerColor(slot.slotName)
                            // Extended layer colour falls back to the colour argument when empty.
                            tempColor = if (!TextUtils.isEmpty(h)) ColorUtil.colorWithHexString(h!!) else color
                        }

                        val drawable = entry.value!!.drawable
                        if (drawable != null) {
                            val newDrawable = DrawableCompat.wrap(drawable)
                            // Clear any MULTIPLY filter from the hidden-slot path so it does not
                            // combine with the tint.
                            entry.value!!.clearColorFilter()
                            DrawableCompat.setTint(newDrawable, tempColor)
                            newDrawable.invalidateSelf()
                            entry.value!!.setImageDrawable(newDrawable)
                        }
                    } else {
                        // Locked hidden slots lose their filter and keep their current drawable.
                        if (slot.isLocked) {
                            entry.value!!.clearColorFilter()
                            continue
                        }

                        val drawable = entry.value!!.drawable
                        if (drawable != null) {
                            // Undo any DrawableCompat wrap from the tint path before applying the
                            // MULTIPLY filter to the drawable.
                            val unwrap = DrawableCompat.unwrap<android.graphics.drawable.Drawable>(drawable)
                            unwrap.invalidateSelf()
                            entry.value!!.setImageDrawable(unwrap)
                        }
                        entry.value!!.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
                    }
                }
            }
        } else {
            Log.e("CALPageView", "setCoverPngColor--->graphicSlotViews==null!")
        }
    }

    fun setForbidAllTouch(forbidAllTouch: Boolean) {
        this.forbidAllTouch = forbidAllTouch
    }

    /**
     * Change-layout mode is stored in showLikeCaption.
     */
    fun setIsChangeLayoutEditMode(isChangeLayoutEditMode: Boolean) {
        showLikeCaption = isChangeLayoutEditMode
    }

    /**
     * The focus-border flag is stored in hasEnlargedLayout, which gates gesture binding.
     */
    fun setIsDrawFocusBorder(isDrawFocusBorder: Boolean) {
        hasEnlargedLayout = isDrawFocusBorder
    }

    /**
     * Delete-page mode is stored in allowMove, which selects the gray placeholder icon, then the
     * page is refreshed.
     */
    fun setDeletePageMode(deletePageMode: Boolean) {
        allowMove = deletePageMode
        refreshPage()
    }

    /**
     * 设置编辑caption的模式
     *
     * @param editing boolean  true:处于编辑状态
     */
    fun setIsEditingCaption(editing: Boolean) {
        dirty = editing
        // Edit mode follows the caption state only when the page has no slot image views.
        if (imageViewsBySlot.size == 0) {
            setEditMode(editing)
        }
    }

    /**
     * This changes the book's cover page rather than this page, then reloads this view.
     */
    fun setLogoVisible(visible: Boolean) {
        val coverInfo = page.photoBook.getCoverPage()
        coverInfo.logoVisible = visible
        coverInfo.notifyBookChanged()
        reloadPage()
    }

    /**
     *
     * 布局 monthview
     *
     */
    fun layoutMonthView() {
        // Only page-type pages get a month view, and InstantBook never does.
        if (!page.isPageType() || page.bookType === CALPhotoBook.CALBookType.InstantBook) {
            return
        }

        val w = pageWidth
        val h = pageHeight

        // The month view top offset scales with the page. Example: scale 0.5 gives 442, or 438 +
        // extraHeight when a page gap has been set.
        val topMargin = if (extraHeight > 0f) {
            (876f * scale + extraHeight).toInt()
        } else {
            (884 * scale).toInt()
        }

        val layoutParams = FrameLayout.LayoutParams(w, h)
        layoutParams.leftMargin = 0
        layoutParams.topMargin = topMargin

        // The month view is created once and added. Later calls only resize it, reload elements
        // and re-lay them out when loadElements reports true.
        if (monthView == null) {
            monthView = CALMonthView(context).apply {
                monthData = null
                dayCells = ArrayList()
                eventCells = ArrayList()
                monthSize = Size(0, 0)
                Paint(Paint.ANTI_ALIAS_FLAG)
                setWillNotDraw(false)
                setCALPage(this@CALPageView.page)
                setCALPageViewFlag(this@CALPageView.pageFlags)
                pageView = this@CALPageView
                setSize(Size(w, h))
                var json: JSONArray? = null
                val book = this@CALPageView.page.photoBook
                if (book != null) {
                    val tkey = book.getPageKey(this@CALPageView.page)
                    // Elements come from the book JSON under this page's key. Without that JSON or
                    // key, loadElements receives null.
                    if (book.pageElementsJson != null && !TextUtils.isEmpty(tkey)) {
                        json = book.pageElementsJson.optJSONArray(tkey)
                    }
                }
                loadElements(json)
                id = R.id.month_view
            }
            addView(monthView, layoutParams)
        } else {
            monthView?.run {
                setSize(Size(w, h))
                var json: JSONArray? = null
                val book = this@CALPageView.page.photoBook
                if (book != null) {
                    val tkey = book.getPageKey(this@CALPageView.page)
                    if (book.pageElementsJson != null && !TextUtils.isEmpty(tkey)) {
                        json = book.pageElementsJson.optJSONArray(tkey)
                    }
                }

                if (loadElements(json)) {
                    layoutElements()
                }
            }

            updateViewLayout(monthView, layoutParams)
        }

    }

    fun setShowProfile(showProfile: Boolean) {
        val coverInfo = page.photoBook.getCoverPage()
        coverInfo.showProfile = showProfile
        coverInfo.notifyBookChanged()
        reloadPage()
    }


    /**
     * Creates or updates the touch view, delete control and low-resolution warning for one photo
     * slot, then shows a placeholder or the slot's photo.
     */
    fun refreshPhotoSlot(slot: CALPhotoSlot, result: CALTemplateMatcher.WDTemplateMatcherResult, template: CALLayoutTemplate, disableDeleteImage: Boolean) {
        val layoutParams = createSlotLayoutParams(slot, 1.0f)
        val slotName = slot.slotName
        var containerView: ImageView? = imageViewsBySlot[slotName]

        val pageType = page.pageType
        val isCover = (pageType == CALPage.PageType.CoverFront) or (pageType == CALPage.PageType.CoverRear)

        // 根据slot创建对应的thumbnailView
        if (!disableDeleteImage) {
            if (containerView == null) {
                containerView = CALImageTouchView(context)
                containerView.setSlotName(slotName)
                containerView.setPhotoEditListener(this)
                if (forbidAllTouch) containerView.setParentForceInterceptTouchEvent(true)
                addView(containerView, layoutParams)
                imageViewsBySlot[slotName] = containerView
                containerView.tag = slotName
                containerView.setWDPage(page)
                if (isCover) {
                    containerView.setChangeCoverModeListener(CALCoverModeHelper(page, getFirstImageTouchView()))
                }
            } else {
                updateViewLayout(containerView, layoutParams)
            }
        }

        if (containerView != null) {
            containerView.bringToFront()
            // 刷新删除按钮
            updateDeleteImageView(slot, result, template)

            // 低分辨率警告按钮
            val warningParams = createCenteredLayoutParams(containerView)
            val warningView: ImageView
            if (warningViewsBySlot[slotName] != null) {
                warningView = warningViewsBySlot[slotName]!!
                updateViewLayout(warningView, warningParams)
            } else {
                warningView = ImageView(context)
                warningView.id = R.id.calendar_page_warning
                addView(warningView, warningParams)
                warningViewsBySlot[slotName] = warningView
            }
            warningView.setPadding(
                    DeviceUtil.dipToPixels(AppInfo.getApplication(), 2f),
                    DeviceUtil.dipToPixels(AppInfo.getApplication(), 2f),
                    DeviceUtil.dipToPixels(AppInfo.getApplication(), 2f),
                    DeviceUtil.dipToPixels(AppInfo.getApplication(), 2f))
            // The warning starts GONE on every refresh, and a new click listener replaces the old
            // one.
            warningView.visibility = View.GONE
            warningView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            warningView.setImageResource(R.drawable.cal_btn_low_resolution_warn)
            warningView.setOnClickListener(LowResolutionWarningClickListener(this))

            if (containerView is CALImageTouchView) {
                // firstTouchView keeps the first touch view ever assigned. The image-change
                // listener is re-registered on it each refresh.
                firstTouchView = if (firstTouchView == null) containerView else firstTouchView
                firstTouchView?.setImageChangeListener(this)
                val photoObj = page.findPhotoBySlot(slotName)
                // Empty-slot path. It shows a placeholder or nothing and returns early, so no
                // photo load or mask helper setup happens for this slot.
                if (photoObj == null || photoObj.findPhotoItem() == null) {

                    hasPhotoSlots = false
                    if (page.pageType == CALPage.PageType.Page
                            || page.pageType == CALPage.PageType.CoverFront
                            || page.pageType == CALPage.PageType.CoverRear) {
                        hasPhotoSlots = true
                        // 显示照片slot
                        if (!allowRotate || pageFlags?.hideEmptySlots == true) {
                            containerView.setImageDrawable(null)
                        } else {
                            val drawable: BitmapDrawable
                            // Icon choice: gray in delete-page mode (allowMove). On a light
                            // background, the primary-tinted icon is used unless swapping is
                            // allowed on a WD-flag page. White is used in all other cases.
                            if (allowMove) {
                                drawable = context.resources.getDrawable(R.drawable.cal_ic_action_add_photo_gray) as BitmapDrawable
                            } else if (page.isLightBackground() && (!allowSwap || !hasPageWithWdFlag())) {
                                drawable = context.resources.getDrawable(R.drawable.cal_ic_action_add_photo) as BitmapDrawable
                                drawable.setTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimary)))
                            } else {
                                drawable = context.resources.getDrawable(R.drawable.cal_ic_action_add_photo_white) as BitmapDrawable
                            }

                            val bound = Rect()
                            // The placeholder icon is capped at half the slot height and keeps its
                            // aspect ratio with integer maths. Example: slot height 100 and a
                            // 96x96 icon give right = 50 and bottom = 96 * 50 / 96 = 50.
                            bound.right = if (layoutParams.height / 2 > drawable.intrinsicWidth) {
                                drawable.intrinsicWidth
                            } else {
                                layoutParams.height / 2
                            }
                            bound.bottom = drawable.intrinsicHeight * bound.right / drawable.intrinsicWidth
                            drawable.bounds = bound
                            containerView.setImageDrawable(drawable)
                        }


                        // The gray backdrop pairs with the white icon case for swapping on WD-flag
                        // pages. Every other empty slot has its background cleared.
                        if (allowSwap && hasPageWithWdFlag()) {
                            containerView.setBackgroundColor(getGrayBg())
                        } else {
                            clearViewBackground(containerView)
                        }

                    }
                    containerView.layoutParams = layoutParams
                    containerView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    containerView.gestureEnabled = true
                    containerView.setOnImageTappedListener(this)
                    // 设置附近默认边距
                    val margin = CALUtils.dipToPixels(2)
                    containerView.setPadding(margin, margin, margin, margin)
                    // On the empty path the slot is marked loaded only if a loading listener is
                    // set. The mask-helper path below marks it unconditionally.
                    if (pageLoadingListener != null) {
                        markImageLoaded(slotName)
                    }
                    return
                }

                clearViewBackground(containerView)
                hasPhotoSlots = false
                containerView.setPhotoSlot(slot)
                // With no mask helper yet, the image is loaded fresh. With one, the existing
                // helper is refreshed instead of reloaded.
                if (containerView.getMaskHelper() == null) {
                    containerView.tag = slotName
                    containerView.setPhoto(photoObj)
                    containerView.gestureEnabled = true
                    containerView.setOnImageTappedListener(this)
                    containerView.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    val viewAware = FPNonViewAware(getProperImageSize(), FPViewScaleType.fromImageView(containerView))
                    // allowPan is set by setShowThumbnail, so thumbnail mode loads the thumbnail
                    // path rather than the full image.
                    val tempPath = if (allowPan) photoObj.findPhotoItem().thumbnailPath else photoObj.findPhotoItem().imagePath
                    loadProperImage(slot, layoutParams, containerView, photoObj, viewAware, tempPath, FileUtil.isLocalPath(tempPath), false)
                } else {
                    val photoSlot = containerView.getPhotoSlot()
                    if (photoSlot == null) {
                        Log.e("CALPageView", "refreshImageTouchView--->photoSlot==null!")
                    } else {
                        refreshImageTouchView(containerView, photoSlot)
                    }
                    if (allowZoom) {
                        updatePhotoBorderView(slot)
                    }
                    updateDeleteImageView(slot, result, template)
                    markImageLoaded(slotName)
                }
            } else {
                Log.e("CALPageView", "refreshPhotoSlot--->imageView is not ImageTouchView")
            }
        }
    }

    /**
     * Builds and attaches the photo edit helper for a slot once its bitmap is available, possibly
     * updating the photo's stored meta.
     */
    fun initMaskHelper(v: CALImageTouchView, slot: CALPhotoSlot, bitmap: PhotoEditHelperBase.BitmapObject?, layoutParams: FrameLayout.LayoutParams, photo: CALPhoto) {
        val photoItem = photoBook.getPhotoItem(photo.photoId)
        if (photoItem != null) {
            photo.faceResult = photoItem.faceResult
        }
        // A helper is built only when the layout and the bitmap both have positive sizes.
        // Otherwise no mask helper is set on the view and only a tracking event is sent.
        if (bitmap != null && layoutParams.width > 0 && layoutParams.height > 0 && bitmap.width > 0 && bitmap.height > 0) {
            val photoEditorHepler = CALPhotoEditHelper()
            photoEditorHepler.page = page
            photoEditorHepler.viewSize = SizeF(layoutParams.width.toFloat(), layoutParams.height.toFloat())
            photoEditorHepler.slotRect = page.computeSlotBounds(slot.slotName, SizeF(pageWidth.toFloat(), pageHeight.toFloat()), pageFlags?.hideEmptySlots == true)
            photoEditorHepler.displaySize = SizeF(layoutParams.width.toFloat(), layoutParams.height.toFloat())
            photoEditorHepler.setBitmap(bitmap)
            photoEditorHepler.imagePath = photo.findPhotoItem().imagePath
            photoEditorHepler.originalSize = SizeF(photo.findPhotoItem().imageWidth.toFloat(), photo.findPhotoItem().imageHeight.toFloat())
            // setPhotoFitInit runs both before and after applyMeta, so the state left by the
            // stored meta also passes through it before layoutImage.
            setPhotoFitInit(slot, photo, photoEditorHepler)


            photoEditorHepler.applyMeta(photo.imageMeta)
            setPhotoFitInit(slot, photo, photoEditorHepler)
            photoEditorHepler.layoutImage()

            // Front-cover-only correction, and only when no WD-flag page exists. It applies to a
            // fit-in photo whose template is missing or has an enlarged layout.
            if (page.pageType == CALPage.PageType.CoverFront && !hasPageWithWdFlag()) {
                val meta = photo.imageMeta
                if (meta != null && meta.fitIn && (page.getTemplate() == null || page.getTemplate()!!.hasEnlargeLayout())) {
                    var pageFrame = RectF(0f, 0f, photoEditorHepler.displaySize.width, photoEditorHepler.displaySize.height)
                    val imgRect = RectF(0f, 0f, photoEditorHepler.bitmapObject.width.toFloat(), photoEditorHepler.bitmapObject.height.toFloat())
                    val q = photoEditorHepler.buildMatrix(photoEditorHepler.imageMeta)
                    q.mapRect(imgRect)
                    val centerSlotRect = RectF(0f, 0f, photoEditorHepler.viewSize.width, photoEditorHepler.viewSize.height)
                    // When the display area is smaller than the view in both dimensions, the page
                    // frame is centred inside the view before the edge test. Example: view
                    // 1000x800 and display 600x400 give a frame of (200, 200, 800, 600).
                    if (photoEditorHepler.displaySize.width < photoEditorHepler.viewSize.width && photoEditorHepler.displaySize.height < photoEditorHepler.viewSize.height) {
                        //最近页面不是FullScreen时，Fit-In 在 FullScren 中的矩形
                        val left = (centerSlotRect.width() - pageFrame.width()) / 2
                        val top = (centerSlotRect.height() - pageFrame.height()) / 2
                        val right = pageFrame.width() + (centerSlotRect.width() - pageFrame.width()) / 2
                        val bottom = pageFrame.height() + (centerSlotRect.height() - pageFrame.height()) / 2
                        pageFrame = RectF(left, top, right, bottom)
                        Log.d("PhotoEditHelper", "checkCoverHitPageBorderWhenFitinit--->full screen editor")
                    }

                    var isNeedFit = false

                    // Compare aspect ratios to find the axis on which the fitted image touches the
                    // frame. If it is relatively narrower, test the left and right edges,
                    // otherwise top and bottom. An edge within 5% of the frame counts as touching:
                    // frame width 400 and image left at 10 gives 10/400 = 0.025, so fit-in is
                    // dropped.
                    if ((imgRect.width() / imgRect.height()) < (pageFrame.width() / pageFrame.height())) {
                        if (abs(pageFrame.left - imgRect.left) / pageFrame.width() < 0.05f ||
                                abs(pageFrame.right - imgRect.right) / pageFrame.width() < 0.05f) {
                            isNeedFit = true
                        }
                    } else {
                        if (abs(pageFrame.top - imgRect.top) / pageFrame.height() < 0.05f ||
                                abs(pageFrame.bottom - imgRect.bottom) / pageFrame.height() < 0.05f) {
                            isNeedFit = true
                        }
                    }

                    // Clear fit-in on both the photo's meta and the helper's meta, then lay out
                    // again, so the stored value and the displayed layout agree.
                    if (isNeedFit) {
                        meta.fitIn = false
                        photoEditorHepler.imageMeta.fitIn = false
                        photoEditorHepler.layoutImage()
                    }
                }
            }
            // Write back only when the normalized helper meta differs from the stored one. Hidden
            // pages (flags present with visible false) never write.
            if (!PhotoEditHelperBase.isSameMeta(photoEditorHepler.normalizeMeta(photoEditorHepler.imageMeta), photo.imageMeta)) {
                if (pageFlags == null || pageFlags?.visible == true) {
                    photo.setImageMeta(photoEditorHepler.normalizeMeta(photoEditorHepler.imageMeta), true)
                }
            }
            v.setInitialMaskHelper(photoEditorHepler)
        } else {
            // Tracking is wrapped so that a failure while reporting cannot abort the slot setup.
            try {
                CALTrackerHelper.sendEvent(AppInfo.getApplication(), "Bitmap width = 0 || height = 0", "WDPageView",
                        "account=" + CALPreference.getInstallID() + ", cartID=" + CALPBCart.getInstance().cartId + " itemId= " + photoItem?.itemId,
                        1L)
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
        }
    }

    fun refreshProfilePhoto() {
        // The "profile_id" entry must hold a CircleImageView, otherwise the cast throws.
        var imageView = imageViewsBySlot["profile_id"] as CircleImageView?
        val w = pageWidth * 0.15f
        // A square of 15% of the page width, centred on the page. Example: a 1000x1400 page gives
        // side 150, left 425 and top 625.
        val layoutParams = FrameLayout.LayoutParams(MathUtil.mathRound2Int(w), MathUtil.mathRound2Int(w))
        val leftMargin = MathUtil.mathRound2Int(pageWidth / 2f - w / 2)
        val topMargin = MathUtil.mathRound2Int(pageHeight / 2f - w / 2)
        layoutParams.leftMargin = leftMargin
        layoutParams.topMargin = topMargin
        if (imageView != null) {
            updateViewLayout(imageView, layoutParams)
        } else {
            imageView = CircleImageView(context)
            addView(imageView, layoutParams)
            imageViewsBySlot["profile_id"] = imageView
        }
        if (page.showProfile) {
            val photoObj = page.findPhotoBySlot("profile_id")
            // Without a photo item, a blank profile picture is shown and nothing is loaded.
            if (photoObj == null || photoObj.findPhotoItem() == null) {
                imageView.setImageResource(com.facebook.login.R.drawable.com_facebook_profile_picture_blank_square)
                return
            }
            val viewAware = FPNonViewAware(getProperImageSize(), FPViewScaleType.fromImageView(imageView))
            FPImageLoader.getInstance().displayAwareImage(photoObj.findPhotoItem().imagePath, viewAware, displayOptions, ProfileImageLoadingListener(imageView))
        } else {
            imageView.setImageDrawable(null)
        }
    }

    /**
     * Both mode flags are set before any binding, and slots are cached before bindGestureViews.
     * Binding happens only if a gesture view can be found.
     */
    fun enterChangeLayoutMode() {
        setIsChangeLayoutEditMode(true)
        setIsDrawFocusBorder(true)

        if (m_gesture_view == null) {
            m_gesture_view = getM_gesture_imageView()
        }
        if (m_gesture_view != null) {
            cachePhotoSlots()
            bindGestureViews()
        }
    }

}
