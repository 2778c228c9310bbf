package com.zalrolix.calendar.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.RectF
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.math.MathUtil
import com.zalrolix.calendar.info.CALBackCoverConfig
import com.zalrolix.calendar.mode.CALCaptionSlot
import com.zalrolix.calendar.mode.CALLayoutTemplate
import com.zalrolix.calendar.mode.CALLineSlot
import com.zalrolix.calendar.mode.CALLogoSlot
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoSlot
import com.zalrolix.calendar.mode.CALSlot
import com.zalrolix.calendar.workflow.pages.changelayout.Util.CALBorderHandleHelper
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView
import com.zalrolix.fpie.R

open class CALPageView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        CALBasePageView(context, attrs, defStyleAttr),
        CALImageTouchView.OnImageTappedListener,
        CALImageTouchView.ImageChangedListener,
        CALImageTouchView.PhotoEditListener {

    companion object {
        @JvmField
        var sharedCounter = 0
    }

    // holds decoration views such as the logo image view
    val decorViews = hashMapOf<String, View>()

    var pageLoadingListener: PageLoadingListener? = null
    var pageBitmap: Bitmap? = null
    var pageWidth = 0
    var pageHeight = 0
    var scale = 1.0f

    var photoBook: CALPhotoBook? = null
    lateinit var page: CALPage
    var pageFlags: WDPageViewFlag? = null
    var borderDrawParam: CALBorderHandleHelper.BHDrawParam? = null
    var pageRect: RectF? = null

    lateinit var slotBorderView: CALSlotBorderView

    var loaded = false
    var editing = false
    @JvmField
    var editMode = false
    // Keyed by slot name. setEditMode only changes the CALImageTouchView values in this map.
    val imageViewsBySlot = HashMap<String?, ImageView>()
    val secondaryViews = HashMap<Any?, Any?>()
    val captionViews = HashMap<Any?, Any?>()
    val lineViewsBySlot = HashMap<Any?, Any?>()
    val auxiliaryViews = HashMap<Any?, Any?>()
    var showLikeCaption = false
    var dirty3 = false
    var borderInset = 0f
    var touchInset = 0f

    var hasEnlargedLayout = false

    var activeTouchView: CALImageTouchView? = null

    val pendingSlots = ArrayList<CALSlot>()

    var parentPageView: CALPageView? = null

    fun updateLogo() {
        if (page.isRearCover) {
            var iv = decorViews["fp_calendar_logo"] as ImageView?
            val backCoverConfig: CALBackCoverConfig? = page.backCoverConfig
            val logoSlot: CALSlot? =
                if (backCoverConfig != null) CALLogoSlot.getLogoSlot(backCoverConfig) else CALLogoSlot.getOldLogoSlot()
            var lp: FrameLayout.LayoutParams
            if (logoSlot != null) {
                val dedicationSlot: CALSlot? = page.dedicationSlot
                // Slot geometry is in fractions of the page, so x 0.1 on a 1000 px wide page gives
                // a 100 px left margin.
                lp = FrameLayout.LayoutParams(
                    MathUtil.mathRound2Int(logoSlot.width * pageWidth),
                    MathUtil.mathRound2Int(logoSlot.height * pageHeight)
                )
                lp.leftMargin = MathUtil.mathRound2Int(logoSlot.x * pageWidth)
                lp.topMargin = MathUtil.mathRound2Int(logoSlot.y * pageHeight)
                if (!page.keepDedicationPosition && dedicationSlot != null) {
                    // Unless the dedication position is kept, the logo's top sits midway between
                    // the logo and dedication slot y values. With y 0.8 and 0.6 on a 1000 px page,
                    // the top margin is 700.
                    lp.topMargin = MathUtil.mathRound2Int(((logoSlot.y + dedicationSlot.y) / 2.0f) * pageHeight)
                }
            } else {
                val width: Float = pageWidth * 0.15f
                // Fallback logo when no slot exists: width is 15% of the page and height keeps the
                // 633:195 proportion, so a 1000 px wide page gives 150 x 46.2, rounded to 150 x
                // 46.
                val logoHeight = (width * 195.0f) / 633.0f
                lp = FrameLayout.LayoutParams(MathUtil.mathRound2Int(width), MathUtil.mathRound2Int(logoHeight))
                // Centered horizontally, with the logo's vertical center at 90% of the page
                // height.
                lp.leftMargin = MathUtil.mathRound2Int((pageWidth / 2.0f) - (width / 2.0f))
                lp.topMargin = MathUtil.mathRound2Int((pageHeight * 0.9f) - (logoHeight / 2.0f))
            }
            // The logo view is created once and stored under its key. Later calls only move it, so
            // repeated updates never add a second logo.
            if (iv != null) {
                updateViewLayout(iv, lp)
            } else {
                iv = ImageView(context).apply {
                    addView(this, lp)
                }
                decorViews["fp_calendar_logo"] = iv
            }
            if (page.logoVisible) {
                if (page.isLightBackground) {
                    iv.setImageResource(R.drawable.cal_logo_pashadow)
                } else {
                    iv.setImageResource(R.drawable.cal_logo_pashadow)
                }
                // the calendar app tints the logo with its primary color
                if (AppInfo.getAppName() == APP_NAME.CalendarApp) {
                    iv.imageTintList = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.colorPrimary))
                }
            } else {
                // A hidden logo keeps its view with no drawable, so the next call can reuse it.
                iv.setImageDrawable(null)
            }
            val dedicationSlot: CALCaptionSlot? = page.dedicationSlot
            // The dedication caption is laid out again because its position can depend on the
            // logo's.
            if (dedicationSlot != null && page.dedicationCaption != null) {
                updateCaptionSlot(dedicationSlot)
            }
        }
    }

    // editing is always the opposite of editMode. In edit mode the page drops its touch listener
    // and lets the parent intercept touches from the image views; otherwise gestures come back on.
    fun setEditMode(q: Boolean) {
        editMode = q
        val v = imageViewsBySlot
        if (q) {
            editing = false
            setOnTouchListener(null)
            if (v != null) {
                for (view in v.values) {
                    if (view is CALImageTouchView) {
                        view.setParentForceInterceptTouchEvent(true)
                        view.setOnTouchListener(null)
                    }
                }
            }
        } else {
            editing = true
            enableGestures(true)
            if (v != null) {
                for (view in v.values) {
                    if (view is CALImageTouchView) {
                        view.setParentForceInterceptTouchEvent(false)
                    }
                }
            }
        }
    }

    fun applyScaleAndListener(width: Int, height: Int, pageLoadingListener: PageLoadingListener?) {
        // Rescales only when the size changed and the current page size is positive, which avoids
        // dividing by zero. A 500 px page shown at 1000 px gets scaleX 2.
        if ((width != pageWidth || height != pageHeight) && pageWidth > 0 && pageHeight > 0) {
            scaleX = width / pageWidth.toFloat()
            scaleY = height / pageHeight.toFloat()
        }
        this.pageLoadingListener = pageLoadingListener
    }

    // Grows the rectangle by borderInset on every side. With inset 4, margin 10 and width 100 this
    // gives margin 6 and width 108; toInt truncates toward zero.
    fun inflateLayoutParams(lp: FrameLayout.LayoutParams): FrameLayout.LayoutParams {
        val layoutParams = FrameLayout.LayoutParams(lp.width, lp.height)
        layoutParams.leftMargin = (lp.leftMargin - borderInset).toInt()
        layoutParams.topMargin = (lp.topMargin - borderInset).toInt()
        layoutParams.width = (lp.width + borderInset * 2).toInt()
        layoutParams.height = (borderInset * 2 + lp.height).toInt()
        return layoutParams
    }

    /**
     * 只刷新一个槽（照片或文字）相应的位置
     * @param slotName String
     */
    open fun refreshSlot(slotName: String) {
        // An empty name is logged and ignored.
        if (TextUtils.isEmpty(slotName)) {
            Log.e("CALPageView", "refreshSlotPartially: slotName is Empty")
            return
        }

        var slot: CALSlot? = null
        if (!TextUtils.isEmpty(slotName)) {
            // Photo slots are searched first, so a name used by both a photo and a caption slot
            // resolves to the photo.
            slot = getPhotoSlotBySlotName(slotName)
            if (slot == null) {
                slot = getCaptionSlotByName(slotName)
            }
        }

        if (slot != null) {
            // slot为文字
            if (slot is CALCaptionSlot) {
                val captionSlot = slot
                val captionSlots = page.template.getCaptionSlots(page.layoutMode)

                if (captionSlots != null && captionSlots.isNotEmpty()) {
                    for (i in captionSlots.indices) {
                        val currentSlot = captionSlots[i] as CALCaptionSlot
                        updateCaptionSlot(currentSlot)
                    }
                }

                val dedicationCaption = page.dedicationCaption
                val dedicationSlot = page.dedicationSlot
                if (dedicationCaption != null && dedicationSlot != null) {
                    updateCaptionSlot(dedicationSlot)
                }
            } else {
                updatePhotoSlot(slot as CALPhotoSlot, null, null, true)
            }
        }
    }

    fun getSlotRect(slotName: String?): RectF {
        // With no flags the rectangle is computed for screen, not print.
        val flags = pageFlags
        return page.calculateSlotRect(
            slotName,
            SizeF(pageWidth.toFloat(), pageHeight.toFloat()),
            flags != null && flags.isPrintMode
        )
    }

    fun refreshSocialCaptions() {
        // photoBook must be set before this call, or the !! throws.
        val book = photoBook!!
        if (book.showSocialCaptions && page.template.isSocialBook()) {
            val likeCaption = page.findCaptionOfType(CALCaptionSlot.CaptionType.Like)
            val dateCaption = page.findCaptionOfType(CALCaptionSlot.CaptionType.Date)
            val locationCaption = page.findCaptionOfType(CALCaptionSlot.CaptionType.Location)
            val commentsCaption = page.findCaptionOfType(CALCaptionSlot.CaptionType.Comments)
            // Each of the four social caption types must already have a TextView in captionViews,
            // or these casts throw.
            val likeTextView = captionViews[likeCaption.slot] as TextView
            val dateTextView = captionViews[dateCaption.slot] as TextView
            val locationTextView = captionViews[locationCaption.slot] as TextView
            val commentsTextView = captionViews[commentsCaption.slot] as TextView

            // a caption is hidden when it is switched off or has no text
            val hideDate = !book.showDate || TextUtils.isEmpty(dateCaption.text)
            val hideLike = !book.showLike || TextUtils.isEmpty(likeCaption.text)
            val hideLocation = !book.showLocation || TextUtils.isEmpty(locationCaption.text)
            val hideComments = !book.showComments || TextUtils.isEmpty(commentsCaption.text)

            val dateSlot = page.findCaptionSlot(dateCaption.slot)
            val likeSlot = page.findCaptionSlot(likeCaption.slot)
            val locationSlot = page.findCaptionSlot(locationCaption.slot)
            val commentsSlot = page.findCaptionSlot(commentsCaption.slot)
            val dateParams = inflateLayoutParams(createSlotLayoutParams(dateSlot, 1.0f))
            val likeParams = inflateLayoutParams(createSlotLayoutParams(likeSlot, 1.0f))
            val locationParams = inflateLayoutParams(createSlotLayoutParams(locationSlot, 1.0f))
            val commentsParams = inflateLayoutParams(createSlotLayoutParams(commentsSlot, 1.0f))

            val template = page.template
            val layoutMode: CALPage.LayoutMode = page.layoutMode
            val lineSlotsByMode = template.lineSlotsByMode
            // With no map the list is empty. A layout mode with no entry borrows the line slots of
            // its related enlarge/shrink mode. At least one line slot must resolve, because index
            // 0 is read.
            val lineSlots = if (lineSlotsByMode == null) {
                ArrayList<CALLineSlot>()
            } else if (lineSlotsByMode[layoutMode] == null) {
                lineSlotsByMode[CALLayoutTemplate.findRelevantLayoutModeByEnlargeShrink(layoutMode)] as ArrayList<*>
            } else {
                lineSlotsByMode[layoutMode] as ArrayList<*>
            }
            val lineSlot = lineSlots[0] as CALLineSlot
            val lineView = lineViewsBySlot[lineSlot.label] as ImageView
            val lineWidth = (Math.abs(lineSlot.width - lineSlot.x) * pageWidth).toInt()
            // The separator line is always 1 dp high, whatever the page scale.
            val lineHeight = DeviceUtil.dipToPixels(AppInfo.getApplication(), 1.0f)
            val lineParams = FrameLayout.LayoutParams(lineWidth, lineHeight)
            lineParams.leftMargin = (lineSlot.x * pageWidth.toDouble()).toInt()
            lineParams.topMargin = (lineSlot.y * pageHeight.toDouble()).toInt()

            // hidden captions close the gap: vertically, or horizontally when sharp is 2
            if (page.template.sharp != 2) {
                if (hideDate) {
                    val offsetY = (likeSlot.y - dateSlot.y) * pageHeight
                    likeParams.topMargin = (likeParams.topMargin - offsetY).toInt()
                    locationParams.topMargin = (locationParams.topMargin - offsetY).toInt()
                    commentsParams.topMargin = (commentsParams.topMargin - offsetY).toInt()
                    lineParams.topMargin = (lineParams.topMargin - offsetY).toInt()
                }
                if (hideLike) {
                    val offsetY = (locationSlot.y - likeSlot.y) * pageHeight
                    locationParams.topMargin = (locationParams.topMargin - offsetY).toInt()
                    commentsParams.topMargin = (commentsParams.topMargin - offsetY).toInt()
                    lineParams.topMargin = (lineParams.topMargin - offsetY).toInt()
                }
                if (hideLocation) {
                    val offsetY = ((lineSlot.y - locationSlot.y) * pageHeight).toFloat()
                    commentsParams.topMargin = (commentsParams.topMargin - offsetY).toInt()
                    lineParams.topMargin = (lineParams.topMargin - offsetY).toInt()
                }
            } else {
                // When sharp is 2, captions sit side by side. Only like and location shift left;
                // comments and the line keep their places.
                if (hideDate) {
                    val offsetX = (likeSlot.x - dateSlot.x) * pageWidth
                    likeParams.leftMargin = (likeParams.leftMargin - offsetX).toInt()
                    locationParams.leftMargin = (locationParams.leftMargin - offsetX).toInt()
                }
                if (hideLike) {
                    val offsetX = (locationSlot.x - likeSlot.x) * pageWidth
                    locationParams.leftMargin = (locationParams.leftMargin - offsetX).toInt()
                }
            }

            // If comments are the only text left, they take the date's top margin and the other
            // three are removed. Otherwise visibility follows the show flags alone, so a caption
            // that is on but empty stays visible even though its gap was closed.
            if (!hideComments && hideLike && hideLocation && hideDate) {
                // only comments remain: move them up to the first caption's place
                commentsParams.topMargin = dateParams.topMargin
                likeTextView.visibility = View.GONE
                dateTextView.visibility = View.GONE
                locationTextView.visibility = View.GONE
            } else {
                likeTextView.visibility = if (book.showLike) View.VISIBLE else View.GONE
                dateTextView.visibility = if (book.showDate) View.VISIBLE else View.GONE
                locationTextView.visibility = if (book.showLocation) View.VISIBLE else View.GONE
            }
            // Margins are applied after the visibility changes so hidden and shown views get their
            // final positions together.
            updateViewLayout(likeTextView, likeParams)
            updateViewLayout(dateTextView, dateParams)
            updateViewLayout(locationTextView, locationParams)
            updateViewLayout(commentsTextView, commentsParams)
            updateViewLayout(lineView, lineParams)
        }
    }

    interface PageLoadingListener {
        fun onPageLoadStarted(pageView: CALPageView)

        fun onPageLoadFinished(pageView: CALPageView)
    }

    // All flags start false except showShadow, which starts true.
    open class WDPageViewFlag {
        var isThumbnail = false
        var isPreview = false
        var hideBorder = false
        var hideCaptions = false
        var isPrintMode = false
        var isReadOnly = false
        var showGuides = false
        var showShadow = true
    }

    open class PngTag(val name: String?, val size: SizeF?, val path: String?, val index: Int) {

        /**
         * Two tags are equal only when both sizes are non-null. Paths are compared with
         * TextUtils.equals, so two null paths match.
         */
        final override fun equals(other: Any?): Boolean {
            if (other == null) {
                return false
            }
            if (other !is PngTag) {
                return false
            }
            val tag = other
            val otherSize = tag.size ?: return false
            val ownSize = size ?: return false
            return tag.name!! == name && otherSize.width == ownSize.width && otherSize.height == ownSize.height &&
                    TextUtils.equals(tag.path, path) && tag.index == index
        }
    }

    interface ReloadPhotoCallback
}
