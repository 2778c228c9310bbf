package com.zalrolix.calendar.view

import android.graphics.Bitmap
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.view.ViewUtils2
import com.zalrolix.calendar.helper.CALDimensionHelper
import com.zalrolix.calendar.mode.CALCaptionSlot
import com.zalrolix.calendar.mode.CALLayoutTemplate
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoSlot
import com.zalrolix.calendar.mode.CALSpineSlot
import com.zalrolix.calendar.mode.CALTemplateMatcher
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPageViewProvider
import com.zalrolix.calendar.workflow.pages.designphotobook.ICALPhotoBookListener
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALDeleteImageView
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALTextFontSizeCalculator
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView
import com.zalrolix.fpie.R

open class CALPageView : CALBasePageView(), CALImageTouchView.OnImageTappedListener,
    CALImageTouchView.ImageChangedListener, CALImageTouchView.PhotoEditListener {

    /**
     * visible defaults to true and every other flag to false. flagEpsilon selects the spine text
     * path and cuts internalRefresh short.
     */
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

    var photoBookListener: ICALPhotoBookListener? = null
    var pageLoadingListener: PageLoadingListener? = null
    var backgroundView: ImageView? = null
    var bottomImageView: ImageView? = null
    var centerImageView: ImageView? = null
    var photoBook: CALPhotoBook? = null
    var page: CALPage? = null
    var pageWidth: Int = 0
    var pageHeight: Int = 0
    var fullHeight: Int = 0
    var extraHeight: Float = 0f
    var pageFlags: WDPageViewFlag? = null
    var bleedRect: RectF? = null
    var slotBorderView: CALSlotBorderView? = null
    var scale: Float = 1.0f
    val isEditable: Boolean = false
    var dirty2: Boolean = false
    var dirty3: Boolean = false
    var isEditing: Boolean = false
    val imageViewsBySlot: HashMap<String?, View?> = HashMap<String?, View?>()
    val bitmapsBySlot: HashMap<String?, Any?> = HashMap<String?, Any?>()
    val captionViews2: HashMap<String?, View?>? = HashMap<String?, View?>()
    val faceViewsBySlot: HashMap<String?, View?>? = HashMap<String?, View?>()
    val captionViews: HashMap<String?, View?>? = HashMap<String?, View?>()
    val captionLayouts: HashMap<String?, View?>? = HashMap<String?, View?>()
    /**
     * Load flags per slot that onPhotoLoadComplete reads, together with slotCallbacksMap.
     */
    val editHelpersBySlot: HashMap<String?, Boolean?> = HashMap<String?, Boolean?>()
    val slotCallbacksMap: HashMap<String?, Boolean?> = HashMap<String?, Boolean?>()
    var hasPhotoSlots: Boolean = false
    var allowZoom: Boolean = false
    var allowMove: Boolean = false
    var allowSwap: Boolean = false
    var showTextBorders: Boolean = false
    var allowScale: Boolean = false
    var fontSizeCalculator: CALTextFontSizeCalculator? = null
    var isDrawBorders: Boolean = false
    var gestureImageView: CALImageTouchView? = null
    var parentPageView: CALPageView? = null

    /**
     * Removes the photo of the given slot and lays the page out again with a template matching the remaining photos.
     */
    open fun changeLayoutByRemoveImage(slot: CALPhotoSlot) {
        // Removing a photo needs a template with at least two photos. Every exit path, early or
        // not, sets isDrawBorders to true.
        val tempOldTemplate = this.page!!.template
        if (tempOldTemplate == null || tempOldTemplate.photoCount < 2) {
            Log.e(LOG_TAG, "changeLayoutByRemoveImage--->return!")
            isDrawBorders = true
            return
        }
        val tempTemplateMatcher = CALTemplateMatcher()
        val tempResult =
            tempTemplateMatcher.matchRemovePage(slot.label, page, photoBook!!.templateSettings)
        var tempNewTemplate: CALLayoutTemplate? =
            tempResult.template
        if (tempNewTemplate == null) {
            Log.e(LOG_TAG, "changeLayoutByRemoveImage--->newTemplate==null")
            isDrawBorders = true
            return
        }
        Log.d(
            LOG_TAG, "changeLayoutByRemoveImage--->old template = " + tempOldTemplate.templateKey + ", new template = " + tempNewTemplate.templateKey
        )
        // The delete overlays for every old slot are torn down before the new layout.
        // updateDeleteImageView recreates them only for the slots of the final template.
        for (tempOldSlot in tempOldTemplate.getPhotoSlots(this.page!!.layoutMode)) {
            val tempSlot = tempOldSlot
            val tempLabel = tempSlot.label
            val tempView = captionViews!![tempLabel] as RelativeLayout?
            if (tempView != null) {
                tempView.setVisibility(View.GONE)
                removeView(tempView)
                captionViews.remove(tempOldSlot.label)
            }
        }

        // The photo in the excluded slot is dropped from the primary page. Each remaining photo is
        // then renamed to the slot id the matcher paired it with in the new template.
        val tempMatchedPrimaryPage = tempTemplateMatcher.primaryPage
        if (tempMatchedPrimaryPage != null) {
            val tempMatchedPrimaryPageSlotList: MutableList<CALPhotoSlot?>? =
                ArrayList<CALPhotoSlot?>()
            val tempMatchedPhotoSlot =
                tempMatchedPrimaryPage.photoSlotList
            if (tempMatchedPhotoSlot != null && !tempMatchedPhotoSlot.isEmpty()) {
                for (tempSlot in tempMatchedPhotoSlot) {
                    if (tempTemplateMatcher.excludedSlotId.equals(
                            tempSlot.label, ignoreCase = true
                        )
                    ) {
                        tempMatchedPrimaryPage.removePhoto2(
                            tempMatchedPrimaryPage.findPhotoBySlot(
                                tempTemplateMatcher.excludedSlotId
                            )
                        )
                        continue
                    }
                    // Slots are copied into a separate list so the renaming loop below does not
                    // walk the primary page's own slot list.
                    tempMatchedPrimaryPageSlotList!!.add(CALPhotoSlot(tempSlot))
                }
            }
            for (tempSlot in tempMatchedPrimaryPageSlotList!!) {
                val tempPhotoItem =
                    tempMatchedPrimaryPage.findPhotoBySlot(tempSlot!!.label)
                val tempSlotName = tempTemplateMatcher.result.findMatchedSlotId(
                    tempSlot.label,
                    CALTemplateMatcher.WDSlotRelationFromType.WDSlotRelationFromTypeDefault
                )
                if (tempPhotoItem != null) {
                    tempPhotoItem.slotName = tempSlotName
                }
            }
        }
        // Slot caches are cleared after the new template is applied, so they are not served from
        // the old layout.
        applyLayoutTemplate(tempNewTemplate)
        page!!.clearSlotCaches()
        val tempPhotoItemList = page!!.getPhotoItems()
        // With social sharing on and exactly one social photo left, the page switches to the
        // normal template for that photo. The raster and caption caches are kept only if they
        // already hold an entry for that item.
        if (photoBook!!.isSocialEnabled && tempPhotoItemList.size == 1) {
            val tempItem = tempPhotoItemList[0]
            if (tempItem != null && tempItem.source.isSocial) {
                val tempLayoutMode = this.page!!.layoutMode
                val socialTemplate = this.page!!.template
                val normalTemplate =
                    this.page!!.getNormalTemplateByPhoto(tempItem)
                if (normalTemplate == null) {
                    Log.e("WDPage", "switchTemplateBetweenNormalAndSocial--->template==null")
                } else {
                    if (socialTemplate!!.isSocialBook && !normalTemplate.isSocialBook || !socialTemplate.isSocialBook && normalTemplate.isSocialBook) {
                        if (!this.page!!.rasterCache.containsKey(tempItem.itemId)) {
                            this.page!!.rasterCache.clear()
                        }
                        if (!this.page!!.normalCaptionCache.containsKey(tempItem.itemId)) {
                            this.page!!.normalCaptionCache.clear()
                        }
                    }
                    this.page!!.applyTemplateSilently(normalTemplate)
                    var newmode: CALPage.LayoutMode = tempLayoutMode
                    // Social to normal maps DefaultCP to Default and EnlargeCP to Enlarge. Normal
                    // to social maps Default to Enlarge and DefaultCP to EnlargeCP. Any other mode
                    // is kept as it is.
                    if (socialTemplate.isSocialBook && !normalTemplate.isSocialBook) {
                        //social转成非social
                        if (tempLayoutMode == CALPage.LayoutMode.ModeDefaultCP) {
                            newmode = CALPage.LayoutMode.ModeDefault
                        } else if (tempLayoutMode == CALPage.LayoutMode.ModeEnlargeCP) {
                            newmode = CALPage.LayoutMode.ModeEnlarge
                        }
                    }
                    if (!socialTemplate.isSocialBook && normalTemplate.isSocialBook) {
                        //非social换成social
                        if (tempLayoutMode == CALPage.LayoutMode.ModeDefault) {
                            newmode = CALPage.LayoutMode.ModeEnlarge
                        } else if (tempLayoutMode == CALPage.LayoutMode.ModeDefaultCP) {
                            newmode = CALPage.LayoutMode.ModeEnlargeCP
                        }
                    }
                    this.page!!.setLayoutMode(newmode)

                    this.page!!.getCaptionCache(tempItem)
                    // Caption views from the previous layout are removed and the map is cleared.
                    // Their layouts exist only when allowScale is set, so they are removed and
                    // cleared only then.
                    val tempCaptionViews = captionViews2
                    if (tempCaptionViews != null && tempCaptionViews.size > 0) {
                        val captionLayouts = captionLayouts
                        for (tmpslot in tempCaptionViews.keys) {
                            val tempCaptionView = tempCaptionViews[tmpslot]
                            removeView(tempCaptionView)
                            if (this.allowScale) {
                                val tempCaptionLayout =
                                    captionLayouts!![tmpslot]
                                removeView(tempCaptionLayout)
                            }
                        }
                        tempCaptionViews.clear()
                        if (this.allowScale) {
                            captionLayouts!!.clear()
                        }
                    }
                    // The social switch replaced the page template, so the delete overlays below
                    // are built from the template actually applied, not the matcher result.
                    tempNewTemplate = this.page!!.template
                }
            }
        }
        page!!.refreshPhotoEditInfos()
        page!!.notifyBookChanged()
        val tempBook = this.page!!.photoBook
        // The page index is captured before the refresh and then passed to notifyPageChanged.
        val tempIndex = pageIndex
        gestureImageView = null
        gestureImageView = m_gesture_imageView
        internalRefresh(tempResult, tempOldTemplate)
        if (tempBook != null) {
            tempBook.notifyPageChanged(page, tempIndex)
        } else {
            Log.e(LOG_TAG, "changeLayoutByRemoveImage--->photoBook==null!")
        }
        refreshPage2()
        notifyPageIndex()
        // The overlays use the page's current layout mode, which the social switch may have
        // changed.
        for (tempDeleteSlot in tempNewTemplate!!.getPhotoSlots(this.page!!.layoutMode)) {
            updateDeleteImageView(tempDeleteSlot, null, null)
        }
        isDrawBorders = true
    }

    fun getSingleLineTextParam(
        slot: CALCaptionSlot, textView: TextView
    ): CALTextFontSizeCalculator.SingLineTextParam {
        // One calculator is reused across calls, and every input field is overwritten here before
        // each calculation.
        if (fontSizeCalculator == null) {
            fontSizeCalculator = CALTextFontSizeCalculator()
        }
        val tempCalculator = fontSizeCalculator
        tempCalculator!!.slotId = slot.label
        tempCalculator.pageSize = SizeF(pageWidth.toFloat(), pageHeight.toFloat())
        tempCalculator.page = wdPage
        var tempText = ""
        if (textView.text != null) {
            tempText = textView.text.toString()
        }
        tempCalculator.text = tempText
        // Slot sizes scale by the page size. For example, pageWidth 1000 and slot.width 0.5 give a
        // text rect 500 px wide.
        tempCalculator.textRect = RectF(
            0.0f, 0.0f, pageWidth * slot.width, pageHeight * slot.height
        )
        tempCalculator.multiLine = false
        // On a spine, the length is the page height and the thickness is length × spineWidth. For
        // example, 2000 × 0.02 gives 40. x and width scale by the length, y and height by the
        // thickness.
        if (pageFlags != null && pageFlags!!.flagEpsilon && slot is CALSpineSlot) {
            CALDimensionHelper.getInstance()
            val tempSpineSlot = CALDimensionHelper.createSpineSlot()
            tempCalculator.spineLength = pageHeight.toFloat()
            tempCalculator.spineThickness = tempCalculator.spineLength * tempSpineSlot.spineWidth
            tempCalculator.textRect = RectF(
                tempCalculator.spineLength * tempSpineSlot.x,
                tempCalculator.spineThickness * tempSpineSlot.y,
                tempCalculator.spineLength * tempSpineSlot.width + tempCalculator.spineLength * tempSpineSlot.x,
                tempCalculator.spineThickness * tempSpineSlot.height + tempCalculator.spineThickness * tempSpineSlot.y
            )
            return tempCalculator.calcSpineTextParam()
        } else {
            return tempCalculator.calcSingleLineTextParam()
        }
    }

    fun onPhotoLoadComplete() {
        var areAllPhotoLoaded = true
        // A page counts as loaded only when every flag in both maps is true. Empty maps count as
        // loaded, and a null flag throws.
        for (tempEntry in editHelpersBySlot.entries) {
            if (!tempEntry.value!!) {
                areAllPhotoLoaded = false
                break
            }
        }
        for (tempEntry in slotCallbacksMap.entries) {
            if (!tempEntry.value!!) {
                areAllPhotoLoaded = false
                break
            }
        }
        if (areAllPhotoLoaded && pageLoadingListener != null) {
            var canNotify = true
            var tempTemplate: CALLayoutTemplate? = null
            var tempPhotSlots: MutableList<CALPhotoSlot>? = null
            if (page != null) {
                tempTemplate = page!!.template
                if (tempTemplate != null) {
                    tempPhotSlots = tempTemplate.getPhotoSlots(this.page!!.layoutMode)
                }
            }
            // A template with no photos and no photo slots is not reported until one caption view
            // exists per caption slot. A null caption slot list counts as zero slots.
            if (page != null && tempTemplate != null && tempTemplate.hasNoPhotos()) {
                if (tempPhotSlots != null && tempPhotSlots.size > 0) {
                } else {
                    var tempCaptionSlots = tempTemplate.getCaptionSlots(this.page!!.layoutMode)
                    if (tempCaptionSlots == null) {
                        tempCaptionSlots = ArrayList<CALCaptionSlot?>()
                    }
                    if (captionViews2 == null || captionViews2.size != tempCaptionSlots.size) {
                        canNotify = false
                    }
                }
            }
            if (canNotify) {
                Log.d(LOG_TAG, "onPhotoLoadComplete: photo load states $editHelpersBySlot")
                // Nothing here records that the listener was told, so every call that meets these
                // conditions notifies it again.
                pageLoadingListener!!.onLoadStarted(this)
            }
        }
    }

    fun updateDeleteImageView(
        slot: CALPhotoSlot, result: CALTemplateMatcher.WDTemplateMatcherResult?, template: CALLayoutTemplate?
    ) {
        val photos = this.page!!.photos
        // A null photo list does not stop the update. Only a non-null empty list does.
        if (photos != null && photos.size <= 0) return
        val tempPhotoItem = this.page!!.findPhotoBySlot(slot.label) ?: return
        val tempImageView = imageViewsBySlot.get(slot.label)
                as ImageView?
        if (tempImageView == null) return

        val tempParams = createSlotLayoutParams(slot, 1f)
        // In this class, captionViews holds the delete overlays, keyed by slot label.
        var tempLayout = captionViews!![slot.label] as RelativeLayout?
        if (this.allowMove) {
            val tempRelativeParams2 = FrameLayout.LayoutParams(tempParams.width, tempParams.height)

            // On the front and rear cover the delete view stays inactive unless the page has the flag
            var isHiddenImageView = false
            if (pageType == CALPage.PageType.CoverFront || pageType == CALPage.PageType.CoverRear) {
                if (!this.hasPageWithWdFlag()) {
                    isHiddenImageView = true
                }
            }
            tempRelativeParams2.leftMargin = tempParams.leftMargin
            tempRelativeParams2.topMargin = tempParams.topMargin
            if (tempLayout != null) {
                updateViewLayout(tempLayout, tempRelativeParams2)
            } else {
                tempLayout = CALDeleteImageView(context)
                addView(tempLayout, tempRelativeParams2)
                captionViews[slot.label] = tempLayout
            }
            // The hint text is only ever hidden here, never shown again, so once it is gone it
            // stays gone for the reused overlay.
            if (imageViewsBySlot.keys.size > 1 || isHiddenImageView) {
                tempLayout.findViewById<TextView>(R.id.delete_info).visibility = View.GONE
            }
            tempLayout.visibility = View.VISIBLE
            if (!isHiddenImageView) {
                tempLayout.tag = slot
                tempLayout.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        // The photo count is checked at click time. With only one image view left,
                        // a click just redraws.
                        if (imageViewsBySlot.keys.size > 1) {
                            changeLayoutByRemoveImage(view.tag as CALPhotoSlot)
                            return
                        }
                        invalidate()
                    }
                })
                return
            }
            // INVISIBLE keeps the delete icon's space in the overlay layout, unlike GONE.
            tempLayout.findViewById<View>(R.id.delete_image).visibility = View.INVISIBLE
            return
        }
        // Without allowMove the overlay is hidden but stays in captionViews, so it is reused if
        // moving is enabled later.
        if (tempLayout != null) {
            tempLayout.visibility = View.GONE
        }
    }

    fun internalRefresh() {
        val LOG_TAG = "pagination"
        // The page itself is pageWidth × fullHeight, while every layer below is pageWidth ×
        // pageHeight at the top left corner.
        var tempParams = layoutParams
        if (tempParams == null) {
            tempParams = ViewGroup.LayoutParams(this.pageWidth, this.fullHeight)
        } else {
            tempParams.width = this.pageWidth
            tempParams.height = this.fullHeight
        }
        layoutParams = tempParams
        // Each layer is created once and only resized on later calls. Since addView stacks later
        // children on top, first creation puts the center view above the bottom view, and the
        // bottom view above the background.
        if (backgroundView == null) {
            backgroundView = ImageView(context)
            backgroundView!!.setId(R.id.color_pattern_view)
            tempParams = FrameLayout.LayoutParams(this.pageWidth, this.pageHeight)
            tempParams.leftMargin = 0
            tempParams.topMargin = 0
            addView(backgroundView, tempParams)
        } else {
            tempParams = FrameLayout.LayoutParams(this.pageWidth, this.pageHeight)
            tempParams.leftMargin = 0
            tempParams.topMargin = 0
            updateViewLayout(backgroundView, tempParams)
        }

        val tempPage = this.page!!
        // Inside covers always get the fixed inside-cover color, even when the page has a pattern
        // or a background color.
        if (tempPage.pageType == CALPage.PageType.CoverFrontBack || tempPage.pageType == CALPage.PageType.CoverRearBack) {
            backgroundView!!.setBackgroundColor(resources.getColor(R.color.clr_insidecover))
            Log.d(LOG_TAG, "internalRefresh--->insidecover")
        } else if (tempPage.hasPatternBackground()) {
            val tempPatternId = tempPage.patternId()
            val tempPatternCallBack: ViewPositionCallBack = object : ViewPositionCallBack(tempPatternId) {
                fun onLoadFailed(bitmap: Bitmap?, viewWidth: Int, viewHeight: Int) {
                    backgroundView!!.setImageBitmap(bitmap)
                    backgroundView!!.scaleType = ImageView.ScaleType.CENTER_CROP
                    onPhotoLoadComplete()
                }
            }
            loadImage(this.page!!.patternId(), null, tempPatternCallBack, false, null)
        } else {
            backgroundView!!.setBackgroundColor(tempPage.backgroundColorInt)
        }

        val tmpCurrentPageIndex = this.photoBook!!.indexOfPage(tempPage)
        // Foreground border: right or left depending on page parity, none on the first and last page
        if (bottomImageView != null) {
            // The first and last pages get no border. On this update path their existing
            // background is left untouched rather than cleared.
            if (0 != tmpCurrentPageIndex) {
                CALPageViewProvider.instance()
                if (CALPageViewProvider.getPageCount() - 1 != tmpCurrentPageIndex) {
                    if (tmpCurrentPageIndex % 2 == 0) {
                        if (tempPage.bookType == CALPhotoBook.CALBookType.SquareCalendar) {
                            bottomImageView!!.setBackgroundResource(R.drawable.cal_page_border_right_square)
                        } else {
                            bottomImageView!!.setBackgroundResource(R.drawable.cal_page_border_right)
                        }
                    } else {
                        if (tempPage.bookType == CALPhotoBook.CALBookType.SquareCalendar) {
                            bottomImageView!!.setBackgroundResource(R.drawable.cal_page_border_left_square)
                        } else {
                            bottomImageView!!.setBackgroundResource(R.drawable.cal_page_border_left)
                        }
                    }
                }
            }
            tempParams = FrameLayout.LayoutParams(this.pageWidth, this.pageHeight)
            tempParams.leftMargin = 0
            tempParams.topMargin = 0
            updateViewLayout(bottomImageView, tempParams)
        } else {
            bottomImageView = ImageView(context)
            bottomImageView!!.setId(R.id.calendar_page_foreground)
            CALPageViewProvider.instance()
            if (0 != tmpCurrentPageIndex && CALPageViewProvider.getPageCount() - 1 != tmpCurrentPageIndex
            ) {
                if (tmpCurrentPageIndex % 2 == 0) {
                    if (tempPage.bookType == CALPhotoBook.CALBookType.SquareCalendar) {
                        bottomImageView!!.setBackgroundResource(R.drawable.cal_page_border_right_square)
                    } else {
                        bottomImageView!!.setBackgroundResource(R.drawable.cal_page_border_right)
                    }
                } else {
                    if (tempPage.bookType == CALPhotoBook.CALBookType.SquareCalendar) {
                        bottomImageView!!.setBackgroundResource(R.drawable.cal_page_border_left_square)
                    } else {
                        bottomImageView!!.setBackgroundResource(R.drawable.cal_page_border_left)
                    }
                }
            }
            tempParams = FrameLayout.LayoutParams(this.pageWidth, this.pageHeight)
            tempParams.leftMargin = 0
            tempParams.topMargin = 0
            addView(bottomImageView, tempParams)
        }
        // Pages with flagEpsilon stop here, so the center view is never created and the
        // InstantBook visibility step below does not run.
        if (this.pageFlags != null && this.pageFlags!!.flagEpsilon) {
            return
        }
        // 背景封面
        if (centerImageView != null) {
            if (tmpCurrentPageIndex != 0) {
                CALPageViewProvider.instance()
                if (CALPageViewProvider.getPageCount() - 1 != tmpCurrentPageIndex) {
                    if (tmpCurrentPageIndex % 2 == 0) {
                        centerImageView!!.setBackgroundResource(R.drawable.cal_page_front_right)
                    } else {
                        centerImageView!!.setBackgroundResource(R.drawable.cal_page_front_left)
                    }
                }
            }
            tempParams = FrameLayout.LayoutParams(this.pageWidth, this.pageHeight)
            tempParams.leftMargin = 0
            tempParams.topMargin = 0
            updateViewLayout(centerImageView, tempParams)
        } else {
            centerImageView = ImageView(context)
            centerImageView!!.setId(R.id.calendar_page_background)
            CALPageViewProvider.instance()
            // Only a newly created center view gets the rear cover on the last page. The update
            // path above never sets it.
            if (CALPageViewProvider.getPageCount() - 1 == tmpCurrentPageIndex) {
                centerImageView!!.setBackgroundResource(R.drawable.cal_page_cover_rear)
            } else if (0 != tmpCurrentPageIndex) {
                if (tmpCurrentPageIndex % 2 == 0) {
                    centerImageView!!.setBackgroundResource(R.drawable.cal_page_front_right)
                } else {
                    centerImageView!!.setBackgroundResource(R.drawable.cal_page_front_left)
                }
            }
            tempParams = FrameLayout.LayoutParams(this.pageWidth, this.pageHeight)

            tempParams.leftMargin = 0
            tempParams.topMargin = 0

            addView(centerImageView, tempParams)
        }
        // Both overlay layers are shown only for InstantBook pages and hidden for every other book
        // type.
        if (this.page!!.bookType == CALPhotoBook.CALBookType.InstantBook) {
            centerImageView!!.setVisibility(View.VISIBLE)
            bottomImageView!!.setVisibility(View.VISIBLE)
        } else {
            centerImageView!!.setVisibility(View.GONE)
            bottomImageView!!.setVisibility(View.GONE)
        }
    }

    /**
     * Only logs the event. Interception behaves exactly as in the superclass.
     */
    final override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        ViewUtils2.logEvent("onInterceptTouchEvent event = ", event, "test touch${hashCode()}")
        val result = super.onInterceptTouchEvent(event)
        return result
    }

    /**
     * Only logs the event and returns the superclass result unchanged.
     */
    final override fun onTouchEvent(event: MotionEvent): Boolean {
        ViewUtils2.logEvent("onTouchEvent event = ", event, "test touch${hashCode()}")
        val result = super.onTouchEvent(event)
        return result
    }

    companion object {
        private val LOG_TAG: String? = "CALPageView"
        val PAGE_MARGIN: Int = DeviceUtil.dipToPixels(AppInfo.getApplication(), 15f)
    }
}
