package com.zalrolix.calendar.view

import android.graphics.Color
import android.graphics.RectF
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.math.MathUtil
import com.zalrolix.calendar.helper.CALTrackerHelper
import com.zalrolix.calendar.info.CALPreference
import com.zalrolix.calendar.mode.CALCaption
import com.zalrolix.calendar.mode.CALCaptionSlot
import com.zalrolix.calendar.mode.CALLineSlot
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.calendar.mode.CALPage.LayoutMode
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.mode.CALPhotoSlot
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageSize

open class CALPageView : CALBasePageView, CALImageTouchView.OnImageTappedListener, CALImageTouchView.ImageChangedListener, CALImageTouchView.PhotoEditListener {

    companion object {
        private const val TAG = "CALPageView"

        /**
         * Shared by every page view through the companion object. It is read as the minimum slot
         * width and horizontal bleed inset while dragging.
         */
        @JvmField
        var horizontalMargin: Int = 0

        /**
         * Shared by every page view. It is read as the minimum slot height and vertical bleed
         * inset while dragging.
         */
        @JvmField
        var minSlotCount: Int = 0
    }

    /**
     * Touch origin that relayoutSlots measures drag deltas from.
     */
    var touchOffsetX: Int = 0
    var touchOffsetY: Int = 0

    lateinit var m_photoBook: CALPhotoBook

    lateinit var m_page: CALPage
    var pageWidth: Int = 0
    var m_pageHeight: Int = 0
    var fullHeight: Int = 0
    lateinit var m_bleedRect: RectF
    var m_captionView: TextView? = null
    lateinit var slotBorderView: CALSlotBorderView

    var leftImageView: ImageView? = null
    var centerImageView: ImageView? = null
    var scale = 1f

    var touchEnabled = true

    var hasPendingLoad: Boolean = false
    var dirty3: Boolean = false
    var editing: Boolean = false
    var editMode: Boolean = false
    open var captionEditable: Boolean = false

    val imageViewsBySlot: HashMap<String, ImageView> = HashMap()
    val graphicSlotViews: HashMap<String, ImageView> = HashMap()  //graphic
    /**
     * Keyed by slot label; also holds the line views from drawLineSlot.
     */
    val faceViewsBySlot: HashMap<String, ImageView> = HashMap()

    var allowSwap: Boolean = false
    var allowPan: Boolean = false  // 是否允许PAN
    var showLikeCaption: Boolean = false

    var hasEnlargedLayout: Boolean = false

    lateinit var displayOptions: FPDisplayImageOptions
    lateinit var displayOptionsZoomed: FPDisplayImageOptions
    lateinit var thumbnailDisplayOptions: FPDisplayImageOptions
    lateinit var coverDisplayOptions: FPDisplayImageOptions
    var activeTouchView2: CALImageTouchView? = null

    val pendingSlots: ArrayList<CALPhotoSlot> = ArrayList()

    var dragSlotIndex: Int = 0
    var hasPendingSwap: Boolean = false
    var clickedSlot: CALPhotoSlot? = null
    var lastSlot: CALPhotoSlot? = null
    var draggedSlot: CALPhotoSlot? = null
    var dropTargetSlot: CALPhotoSlot? = null
    var bottomSlot: CALPhotoSlot? = null
    var hasPendingChange: Boolean = false
    var isSwapping: Boolean = false
    var parentPageView: CALPageView? = null

    /**
     * Resizes the slots whose handles are being dragged so that they follow the touch point.
     */
    @Synchronized
    fun relayoutSlots(pointX: Int, pointY: Int) {
        var pointX = pointX
        var pointY = pointY
        if (clickedSlot == null) {
            Log.e(TAG, "doDynamicChangelayout--->m_currentSlot==null!")
            return
        }

        val list = pendingSlots
        // With no pending slots nothing is moved or resized.
        if (list.size > 0) {
            var xDelta = pointX - this.touchOffsetX
            var yDelta = pointY - this.touchOffsetY
            Log.d(TAG, "doDynamicChangelayout--->new_x = $xDelta, new_y = $yDelta")
            val photoSlots = m_page.photoSlotList
            // Used below as the minimum pixel width of a slot and as the horizontal inset from the
            // bleed.
            val margin: Int = horizontalMargin
            // Used below as the minimum pixel height of a slot and as the vertical inset from the
            // bleed.
            val maring: Int = minSlotCount
            var locked = false
            var flagged = false

            // Any locked or hidden slot turns on the horizontal page-edge clamp. Any flagged or
            // fixed slot turns on the vertical one.
            var i = 0
            while (photoSlots != null && i < photoSlots.size) {
                val photoSlot = photoSlots[i] as CALPhotoSlot
                if (photoSlot.locked || photoSlot.hidden) {
                    locked = true
                }
                if (photoSlot.flagged || photoSlot.fixed) {
                    flagged = true
                }
                i++
            }

            Log.d(TAG, "doDynamicChangelayout--->p_x = " + pointX + ", p_y = " + pointY)

            val mode = m_page.layoutMode

            // The page-edge clamp applies only in the enlarged layout modes; other modes rely only
            // on the per-slot minimum sizes.
            if (mode == LayoutMode.ModeEnlarge || mode == LayoutMode.ModeEnlargeCP) {
                //fullbleed**********************************************
                if (locked) {
                    // The bounds are symmetric and both use the left bleed. With margin 20, bleed
                    // left 0.05 and pageWidth 1000, pointX is kept within 70..930.
                    if (pointX < (margin + this.m_bleedRect.left * this.pageWidth).toInt()) {
                        Log.e(TAG, "doDynamicChangelayout--->full bleed, move out of range < . p_x = " + pointX)
                        pointX = (margin + this.m_bleedRect.left * this.pageWidth).toInt()
                    }
                    if (pointX > this.pageWidth - (margin + this.m_bleedRect.left * this.pageWidth).toInt()) {
                        Log.e(TAG, "doDynamicChangelayout--->full bleed, move out of range > . p_x = " + pointX)
                        pointX = this.pageWidth - (margin + this.m_bleedRect.left * this.pageWidth).toInt()
                    }
                    // The delta is recomputed from the clamped point so later per-slot clamps
                    // start from the bounded value.
                    xDelta = pointX - this.touchOffsetX
                }

                if (flagged) {
                    // The vertical bound mirrors the horizontal one, using the top bleed for both
                    // ends.
                    if (pointY < (maring + m_bleedRect.top * m_pageHeight).toInt()) {
                        Log.e(TAG, "doDynamicChangelayout--->full bleed, move out of range < . p_y = " + pointY)
                        pointY = (maring + m_bleedRect.top * m_pageHeight).toInt()
                    }
                    if (pointY > m_pageHeight - (maring + m_bleedRect.top * m_pageHeight).toInt()) {
                        Log.e(TAG, "doDynamicChangelayout--->full bleed, move out of range > . p_y = " + pointY)
                        pointY = m_pageHeight - (maring + m_bleedRect.top * m_pageHeight).toInt()
                    }
                    yDelta = pointY - this.touchOffsetY
                }
                //end fullbleed******************************************
            }

            // Both lists are indexed together, so pendingSlots must hold at least as many entries
            // as the page's slot list, in the same order; a shorter list throws here. A null page
            // slot list also throws at this point.
            for (index in photoSlots!!.indices) {
                val srcSlot = photoSlots[index] as CALPhotoSlot
                val dstSlot = list[index] as CALPhotoSlot?
                val view = this.getImageViewByPhotoSlot(srcSlot)

                if (view == null) {
                    Log.e(TAG, "doDynamicChangelayout--->imageView = null! slot = " + srcSlot.label)
                } else if (srcSlot.locked || srcSlot.flagged || srcSlot.hidden || srcSlot.fixed) {
                    // Geometry is rebuilt from the page's slot on every call, not from the pending
                    // entry written below, so xDelta and yDelta must be the total offset since the
                    // touch began.
                    val params = FrameLayout.LayoutParams(
                        MathUtil.mathRound2Int(srcSlot.width * pageWidth),
                        MathUtil.mathRound2Int(srcSlot.height * m_pageHeight)
                    )
                    params.gravity = Gravity.LEFT or Gravity.TOP
                    params.leftMargin = MathUtil.mathRound2Int(srcSlot.x * pageWidth)
                    params.topMargin = MathUtil.mathRound2Int(srcSlot.y * m_pageHeight)

                    if (srcSlot.locked) {
                        Log.d(TAG, "doDynamicChangelayout--->isHandleOnLeft: name = " + srcSlot.label)

                        // xDelta is declared outside the loop, so a clamp made for one slot also
                        // limits every later slot in this pass. Slots already handled in this pass
                        // keep the value they saw.
                        if (xDelta >= 0) {
                            // Keeps at least margin pixels of width. With width 0.3, pageWidth
                            // 1000, margin 20 and xDelta 290, 300 - 290 = 10 < 20, so xDelta
                            // becomes 280 and 20 px remain.
                            if (srcSlot.width * pageWidth - Math.abs(xDelta) < margin) {
                                xDelta = (srcSlot.width * pageWidth - margin).toInt()
                            }
                            if (this.dropTargetSlot != null) {
                                if (srcSlot.width > this.dropTargetSlot!!.width) {
                                    if (this.dropTargetSlot!!.width * pageWidth - Math.abs(xDelta) < margin
                                    ) {
                                        xDelta = (this.dropTargetSlot!!.width * pageWidth - margin).toInt()
                                    }
                                }
                            }
                        } else {
                            if (this.lastSlot != null) {
                                if (this.lastSlot!!.width * pageWidth - Math.abs(xDelta) < margin
                                ) {
                                    // Multiplying by -1 keeps the clamped delta negative, matching
                                    // the drag direction.
                                    xDelta = (this.lastSlot!!.width * pageWidth - margin).toInt() * -1
                                }
                            }
                        }

                        // Only the left edge moves; shrinking the width by the same amount keeps
                        // the right edge where it was.
                        params.leftMargin += xDelta
                        params.width -= xDelta
                    }

                    if (srcSlot.hidden) {
                        Log.d(TAG, "doDynamicChangelayout--->isHandleOnRight: name = " + srcSlot.label)

                        if (xDelta >= 0) {
                            if (this.dropTargetSlot != null) {
                                if (this.dropTargetSlot!!.width * pageWidth - Math.abs(xDelta) < margin
                                ) {
                                    xDelta = (this.dropTargetSlot!!.width * pageWidth - margin).toInt()
                                }
                            }
                        } else {
                            if (srcSlot.width * pageWidth - Math.abs(xDelta) < margin) {
                                xDelta = (srcSlot.width * pageWidth - margin).toInt() * -1
                            }
                            if (this.lastSlot != null) {
                                if (srcSlot.width > this.lastSlot!!.width) {
                                    if (this.lastSlot!!.width * pageWidth - Math.abs(xDelta) < margin
                                    ) {
                                        xDelta = (this.lastSlot!!.width * pageWidth - margin).toInt() * -1
                                    }
                                }
                            }
                        }

                        // Only the right edge moves; leftMargin is left alone.
                        params.width += xDelta
                    }

                    if (srcSlot.flagged) {
                        Log.d(TAG, "doDynamicChangelayout--->isHandleOnTop: name = " + srcSlot.label)

                        if (yDelta >= 0) {
                            if (srcSlot.height * m_pageHeight - Math.abs(yDelta) < maring) {
                                yDelta = (srcSlot.height * m_pageHeight - maring).toInt()
                            }
                            if (this.bottomSlot != null) {
                                if (srcSlot.height > this.bottomSlot!!.height) {
                                    if (this.bottomSlot!!.height * m_pageHeight - Math.abs(yDelta) < maring
                                    ) {
                                        yDelta = (this.bottomSlot!!.height * m_pageHeight - maring).toInt()
                                    }
                                }
                            }
                        } else {
                            if (this.draggedSlot != null) {
                                if (this.draggedSlot!!.height * m_pageHeight - Math.abs(yDelta) < maring
                                ) {
                                    yDelta = (this.draggedSlot!!.height * m_pageHeight - maring).toInt() * -1
                                }
                            }
                        }

                        // Only the top edge moves; the bottom edge stays fixed.
                        params.topMargin += yDelta
                        params.height -= yDelta
                    }

                    if (srcSlot.fixed) {
                        Log.d(TAG, "doDynamicChangelayout--->isHandleOnBottom: name = " + srcSlot.label)

                        if (yDelta >= 0) {
                            if (this.bottomSlot != null) {
                                if (this.bottomSlot!!.height * m_pageHeight - Math.abs(yDelta) < maring
                                ) {
                                    yDelta = (this.bottomSlot!!.height * m_pageHeight - maring).toInt()
                                }
                            }
                        } else {
                            if (srcSlot.height * m_pageHeight - Math.abs(yDelta) < maring) {
                                yDelta = (srcSlot.height * m_pageHeight - maring).toInt() * -1
                            }
                            if (this.draggedSlot != null) {
                                if (srcSlot.height > this.draggedSlot!!.height) {
                                    if (this.draggedSlot!!.height * m_pageHeight - Math.abs(yDelta) < maring
                                    ) {
                                        yDelta = (this.draggedSlot!!.height * m_pageHeight - maring).toInt() * -1
                                    }
                                }
                            }
                        }

                        // Only the bottom edge moves.
                        params.height += yDelta
                    }

                    // Results are stored as fractions of the page size, so pageWidth and
                    // m_pageHeight must be non-zero. A null pending entry throws here.
                    dstSlot!!.x = params.leftMargin.toFloat() / this.pageWidth
                    dstSlot.y = params.topMargin.toFloat() / m_pageHeight
                    dstSlot.width = params.width.toFloat() / this.pageWidth
                    dstSlot.height = params.height.toFloat() / m_pageHeight

                    recalculateSlotBorders()

                    view.layoutParams = params
                    hasPendingChange = true

                    // Every view that getImageViewByPhotoSlot returns for a slot with one of the
                    // four flags must be a CALImageTouchView, or this cast throws.
                    val itemView = view as CALImageTouchView
                    val photoSlot = itemView.photoSlot

                    if (photoSlot != null) {
                        for (cachedSlot in list) {
                            val tempSlot = cachedSlot as CALPhotoSlot
                            // Labels are matched without regard to case.
                            if (tempSlot.label.equals(photoSlot.label, ignoreCase = true)) {
                                refreshImageTouchView(itemView, tempSlot)
                                break
                            }
                        }
                    } else {
                        Log.e(TAG, "refreshImageTouchViewByCache--->photoSlot==null!")
                    }
                } else {
                    // Slots with none of the four flags keep their current layout.
                    Log.d(TAG, "doDynamicChangelayout--->no need to move! slot = " + srcSlot.label)
                }
            }
        } else {
            Log.e(TAG, "doDynamicChangelayout--->m_photoSlotsCache==null!")
        }
    }

    fun loadTemplateThumbnail() {
        val template = m_page.template ?: return
        if (!template.isFoil) return
        // A foil-alone template hides the left view and loads nothing.
        if (template.isFoilAlone && leftImageView != null) {
            leftImageView?.visibility = View.GONE
            return
        } else {
            leftImageView?.visibility = View.VISIBLE
        }

        val vlp = leftImageView?.layoutParams
        // leftImageView must be non-null here. When it is null and the template is not foil-alone,
        // the earlier return is skipped and this throws. The size is 1.5x the view, so 200x100
        // becomes 300x150.
        val projectedWidth = MathUtil.mathRound2Int(vlp!!.width * 1.5f)
        val projectedHeight = MathUtil.mathRound2Int(vlp.height * 1.5f)

        FPImageLoader.getInstance().loadBitmapAsync(
            "templatethumbnail:\\" + template.foilPng,
            FPImageSize(projectedWidth, projectedHeight),
            this.coverDisplayOptions,
            ThumbnailLoadingListener(this)
        )
    }

    open fun toggleEnlargeShrink() {
        if (m_page.isMaskMode) {
            Log.e(TAG, "doEnlargeShrink: page is mask mode, need not shrink or enlarge")
            return
        }
        if (m_page.isOnlineBook && !m_page.isThemeTemplate) {
            return
        }

        if (m_page.isPrintBook) {
            Log.w(TAG, "precurated calendar don't support enlarge and shrink")
            return
        }

        if (m_page.isCoverPageType) {
            return
        }

        if (m_page.isMaskMode) {
            Log.e(TAG, "switchBetweenEnlargeShrink: page is mask mode, need not switch")
            return
        }

        // From a default mode the page enlarges; from any other mode it shrinks.
        if (m_page.layoutMode == LayoutMode.ModeDefault || m_page.layoutMode == LayoutMode.ModeDefaultCP) {
            m_page.switchBetweenEnlargeShrink(true)
        } else {
            m_page.switchBetweenEnlargeShrink(false)
        }

        // The slot cache and borders are refreshed before the page redraws, so the next drag
        // starts from the new layout.
        if (hasEnlargedLayout) {
            this.cachePhotoSlots()
            this.recalculateSlotBorders()
        }
        this.refreshPage2()
        // The broadcast comes after the redraw so listeners see the new layout.
        CALPhotoBookManager.getInstance().broadcastBookEdited()
    }

    fun refreshGraphicSlots() {
        val wdPage = this.getWDPage()
        val slots = wdPage?.template?.getGraphicSlots(m_page.layoutMode) ?: return

        for (graphicSlot in slots) {
            if (graphicSlot != null) {
                // A graphic slot with no view yet is still passed, with a null view.
                loadGraphicSlotImage(graphicSlotViews[graphicSlot.label], graphicSlot)
            }
        }
    }

    fun pickPhotoForView(v: View?) {
        // A view that is not a CALImageTouchView throws here; a null view is allowed.
        val itemView = v as CALImageTouchView?

        activeTouchView2 = itemView

        val mgr = CALPhotoBookManager.getInstance()

        val cal = mgr.currentBook
        if (cal != null) {
            // The flag is set before the picker opens; the listener receives the same book, view
            // and page view.
            cal.isPickingPhoto = true
        }

        SelectPhotoPicker.show(
            context,
            SelectPhotoPicker.PickerMode.MODE_SINGLECHOICE_NODUPLICATE,
            null,
            PhotoPickListener(this, itemView, cal)
        )
    }

    fun drawLineSlot(lineSlot: CALLineSlot) {
        val label = lineSlot.label
        var lineView = faceViewsBySlot[label]

        // The width field is read as the end x, so the line spans the distance between the two
        // values. With x 0.1, width 0.9 and pageWidth 1000, it is 800 px wide.
        val width = (pageWidth.toDouble() * Math.abs(lineSlot.width - lineSlot.x)).toInt()
        val height = DeviceUtil.dipToPixels(AppInfo.getApplication(), 1f)
        val vlp = FrameLayout.LayoutParams(width, height)
        vlp.leftMargin = (pageWidth * lineSlot.x).toInt()
        vlp.topMargin = (this.m_pageHeight * lineSlot.y).toInt()

        if (lineView != null) {
            this.updateViewLayout(lineView, vlp)
            lineView.bringToFront()
        } else {
            lineView = ImageView(context)
            lineView.scaleType = ImageView.ScaleType.FIT_XY
            // The colour is parsed only when the view is first created. An unparseable style
            // throws IllegalArgumentException, and later style changes are not applied to a reused
            // view.
            lineView.setBackgroundColor(Color.parseColor(lineSlot.style))
            this.addView(lineView, vlp)
            faceViewsBySlot[lineSlot.label] = lineView
        }

        val photos = this.m_page.photos
        // The line is shown only when the page has at least one photo.
        if (photos == null || photos.isEmpty()) {
            lineView.visibility = View.GONE
        } else {
            lineView.visibility = View.VISIBLE
        }
    }


    fun refreshImageTouchView(view: CALImageTouchView, photoSlot: CALPhotoSlot) {
        val maskHelper = view.maskHelper ?: return
        // The page is assigned even when the method returns early below for a missing photo.
        maskHelper.page = this.m_page

        val vlp: FrameLayout.LayoutParams = createSlotLayoutParams(photoSlot, 1f)

        var photo = view.photo
        if (photo == null) {
            Log.e(TAG, "doRefreshImageTouchView--->photo==null! photoSlot = $photoSlot")
            return
        }

        var sameImage = false
        val photoFromSlot = this.m_page.findPhotoBySlot(photoSlot.label)
        if (photoFromSlot != null && photoFromSlot !== photo) {
            val metaFromSlot = photo.imageMeta
            val metaFromView = photoFromSlot.imageMeta
            if (metaFromSlot != null && metaFromView != null) {
                // sameImage becomes true when isSameImageMeta reports the two metas differ. A true
                // value swaps in the page's photo and sends the view through the fresh-load path
                // below.
                sameImage = !PhotoEditHelperBase.isSameImageMeta(metaFromSlot, metaFromView)
                if (sameImage) {
                    view.setPhoto(photoFromSlot)
                    photo = photoFromSlot
                }
            }

            // Non-empty photo ids that differ, ignoring case, also replace the view's photo with
            // the page's.
            if (!TextUtils.isEmpty(photoFromSlot.photoId) && !TextUtils.isEmpty(photo.photoId) && !photoFromSlot.photoId.equals(
                    photo.photoId,
                    ignoreCase = true
                )
            ) {
                view.setPhoto(photoFromSlot)
                photo = photoFromSlot
                sameImage = true
            }
        }
        // The layout is updated before either the async-load path or the setup path runs.
        this.updateViewLayout(view, vlp)

        // A pending swap or a replaced photo only starts an async load and returns without calling
        // setupImageTouchView.
        if (hasPendingSwap || sameImage) {
            val templateItem = photo.findPhotoItem()
            val uri = if (allowPan) templateItem.panImageUri else templateItem.imageUri
            FPImageLoader.getInstance()
                .loadBitmapAsync(
                    uri, this.getProperImageSize(),
                    if (photo.findPhotoItem().source === Source.Local) thumbnailDisplayOptions else displayOptions,
                    SlotImageLoadingListener(this, view, photoSlot)
                )
            return
        }

        val meta: PhotoEditHelperBase.BitmapObject = maskHelper.editor
        val old_ratio = meta.width.toFloat() / meta.height
        val old_itemId: String? = meta.itemId

        val item = photo.findPhotoItem()
        if (item != null) {
            val newBitmapMeta = PhotoEditHelperBase.BitmapObject(item.itemId, item.imageWidth, item.imageHeight)

            // The editor's size is replaced only when the aspect ratio moves by more than 0.01,
            // the dimensions differ, and the item ids differ. For example, 4000x3000 (1.333)
            // against 3000x3000 (1.0) passes the ratio test.
            if (!meta.isInvalid() && !newBitmapMeta.isInvalid() && Math.abs(
                    old_ratio - item.imageWidth
                            .toFloat() / item.imageHeight
                ) > 0.01f
            ) {
                if (meta.width != newBitmapMeta.width || meta.height != newBitmapMeta.height) {
                    if (!TextUtils.isEmpty(old_itemId) && !TextUtils.isEmpty(
                            newBitmapMeta.itemId
                        ) &&
                        !old_itemId.equals(newBitmapMeta.itemId, ignoreCase = true)
                    ) {
                        // A failed tracking call is logged and does not stop the size update
                        // below.
                        try {
                            CALTrackerHelper.sendEvent(
                                AppInfo.getApplication(), "Picture smaller", "Picture smaller",
                                "olditemid=" + old_itemId + ", itemid=" + newBitmapMeta.itemId +
                                        ", book=" + m_photoBook.bookId + ", " + CALPreference.getInstallID(), 1L
                            )
                        } catch (ex: Exception) {
                            LoggerUtil.logException("exception:", ex)
                        }
                        meta.width = newBitmapMeta.width
                        meta.height = newBitmapMeta.height
                    }
                }
            }

            // This runs for any non-null item, whether or not the editor size was changed.
            this.setupImageTouchView(view, photoSlot, meta, vlp, photo)
        }
    }

    fun updateCaptionVisibility() {
        // When social captions are off, visibilities are left untouched. A null template throws
        // here.
        if (this.m_photoBook.socialCaptionsEnabled && m_page.template!!.isSocialBook) {
            val likeCaption =
                this.m_page.findCaptionOfType(CALCaptionSlot.CaptionType.Like)
            val dateCaption =
                this.m_page.findCaptionOfType(CALCaptionSlot.CaptionType.Date)
            val locationCaption =
                this.m_page.findCaptionOfType(CALCaptionSlot.CaptionType.Location)
            val commentsCaption =
                this.m_page.findCaptionOfType(CALCaptionSlot.CaptionType.Comments)
            val showLikes = this.m_photoBook.likeCaptionEnabled && likeCaption != null && !TextUtils.isEmpty(
                likeCaption.text
            )
            val showDate = this.m_photoBook.dateCaptionEnabled && dateCaption != null && !TextUtils.isEmpty(
                dateCaption.text
            )
            val showLocation = this.m_photoBook.locationCaptionEnabled && locationCaption != null && !TextUtils.isEmpty(
                locationCaption.text
            )
            val showComments = this.m_photoBook.commentsCaptionEnabled && commentsCaption != null && !TextUtils.isEmpty(
                commentsCaption.text
            )

            var showSocialBackground =
                showLikes || showDate || showLocation
            // The net result is showComments && (showLikes || showDate || showLocation). Without a
            // comments caption the background is always hidden.
            showSocialBackground =
                if (!showComments && (showLikes || showDate || showLocation)) false else showSocialBackground

            // faceViewsBySlot also holds the line views made by drawLineSlot, so they are toggled
            // here too.
            if (this.faceViewsBySlot.size > 0) {
                for (str in this.faceViewsBySlot.keys) {
                    this.faceViewsBySlot[str]!!.visibility =
                        if (showSocialBackground) View.VISIBLE else View.GONE
                }
            }
        }
    }

    /**
     * 设置Caption
     * @param caption
     */
    open fun setCaption(caption: CALCaption) {
        // After this the page holds exactly this one caption. Its page is assigned before
        // notifyBookChanged so listeners see the link.
        this.m_page.clearCaptions()
        this.m_page.captions.add(caption)
        caption.page = this.m_page
        this.m_page.notifyBookChanged()
        caption.page = this.m_page
    }
}
