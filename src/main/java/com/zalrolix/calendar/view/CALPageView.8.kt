package com.zalrolix.calendar.view

import android.graphics.RectF
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.calendar.mode.CALCaption
import com.zalrolix.calendar.mode.CALCaptionSlot
import com.zalrolix.calendar.mode.CALDedicationCaptionSlot
import com.zalrolix.calendar.mode.CALLayoutTemplate
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.mode.CALPhotoSlot
import com.zalrolix.calendar.tools.CALMultiLineCaptionUtils
import com.zalrolix.calendar.tools.CALPageTextView
import com.zalrolix.calendar.tools.CALUtils
import com.zalrolix.calendar.workflow.pages.changelayout.Util.CALBorderHandleHelper
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALTextFontSizeCalculator
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView
import com.zalrolix.fpie.R
import org.json.JSONException

open class CALPageView : CALBasePageView, CALImageTouchView.OnImageTappedListener,
    CALImageTouchView.ImageChangedListener, CALImageTouchView.PhotoEditListener {
    @JvmField
    var captionText: String? = null
    @JvmField
    var photoBook: CALPhotoBook? = null
    @JvmField
    var page: CALPage? = null
    @JvmField
    var pageViewWidth: Int = 0
    @JvmField
    var pageViewHeight: Int = 0
    @JvmField
    var borderDrawParam: CALBorderHandleHelper.BHDrawParam? = null
    @JvmField
    var pageRect: RectF? = null
    @JvmField
    var slotBorderView: CALSlotBorderView? = null
    @JvmField
    var pageScale: Float = 1.0f
    @JvmField
    var touchEnabled: Boolean = true
    @JvmField
    var captionEditable: Boolean = false
    @JvmField
    val photoViews: HashMap<Any?, Any?> = HashMap()
    @JvmField
    val captionViews2: HashMap<String, CALPageTextView> = HashMap()
    @JvmField
    var pageTextView: CALPageTextView? = null
    @JvmField
    val slotViews: HashMap<Any?, Any?> = HashMap()
    @JvmField
    val slotCache: HashMap<Any?, Any?> = HashMap()
    @JvmField
    val captionLayouts: HashMap<String, LinearLayout> = HashMap()
    @JvmField
    var layoutReady: Boolean = false
    @JvmField
    var showTextBorders: Boolean = false
    @JvmField
    var allowScale: Boolean = false
    @JvmField
    var dirty: Boolean = false
    @JvmField
    var hasEnlargedLayout: Boolean = false
    @JvmField
    var isEditing: Boolean = false
    @JvmField
    var borderInset: Float = 0f
    @JvmField
    var dividerOffset: Float = 0f
    @JvmField
    var borderWidth: Float = 0f
    @JvmField
    var isDraggingSlot: Boolean = false
    @JvmField
    var hasPendingSwap: Boolean = false
    @JvmField
    var gestureImageView: CALImageTouchView? = null
    @JvmField
    var currentPhotoSlot: CALPhotoSlot? = null
    @JvmField
    var m_bookCueColor: String? = null
    @JvmField
    var linkedPageView: CALPageView? = null

    /**
     * The border is shown only with a gesture view, a page carrying the flag, and an enlarged
     * layout. isDraggingSlot mirrors that state.
     */
    fun refreshSlotBorder() {
        val page = this.page
        // Templates that hide photo slot borders hide the border view and skip all edge work.
        if (page != null && page.template != null && page.template.hidePhotoSlotBorder) {
            if (slotBorderView != null) {
                val v = slotBorderView!!
                v.setVisibility(View.GONE)
            }
            return
        }
        var showBorder = gestureImageView != null && hasPageWithWdFlag() && hasEnlargedLayout
        isDraggingSlot = showBorder
        if (slotBorderView != null) {
            val v = slotBorderView!!
            v.setVisibility(if (showBorder) View.VISIBLE else View.GONE)
        }
        if (isDraggingSlot) {
            var slot = getSelectedPhotoSlotCache()
            // A pending swap whose target names an existing slot overrides the selected slot.
            if (hasPendingSwap && m_bookCueColor != null && getPhotoSlotBySlotName(m_bookCueColor!!) != null) {
                slot = getPhotoSlotBySlotName(m_bookCueColor!!)
            }
            if (slot == null) {
                Log.e("CALPageView", "draw--->slot==null!")
                return
            }
            // If the chosen slot has no photo and no swap is pending, fall back to the first slot
            // in photoSlotList that has one. If there is none, the border view gets a null slot
            // and drawParam and the gesture view is dropped.
            if (!containsPhoto(slot.label) && !hasPendingSwap) {
                Log.e("CALPageView", "draw-->photo is not added! slot = " + slot.label)
                slot = null
                val photoSlots = page!!.photoSlotList
                if (photoSlots != null) {
                    for (item in photoSlots) {
                        val candidate = item as CALPhotoSlot
                        if (containsPhoto(candidate.label)) {
                            slot = candidate
                            break
                        }
                    }
                }
                if (slot == null) {
                    gestureImageView = null
                    if (slotBorderView != null) {
                        val v = slotBorderView!!
                        v.page = page
                        v.pageWidth = pageViewWidth
                        v.pageHeight = pageViewHeight
                        v.slot = null
                        v.drawParam = null
                        v.invalidate()
                    }
                    return
                }
                gestureImageView = getImageViewByPhotoSlot(slot) as CALImageTouchView?
            }
            // Built once and kept across calls. The edge flags start false and are only raised by
            // the edge checks below.
            var param = borderDrawParam
            if (param == null) {
                param = CALBorderHandleHelper.BHDrawParam()
                // 初始都没有影响，依赖checkHandle逐步修正
                param.drawLeft = false
                param.drawTop = false
                param.drawRight = false
                param.drawBottom = false
                borderDrawParam = param
            }
            // captionText holds the label of the slot the border was last drawn for, compared
            // case-insensitively. On a different slot the edge flags are cleared so the loop below
            // recomputes them for that slot only.
            var isNewSlot =
                captionText.isNullOrEmpty() || !captionText.equals(slot.label, ignoreCase = true)
            if (isNewSlot) {
                // 切换slot时，更新左上 右下 值。初始都没有影响，依赖checkHandle逐步修正
                param.drawLeft = false
                param.drawTop = false
                param.drawRight = false
                param.drawBottom = false
                captionText = slot.label
            }
            if (page!!.isSimplePage()) {
                if (param == null) {
                    Log.e("CALPageView", "checkHandle--->param==null!")
                } else {
                    var width = pageViewWidth
                    // Sizes under 100 are multiplied by 100 before normalized slot coordinates are
                    // scaled. A width of 50 becomes 5000, and 0 stays 0, in which case every edge
                    // test passes with a difference of 0.
                    if (width < 100) {
                        width *= 100
                    }
                    var height = pageViewHeight
                    if (height < 100) {
                        height *= 100
                    }
                    val A = slot.x
                    val B = slot.y
                    for (item in page.photoSlotList) {
                        val ps = item as CALPhotoSlot
                        if (slot.label.equals(ps.label, ignoreCase = true)) {
                            continue
                        }
                        val slotA = ps.x
                        val slotB = ps.y
                        val slotC = ps.width
                        val slotD = ps.height
                        // Tolerance in the same scaled pixel units as width and height. Flags are
                        // only ever set to true here, so once an edge matches it stays set until
                        // the selected slot changes.
                        val DIF = 30.0f
                        if (!param.drawLeft) {
                            // 左
                            if (java.lang.Math.abs(A * width - (slotC * width + slotA * width)) <= DIF) {
                                param.drawLeft = true
                            }
                        }
                        if (!param.drawTop) {
                            // 上
                            if (java.lang.Math.abs(B * height - (slotD * height + slotB * height)) <= DIF) {
                                param.drawTop = true
                            }
                        }
                        if (!param.drawRight) {
                            // 右
                            if (java.lang.Math.abs(slot.width * width + A * width - slotA * width) <= DIF) {
                                param.drawRight = true
                            }
                        }
                        if (!param.drawBottom) {
                            // 下
                            if (java.lang.Math.abs(slot.height * height + B * height - slotB * height) <= DIF) {
                                param.drawBottom = true
                            }
                        }
                    }
                }
            } else if (page.pageType == CALPage.PageType.CoverFront || page.pageType == CALPage.PageType.CoverRear
                || page.pageType == CALPage.PageType.Page && page.isMaskMode()
            ) {
                try {
                    page.template.getGraphicSlots(page.layoutMode)
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }
            }
            if (slotBorderView != null) {
                val v = slotBorderView!!
                v.page = page
                v.pageWidth = pageViewWidth
                v.pageHeight = pageViewHeight
                v.slot = slot
                v.drawParam = borderDrawParam
                v.invalidate()
            }
            // Overlays are raised after the border update so they stay above the photo views.
            bringOverlaysToFront()
        }
    }

    fun applyLayoutTemplate(layoutTemplate: CALLayoutTemplate) {
        page!!.applyTemplate(layoutTemplate)
        // Re-cache after applying so cached slots match the new template, not the old one.
        cachePhotoSlots()
    }

    /**
     * Builds or rebuilds the text view for one caption slot, and with allowScale its wrapper
     * layout, then applies text, font, alignment and size.
     */
    fun layoutCaptionSlot(curCaptionSlot: CALCaptionSlot) {
        var captionSlot = curCaptionSlot
        val slot = captionSlot.label == "dedication"
        val page = this.page!!
        // Default-caption pages that have not been edited place the caption between caption slot 0
        // and the bottom of caption slot 1.
        if (page.hasOnlyDefaultCaptions() && !dirty) {
            val cslots = page.template.getCaptionSlots(page.layoutMode)
            // The offset needs at least two caption slots. Example: slot 0 at y = 0.6 with height
            // 0.1 and slot 1 at y = 0.7 with height 0.2 give (0.6 + 0.9) / 2 - 0.05 = 0.7. A
            // non-positive result leaves the slot where it is.
            val oriBottom = if (cslots == null || cslots.size <= 1) {
                -1f
            } else {
                val divider = cslots[0] as CALCaptionSlot
                val th = cslots[1] as CALCaptionSlot
                (divider.y + th.y + th.height) / 2 - divider.height / 2
            }
            if (oriBottom > 0) {
                // A copy is moved so the template's own slot keeps its y. If the copy fails
                // (null), the original slot is used unmoved.
                val copiedSlot: CALCaptionSlot? = FileUtil.copySerializable(captionSlot)
                if (copiedSlot != null) {
                    copiedSlot.y = oriBottom
                    captionSlot = copiedSlot
                }
            }
        }

        val deviceType = DeviceUtil.checkDeviceType(AppInfo.getApplication())
        if (deviceType == DeviceUtil.DeviceType.PAD_3x4) {
            borderInset = DeviceUtil.dipToPixels(AppInfo.getApplication(), 7F).toFloat()
            // 7dp scaled by pageViewWidth / 839. At 2x density (14px) and pageViewWidth 1678 this
            // gives 28px. On other devices borderInset keeps whatever value it already had.
            borderInset = borderInset / 839 * pageViewWidth
        }
        // Slot bounds are grown by borderInset on every side so the inset padding sits outside the
        // slot's own area.
        val p = createSlotLayoutParams(captionSlot, 1.0f)
        p.leftMargin = (p.leftMargin - borderInset).toInt()
        p.topMargin = (p.topMargin - borderInset).toInt()
        p.width = (p.width + borderInset * 2).toInt()
        p.height = (borderInset * 2 + p.height).toInt()
        val refid = captionSlot.label
        var captionView = captionViews2[refid]
        // If the slot is dedication slot, use single captionView field.
        if (slot) {
            captionView = pageTextView
        }
        var captionLayout = captionLayouts[refid]
        // Any existing view for this slot is detached and dropped, so a new CALPageTextView is
        // built on every call. With allowScale the wrapper layout is discarded too and rebuilt
        // below.
        if (captionView != null) {
            captionViews2.remove(refid)
            this.removeView(captionView)
            if (allowScale) {
                captionLayouts.remove(refid)
                captionView = null
                captionLayout = null
            }
            captionView = null
        }
        if (captionView != null) {
            updateViewLayout(captionView, p)
        } else {
            val textView = CALPageTextView(context, null)
            textView.setPadding(borderInset.toInt(), 0, borderInset.toInt(), 0)
            this.addView(textView, p)
            if (slot) {
                pageTextView = textView
            } else {
                captionViews2[refid] = textView
            }
            captionView = textView
        }
        // On the rear cover the dedication is shown only when its position is kept.
        if (page.isRearCover()) {
            if (captionSlot.label == "dedication") {
                captionView.setVisibility(if (page.keepDedicationPosition) View.VISIBLE else View.GONE)
            }
        }
        if (allowScale) {
            val p1 = createSlotLayoutParams(captionSlot, 1.0f)
            if (captionSlot.localEdited) {
                p1.leftMargin = (p1.leftMargin - borderWidth).toInt()
                p1.topMargin = (p1.topMargin - borderWidth).toInt()
                p1.width = (p1.width + borderWidth * 2).toInt()
                p1.height = (borderWidth * 2 + p1.height).toInt()
            }
            if (captionLayout == null) {
                captionLayout = LinearLayout(context)
                captionLayout.contentDescription = "m_captionWraperView"
                captionLayout.visibility = View.VISIBLE
                addView(captionLayout, p1)
            } else {
                captionLayout.visibility = View.VISIBLE
                updateViewLayout(captionLayout, p1)
            }
            captionLayout.gravity = Gravity.TOP or Gravity.LEFT
            // With text borders shown, the wrapper returns to the plain slot bounds, dropping the
            // borderWidth growth above.
            if (showTextBorders) {
                val pp = createSlotLayoutParams(captionSlot, 1.0f)
                updateViewLayout(captionLayout, pp)
                captionLayout.setBackgroundResource(R.drawable.cal_border_text_slot)
            }
            captionLayouts[captionSlot.label] = captionLayout
        }
        val rotation = captionSlot.rotation
        // The text view is extended by borderInset, so pivoting at borderInset rotates about the
        // slot's original top-left corner. The wrapper is not inset and pivots at 0.
        captionView.pivotX = borderInset
        captionView.pivotY = borderInset
        captionView.rotation = rotation
        if (captionLayout != null) {
            captionLayout.pivotX = 0F
            captionLayout.pivotY = 0F
            captionLayout.rotation = rotation
        }
        captionView.isEnabled = captionEditable
        captionView.background = null
        captionView.bringToFront()
        val caption = page.findCaptionBySlot(captionSlot.label)
        if (caption != null) {
            val book = photoBook
            // Default text fills a null caption. It also fills an empty one on a plain Page with
            // no template set that is neither an online nor a print book. A JSONException leaves
            // the text as it was.
            if (book != null && !book.defaultCaptionDisabled && (caption.text == null || page.pageType == CALPage.PageType.Page && !page.isTemplateSet() && caption.text.isEmpty() && !page.isOnlineBook() && !page.isPrintBook())) {
                try {
                    caption.text = page.getDefaultCaptionText(captionSlot)
                } catch (e: JSONException) {
                    LoggerUtil.logException("exception:", e)
                }
            }
            captionView.setSpannableText(caption.text)
            captionView.setTypeface(caption.font.typeface)
            captionView.setTextColor(ColorUtil.colorWithHexString(caption.color))
            // The dedication colour overrides the caption colour: the dark variant on light
            // backgrounds, the light one otherwise.
            if (captionSlot.label == "dedication" && captionSlot is CALDedicationCaptionSlot) captionView.setTextColor(
                ColorUtil.colorWithHexString(if (page.isLightBackground()) captionSlot.darkColor else captionSlot.lightColor)
            )
            if (CALUtils.compareBookVersion(
                    CALPhotoBookManager.getBookVersion(page),
                    "1.6"
                ) >= 0
            ) {
                // If book version >= 1.6
                val letterSpacing: Float =
                    CALTextFontSizeCalculator.initCaptionTracking(page, captionSlot.label)
                var fontSpacingRatio = 1.0f
                if (caption.size != null) {
                    val captionFont = caption.font
                    fontSpacingRatio = if (captionFont.displayName
                            .equals("Lucia", ignoreCase = true)
                    ) {
                        // Special processing.
                        1.05f
                    } else if (captionFont.displayName
                            .equals("GOTHIC WEST", ignoreCase = true)
                    ) {
                        // Special processing.
                        0.96f
                    } else {
                        // Otherwise use original letter spacing value
                        1.0f
                    }
                }
                // Tracking is in thousandths. Tracking 50 with Lucia gives 50 * 1.05 / 1000 =
                // 0.0525. The font ratio applies only when caption.size is set.
                captionView.myLetterSpacing = letterSpacing * fontSpacingRatio / 1000f
            }
            if (page.pageType == CALPage.PageType.CoverFront) {
                // Vertical align
                val vertical =
                    if (caption.verticalAlign == CALCaption.VerticalAlign.CENTER) 0x00000100 else 0x00010000
                // Horizental align
                val horizental =
                    if (caption.align == CALCaption.Algin.LEFT) 0x00000001 else if (caption.align == CALCaption.Algin.RIGHT) 0x00000010 else 0x00001000
                val align = vertical or horizental
                captionView.textAlign = align
            } else if (page.isRearCover()) {
                captionView.setSingleLine(true)
                val vertical =
                    if (caption.verticalAlign == CALCaption.VerticalAlign.TOP) 0x00010000 else 0x00000100
                val horizental =
                    if (caption.align == CALCaption.Algin.LEFT) 0x00000001 else if (caption.align == CALCaption.Algin.RIGHT) 0x00000010 else 0x00001000
                val align = vertical or horizental
                captionView.textAlign = align
            } else {
                // Flagged slots use platform Gravity. Unflagged slots use the custom textAlign
                // bits, always vertically centred.
                val top = if (caption.verticalAlign == CALCaption.VerticalAlign.CENTER) Gravity.CENTER_VERTICAL else Gravity.TOP
                // Horizental align
                if (page.isSlotFlagged(captionSlot.label)) {
                    captionView.setSingleLine(false)
                    val left =
                        if (caption.align == CALCaption.Algin.LEFT) Gravity.LEFT else if (caption.align == CALCaption.Algin.RIGHT) Gravity.RIGHT else Gravity.CENTER_HORIZONTAL
                    if (caption.verticalAlign != null) {
                        captionView.gravity = left or top
                    } else {
                        captionView.gravity = left
                    }
                } else {
                    captionView.setSingleLine(true)
                    val left =
                        if (caption.align == CALCaption.Algin.LEFT) 0x00000001 else if (caption.align == CALCaption.Algin.RIGHT) 0x00000010 else 0x00001000
                    captionView.textAlign = left or 0x00000100
                }
            }
            // This replaces the padding set when the view was created. Right-aligned text gets no
            // left padding.
            val padding = (borderInset - dividerOffset).toInt()
            if (caption.align == CALCaption.Algin.RIGHT) {
                captionView.setPadding(0, padding, padding, padding)
            } else {
                captionView.setPadding(padding, padding, padding, padding)
            }

            captionView.setUseCustomPaintAlign(true)
            if (page.isSlotFlagged(captionSlot.label)) {
                captionView.setSingleLine(false)
                captionView.setDrawDebugLine(showTextBorders)
                CALMultiLineCaptionUtils.getInstance()
                val text = caption.text
                val data: CALTextFontSizeCalculator.MultiLineTextParam? = if (text != null) {
                    val photoSlot = page.findPhotoSlotByLabel(caption.slot)
                    val calculator = CALTextFontSizeCalculator()
                    calculator.text = text
                    calculator.page = page
                    calculator.pageSize = SizeF(pageViewWidth.toFloat(), pageViewHeight.toFloat())
                    calculator.slotLabel = photoSlot.label
                    calculator.dirty = dirty
                    calculator.calculateMultiLineParam()
                } else {
                    null
                }
                captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, data!!.textSize.toFloat())
                captionView.myLetterSpacing =
                    CALTextFontSizeCalculator.getLetterSpacing(captionSlot, caption.font)
                captionView.setLineBreaks(data.lineBreaks)
                captionView.fixHeightSlot = true
                captionView.setLineHeight(data.lineHeight)
                captionView.setMultiLine(captionSlot.localEdited)
                captionView.setTextTotalHeight(data.totalHeight)
                captionView.setTextTotalWidth(data.totalWidth)
                captionView.setMyLineSpacing(captionSlot.pageRatio.toFloat())
                captionView.setWdFont(caption.font)
                captionView.setPageSize(
                    android.util.SizeF(
                        getPageWidth().toFloat(),
                        getPageHeight().toFloat()
                    )
                )
                val rfText = caption.font.sampleText
                captionView.setWdRfText(rfText)
                captionView.setHasEmoji(data.hasEmoji)
                captionView.setLineWidths(data.lineWidths)
                if (page.isPageType()) {
                    val textWidth: Int =
                        captionView.getPaint().measureText(data.longestLine).toInt()
                    val allowedTextAreaWidth: Int =
                        p.width - captionView.getPaddingLeft() - captionView.getPaddingRight()
                    // Centred widening. A longest line of 220 px against a 200 px area moves
                    // leftMargin 10 left and adds 20 to the width.
                    if (textWidth > allowedTextAreaWidth) {
                        p.leftMargin -= (textWidth - allowedTextAreaWidth) / 2
                        p.width += textWidth - allowedTextAreaWidth
                    }
                }
                captionView.setSpannableText(data.text)
                // Layout size is computed at scaleRatio and the view is scaled by 1 / scaleRatio.
                // A ratio of 2 lays out at double size and draws at 0.5, keeping fine text
                // metrics.
                val rp: FrameLayout.LayoutParams =
                    createSlotLayoutParams(captionSlot, data.scaleRatio)
                rp.leftMargin = (rp.leftMargin - borderInset).toInt()
                rp.topMargin = (rp.topMargin - borderInset).toInt()
                rp.width = (rp.width + borderInset * 2).toInt()
                rp.height = (borderInset * 2 + rp.height).toInt()
                com.google.android.gms.internal.mlkit_vision_text_common.a_2.v(
                    StringBuilder(" emoji_span p.width = ").append(rp.width).append("  p.height = ")
                        .append(rp.height).append("  scale ratio = ").append(data.scaleRatio)
                        .append("  page width ").append(getPageWidth()).append(" page height = "),
                    pageViewHeight, "CALPageView"
                )
                updateViewLayout(captionView, rp)
                captionView.setScaleRatio(1 / data.scaleRatio)
                captionView.setScaleX(1 / data.scaleRatio)
                captionView.setScaleY(1 / data.scaleRatio)
                captionView.textSlotPadding = 0.0f
            } else {
                captionView.setMaxLines(1)
                captionView.setDrawDebugLine(showTextBorders)
                val data =
                    getSingleLineTextParam(captionSlot, captionView)
                captionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, data.textSize)
                captionView.myLetterSpacing =
                    CALTextFontSizeCalculator.getLetterSpacing(captionSlot, caption.font)
                captionView.setLineBreaks(null)
                captionView.fixHeightSlot = true
                captionView.setLineHeight(data.lineHeight)
                captionView.setMultiLine(false)
                captionView.setTextTotalHeight(data.totalHeight)
                captionView.setTextTotalWidth(data.totalWidth)
                captionView.setMyLineSpacing(0.0f)
                captionView.textSlotPadding = 0.0f
                captionView.setWdFont(caption.font)
                captionView.setPageSize(
                    android.util.SizeF(
                        getPageWidth().toFloat(),
                        getPageHeight().toFloat()
                    )
                )
                val rfText = caption.font.sampleText
                captionView.setWdRfText(rfText)
                captionView.setHasEmoji(data.hasEmoji)
                captionView.setLineWidths(ArrayList())

                // optString yields an empty string when "refercontent" is absent, which skips the
                // substitution. Outside editing, refercontent replaces shown text that does not
                // contain it.
                val referContent = caption.captionJson.optString("refercontent")
                val showText = data.text
                if (!showText.isNullOrEmpty() && !referContent.isNullOrEmpty() && !showText.contains(
                        referContent
                    ) && !isEditing
                ) {
                    captionView.setSpannableText(referContent)
                } else {
                    captionView.setSpannableText(data.text)
                }

                val rp: FrameLayout.LayoutParams =
                    createSlotLayoutParams(captionSlot, data.scaleRatio)
                rp.leftMargin = (rp.leftMargin - borderInset).toInt()
                rp.topMargin = (rp.topMargin - borderInset).toInt()
                rp.width = (rp.width + borderInset * 2).toInt()
                rp.height = (borderInset * 2 + rp.height).toInt()
                com.google.android.gms.internal.mlkit_vision_text_common.a_2.v(
                    StringBuilder(" emoji_span p.width = ").append(rp.width).append("  p.height = ")
                        .append(rp.height).append("  scale ratio = ").append(data.scaleRatio)
                        .append("  page width ").append(getPageWidth()).append(" page height = "),
                    pageViewHeight, "CALPageView"
                )
                updateViewLayout(captionView, rp)
                captionView.setScaleRatio(1 / data.scaleRatio)
                captionView.setScaleX(1 / data.scaleRatio)
                captionView.setScaleY(1 / data.scaleRatio)
            }
        }
    }

    companion object {
        @JvmField
        var minSlotCount: Int = 0
        @JvmField
        var horizontalMargin: Int = 0
    }
}
