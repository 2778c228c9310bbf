package com.zalrolix.calendar.view

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.RectF
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.LocalEventManager
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.math.MathUtil
import com.zalrolix.calendar.facedetection.CALPBFaceDetectController
import com.zalrolix.calendar.helper.CALDimensionHelper
import com.zalrolix.calendar.mode.CALGraphicSlot
import com.zalrolix.calendar.mode.CALLayoutTemplate
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.calendar.mode.CALPhoto
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.mode.CALPhotoItem
import com.zalrolix.calendar.mode.CALPhotoSlot
import com.zalrolix.calendar.mode.CALSpineSlot
import com.zalrolix.calendar.tools.CALPersistData
import com.zalrolix.calendar.workflow.pages.changelayout.CALChangeLayoutActivity
import com.zalrolix.calendar.workflow.pages.designphotobook.ICALPhotoBookListener
import com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage.CALDragAdapter
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView
import com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase

open class CALPageView : CALBasePageView(), CALImageTouchView.OnImageTappedListener,
        CALImageTouchView.ImageChangedListener, CALImageTouchView.PhotoEditListener {

    companion object {
        @JvmField
        var sharedCounter = 0
    }

    var needsRefresh = false

    var parentPageView: CALPageView? = null

    var monthView: CALMonthView? = null

    var gestureImageView: CALImageTouchView? = null
    var activeTouchView: CALImageTouchView? = null

    var hasPendingLoad = false

    var dragSlotIndex = 0
    var dragStartX = 0
    var dragStartY = 0

    var photoBookListener: ICALPhotoBookListener? = null
    var pageLoadingListener: PageLoadingListener? = null

    // 保存slot的缓存
    val pendingSlots = ArrayList<CALPhotoSlot>()

    var captionView: TextView? = null
    var captionText: String? = null

    var photoBook: CALPhotoBook? = null
    var page: CALPage? = null

    var pageFlags: WDPageViewFlag? = null
    var pageWidth = 0
    var pageHeight = 0
    var fullHeight = 0
    var scale = 1f
    var isTouchEnabled = true
    var isDirty2 = false
    var isDirty3 = false
    var isEditing = false
    var hasPendingSwap = false

    var allowZoom = false
    var allowRotate = false
    var allowSwap = false
    var showTextBorders = false
    var allowScale = false

    var clickedSlot: CALPhotoSlot? = null
    var lastSlot: CALPhotoSlot? = null
    var draggedSlot: CALPhotoSlot? = null
    var dropTargetSlot: CALPhotoSlot? = null
    var bottomSlot: CALPhotoSlot? = null

    var hasPendingChange = false

    var isSwapping = false

    val imageViewsBySlot = HashMap<String, ImageView>()
    val faceViewsBySlot = HashMap<String, Any>()
    val borderViews = HashMap<String, Any>()
    val decorViews = HashMap<String, Any>()
    val borderViewsBySlot = HashMap<String, Any>()
    val captionViews = HashMap<String, Any>()
    val captionLayouts = HashMap<String, Any>()
    val editHelpersBySlot = HashMap<String, Any>()
    val slotCallbacksMap = HashMap<String, Any>()

    var leftImageView: ImageView? = null
    var rightImageView: ImageView? = null

    interface PageLoadingListener {
        fun onPageLoadStart(pageView: CALPageView)

        fun onPageLoadFinish(pageView: CALPageView)
    }

    class WDPageViewFlag {
        var flagLocked: Boolean = false
        var flagSelected: Boolean = false
        var flagHighlighted: Boolean = false
        var flagLocked2: Boolean = false
        var flagEpsilon: Boolean = false
        var limitToPageSize: Boolean = false
        var isAnimating: Boolean = false
        var isVisible = true
    }

    /**
     * False when page is null or has neither captions nor photos.
     */
    val isPageEditable: Boolean
        get() {
            val localPage = page
            return localPage != null && (localPage.hasCaptions() || localPage.hasPhotos())
        }

    fun loadGraphicSlotImage(view: ImageView, slot: CALGraphicSlot) {
        val template = page!!.template
        var fileName = slot.fileName
        if (slot.hasSentiment()) {
            val bean = slot.getSentimentBean(page!!.sentimentKey)
            if (bean != null) {
                fileName = bean.fileName
            }
        }
        if (!TextUtils.isEmpty(fileName)) {
            val listener = GraphicSlotLoadingListener(this, slot, view, template, fileName)
            val params = createSlotLayoutParams(slot, 1.0f)
            val flags = pageFlags
            // The size requested from loadImage is capped at the page size on either axis.
            if (flags != null && flags.limitToPageSize) {
                if (params.width > pageWidth) {
                    params.width = pageWidth
                }
                if (params.height > pageHeight) {
                    params.height = pageHeight
                }
            }
            loadImage("templatethumbnail:\\" + fileName, view, listener, true, params)
            return
        }
        // With no file name, the slot counts as loaded at once, so page loading does not wait for
        // an image that will never come.
        markImageLoaded(slot.label)
        if (template != null) {
            setCoverPngColor(page!!.coverPngColor)
        }
    }

    fun createSpineLayoutParams(slot: CALSpineSlot): FrameLayout.LayoutParams {
        val height = pageHeight.toFloat()
        // The spine width is truncated to whole pixels before it scales the height, while the
        // other sizes are rounded. With pageHeight 1000, spineWidth 0.02 and slot.height 50, the
        // height is 20 x 50 = 1000.
        val spineWidthByPageHeight = (slot.spineWidth * height).toInt()
        val pageWidthByHeight = MathUtil.mathRound2Int(height * slot.width)
        val spineHeight = MathUtil.mathRound2Int(spineWidthByPageHeight * slot.height)
        val image = FrameLayout.LayoutParams(pageWidthByHeight, spineHeight)
        image.leftMargin = 0
        image.topMargin = 0
        return image
    }

    fun removeDragImage() {
        // While a swap is in progress, the drag image is kept.
        if (this.isSwapping) {
            Log.e("CALPageView", "removeDragImage: isSwapping = true")
            return
        }
        if (this.activeTouchView != null) {
            // Removal is posted to run after the current event. The runnable reads activeTouchView
            // again, so it does nothing if the view was cleared in the meantime.
            post(RemoveDragImageRunnable(this))
        }
    }

    private class RemoveDragImageRunnable(private val pageView: CALPageView) : Runnable {
        override fun run() {
            val touchView = pageView.activeTouchView ?: return
            (touchView.parent as? ViewGroup)?.removeView(touchView)
            pageView.activeTouchView = null
        }
    }

    fun createGraphicLayoutParams(slot: CALGraphicSlot): FrameLayout.LayoutParams {
        val image = FrameLayout.LayoutParams(MathUtil.mathRound2Int(pageWidth.toFloat() * slot.width),
                MathUtil.mathRound2Int(pageHeight.toFloat() * slot.height))
        val half = MathUtil.mathRound2Int(slot.x * pageWidth.toFloat())
        image.leftMargin = half
        val flags = pageFlags
        // flagEpsilon shifts the left edge by a fraction of the page width, and square calendars
        // use their own ratio. Unlike the other margins, this sum is truncated, not rounded.
        if (flags != null && flags.flagEpsilon) {
            val delta = if (page!!.bookType == CALPhotoBook.CALBookType.SquareCalendar)
                CALDragAdapter.squareLeftOffsetRatio else CALDragAdapter.leftOffsetRatio
            image.leftMargin = (pageWidth.toFloat() * delta + half).toInt()
        }
        image.topMargin = MathUtil.mathRound2Int(slot.y * pageHeight.toFloat())
        return image
    }

    fun clearTouchListeners() {
        // This clears needsRefresh and detaches touch handling from every slot image view and from
        // the page itself.
        this.needsRefresh = false
        val eventViews = imageViewsBySlot.values
        eventViews.forEach {
            it.setOnTouchListener(null)
        }
        setOnTouchListener(null)
    }

    fun getPhotoSlotBySlotName(slotName: String?): CALPhotoSlot? {
        // An empty name returns null before page is read.
        if (TextUtils.isEmpty(slotName)) {
            Log.e("CALPageView", "getPhotoSlotBySlotName--->slotName==null!")
            return null
        }
        var result: CALPhotoSlot? = null
        val photoSlots = page!!.photoSlotList
        if (photoSlots != null) {
            for (photoSlot in photoSlots) {
                // The match ignores case, and the first slot that matches wins.
                if (photoSlot.label.equals(slotName, ignoreCase = true)) {
                    result = photoSlot
                    break
                }
            }
        }
        return result
    }

    fun clearPhotoBookState() {
        val currentPage = page!!
        // The page is marked edited first, then the book, then the edit is broadcast.
        currentPage.photoBook.markPageEdited(currentPage)
        page!!.photoBook.markEdited()
        CALPhotoBookManager.getInstance().broadcastBookEdited()
    }

    fun getSlotEditHelper(photoSlot: CALPhotoSlot?, view: CALImageTouchView?, bitmap: Bitmap?): CALPhotoEditHelper? {
        if (photoSlot == null) {
            Log.e("CALPageView", "getSlotEditHelper: photoSlot == null")
            return null
        }
        val layoutParams = createSlotLayoutParams(photoSlot, 1f)
        val photo = page!!.findPhotoBySlot(photoSlot.label)
        var editHelper: CALPhotoEditHelper? = null
        if (photo != null) {
            val photoItem = photoBook!!.findPhotoItemById(photo.photoId)
            if (view != null) {
                view.setImageBitmap(bitmap)
            }
            if (photoItem != null) {
                photo.faceResult = photoItem.faceResult
            }
            // A helper is built only when both a view and a bitmap are given; otherwise null is
            // returned even though the bitmap may already have been set on the view.
            if (view != null && bitmap != null) {
                editHelper = CALPhotoEditHelper()
                editHelper.page = page
                editHelper.viewSize = SizeF(layoutParams.width.toFloat(), layoutParams.height.toFloat())
                val flags = pageFlags
                editHelper.slotRect = page!!.computeSlotBounds(photoSlot.label,
                        SizeF(pageWidth.toFloat(), pageHeight.toFloat()), flags != null && flags.flagEpsilon)
                editHelper.maskSize = SizeF(layoutParams.width.toFloat(), layoutParams.height.toFloat())
                editHelper.setBitmap(PhotoEditHelperBase.BitmapObject(
                        if (photo.findPhotoItem() == null) "" else photo.findPhotoItem()!!.itemId,
                        bitmap.width, bitmap.height))
                editHelper.orientation = photo.findPhotoItem()!!.orientation
                editHelper.originalSize = SizeF(photo.findPhotoItem()!!.imageWidth.toFloat(),
                        photo.findPhotoItem()!!.imageHeight.toFloat())
                // setPhotoFitInit runs both before and after applyMeta, so the slot's fit state is
                // set when the saved meta is applied and again before layoutImage.
                setPhotoFitInit(photoSlot, photo, editHelper)
                editHelper.applyMeta(photo.imageMeta)
                setPhotoFitInit(photoSlot, photo, editHelper)
                editHelper.layoutImage()
                // The photo's meta is written back only when the normalized result differs, so an
                // unchanged layout does not mark the photo edited.
                val meta = editHelper.normalizeMeta(editHelper.currentMeta)
                if (!PhotoEditHelperBase.isMetaEqual(meta, photo.imageMeta)) {
                    photo.setImageMeta(editHelper.normalizeMeta(editHelper.currentMeta), true)
                }
            }
        }
        return editHelper
    }

    fun resetImageTouchView(imageTouchView: CALImageTouchView, bitmap: Bitmap) {
        imageTouchView.scaleType = ImageView.ScaleType.MATRIX
        val photoSlot = imageTouchView.photoSlot
        val layoutParams = createSlotLayoutParams(photoSlot, 1.0f)
        val photo = page!!.findPhotoBySlot(photoSlot.label)
        if (photo != null) {
            val photoItem = photoBook!!.getPhotoItemById(photo.photoId)
            // Face-detection waiting applies only while CALChangeLayoutActivity is started and the
            // item is found. Otherwise the bitmap is set right away after the log.
            if (CALChangeLayoutActivity.isStarted && photoItem != null) {
                val itemId: String?
                val width: Int
                val height: Int
                if (photo.findPhotoItem() != null) {
                    val item = photo.findPhotoItem()!!
                    itemId = item.itemId
                    width = item.imageWidth
                    height = item.imageHeight
                } else {
                    itemId = null
                    height = 0
                    width = 0
                }
                // If the item has no face result yet and detection for it is still running, the
                // bitmap is not set now. ResetImageCallback is registered and sets it later, so
                // this method returns with the view still empty.
                if (photoItem.faceResult?.totalFace == null) {
                    val faceDetectController = CALPBFaceDetectController.getInstance()
                    if (faceDetectController.detectingItems.containsKey(photoItem.itemId)) {
                        Log.d("resetImageTouchView，face_detect", "face detection freq--->slot = " + photoSlot.label +
                                ", not ready! itemId = " + photoItem.itemId + ", tempID = " + page!!.template.templateKey)
                        LocalEventManager.instance.register(ResetImageCallback(this, photoSlot, photoItem, photo,
                                itemId, width, height, imageTouchView, bitmap, layoutParams))
                        return
                    }
                }

                // A face result is present, so the meta is rechecked against the no-face meta
                // before the bitmap is set.
                if (photoItem.faceResult?.totalFace != null) {
                    checkNeedDoFaceDetectAgain(photoSlot.label, photo, itemId, width, height)
                    setPhotoBitmap(photo, imageTouchView, bitmap, photoSlot, layoutParams)
                    return
                }

                setPhotoBitmap(photo, imageTouchView, bitmap, photoSlot, layoutParams)
                return
            }

            // The try covers only the log line, so a failure building the message is logged and
            // the bitmap is still set.
            try {
                Log.d("resetImageTouchView，face_detect", "face detection freq--->slot = " + photoSlot.label +
                        ", OK! itemId = " + (if (photoItem == null) "" else photoItem.itemId) +
                        ", tempID = " + page!!.template.templateKey)
            } catch (ex: Exception) {
                LoggerUtil.logException("exception:", ex)
            }

            setPhotoBitmap(photo, imageTouchView, bitmap, photoSlot, layoutParams)
        }
    }

    // Re-inits the slot's edit info when the photo's meta still equals the meta computed without faces.
    private fun checkNeedDoFaceDetectAgain(slotName: String, photo: CALPhoto, itemId: String?, width: Int, height: Int) {
        val currentPage = page!!
        val bitmapObj = PhotoEditHelperBase.BitmapObject(itemId, width, height)
        // A zero width or height means there is no usable item size, so nothing is rechecked.
        if (TextUtils.isEmpty(slotName) || bitmapObj.width == 0 || bitmapObj.height == 0) {
            Log.e("face_detect", "checkNeedDoFaceDetect--->Do face detection! TextUtils.isEmpty(slotName) || bitmap==null || photo==null")
            return
        }
        CALDimensionHelper.getInstance()
        val baseAspectRatio = CALDimensionHelper.getAspectRatio(currentPage.photoBook)
        // The comparison uses a fixed 400dp-wide base page, not the view size. At aspect ratio
        // 0.75 and 1200px for 400dp, the base is 1200 x 900, and slot fractions are scaled against
        // it.
        val baseWidth = DeviceUtil.dipToPixels(AppInfo.getApplication(), 400f).toFloat()
        val baseHeight = baseAspectRatio * baseWidth

        val photoSlot = currentPage.getPhotoSlot(slotName)
        if (photoSlot == null) {
            Log.e("CALPage", "checkNeedDoFaceDetectAgain: photoSlot == null")
            return
        }

        val layoutParams = FrameLayout.LayoutParams(
                MathUtil.mathRound2Int(photoSlot.width * baseWidth), MathUtil.mathRound2Int(photoSlot.height * baseHeight))
        layoutParams.leftMargin = MathUtil.mathRound2Int(photoSlot.x * baseWidth)
        layoutParams.topMargin = MathUtil.mathRound2Int(photoSlot.y * baseHeight)

        val photoEditHelper = CALPhotoEditHelper()
        photoEditHelper.page = currentPage
        photoEditHelper.viewSize = SizeF(layoutParams.width.toFloat(), layoutParams.height.toFloat())
        photoEditHelper.slotRect = currentPage.computeSlotBounds(slotName, SizeF(baseWidth, baseHeight), false)
        photoEditHelper.maskSize = SizeF(layoutParams.width.toFloat(), layoutParams.height.toFloat())
        photoEditHelper.setBitmap(bitmapObj)
        photoEditHelper.orientation = photo.findPhotoItem()!!.orientation
        photoEditHelper.originalSize = SizeF(photo.findPhotoItem()!!.imageWidth.toFloat(),
                photo.findPhotoItem()!!.imageHeight.toFloat())

        Log.d("face_detect", "getMetaWithoutFaceDetection")
        var meta = photoEditHelper.getMetaWithoutFaceDetection()
        val helperPage = photoEditHelper.page
        val pageType = helperPage?.pageTypeValue
        val sPageType = CALPage.PageType.Page
        val isTypeCover = helperPage != null && (helperPage.pageTypeValue == CALPage.PageType.CoverFront ||
                helperPage.pageTypeValue == CALPage.PageType.CoverRear)
        val aspectOption = photoEditHelper.getAspectOption()
        // For Fit, or a cover whose meta is already fit-init, the meta from
        // getMetaWithoutFaceDetection is compared as is, without normalizeMeta.
        if (aspectOption == PhotoEditHelperBase.ProperRectOption.Fit || isTypeCover && photoEditHelper.currentMeta.fitInit) {
            Log.e("face_detect", "getMetaWithoutFaceDetection return--->aspectOption == ProperRectOption.Fit || (isTypeCover && isFitInit())")
        } else {
            val centerAnchor = photoEditHelper.getAnchor()
            val photoSize = photoEditHelper.bitmapObject
            val photoRect = RectF(0.0f, 0.0f, photoSize.width.toFloat(), photoSize.height.toFloat())
            val properRect = PhotoEditHelperBase.calcProperRect(photoEditHelper.getMaskBounds(), photoRect, aspectOption, centerAnchor)
            properRect.width()
            val rectHeight = properRect.height()

            val imageCenter = PointF(0.0f, 0.0f)
            imageCenter.x = properRect.width() / 2.0f
            imageCenter.y = properRect.height() / 2.0f

            val localSize = photoEditHelper.maskSize
            val rect = RectF(0.0f, 0.0f, localSize.width, localSize.height)
            val maskCenter = PointF(0.0f, 0.0f)
            maskCenter.x = rect.width() / 2.0f
            maskCenter.y = rect.height() / 2.0f

            // The pref defaults to true when it has never been set.
            val isEnableCenterPhotoWithNoFace = CALPersistData.instance().pref.getBoolean("EnableCenterPhotoWithNoFace", true)
            // With Fill, when the image is relatively taller than the mask, the top is shifted so
            // the image's vertical centre lands on the mask's centre. For example, a mask 300 high
            // and a proper rect 500 high at top 0 gives top -100.
            if (isEnableCenterPhotoWithNoFace && aspectOption == PhotoEditHelperBase.ProperRectOption.Fill
                    && properRect.width() / properRect.height() < rect.width() / rect.height()) {
                val top = properRect.top + (maskCenter.y - imageCenter.y)
                properRect.top = top
                properRect.bottom = top + rectHeight
                meta.top = top
            }
            meta = photoEditHelper.normalizeMeta(meta)
        }

        Log.d("face_detect", "checkNeedDoFaceDetectAgain--->" + photo.imageMeta + ", ---- " + meta)
        // Equal metas mean the stored meta still matches what the slot gets without face data, so
        // edit info is rebuilt with faces; a meta that differs is left as it is.
        if (PhotoEditHelperBase.isMetaEqual(photo.imageMeta, meta)) {
            page!!.initPhotoEditInfo(slotName, photo, PhotoEditHelperBase.BitmapObject(itemId, width, height),
                    false, true, true)
        } else {
            Log.d("face_detect", "checkNeedDoFaceDetectAgain--->bRet = false")
        }
    }

    fun createLoadingIndicatorLayoutParams(view: ImageView): FrameLayout.LayoutParams {
        val layoutParams = view.layoutParams as FrameLayout.LayoutParams
        val maxSize = DeviceUtil.dipToPixels(AppInfo.getApplication(), 30.0f).toFloat()
        // scales with the page width, capped at 30dp
        val size = Math.min(pageWidth / 839.0f * maxSize, maxSize).toInt()
        // The size is 30dp at a page width of 839px and shrinks in proportion below that. With
        // 30dp at 90px and pageWidth 419, size is 44.
        val params = FrameLayout.LayoutParams(size, size)
        val left = layoutParams.leftMargin.toFloat()
        // The indicator is centred on the slot view. With left 10, width 200 and size 40,
        // leftMargin is 90.
        params.leftMargin = ((layoutParams.width - params.width) / 2.0f + left).toInt()
        val top = layoutParams.topMargin.toFloat()
        params.topMargin = ((layoutParams.height - params.height) / 2.0f + top).toInt()
        return params
    }

    fun clearSlotEditHelper(slotName: String) {
        val views = imageViewsBySlot
        if (views.containsKey(slotName)) {
            val touchView = views[slotName]
            // Only entries that are CALImageTouchView have their helper cleared.
            if (touchView is CALImageTouchView) {
                touchView.photoEditHelper = null
            }
        }
    }

    fun saveEditedPhotoMetas() {
        val childCount = getHalfTopPageView().childCount
        for (i in 0 until childCount) {
            val childAt = getHalfTopPageView().getChildAt(i)
            if (childAt is CALImageTouchView) {
                // Touch is detached from every CALImageTouchView, including those whose meta is
                // not saved.
                childAt.setOnTouchListener(null)
                if (childAt.photo != null && childAt.maskHelper != null) {
                    val maskHelper = childAt.maskHelper
                    if (maskHelper.normalizeMeta(maskHelper.currentMeta) != null) {
                        // On covers, fitInit is taken from the photo's stored meta rather than the
                        // helper, so the edit session does not change it.
                        val tag = childAt.tag as String?
                        val photo = page!!.findPhotoBySlot(tag)
                        if ((getPageType() == CALPage.PageType.CoverFront || getPageType() == CALPage.PageType.CoverRear)
                                && getPhotoSlotBySlotName(tag) != null) {
                            if (photo != null && photo.imageMeta != null) {
                                childAt.maskHelper.currentMeta.fitInit = photo.imageMeta.fitInit
                            }
                        }
                        // The normalized meta goes both to the page's photo for this tag and to
                        // the view's own photo.
                        if (photo != null) {
                            val photoHelper = childAt.maskHelper
                            photo.setImageMeta(photoHelper.normalizeMeta(photoHelper.currentMeta), true)
                        }
                        val viewPhoto = childAt.photo
                        val viewHelper = childAt.maskHelper
                        viewPhoto.setImageMeta(viewHelper.normalizeMeta(viewHelper.currentMeta), true)
                    }
                }
            }
        }
    }

    /**
     * The scan stops at the first low-resolution slot. A null slot list counts as no low
     * resolution.
     */
    fun hasLowResolutionPhotoSlot(): Boolean {
        var checkResolution = false
        val photoSlots = page!!.photoSlotList
        if (photoSlots == null) {
            Log.e("CALPageView", "hasLowResolutionPhotoSlot--->photoSlots==null!")
        } else {
            val listSize = photoSlots.size
            var index = 0
            while (index < listSize) {
                val slot = photoSlots[index]
                checkResolution = checkLowResolution(slot)
                if (checkResolution) {
                    break
                }
                ++index
            }
        }
        return checkResolution
    }

    /**
     * This is synchronized on the view. Each cached slot is copied into a fresh CALPhotoSlot, so
     * later edits to the page do not reach the cache.
     */
    @Synchronized
    fun restorePhotoSlotsFromCache() {
        for (i in 0 until pendingSlots.size) {
            val slot = pendingSlots[i]
            val photoSlot = CALPhotoSlot()
            photoSlot.copyFrom(slot)
            page!!.putPhotoSlot(slot.label, photoSlot)
            page!!.storeSlotForMode(slot)
        }

        // hasPendingChange is reported and reset only when a listener is set; with no listener the
        // flag stays as it was.
        val listener = photoBookListener
        if (listener != null) {
            listener.onTouchEnabledChanged(hasPendingChange)
            hasPendingChange = false
        }
    }

    fun bindPageData(book: CALPhotoBook?, currentPage: CALPage?, width: Int, height: Int, listener: PageLoadingListener?,
                     zoomEnabled: Boolean, swapEnabled: Boolean) {
        photoBook = book
        page = currentPage
        calculateSize(width, height)
        pageLoadingListener = listener
        allowZoom = zoomEnabled
        allowRotate = true
        allowSwap = swapEnabled
        showTextBorders = CALPersistData.instance().pref.getBoolean("ShowTextBorder", false)

        // Cover pages and online books can always scale; other pages follow the ShowTextBorder
        // pref. Rotation is always on.
        allowScale = if (page?.isCoverPageType == true || page?.isOnlineBook == true) true else showTextBorders
        refreshPage()
    }

    /**
     * The cache is replaced, not merged. A null slot list leaves it empty, so a later restore
     * writes nothing.
     */
    fun cachePhotoSlots() {
        if (pendingSlots.size > 0) {
            pendingSlots.clear()
        }

        val photoSlots = page!!.photoSlotList
        if (photoSlots == null) {
            Log.e("CALPageView", "savePhotoSlotReal2Cache--->photoSlots == null")
            return
        }
        for (slot in photoSlots) {
            pendingSlots.add(CALPhotoSlot(slot))
        }
    }

    open fun refreshPage() {
        refreshPage(null, null)
    }

    fun showTemplateIdDebug(template: CALLayoutTemplate?) {
        val isDebugShowCalendarTemplateId = CALPersistData.instance().pref.getBoolean("DebugShowCalendarTemplateId", false)
        if (isDebugShowCalendarTemplateId && template != null) {
            // The TextView is created once and reused, and brought to front so later children do
            // not hide it.
            if (captionView == null) {
                captionView = TextView(context)
                val label = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT)
                label.leftMargin = DeviceUtil.dipToPixels(AppInfo.getApplication(), 5.0f)
                label.topMargin = DeviceUtil.dipToPixels(AppInfo.getApplication(), 5.0f)
                addView(captionView, label)
            }

            captionView!!.text = template.templateKey
            captionView!!.bringToFront()
        }
    }

    private class ResetImageCallback(
            private val pageView: CALPageView,
            private val photoSlot: CALPhotoSlot,
            private val photoItem: CALPhotoItem,
            private val photo: CALPhoto,
            private val itemId: String?,
            private val width: Int,
            private val height: Int,
            private val imageTouchView: CALImageTouchView,
            private val bitmap: Bitmap,
            private val layoutParams: FrameLayout.LayoutParams
    ) : Runnable {

        /**
         * This is the deferred form of the branch in resetImageTouchView. The face result is read
         * when the event fires, not when it was registered.
         */
        override fun run() {
            if (photoItem.faceResult?.totalFace != null) {
                pageView.checkNeedDoFaceDetectAgain(photoSlot.label, photo, itemId, width, height)
            }
            pageView.setPhotoBitmap(photo, imageTouchView, bitmap, photoSlot, layoutParams)
        }
    }

    /**
     * Completion, failure and cancel all end in markImageLoaded, so every started load is marked
     * done. A null bitmap leaves the view's previous image in place.
     */
    private class GraphicSlotLoadingListener(private val pageView: CALPageView, private val slot: CALGraphicSlot,
                                             private val imageView: ImageView, private val template: CALLayoutTemplate?,
                                             private val fileName: String?) : FPImageLoadingListener {

        override fun onLoadingStarted(key: String?) {
        }

        override fun onLoadingFailed(key: String?) {
            onLoadingFinished()
        }

        override fun onLoadingComplete(key: String?, bp: Bitmap?) {
            if (bp != null) {
                imageView.setImageBitmap(bp)
            }
            onLoadingFinished()
        }

        override fun onLoadingCanceled(key: String?) {
            onLoadingFinished()
        }

        private fun onLoadingFinished() {
            pageView.markImageLoaded(slot.label)
            if (template != null) {
                pageView.setCoverPngColor(pageView.page!!.coverPngColor)
            }
        }
    }

}
