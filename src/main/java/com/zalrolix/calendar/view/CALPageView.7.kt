package com.zalrolix.calendar.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.math.MathUtil
import com.zalrolix.calendar.helper.CALDimensionHelper
import com.zalrolix.calendar.mode.CALCaptionSlot
import com.zalrolix.calendar.mode.CALLayoutTemplate
import com.zalrolix.calendar.mode.CALLayoutTemplateManager
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.calendar.mode.CALPhoto
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.mode.CALPhotoSlot
import com.zalrolix.calendar.tools.CALPageTextView
import com.zalrolix.calendar.tools.CALUtils
import com.zalrolix.calendar.workflow.pages.designphotobook.CALEasyTouchListener
import com.zalrolix.calendar.workflow.pages.designphotobook.ICALPhotoBookListener
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALTextFontSizeCalculator
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView
import com.zalrolix.fpie.R

open class CALPageView : CALBasePageView, CALImageTouchView.OnImageTappedListener,
        CALImageTouchView.ImageChangedListener, CALImageTouchView.PhotoEditListener {
    class WDPageViewFlag {
        var showBorders: Boolean = false
        var selected: Boolean = false
        var locked: Boolean = false
        var animating: Boolean = false
        var flagEpsilon: Boolean = false
        var locked2: Boolean = false
        var highlighted: Boolean = false
        var visible: Boolean = true
    }

    var mode: Int = 0

    var photoBookListener: ICALPhotoBookListener? = null

    var overlayImageView: ImageView? = null

    var backgroundView: ImageView? = null
    var rightImageView: ImageView? = null
    var bottomImageView: ImageView? = null
    var centerImageView: ImageView? = null
    var monthView: CALMonthView? = null

    var photoBook: CALPhotoBook? = null

    lateinit var page: CALPage

    var pageWidth: Int = 0

    var pageHeight: Int = 0

    var fullHeight: Int = 0

    var extraHeight: Float = 0.toFloat()

    var pageFlags: WDPageViewFlag? = null

    var slotBorderView: CALSlotBorderView? = null

    var scale = 1.0f
    var touchEnabled: Boolean = true
    var allowZoom: Boolean = false
    var dirty3: Boolean = false
    var editing: Boolean = false
    var editMode: Boolean = false

    val imageViewsBySlot = HashMap<String, ImageView>()

    val bitmapsBySlot = HashMap<String, View>()
    val graphicSlotViews = HashMap<String, ImageView>()

    val captionViews2 = HashMap<String, CALPageTextView>()
    var pageTextView: CALPageTextView? = null
    val faceViewsBySlot = HashMap<String, View>()

    val borderViews = HashMap<String, ImageView>()
    val decorViews = HashMap<String, View>()
    val borderViewsBySlot = HashMap<String, TextView>()
    val captionViews = HashMap<String, View>()
    val captionLayouts = HashMap<String, LinearLayout>()

    var hasPhotoSlots: Boolean = false
    var allowScale: Boolean = false
    var allowRotate: Boolean = false
    var showLikeCaption: Boolean = false
    var allowSwap: Boolean = false
    var showTextBorders: Boolean = false
    var hasPendingLoad: Boolean = false

    var dirty: Boolean = false
    var allowMove: Boolean = false

    var fontSizeCalculator: CALTextFontSizeCalculator? = null

    var borderInset: Float = 0.toFloat()
    var dividerOffset: Float = 0.toFloat()
    var borderWidth: Float = 0.toFloat()

    val pendingSlots = ArrayList<CALPhotoSlot>()

    var gestureImageView: CALImageTouchView? = null

    var clickedSlot: CALPhotoSlot? = null

    var lastSlot: CALPhotoSlot? = null

    var draggedSlot: CALPhotoSlot? = null

    var dropTargetSlot: CALPhotoSlot? = null

    var bottomSlot: CALPhotoSlot? = null

    var coverColorHex: String? = null

    var parentPageView: CALPageView? = null

    constructor(context: Context) : super(context)

    fun clearSlot(slot: CALPhotoSlot?, imageView: View?, refreshThumbnail: Boolean) {
        if (slot == null) return
        val iv = imageViewsBySlot[slot.label] as CALImageTouchView?
        if (iv != null) {
            if (pageType != CALPage.PageType.CoverFront && pageType != CALPage.PageType.CoverRear)
                iv.visibility = View.GONE
            if (allowSwap && hasPageWithWdFlag()) {
                iv.setBackgroundColor(grayBg)
            } else
                clearViewBackground(iv)
            iv.setImageBitmap(null)
        }
        // Cover pages keep their image view in the map and only drop its photo, face and edit
        // state. Other page types remove the view from the layout and from imageViewsBySlot.
        if (pageType == CALPage.PageType.CoverFront || pageType == CALPage.PageType.CoverRear) {
            if (iv != null) {
                iv.photoEditHelper = null
                iv.photo = null
                iv.faceRects = null
                iv.totalFaceRect = null
                iv.selectedFaceRect = null
                iv.originalDrawable = null
                iv.invalidate()
            }
        } else {
            removeView(imageViewsBySlot[slot.label])
            imageViewsBySlot.remove(slot.label)
        }
        hasPhotoSlots = true
        // A passed view takes precedence over the slot's own caption for hiding. The slot's
        // caption entry is removed either way.
        val caption: View? = imageView ?: captionViews[slot.label]
        if (caption != null) caption.visibility = View.GONE
        removeView(captionViews[slot.label])
        captionViews.remove(slot.label)

        val photo: CALPhoto? = page.findPhotoBySlot(slot.label)
        page.removePhoto2(photo)
        val profilePhoto = page.profilePhoto
        // The profile photo is cleared when its id matches the removed photo, ignoring case.
        if (profilePhoto != null && photo != null && profilePhoto.photoId.equals(photo.photoId, ignoreCase = true)) {
            page.profilePhoto = null
        }

        clearSlotEditHelper(slot.label)
        if (photo != null) {
            photo.imageMeta = null
        }
        refreshPhotoSlotViews()

        if (photoBookListener != null)
            photoBookListener!!.onPhotoSlotClicked(slot)

        val d = page
        val type = d.pageType
        val coverType = CALPage.PageType.CoverFront
        val coverBack = CALPage.PageType.CoverRear
        val layoutMode = CALPage.LayoutMode.ModeDefault
        val enlarge = CALPage.LayoutMode.ModeEnlarge
        // Covers are re-templated only once their last photo is gone. The front cover switches to
        // ModeEnlarge and the rear cover to ModeDefault.
        if (type == coverType || type == coverBack) {
            if (!d.hasPhotos()) {
                var caLayoutMode = layoutMode
                if (d.pageType != CALPage.PageType.CoverRear) {
                    caLayoutMode = enlarge
                }
                val template = d.template
                if (template != null && template.isFoil) {
                    if (rightImageView != null)
                        rightImageView!!.visibility = View.GONE
                }
                d.clearCaptions()
                val newTemplate = CALLayoutTemplateManager.getInstance().getTemplateForPage(d, photoBook!!.layoutSetId)
                d.applyTemplate(newTemplate)
                d.layoutMode = caLayoutMode
                // If the previous template has a rear cover, the current book's cover page reloads
                // its template as well.
                if (template != null && template.hasRearCover())
                    CALPhotoBookManager.getInstance().currentBook.coverPage.reloadTemplate()
                d.notifyBookChanged()
                if (refreshThumbnail) {
                    refreshPage()
                    notifyPageIndex()
                }
            }
        } else if (type == CALPage.PageType.Page) {
            if (d.hasPhotos()) {
                // Pages that still hold photos stop here. The slot views were already refreshed
                // above, and no cache clearing or page refresh follows.
                return
            }
            val c = photoBook
            // The template is replaced only when the book is neither locked nor closed. Cache
            // clearing and refresh below run in both cases.
            if ((c == null || !c.isLocked) && (c == null || !c.isClosed)) {
                val hasCover = if (c != null && c.hasCover()) 1 else 0
                val templates = CALLayoutTemplateManager.getInstance().queryTemplatesByType(hasCover, 0, 1, d.layoutMode)
                val template: CALLayoutTemplate?
                if (templates.size > 0) {
                    template = templates[0]
                } else {
                    template = CALLayoutTemplateManager.getInstance().getDefaultPageTemplate(photoBook!!.layoutSetId)
                }
                setTemplate(template)
                // Slots are read in the layout mode from before the reset below.
                val slots = template!!.getPhotoSlots(d.layoutMode)
                if (slots != null && slots.size > 0)
                    updateDeleteImageView(slots[0], null, null)
                // The CP and enlarge modes fall back to ModeDefault, and line breaks are cleared
                // from a comments caption.
                if (d.layoutMode == CALPage.LayoutMode.ModeDefaultCP || d.layoutMode == CALPage.LayoutMode.ModeEnlargeCP || d.layoutMode == enlarge) {
                    d.layoutMode = CALPage.LayoutMode.ModeDefault
                    if (d.template.hasCommentCaption()) {
                        val cap = d.findCaptionOfType(CALCaptionSlot.CaptionType.Comments)
                        cap?.clearLineBreaks()
                    }
                }
            }
            page.clearSlotCaches()
            page.notifyBookChanged()
            refreshPhotoSlotViews()
            refreshPage2()
            if (refreshThumbnail) {
                notifyPageIndex()
            }
        } else if (refreshThumbnail) {
            refreshPage()
            notifyPageIndex()
        }
    }

    // For each edge flag, keeps the flagged slot lying furthest toward that edge.
    @Synchronized
    fun updateSlotExtremes() {
        // The results are reset first, so a flag no pending slot carries leaves its result null.
        lastSlot = null
        draggedSlot = null
        dropTargetSlot = null
        bottomSlot = null
        val photoSlots = page.photoSlotList
        // Flags come from pendingSlots[i] and geometry from photoSlotList[i], so both lists must
        // share order. photoSlotList needs at least pendingSlots.size entries or the indexing
        // throws.
        for (i in pendingSlots.indices) {
            val s0 = photoSlots[i] as CALPhotoSlot
            val s1 = pendingSlots[i]
            if (s1.hidden) {
                if (lastSlot != null) {
                    // The comparison is strict, so on equal edges the earlier slot is kept. Hidden
                    // slots keep the greatest left, fixed the greatest top, locked the smallest
                    // right, flagged the smallest bottom.
                    if (lastSlot!!.left < s0.left) {
                        lastSlot = s0
                    }
                } else {
                    lastSlot = s0
                }
            }

            if (s1.fixed) {
                if (draggedSlot != null) {
                    if (draggedSlot!!.top < s0.top) {
                        draggedSlot = s0
                    }
                } else {
                    draggedSlot = s0
                }
            }

            if (s1.locked) {
                if (dropTargetSlot != null) {
                    if (dropTargetSlot!!.right > s0.right) {
                        dropTargetSlot = s0
                    }
                } else {
                    dropTargetSlot = s0
                }
            }

            if (s1.flagged) {
                if (bottomSlot != null) {
                    if (bottomSlot!!.bottom > s0.bottom) {
                        bottomSlot = s0
                    }
                } else {
                    bottomSlot = s0
                }
            }
        }
    }

    fun enableGestures(p: Boolean) {
        // In edit mode the call only logs and returns, and editing keeps its value.
        if (editMode) {
            Log.e("CALPageView", "addGestureListener failed, because forbidAllTouch is true ")
            return
        }

        this.editing = p
        // Each call installs a new touch listener, which replaces any earlier one.
        this.setOnTouchListener(CALEasyTouchListener(this, WDTouchGesture(this)))
    }

    fun refreshPage3() {
        loadPageContent(page, false)
    }

    /**
     * bringToFront moves a view to the end of the child list. Each later call therefore lands
     * above every earlier one, and the order of calls here is the final stacking.
     */
    open fun bringOverlaysToFront() {
        val pageBorderViewLocal = decorViews
        val imageTouchViewLocal = faceViewsBySlot
        val bitmapsBySlotLocal = bitmapsBySlot
        val template = page.template
        if (template != null) {
            val zOrderBackToFront = template.getZOrder(page.layoutMode)
            // A null z-order gives zero, so neither loop runs. Only the fixed overlays after the
            // loops are raised.
            val renderCount = zOrderBackToFront?.size ?: 0
            var drawnCountBorder = borderViews.size
            var drawnCountPhoto = imageViewsBySlot.size
            var drawnCountImage = graphicSlotViews.size
            val drawnCountCopy = captionViews2.size
            var hasComments = false
            var hasBorders = false
            var hasImages = false
            var i = 0
            val n = renderCount
            while (i < n) {
                val slotName = zOrderBackToFront!![i]
                if (borderViews[slotName] != null) {
                    borderViews[slotName]!!.bringToFront()
                    drawnCountBorder--
                }
                if (imageViewsBySlot[slotName] != null) {
                    imageViewsBySlot[slotName]!!.bringToFront()
                    drawnCountPhoto--
                    if (gestureImageView != null && zOrderBackToFront[i] == gestureImageView!!.slotName) {
                        slotBorderView?.bringToFront()
                    }
                }
                // The counters reach zero only once every border and photo view has been raised by
                // name. Comment captions then go above them, at most once. If the z-order misses
                // an entry from a map, its counter stays positive and that group is not raised
                // inside the loop.
                if (drawnCountBorder <= 0 && drawnCountPhoto <= 0 && !hasComments) {
                    if (page.hasCommentsSlot() && this.showLikeCaption) {
                        try {
                            for (key in captionViews.keys)
                                captionViews[key]!!.bringToFront()
                        } catch (ignored: Exception) {
                        }

                        hasComments = true
                    }
                }
                if (graphicSlotViews[slotName] != null) {
                    graphicSlotViews[slotName]!!.bringToFront()
                    drawnCountImage--
                }
                // bitmapsBySlot and faceViewsBySlot wait until graphics are raised too. With all
                // three maps empty, this fires on the first z-order entry.
                if (drawnCountBorder <= 0 && drawnCountPhoto <= 0 && drawnCountImage <= 0 && !hasBorders) {
                    try {
                        for (key in bitmapsBySlotLocal.keys)
                            bitmapsBySlotLocal[key]!!.bringToFront()
                    } catch (ignored: Exception) {
                    }

                    hasBorders = true
                }
                if (drawnCountBorder <= 0 && drawnCountPhoto <= 0 && drawnCountImage <= 0 && !hasImages) {
                    try {
                        for (key in imageTouchViewLocal.keys)
                            imageTouchViewLocal[key]!!.bringToFront()
                    } catch (ignored: Exception) {
                    }

                    hasImages = true
                }
                if (captionViews2[slotName] != null) {
                    captionViews2[slotName]!!.bringToFront()
                    if (hasPendingLoad)
                        captionLayouts[slotName]!!.bringToFront()
                }
                i++
            }

            try {
                for (key in pageBorderViewLocal.keys)
                    pageBorderViewLocal[key]!!.bringToFront()
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }

            // Caption layouts are raised a second time so they sit above the page decor views
            // raised just before. An exception stops the rest of this pass.
            i = 0
            val n1 = renderCount
            while (i < n1) {
                try {
                    if (hasPendingLoad && captionLayouts[zOrderBackToFront!![i]] != null)
                        captionLayouts[zOrderBackToFront[i]]!!.bringToFront()
                    i++
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                    break
                }

            }

            try {
                pageTextView?.bringToFront()
                if (captionLayouts["dedication"] != null) {
                    captionLayouts["dedication"]!!.bringToFront()
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }

            try {
                if (page.template.isFoil) {
                    rightImageView?.bringToFront()
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }

            try {
                if (pageFlags != null && pageFlags!!.flagEpsilon) {
                    val spineSlot = CALDimensionHelper.createSpineSlot()
                    borderViewsBySlot[spineSlot.label]!!.bringToFront()
                    if (hasPendingLoad)
                        captionLayouts[spineSlot.label]!!.bringToFront()
                }
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }

            try {
                centerImageView?.bringToFront()
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }

            try {
                bottomImageView?.bringToFront()
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }

            monthView?.bringToFront()
            if (!page.hasCommentsSlot() && this.showLikeCaption) {
                try {
                    for (key in captionViews.keys)
                        captionViews[key]!!.bringToFront()
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }
            }
            // The overlay goes last so a visible overlay covers everything else.
            if (overlayImageView != null && overlayImageView!!.visibility == View.VISIBLE)
                overlayImageView!!.bringToFront()

            if (!this.showLikeCaption && this.allowScale)
                refreshPhotoSlotViews()
        }
    }

    fun loadPageContent(page: CALPage, thumbnail: Boolean) {
        if (page.isCoverPageType) {
            if (page.isRearCover) {
                updateLogo()
            }

            if (page.photoBook != null) {
                val key: String

                if (page.hasPatternBackground()) {
                    key = page.pageImageKey
                    // With a pattern background the page image is loaded by key, and graphic slots
                    // use their template file names.
                    loadImage(key, null, PageTemplateLoadCallback(this, key, page), false, null)

                    for ((key1, value) in graphicSlotViews) {
                        val slot = getGraphicSlotByName(key1)
                        loadImage("templatethumbnail:\\" + slot.fileName, value, GraphicSlotLoadCallback(value, slot, page, this), true, createSlotLayoutParams(slot, 1.0f))
                    }
                } else {
                    var imageName: String?
                    for ((key1, value) in graphicSlotViews) {
                        val slot = getGraphicSlotByName(key1)
                        imageName = slot.fileName
                        // A sentiment image replaces the slot file when the candidate selection
                        // matches one. Slots left with an empty name load nothing.
                        if (slot.hasSentiments()) {
                            val sentiment = slot.getSentiment(this.page.candidateSelection)
                            if (sentiment != null) {
                                imageName = sentiment.png
                            }
                        }

                        if (!TextUtils.isEmpty(imageName)) {
                            loadImage("templatethumbnail:\\" + imageName, value, ThumbnailLoadCallback(this, value, page), true, createSlotLayoutParams(slot, 1.0f))
                        }
                    }
                    backgroundView!!.setBackgroundColor(page.backgroundColorInt)
                }
            }
        } else if (page.pageType == CALPage.PageType.Page && this.page.template.categoryType == 3) {
            if (page.photoBook != null) {
                val key: String?

                if (page.hasPatternBackground()) {
                    key = page.pageImageKey
                    loadImage(page.pageImageKey, null, CoverPageLoadCallback(this, key, page), false, null)
                    // coverPngColor is -1 for a pattern background and the background color
                    // otherwise.
                    coverPngColor = -1
                    for ((key1, value) in graphicSlotViews) {
                        val slot = getGraphicSlotByName(key1)
                        loadImage("templatethumbnail:\\" + slot.fileName, value, CoverGraphicLoadCallback(value, slot, page, this), true, createSlotLayoutParams(slot, 1.0f))
                    }
                } else {
                    for ((key1, value) in graphicSlotViews) {
                        val slot = getGraphicSlotByName(key1)
                        loadImage("templatethumbnail:\\" + slot.fileName, value, CoverGraphicPlaceholderCallback(value), true, createSlotLayoutParams(slot, 1.0f))
                    }
                    backgroundView!!.setBackgroundColor(page.backgroundColorInt)
                    coverPngColor = page.backgroundColorInt
                }
            }
        } else if (page.pageType == CALPage.PageType.CoverFrontBack || page.pageType == CALPage.PageType.CoverRearBack) {
            // Inside-cover pages always use the fixed inside-cover color, and no image is loaded.
            backgroundView!!.setBackgroundColor(resources.getColor(R.color.clr_insidecover))

        } else if (page.photoBook != null) {
            val key: String

            if (page.hasPatternBackground()) {
                key = page.pageImageKey
                loadImage(page.pageImageKey, ImageView(context), PagePhotoLoadCallback(this, key, page), false, null)
            } else {
                backgroundView!!.setBackgroundColor(page.backgroundColorInt)
            }
        }

        // Photos
        for ((key3, value) in imageViewsBySlot) {
            // Entries with an empty slot name are skipped.
            if (TextUtils.isEmpty(key3)) continue

            val slot = getPhotoSlotBySlotName(key3)

            val photo: CALPhoto?
            if (value is CALImageTouchView) {
                val imageView = value
                // thumbnail picks the view's own page over the page passed in.
                photo = if (thumbnail) this.page.findPhotoBySlot(key3) else page.findPhotoBySlot(key3)
                // A slot that already holds a photo item only gets its background cleared, with no
                // placeholder or padding.
                if (photo != null && photo.findPhotoItem() != null) {
                    clearViewBackground(imageView)
                    continue
                } else {
                    // The add-photo placeholder is drawn only when allowRotate is on and
                    // flagEpsilon is off. Otherwise the image is cleared.
                    if (allowRotate && (pageFlags == null || !pageFlags!!.flagEpsilon)) {
                        val lp = createSlotLayoutParams(slot, 1.0f)
                        val drawable: BitmapDrawable
                        if (showLikeCaption) {
                            drawable = context.resources.getDrawable(R.drawable.cal_ic_action_add_photo_gray) as BitmapDrawable
                        } else if (!this.page.isLightBackground || allowSwap && hasPageWithWdFlag()) {
                            drawable = context.resources.getDrawable(R.drawable.cal_ic_action_add_photo_white) as BitmapDrawable
                        } else {
                            drawable = context.resources.getDrawable(R.drawable.cal_ic_action_add_photo) as BitmapDrawable
                            if (AppInfo.getAppName() == APP_NAME.CalendarApp) {
                                drawable.setTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.color_45)))
                            } else {
                                drawable.setTintList(ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimary)))
                            }
                        }
                        val rect = Rect()
                        rect.right = (lp.height / 2)
                        // The icon is at most half the slot height and never wider than its
                        // intrinsic size, and its height keeps the aspect with integer division.
                        // Example: a 300px-high slot and a 96x96 icon give 96x96. A 120px-high
                        // slot gives 60x60.
                        val width = if (rect.right > drawable.intrinsicWidth)
                            drawable.intrinsicWidth
                        else
                            rect.right
                        rect.right = (width)
                        rect.bottom = (width * drawable.intrinsicHeight / drawable.intrinsicWidth)
                        drawable.bounds = rect
                        imageView.setImageDrawable(drawable)
                    } else
                        imageView.setImageDrawable(null)

                    val padding = CALUtils.dipToPixels(7)
                    imageView.setPadding(padding, padding, padding, padding)
                    if (allowSwap && hasPageWithWdFlag()) {
                        imageView.setBackgroundColor(grayBg)
                    } else
                        clearViewBackground(imageView)

                }
            }
        }
    }

    fun calculateSize(width: Int, height: Int) {
        val dimensionHelper = CALDimensionHelper.getInstance()
        val bookId = photoBook!!.bookId
        val ratio1 = height.toFloat()
        val ratio0 = width.toFloat()
        val actualRatio = CALDimensionHelper.getAspectRatio(photoBook)
        // `&&` binds tighter than `||`, so the highlighted flag alone skips aspect fitting.
        // Otherwise the given size is kept when height/width is within 0.01 of the book ratio.
        if (pageFlags != null && pageFlags!!.highlighted || !(Math.abs(ratio1 / ratio0 - actualRatio) > 0.01f)) {
            pageWidth = width
            pageHeight = height
        } else if (ratio1 / ratio0 > actualRatio) { // width determines height
            // Here the area is taller than the book ratio, so the width is kept. Example: 1000x800
            // with ratio 0.75 gives 0.8 > 0.75, so pageHeight = 750.
            pageWidth = width
            pageHeight = MathUtil.mathRound2Int(ratio0 * actualRatio)
        } else {
            // Example: 1000x700 with ratio 0.75 gives 0.7 < 0.75, so pageWidth = round(700 / 0.75)
            // = 933. A zero width or height makes these ratios non-finite.
            pageHeight = height // height determines width
            pageWidth = MathUtil.mathRound2Int(ratio1 / actualRatio)
        }

        val d = page
        if (d.isPageType && d.bookType !== CALPhotoBook.CALBookType.InstantBook) {
            fullHeight = MathUtil.mathRound2Int(pageHeight * 2.0490868f)
            if (extraHeight > 0) {
                // When extraHeight is positive, the fixed multiplier is replaced by two page
                // heights plus extraHeight. Example: pageHeight 400 and extraHeight 20 give
                // fullHeight 820.
                fullHeight = MathUtil.mathRound2Int(pageHeight * 2 + extraHeight)
            }
            // Scale is measured against a page height of 876, so pageHeight 438 gives 0.5.
            scale = pageHeight / 876.0f
        } else {
            fullHeight = pageHeight
        }
        Log.i("CalculateSize", "width: $pageWidth halfHeight: $pageHeight fullHeight: $fullHeight pageRatio:$actualRatio")
        borderInset = DeviceUtil.dipToPixels(AppInfo.getApplication(), 5f)
        dividerOffset = 0f
        // This is 2.5dp scaled by pageWidth/839. At density 2 that is 5px when pageWidth is 839
        // and 10px when pageWidth is 1678.
        borderWidth = DeviceUtil.dipToPixels(AppInfo.getApplication(), 2.5f) / 839.0f * pageWidth.toFloat()
    }
}
