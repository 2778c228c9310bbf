/*
 * Builds the caption editing form for a photo book page and carries the user's edits back into the
 * page model. addEditText adds one styled EditText for each caption whose slot is Normal or
 * Comments, and attaches the listeners, CALInvalidTextWatcher and input filter that manage it. The
 * resulting editTextList is in caption order, but captions without a field are skipped. The
 * warning checks and onClickDone therefore walk the captions with a separate field counter,
 * reading each field's text and its CALValidText tag before writing text back into page.captions
 * and saving cover pages into the current book. Spine text follows a parallel path through the
 * spine helpers, while the change* methods apply menu choices to both the caption and its field.
 * State shared between calls lives in caller-owned objects: the spans rows indexed by caption
 * position, paramMap keyed by slot label, captionMap of first copies, and each field's tag.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spannable
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import app.dialogs.DialogClickHandler

import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.model.SizeF
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil
import com.zalrolix.calendar.helper.CALDimensionHelper
import com.zalrolix.calendar.helper.CALTrackerHelper
import com.zalrolix.calendar.info.CALPreference
import com.zalrolix.calendar.mode.CALCaption
import com.zalrolix.calendar.mode.CALCaptionSlot
import com.zalrolix.calendar.mode.CALCoverSpine
import com.zalrolix.calendar.mode.CALDedicationCaptionSlot
import com.zalrolix.calendar.mode.CALFontManagerForPage
import com.zalrolix.calendar.mode.CALLayoutTemplate
import com.zalrolix.calendar.mode.CALPage
import com.zalrolix.calendar.mode.CALPageInnerTextOnly
import com.zalrolix.calendar.mode.CALPhoto
import com.zalrolix.calendar.mode.CALPhotoBookManager
import com.zalrolix.calendar.mode.CALTextWrapSlot
import com.zalrolix.calendar.tools.CALMultiLineCaptionUtils
import com.zalrolix.calendar.tools.CALMyLog
import com.zalrolix.calendar.tools.CALPersistData
import com.zalrolix.calendar.tools.CALUtils
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.CaptionMenu.CALCaptionMenuManager
import com.zalrolix.calendar.workflow.pages.edit.text.CALCheckSlotResult
import com.zalrolix.calendar.workflow.pages.edit.text.CALEmojiExcludeFilter
import com.zalrolix.calendar.workflow.pages.edit.text.CALEmojiOnlyFilter
import com.zalrolix.calendar.workflow.pages.edit.text.CALInvalidTextWatcher
import com.zalrolix.calendar.workflow.pages.edit.text.CALMyForegroundSpan
import com.zalrolix.calendar.workflow.pages.edit.text.CALValidText
import com.zalrolix.calendar.workflow.pages.edit.text.callback.CALChangeDefaultTitleCallback
import com.zalrolix.calendar.workflow.pages.edit.text.callback.CALEditCaptionCallback
import com.zalrolix.calendar.workflow.pages.edit.text.callback.CALInvalidCaptionAlertCallback
import com.zalrolix.common.MDResourceHelper
import com.zalrolix.fpie.R
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageScaleType
import com.zalrolix.imagelib.imageloader.FPImageSize
import com.zalrolix.imagelib.imageloader.FPNonViewAware
import com.zalrolix.imagelib.imageloader.FPSimpleImageLoadingListener
import com.zalrolix.imagelib.imageloader.FPViewScaleType
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont

import java.util.ArrayList
import java.util.HashMap
import java.util.Locale

import org.json.JSONException

/**
 * Declares no properties, so every method works only on its arguments and on global singletons
 * such as CALPhotoBookManager, CALPersistData and AppInfo.
 */
object CALEditCaptionHelper {
    /**
     * Keeps every char whose Unicode directionality is not one of the four right-to-left classes,
     * checking each UTF-16 char on its own; for example "ab" followed by a Hebrew letter comes
     * back as "ab". A null or empty input, or one made only of right-to-left chars, yields "".
     */
    @JvmStatic fun RTLExcludeFilter(s: String?): String {
        if (s.isNullOrEmpty()) return ""

        val cleanText = StringBuilder()

        for (char in s){
            val directionality = Character.getDirectionality(char)

            val isRtlMark = directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
                    directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC ||
                    directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING ||
                    directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE

            if (!isRtlMark) {
                cleanText.append(char)
            }
        }

        return if (cleanText.isEmpty()) "" else cleanText.toString()
    }

    /**
     * Appends one field per editable caption to parentView and to editTextList, which the caller
     * owns and which is not cleared here. Each field sits in a padded row (subSubView), inside a
     * vertical block (subView) that may carry a title TextView above it. The index i passed to
     * spans, callbacks, watchers and filters is the position in list, not in editTextList.
     * Captions whose slot is missing or not Normal/Comments get no field, so later code must count
     * fields separately from captions.
     */
    @SuppressLint("ClickableViewAccessibility")
    @JvmStatic fun addEditText(captionMap:HashMap<String, CALCaption>,list: MutableList<CALCaption>?, page: CALPage, parentView: ViewGroup, editTextList:MutableList<EditText>, activity: BaseActivity, spans: Array<Array<CALMyForegroundSpan?>>, callback: CALEditCaptionCallback?, titleCallback: CALChangeDefaultTitleCallback?,
                    paramMap: HashMap<String, CALTextFontSizeCalculator.MultiLineParam>, width: Int, height: Int, grayTextView: Boolean) {
        // A null list adds nothing; return@forEachIndexed below acts as "continue" for a single
        // caption.
        list?.forEachIndexed { i, caption ->
            var showHint: String? = null
            val subView = LinearLayout(activity)
            subView.orientation = LinearLayout.VERTICAL
            val captionJson = caption.captionJson
            val captionSlot = page.findCaptionSlot(caption.slot)
            if (captionSlot == null) return@forEachIndexed
            // Falls back to page when the caption carries no page of its own; only its
            // profilePhoto is read below, to choose the input style.
            var website=caption.page
            if(website==null)website=page
            if (!hasEditField(captionSlot)) return@forEachIndexed

            // A null text is always replaced by the template default, computed for the template's
            // first layout mode. An empty text is replaced only off the covers, so a cover line
            // the user emptied stays empty.
            if (caption.text == null || (page.pageType!=CALPage.PageType.CoverFront && page.pageType!=CALPage.PageType.CoverRear && caption.text.isEmpty())) {

                try {
                    caption.text = page.template.getDefaultCaptionText(caption.slot, page.template.layoutModes[0])
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:",e)
                }
            }

            var editText = View.inflate(activity, R.layout.cal_addcaption_title, null) as EditText

            // The last caption gets DONE and the others NEXT, but the multi-line branch below
            // overwrites these. Only the single-line cover/online fields keep them.
            if(i==list.size-1){
                editText.imeOptions = EditorInfo.IME_ACTION_DONE
            }else{
                editText.imeOptions = EditorInfo.IME_ACTION_NEXT
            }

            val margin = 1.5f
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(DeviceUtil.dipToPixels(AppInfo.getApplication(), margin), DeviceUtil.dipToPixels(AppInfo.getApplication(), margin), DeviceUtil.dipToPixels(AppInfo.getApplication(), margin), DeviceUtil.dipToPixels(AppInfo.getApplication(), margin))

            // A locally edited slot gets 100dp: a fixed height on fixed-height pages, otherwise
            // only a minimum so the field can still grow with its text.
            if (captionSlot.localEdited) {
                if(page.isFixedHeight()){
                    params.height= CALUtils.dipToPixels(100 )
                }else {
                    editText.minimumHeight = CALUtils.dipToPixels(100 )
                }
            }
            editText.layoutParams = params

            // Covers and online books use a single scrolling line unless the slot is locally
            // edited. Non-online covers also get a 20dp clear icon at the right, shown only when
            // text is present, which the touch listener below treats as a clear button.
            if ((page.isCoverPageType || page.isOnlineBook) && !captionSlot.localEdited) {
                editText.setSingleLine(true)
                editText.setHorizontallyScrolling(true)
                if (!page.isOnlineBook) {
                    val drawable = ContextCompat.getDrawable(activity, android.R.drawable.presence_offline)!!

                    drawable.setBounds(
                        0, 0,
                        DeviceUtil.dipToPixels(AppInfo.getApplication(), 20f),
                        DeviceUtil.dipToPixels(AppInfo.getApplication(), 20f)
                    )

                    if (caption.text.isNotEmpty()) {
                        editText.setCompoundDrawables(null, null, drawable, null)
                    }
                }
            } else {
                editText.setHorizontallyScrolling(false)
                // Without a profile photo the field is multi-line with no IME action, so Enter
                // inserts a line break.
                if (website.profilePhoto == null) {
                    editText.imeOptions = EditorInfo.IME_ACTION_NONE
                    editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                } else {
                    // Inner pages in Dutch or French get a 60dp minimum height when the slot is
                    // not locally edited.
                    if (page.pageType == CALPage.PageType.Page && !captionSlot.localEdited && (Localize.isLaunguageNL() || Localize.isLaunguageFR())) {
                        editText.minimumHeight = CALUtils.dipToPixels(60)
                    }
                    editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    editText.imeOptions = EditorInfo.IME_ACTION_DONE or EditorInfo.IME_FLAG_NO_EXTRACT_UI
                }
            }
            // Runs after every branch above, so full-screen extract mode is turned off for every
            // field whatever action was chosen.
            editText.imeOptions = editText.imeOptions or EditorInfo.IME_FLAG_NO_EXTRACT_UI

            // Picks the field background in this order: the social book's text-wrap color; the
            // page's pattern image (except on covers that overlap, have a recolorable slot or
            // disable the background menu); otherwise a solid color from getBackgroundColor.
            // changeTextColor repeats the negated pattern test, so the two conditions must stay in
            // step.
            if (page.template.isSocialBook) {
                setBgColorForSocialBook(editText, page)
            } else if (page.hasPatternBackground() && !(page.isCoverPageType && (page.template.isOverlap || captionSlot.isRecolorable() || page.template.bgMenuDisabled))) {
                MDResourceHelper.getInstance().loadImageWithListener(object:FPSimpleImageLoadingListener(){
                    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                        // Target width is screen width minus 43dp. At density 3 on a 1080px screen
                        // that is 1080 - 9 - 120 = 951px, and a 600px-wide pattern then gets scale
                        // 1.585, keeping its aspect ratio.
                        val maxEditTextWidth = DeviceUtil.getScreenWidth(activity) - DeviceUtil.dipToPixels(AppInfo.getApplication(), 3f) - DeviceUtil.dipToPixels(AppInfo.getApplication(), 40f)
                        val scale = maxEditTextWidth.toFloat() / loadedImage!!.width
                        val bitmapWidth = (loadedImage.width * scale).toInt()
                        val bitmapHeight = (loadedImage.height * scale).toInt()

                        // Create the BitmapDrawable subclass
                        val bitmapDrawable = object : BitmapDrawable(AppInfo.getApplication().resources, Bitmap.createScaledBitmap(loadedImage, bitmapWidth, bitmapHeight, false)) {

                            // Zero minimum sizes stop the scaled bitmap from forcing the EditText
                            // to the bitmap's own width and height, since a view's suggested
                            // minimum size comes from its background.
                            override fun getMinimumWidth(): Int {
                                return 0
                            }

                            override fun getMinimumHeight(): Int {
                                return 0
                            }
                        }

                        // Mirrored tiling fills any area of the field beyond the bitmap without
                        // visible seams.
                        bitmapDrawable.setTileModeXY(Shader.TileMode.MIRROR, Shader.TileMode.MIRROR)

                        // Assigned when the pattern finishes loading, so the field may already be
                        // on screen with its default background before this runs.
                        editText.background=bitmapDrawable
                    }
                }, page.backgroundPattern)
            } else {
                editText.setBackgroundColor(getBackgroundColor(page,caption.color,captionSlot))
            }
            var beginCaption = caption.text
            // Strips characters that EmojiUtil treats as illegal Samsung emoji, and also removes
            // newlines when the page is single-line (see emojExcludeFilter).
            var caption2: String = emojExcludeFilter(page,list,i,beginCaption,editText,caption,callback,paramMap,width,height)
            // A flagged slot whose text was cut to a default shows the uncut original_str kept in
            // captionJson instead of the shortened text.
            if (page.isSlotFlagged(captionSlot.label)
                && captionJson.optBoolean("is_text_cut_default")) {
                try {
                    caption2 = captionJson.optString("original_str")
                } catch (e:Exception) {
                    LoggerUtil.logException("exception:",e)
                }
            }
            // The template default for this slot is the reference for "still unedited". When the
            // displayed text equals it, the field selects all on focus so the first keystroke
            // replaces the whole placeholder.
            val hintText = page.template.getDefaultCaptionText(caption.slot, page.template.layoutModes[0])
            val hintBool = caption2 == hintText
            if (hintBool) {
                editText.setSelectAllOnFocus(true)
                if(page.pageType==CALPage.PageType.Page){
                    if (isNeedRTL(activity)) {
                        if (caption.align == CALCaption.Algin.LEFT || captionSlot.align==null&&page.isSlotFlagged(captionSlot.label)) {
                            try {
                                caption.align = CALCaption.Algin.RIGHT
                            } catch (e:Exception) {
                                LoggerUtil.logException("exception:",e)
                            }
                        }
                    } else {
                        // On inner pages a flagged slot with no alignment of its own is forced to
                        // LEFT while its text is still the default.
                        if (captionSlot.align==null&&page.isSlotFlagged(captionSlot.label)) {
                            try {
                                caption.align = CALCaption.Algin.LEFT
                            } catch (e:Exception) {
                                LoggerUtil.logException("exception:",e)
                            }
                        }
                    }
                }

                // Unedited online-book captions show the default as a hint, leaving the field
                // empty. All other captions get the placeholder from getPlaceHolderText as real
                // text.
                if (page.isOnlineBook && !caption.isLocalEdited) {
                    setEditHint(caption, editText, hintText)
                } else {
                    editText.setText(getPlaceHolderText(page,captionSlot.label))
                }
            } else {
                // An online-book caption with empty text also gets the hint; the real text is
                // still set afterwards.
                if (page.isOnlineBook) {
                    if (TextUtils.isEmpty(caption2)) {
                        setEditHint(caption, editText, hintText)
                    }
                }
                editText.setText(caption2)
            }

            // Text size comes from getTextSize. Color.parseColor throws IllegalArgumentException
            // on a malformed color string, so caption.color must be a valid color when non-empty.
            editText.setTextSize(getTextSize(caption.size))
            if (!TextUtils.isEmpty(caption.color)) editText.setTextColor(Color.parseColor(caption.color))
            editText.typeface = caption.getFont().getTypeface()
            // Tracking is divided by 1000 to give TextView letter spacing in ems; for example a
            // tracking of 50 becomes 0.05em.
            editText.letterSpacing = (CALTextFontSizeCalculator.initCaptionTracking(page,captionSlot.label) / 1000f)
            setEditTextGravity(editText, caption)

            // Every finger-up asks for the caption menu. On covers, a finger-up inside the
            // right-most 20dp (plus padding) while the clear icon is showing empties the field and
            // removes the icon. Returning false lets the EditText still handle the touch for
            // cursor placement and keyboard.
            editText.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    if (event.action == MotionEvent.ACTION_UP) {
                        callback?.onCaptionMenuRequested()
                    }
                    if (page.pageType == CALPage.PageType.CoverFront || page.pageType == CALPage.PageType.CoverRear) {
                        if (editText.compoundDrawables[2] == null) {
                            return false
                        }
                        if (event.action != MotionEvent.ACTION_UP) {
                            return false
                        }
                        // tap on the clear icon at the right end empties the text
                        if (event.x > editText.width - editText.paddingRight - DeviceUtil.dipToPixels(AppInfo.getApplication(), 20f)) {
                            editText.setText("")
                            editText.setCompoundDrawables(null, null, null, null)
                        }
                        editText.requestFocus()
                    }
                    return false
                }
            })

            editText.onFocusChangeListener = object : View.OnFocusChangeListener {
                override fun onFocusChange(v: View?, hasFocus: Boolean) {
                    // Shadows the outer editText; v is the same field this listener was attached
                    // to.
                    val editText = v as EditText
                    if (page.pageType == CALPage.PageType.CoverFront || page.pageType == CALPage.PageType.CoverRear || page.pageType == CALPage.PageType.Page) {
                        // Keeps the placeholder fully selected while the field still shows the
                        // default, the template hint or the dedication placeholder. Otherwise it
                        // re-applies the current cursor start, or 0 when there is no text.
                        if ((!caption.isLocalEdited && caption2==hintText) || (editText.text != null && hintText == "" + editText.text) || (captionSlot is CALDedicationCaptionSlot && TextUtils.equals(caption2, captionSlot.placeholder))) {
                            editText.selectAll()
                        } else {
                            editText.setSelection(if (editText.text != null) editText.selectionStart else 0)
                        }
                    }

                    // On focus the slot is reported and the row is highlighted. The
                    // invalid-caption color is used only when the tag is a CALValidText whose
                    // valid flag is false. Losing focus restores gray or transparent depending on
                    // grayTextView.
                    if (hasFocus) {
                        callback?.onSlotChanged(i, captionSlot)
                        if (v.getTag() == null || !(v.getTag() is CALValidText) || (v.getTag() as CALValidText).valid) {
                            (v.parent as View).setBackgroundResource(R.color.button_light_color)
                        } else {
                            (v.parent as View).setBackgroundResource(R.color.invalid_caption_color)
                        }
                        callback?.onCaptionMenuRequested()
                    } else {
                        if(grayTextView){
                            (v.parent as View).setBackgroundResource(R.color.gray_dc)
                        }else{
                            (v.parent as View).setBackgroundResource(R.color.transparent)
                        }
                    }
                }
            }

            editText.setOnEditorActionListener(CaptionEditorActionListener(grayTextView, callback, list, editTextList, page, activity, titleCallback))
            // title & body
            val subSubView = LinearLayout(activity)
            val params2 = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params2.setMargins(DeviceUtil.dipToPixels(AppInfo.getApplication(), 20f), DeviceUtil.dipToPixels(AppInfo.getApplication(), 10f), DeviceUtil.dipToPixels(AppInfo.getApplication(), 20f), DeviceUtil.dipToPixels(AppInfo.getApplication(), 10f))
            subSubView.layoutParams = params2
            // Cover blocks with more than one caption get a small title. In gray mode it reads the
            // localized line label plus the number i+1, so i=2 gives "… 3 ". Otherwise i=1, 2 and
            // 3 get titles two to four, while i=0 and any i of 4 or more keep title one.
            if (page.pageType == CALPage.PageType.CoverFront || page.pageType == CALPage.PageType.CoverRear) {
                if (list.size > 1) {
                    val tvTitle = TextView(activity)
                    showHint = Localize.getString(R.string.cal_edit_caption_title_one)
                    if (grayTextView) {
                        val j = i + 1
                        val locale = Locale.US
                        // Locale.US keeps the line number in ASCII digits whatever the device
                        // locale.
                        showHint = "" + String.format(locale, "" + Localize.getString(R.string.cal_TXT_LINE) +
                                " %d", *arrayOf(j)) + " "
                    } else if (i == 1) {
                        showHint = Localize.getString(R.string.cal_edit_caption_title_two)
                    } else if (i == 2) {
                        showHint = Localize.getString(R.string.cal_edit_caption_title_three)
                    } else if (i == 3) {
                        showHint = Localize.getString(R.string.cal_edit_caption_title_four)
                    }
                    tvTitle.text = showHint
                    if (grayTextView) {
                        tvTitle.gravity = Gravity.LEFT
                    } else {
                        tvTitle.gravity = Gravity.CENTER
                    }
                    tvTitle.textSize = 12f
                    val params3 = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    params3.topMargin = DeviceUtil.dipToPixels(AppInfo.getApplication(), 10f)
                    if (grayTextView) {
                        params3.leftMargin = DeviceUtil.dipToPixels(AppInfo.getApplication(), 20f)
                    }
                    subView.addView(tvTitle, params3)
                }
            } else {
                // Inner-page slots with a default-text key get a title mapped from that key. A key
                // that matches none of the four names still shows the left-caption title set
                // first.
                if (page.isPageType && !TextUtils.isEmpty(captionSlot.defaultText)) {
                    showHint = Localize.getString(R.string.cal_TXT_LEFT_CAPTION)
                    if ("caption_title_left".equals(captionSlot.defaultText, ignoreCase = true)) {
                        showHint = Localize.getString(R.string.cal_TXT_LEFT_CAPTION)
                    } else if ("caption_title_right".equals(captionSlot.defaultText, ignoreCase = true)) {
                        showHint = Localize.getString(R.string.cal_TXT_RIGHT_CAPTION)
                    } else if ("caption_title_line1".equals(captionSlot.defaultText, ignoreCase = true)) {
                        showHint = Localize.getString(R.string.cal_edit_caption_title_one)
                    } else if ("caption_title_line2".equals(captionSlot.defaultText, ignoreCase = true)) {
                        showHint = Localize.getString(R.string.cal_edit_caption_title_two)
                    }
                    if (!TextUtils.isEmpty(showHint)) {
                        val tvTitle = TextView(activity)
                        tvTitle.text = showHint
                        tvTitle.gravity = Gravity.CENTER
                        tvTitle.textSize = 12f
                        val params3 = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        params3.topMargin = DeviceUtil.dipToPixels(AppInfo.getApplication(), 10f)
                        subView.addView(tvTitle, params3)
                    }
                }
            }

            subSubView.addView(editText)
            // A slot tag names a foil image, loaded into a 1024x768 view-less target and cached
            // only in memory. It is applied to the field's paint inside post, so the paint change
            // runs on the UI thread.
            if (!TextUtils.isEmpty(captionSlot.tag)) {
                FPImageLoader.getInstance().displayAwareImage("templatethumbnail:\\" + captionSlot.tag, FPNonViewAware(FPImageSize(1024, 768), FPViewScaleType.FIT_INSIDE),
                    FPDisplayImageOptions.Builder().apply {
                        stubImageId = R.drawable.cal_ic_empty
                        imageForEmptyUrl = R.drawable.cal_ic_error
                        cacheInMemory = true
                        cacheOnDisk = false
                        considerExifParams = true
                        imageScaleType = FPImageScaleType.EXACTLY
                        bitmapConfig = Bitmap.Config.RGB_565
                    }.build(), object : FPSimpleImageLoadingListener() {
                        override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
                            editText.post {
                                CALUtils.addFoilToPaint(editText, editText.paint, loadedImage)
                            }
                        }
                    })
            }
            subView.addView(subSubView)
            val params4 = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            if (grayTextView) {
                params4.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
            }
            parentView.addView(subView, params4)
            // Fields enter editTextList only here, after every skip above. Their order therefore
            // matches list order with the skipped captions left out.
            editTextList.add(editText)
            // The first caption on a cover or inner page takes focus. An edited caption gets the
            // cursor at the end; a caption still showing its default or placeholder is fully
            // selected. This is the same test as in the focus listener, inverted.
            if (i == 0 && (page.pageType == CALPage.PageType.CoverFront || page.pageType == CALPage.PageType.CoverRear || page.isPageType)) {
                editText.requestFocus()
                if ((caption.isLocalEdited || caption2 != hintText) && (editText.text == null || hintText != "" + editText.text) && (captionSlot !is CALDedicationCaptionSlot || !TextUtils.equals(caption2, captionSlot.placeholder))) {
                    editText.setSelection(editText.text.length)
                } else {
                    editText.selectAll()
                }
                (editText.parent as View).setBackgroundResource(R.color.button_light_color)
            } else {
                if (grayTextView) {
                    (editText.parent as View).setBackgroundResource(R.color.gray_dc)
                }
            }
            // captionMap keeps the first copy made for each slot, taken before this editing
            // session changes anything. A later caption with the same slot does not overwrite it,
            // and the copy's page is set from the source caption.
            if (!captionMap.containsKey(caption.slot)) {
                var copy = FileUtil.copy(caption, CALCaption.CREATOR)
                copy.page=caption.page
                captionMap.put(caption.slot, copy)
            }

            // Same object as caption; the watcher and filter below mutate it as the user types.
            var caption3 = list[i]
            var textWatcher = CALInvalidTextWatcher().apply {
                validText=CALValidText()
                this.activity =activity
                this.editText =editText
                this.slot =captionSlot
                this.spanIndex =i
                this.page =page
                this.caption = caption3
                this.spans =spans
                this.callback =callback
                this.captionMap =captionMap
                this.paramMap =paramMap
                this.width =width
                this.height =height
                this.useGrayBackground =grayTextView
            }
            editText.addTextChangedListener(textWatcher)
            // An emoji-only slot gets only the emoji-only filter. Any other slot gets
            // CALEmojiExcludeFilter, with width and height passed into its index and limit fields
            // as they stand. Assigning filters replaces any filters set by the inflated layout.
            if (captionSlot.isEmojiOnly()) {
                val filter = CALEmojiOnlyFilter().apply {
                    this.context =editText.context
                }
                editText.filters = arrayOf<InputFilter>(filter)
            } else {
                val finalCaption = list[i]
                val filter1 = CALEmojiExcludeFilter().apply {
                    this.editText =editText
                    this.caption =finalCaption
                    this.page =page
                    this.items =list
                    this.position =i
                    this.callback =callback
                    this.paramMap =paramMap
                    this.index =width
                    this.limit =height
                }
                editText.filters = arrayOf<InputFilter>(filter1)
            }
            // Rebuilds this slot's MultiLineParam with zero width and height. Only Comments or
            // flagged slots are affected, and for flagged slots the book's computed caption size
            // is used.
            refreshMultiLineValues(page,caption,paramMap,0,0)
            // Setting the text again pushes the current content through the filter and watcher
            // that were just attached, so they see the initial text.
            editText.setText(editText.text)
            // setText resets the selection, so the same edited-versus-placeholder test is applied
            // again to place the cursor or select all.
            if ((caption.isLocalEdited || caption2 != hintText) && (editText.text == null || hintText != "" + editText.text) && (captionSlot !is CALDedicationCaptionSlot || !TextUtils.equals(caption2, captionSlot.placeholder))) {
                editText.setSelection(editText.text.length)
            } else {
                editText.selectAll()
            }
        }
    }
    // Function to handle changes in caption text by the spine length limit
    @JvmStatic fun doSpineTextChanged(s: Editable, activity: Context, editText: EditText, spanIndex: Int, page: CALPage, spineSlot: CALCoverSpine, spans: Array<Array<ForegroundColorSpan?>>, beforeSpine: CALCoverSpine?, callback: CALEditCaptionCallback?) {
        // Asks spineRefreshCaptionContentAndFontSize how much of the typed text fits the spine.
        // The fitted prefix becomes validText.text and the field's tag, and the remainder marks it
        // invalid. For example "ABCDEFG" fitting as "ABCDE" gives valid=false, black over chars
        // 0–5 and the invalid color over 5–7. If the calculator returns null or empty text, valid
        // stays false with text "" and the tag is left unchanged, so the whole string is colored
        // as overflow.
        var validText = CALValidText()
        var textColor=ColorUtil.hexStringForColor(Color.BLACK)
        var text = s.toString()

        // Any change from the stored spine title triggers an undo snapshot. callback must be
        // non-null whenever beforeSpine is given, or this throws.
        if (beforeSpine != null && !s.toString().equals(beforeSpine.title)) {
            callback!!.onCaptionUndo()
        }
        if (!TextUtils.isEmpty(s.toString())) {
            validText.valid = false
            validText.text=""

            val caption=spineRefreshCaptionContentAndFontSize(activity,page,text)
            var newText: String? = caption?.text?.toString()
            if (!TextUtils.isEmpty(newText)) {
                if (!text.equals(newText)) {
                    // Assumes the fitted text is a prefix of the typed text and not longer than
                    // it, so the rest is exactly the overflow.
                    var addtextSubString = text.substring(newText!!.length, text.length)
                    //check emoji here
                    if (EmojiUtil.isEmojiString(String(charArrayOf(newText[newText.length-1],addtextSubString[0])))) {
                        newText = newText + addtextSubString[0]
                        addtextSubString = addtextSubString.substring(1)
                    }
                    validText.valid = addtextSubString.length <= 0
                    validText.text = newText
                    editText.tag=validText
                } else {
                    validText.valid = true
                    validText.text = text
                    editText.tag=validText
                }
            }
        } else {
            validText.valid = true
            validText.text = ""
            editText.tag=validText
        }

        // Either stored span being set clears every ForegroundColorSpan in the text, not just the
        // stored ones, so styling from earlier passes never stacks.
        if (spans[spanIndex][0] != null) {
            val colourSpans = s.getSpans(0, s.length, ForegroundColorSpan::class.java)
            for (span in colourSpans) {
                s.removeSpan(span)
            }
        }
        if (spans[spanIndex][1] != null) {
            val colourSpans = s.getSpans(0, s.length, ForegroundColorSpan::class.java)
            for (span in colourSpans) {
                s.removeSpan(span)
            }
        }
        if (spans[spanIndex][0] == null) {
            // Each spans row keeps one fitted-text span and one overflow span, created once and
            // reused on every change for that index.
            spans[spanIndex][0] = ForegroundColorSpan(ColorUtil.colorWithHexString(textColor))
        }
        s.setSpan(spans[spanIndex][0], 0, validText.text!!.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (!validText.valid) {
            if (spans[spanIndex][1] == null) {
                spans[spanIndex][1] = ForegroundColorSpan(AppInfo.getApplication().resources.getColor(R.color.invalid_caption_color))
            }
            s.setSpan(spans[spanIndex][1], validText.text!!.length, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            (editText.parent as View).setBackgroundResource(R.color.invalid_caption_color)
        } else {
            (editText.parent as View).setBackgroundResource(R.color.button_light_color)
        }
        // The front cover shows the clear icon once text appears. It is not removed here when the
        // text becomes empty.
        if (page.pageType == CALPage.PageType.CoverFront) {
            if (!s.toString().isEmpty() && editText.compoundDrawables[2] == null) {
                val drawable = ContextCompat.getDrawable(AppInfo.getApplication(), android.R.drawable.presence_offline)!!
                drawable.setBounds(0, 0, DeviceUtil.dipToPixels(AppInfo.getApplication(), 20f), DeviceUtil.dipToPixels(AppInfo.getApplication(), 20f))
                editText.setCompoundDrawables(null, null, drawable, null)
            }
        }
    }

    @JvmStatic fun emojExcludeFilter(page: CALPage?, list: MutableList<CALCaption>?, position: Int, src: String, editText: EditText?, caption: CALCaption, callback: CALEditCaptionCallback?,
                          paramMap: HashMap<String, CALTextFontSizeCalculator.MultiLineParam>?, width: Int, height: Int): String {
        // Removes characters EmojiUtil treats as illegal Samsung emoji. Then, unless the book is
        // social or isMultiLine finds a multi-line slot, drops every newline, so "Hi\nthere"
        // becomes "Hithere". A null page skips the newline step.
        var src = EmojiUtil.removeIllegalCharactorEmojiFromSamsung(src)
        // only single line  removed new line character
        if (page != null && !page.template.isSocialBook && !isMultiLine(page , list)) {
            return src.replace("\n", "")
        }
        return src
    }

    /**
     * Covers use the slot's hint color when one is set and the template does not overlap and the
     * slot is not recolorable. Otherwise they contrast with the font color, so a light font such
     * as "#FFFFFF" gets black and a dark font gets white. Every other page type uses the page
     * background color.
     */
    fun getBackgroundColor(page: CALPage, s: String?, captionSlot: CALCaptionSlot?): Int {
        val layoutTemplate = page.template
        val pageType = page.pageType
        if (pageType == CALPage.PageType.CoverFront || pageType == CALPage.PageType.CoverRear) {
            // if there is a background color for text:
            if (captionSlot != null && !TextUtils.isEmpty(captionSlot.hint)
                && !(layoutTemplate.isOverlap || captionSlot.isRecolorable())
            ) {
                return ColorUtil.colorWithHexString(captionSlot.hint)
            }
            // decide background color based on font color
            return if (ColorUtil.isLightColor(ColorUtil.colorWithHexString(s))) {
                Color.BLACK
            } else {
                Color.WHITE
            }
        } else {
            return page.backgroundColorInt
        }
    }
    // 獲取當前caption的placeholder
    // get placeholder
    @JvmStatic fun getPlaceHolderText(page: CALPage,slotLabel:String): String? {
        // Lookup order: the rear cover's dedication placeholder when the label is the dedication
        // slot; the generic default caption when the page has no template; the placeholder of the
        // first slot whose label matches ignoring case. If none of these yields text, it falls
        // back to the cover default string on covers, or the template default for the page's
        // current layout mode.
        var getPlaceHolderText: String? = null
        val dedicationSlot = page.dedicationSlot
        if (page.isRearCover && dedicationSlot != null && TextUtils.equals(slotLabel, dedicationSlot.label)) {
            return dedicationSlot.placeholder
        }
        val defaultHint = Localize.getString(R.string.cal_TXT_DEFAULT_CAPTION)
        val template = page.template ?: return defaultHint
        // find caption slot by captionSlotLabel
        val captionSlots = template.getCaptionSlots(page.layoutMode)
        var captionSlot: CALCaptionSlot? = null
        if (captionSlots != null) {
            for (slot in captionSlots) {
                if ((slot as CALCaptionSlot).label.equals(slotLabel,ignoreCase=true)) {
                    captionSlot = slot
                    try {
                        getPlaceHolderText = captionSlot.placeholder
                    } catch (e: Exception) {
                        CALMyLog.error("getDefaultCaptionText--->" + e.toString())
                    }
                    break
                }
            }
        }
        if (TextUtils.isEmpty(getPlaceHolderText)) {
            getPlaceHolderText = if (page.pageType == CALPage.PageType.CoverFront || page.pageType == CALPage.PageType.CoverRear) {
                Localize.getString(R.string.cal_TXT_DEFAULT_COVER_CAPTION)
            } else {
                template.getDefaultCaptionText(slotLabel, page.layoutMode)
            }
        }
        return getPlaceHolderText
    }

    /**
     * Maps the size ordinal to a text size in sp (TextView.setTextSize(float) uses sp): 0 gives
     * 15, 1 gives 18.913044 and 2 gives 22.826086. A null size or any other ordinal gives 15.
     */
    fun getTextSize(size: CALCaption.Size?): Float {
        return if (size == null) {
            15f
        } else when (size.ordinal) {
            0 -> 15f
            1 -> 18.913044f
            2 -> 22.826086f
            else -> 15F
        }
    }

    /**
     * Reports true when EmojiUtil.removeIllegalCharactorEmoji changes the string under the current
     * Polish-locale flag, i.e. the text contains something that routine strips. Null, empty input
     * or a null result gives false.
     */
    fun hasAsianChar(_src: String?): Boolean {
        if (TextUtils.isEmpty(_src)) {
            return false
        }
        return EmojiUtil.removeIllegalCharactorEmoji(_src, Localize.isPL())
            ?.let { it != _src } ?: false
    }

    /**
     * On covers, any caption in a flagged slot makes the page multi-line. On other pages, online
     * books test the slot flag and other books test whether the page is a CALPageInnerTextOnly,
     * which makes any non-empty list multi-line. A null page or empty list gives false, while a
     * null list with a non-null page throws.
     */
    @JvmStatic fun isMultiLine(page: CALPage?, items: MutableList<CALCaption>?): Boolean {
        var isMultiLine = false
        if (page != null) {
            var isCoverFront = false
            var isCoverBack = false
            var isInnerPage = false
            for (i in items!!.indices) {
                if (page.pageType == CALPage.PageType.CoverFront) {
                    isCoverFront = page.isSlotFlagged(items[i].slot)
                } else if (page.pageType == CALPage.PageType.CoverRear) {
                    isCoverBack = page.isSlotFlagged(items[i].slot)
                } else {
                    if(page.isOnlineBook){
                        isInnerPage=page.isSlotFlagged(items[i].slot)
                    }else{
                        isInnerPage = page is CALPageInnerTextOnly
                    }
                }
                if (isCoverFront || isCoverBack || isInnerPage) {
                    isMultiLine = true
                    break
                }
            }
        }
        return isMultiLine
    }

    /**
     * Front cover only. Returns the first line still equal to its placeholder and not locally
     * edited. editTextList holds the fields of the items that have one (hasEditField), in order.
     */
    @JvmStatic fun isNeedCoverTitleUneditWarning(items: MutableList<CALCaption>?, editTextList: MutableList<EditText>?, page: CALPage?): CALCheckSlotResult {
        if (items != null) {
            var i = 0
            var fieldIndex = 0
            while (i < items.size) {
                if (page != null && page.pageType == CALPage.PageType.CoverFront) {
                    // fieldIndex advances only for captions that have a field, keeping it aligned
                    // with editTextList. Non-breaking spaces become plain spaces before comparing,
                    // so a placeholder typed back with them still matches.
                    if (editTextList != null && editTextList.size > 0 && hasEditField(page.findCaptionSlot(items[i].slot))) {
                        val origin=getPlaceHolderText(page,items[i].slot)
                        val text = ("" + editTextList[fieldIndex++].text).replace("\u00A0", " ")
                        if (origin == text && !items[i].isLocalEdited) {
                            return CALCheckSlotResult(true,items[i].slot)
                        }
                    }
                }
                i++
            }
        }
        return CALCheckSlotResult(false,null)
    }

    @JvmStatic fun isNeedDefaultDedicationWarning(page: CALPage, items: MutableList<CALCaption>, editTextList: MutableList<EditText>, dedicationSlot: CALDedicationCaptionSlot?): Boolean {
        // True only on a rear cover whose first caption is in the dedication slot and whose first
        // field still shows the given slot's placeholder. Any other first caption, or an empty
        // list, gives false.
        if (page.isRearCover) {
            if (items.size > 0) {
                val caption = items[0]
                if (page.dedicationSlot != null && TextUtils.equals(caption.slot, page.dedicationSlot!!.label)) {
                    if (dedicationSlot != null && TextUtils.equals("" + editTextList[0].text, dedicationSlot.placeholder)) {
                        return true
                    }
                }
                return false
            }
        }
        return false
    }

    /** Whether addEditText gives a caption in this slot an edit field: only a Normal or Comments slot gets one. */
    private fun hasEditField(captionSlot: CALCaptionSlot?): Boolean {
        // A null slot yields a null type, so missing slots never get a field.
        val type = captionSlot?.captionType
        return type == CALCaptionSlot.CaptionType.Normal || type == CALCaptionSlot.CaptionType.Comments
    }

    /**
     * Same walk as the cover check, for inner pages. It compares each field against
     * page.getSlotDefaultText for its slot and returns the first unedited match.
     */
    @JvmStatic fun isNeedPageTitleUneditWarning(items: MutableList<CALCaption>?, editTextList: MutableList<EditText>?, page: CALPage?): CALCheckSlotResult {
        if (items != null) {
            var i = 0
            var fieldIndex = 0
            while (i < items.size) {
                if (page != null && page.isPageType) {
                    if (editTextList != null && editTextList.size > 0 && hasEditField(page.findCaptionSlot(items[i].slot))) {
                        val caption = items[i]
                        val text = editTextList[fieldIndex++].text.toString().replace("\u00A0", " ")
                        val origin=page.getSlotDefaultText(page.findCaptionSlot(caption.slot))
                        if (origin == text && !items[i].isLocalEdited) {
                            return CALCheckSlotResult(true,items[i].slot)
                        }
                    }
                }
                i++
            }
        }
        return CALCheckSlotResult(false,null)
    }

    fun isNeedRTL(context: Context): Boolean {
        return false
    }

    /**
     * True when the spine field exists and its text is empty; a null field gives false.
     */
    @JvmStatic fun isNeedSpineEmptyWarning(spine: EditText?): Boolean {
        return if (spine != null && TextUtils.isEmpty(("" + spine.text).replace("\u00A0", " "))) {
            true
        } else {
            false
        }
    }

    /**
     * Runs in order: stop on the first invalid caption or spine (alert shown, nothing saved); copy
     * each field's text back into its caption; rebuild the page's captions; save covers into the
     * current book or cache social captions; report whether all inner-page captions are empty.
     * Returns true on every path.
     */
    @JvmStatic fun onClickDone(page:CALPage,items:ArrayList<CALCaption>,editTextList:List<EditText>?,context: Context,width: Int,height: Int,isSocialphotoEdit:Boolean, callback: CALEditCaptionCallback?,hasSpine:Boolean,textSpine:EditText?):Boolean{
        var emptyItems=0
        var containSpecialCaption=0
        var photoBookManager= CALPhotoBookManager.getInstance()
        if (editTextList != null) {
            // Pairs the i-th field with the i-th caption by raw index. An empty editTextList gives
            // the range 0..-1, which runs no iterations.
            for (i in 0..minOf(editTextList.size-1,items.size-1)) {
                var editText = editTextList[i]
                var i_caption = items[i]
                var validText = editText.tag as CALValidText?
                if (validText != null && !validText.valid) {
                    alertToCaptionTooLong(context, page, i_caption, callback)
                    return true
                }
            }
        }
        if (hasSpine && textSpine != null) {
            var validText = textSpine.tag as CALValidText?
            if (validText != null && !validText.valid) {
                alertToSpineTooLong(context, page, "spine_slot", callback)
                return true
            }
        }

        // fieldIndex walks editTextList only for captions that pass hasEditField, matching the
        // order addEditText used.
        var fieldIndex = 0
        for (i in 0..items.size-1) {
            var caption2 = items.get(i)
            var captionSlot = page.findCaptionSlot(caption2.slot)
            if (captionSlot == null) continue
            // Once any slot that is not Normal has been seen, containSpecialCaption stays 1. That
            // slot and every later caption skip saveReferContent, and the page captions are merged
            // rather than replaced.
            if (captionSlot.captionType != CALCaptionSlot.CaptionType.Normal) {
                containSpecialCaption = 1
            }
            if (!hasEditField(captionSlot)) continue

            try {
                val origin = editTextList!!.get(fieldIndex++).text.toString().replace("\u00A0", " ")
                var text = origin
                if (page.pageType == CALPage.PageType.CoverFront||page.pageType == CALPage.PageType.CoverRear) {
                    // Cover lines lose trailing spaces only; inner-page text is kept as typed
                    // apart from the non-breaking space swap.
                    text =removeExtraSpaces(origin)
                }
                // an unedited placeholder in a later front cover line is left as it is
                if (i < 1 || page.pageType != CALPage.PageType.CoverFront || caption2.isLocalEdited || getPlaceHolderText(page,captionSlot.label) != origin) {
                    caption2.text=text
                    // Empty text or text equal to the placeholder, ignoring case, counts toward
                    // emptyItems.
                    if (text == "" || text.equals(getPlaceHolderText(page,captionSlot.label),true)) {
                        emptyItems+=1
                    }
                    // Unedited later lines still showing their placeholder are stored as empty.
                    // Front-cover ones were already skipped above, so in practice this hits rear
                    // covers of non-online books.
                    if (!page.isOnlineBook && i >= 1 && (page.pageType == CALPage.PageType.CoverFront || page.pageType == CALPage.PageType.CoverRear) && !caption2.isLocalEdited && getPlaceHolderText(page,captionSlot.label) == origin) {
                        caption2.text = ""
                        text = ""
                    }
                    if (containSpecialCaption == 0 && !page.isSlotFlagged(captionSlot.label)) {
                        saveReferContent(page,caption2,text,width,height)
                    }
                }
            } catch (e:Exception) {
                LoggerUtil.logException("exception:",e)
            }
        }
        // A rear cover whose only caption is in the "dedication" slot stores it as the dedication
        // caption and leaves page.captions alone.
        if(page.isRearCover&&items.size==1&&TextUtils.equals(items[0].slot,"dedication")){
            page.dedicationCaption = items[0]
            page.notifyBookChanged()
        }else{
            if(containSpecialCaption==0&&!isMultiLine(page,items)){
                page.captions=items
            }else{
                // Keeps the edited captions and appends every original caption whose slot is not
                // among them, matching slots ignoring case. All captions then have
                // is_text_cut_default cleared so addEditText stops substituting original_str.
                var allItems=ArrayList(items)
                var allOriginItems=page.captionsSorted
                for (i in 0..allOriginItems.size-1) {
                    val originCaption = allOriginItems.get(i) as CALCaption
                    var found = false
                    for (j in 0..items.size-1) {
                        var caption = items.get(j)
                        if (originCaption.slot.equals(caption.slot,true)) {
                            found = true
                            break
                        }
                    }
                    if (!found) {
                        allItems.add(originCaption)
                    }
                }
                for (i in 0..allItems.size-1) {
                    try {
                        allItems.get(i).captionJson.put("is_text_cut_default", false)
                    } catch (e: JSONException) {
                        LoggerUtil.logException("exception:", e)
                    }
                }
                page.captions=allItems
            }
        }
        if (page.pageType == CALPage.PageType.CoverFront || page.pageType == CALPage.PageType.CoverRear) {
            // Unless the book was renamed by hand, a non-empty first front-cover line becomes the
            // book name.
            if (page.pageType === CALPage.PageType.CoverFront) {
                // The first front-cover line becomes the book title until the book has been
                // renamed by hand.
                if (photoBookManager.currentBook!=null && !photoBookManager.currentBook!!.isManualRenamed && items.size > 0 && !TextUtils.isEmpty(items.get(0).text)) {
                    var caption5 = items.get(0)
                    photoBookManager.currentBook!!.setBookName(caption5.text)
                }
            }
            if (photoBookManager.currentBook!=null) {
                // A copy of the page, linked to the book and its photos, replaces the book page at
                // index 0 before saving and becomes the selected page. Without a current book only
                // a tracking event is sent.
                var copyPage = page.copyPage()
                copyPage.setPhotoBook(photoBookManager.currentBook)
                copyPage.linkPhotosToPage()
                photoBookManager.currentBook!!.replaceWithNewPage(copyPage,0)
                photoBookManager.currentBook!!.saveBook()
                photoBookManager.currentBook!!.selectedPage = copyPage
            }else{
                CALTrackerHelper.sendEvent(AppInfo.getApplication(),"Cover Losing","WDEditTextActivity-getCurrentPhotoBook==null!", CALPreference.getInstallID(),1L)
            }
        } else if (page.pageType === CALPage.PageType.Page) {
            // currentBook must exist on inner pages; this line throws otherwise.
            if (!page.isMultiSlot() && photoBookManager.currentBook!!.isSocial) {
                var photos = page.photos
                var len = if(photos==null)0 else photos.size
                // With a single photo on a non-multi-slot social page, a copy of the page's
                // captions is cached under that photo item's id. The checks below only log and
                // skip when a condition fails.
                if (len == 1 && isSocialphotoEdit) {
                    var photo = photos!!.get(0) as CALPhoto
                    var photoItem = photo.findPhotoItem()
                    var book = page.photoBook
                    if (book != null && !book.isSocial) {
                        Log.e("WDPage", "setCaptionCacheByPhotoItem--->not a social book")
                    } else if (photoItem == null) {
                        Log.e("WDPage", "setCaptionCacheByPhotoItem--->photo==null")
                    } else if (page.isMultiSlot()) {
                        Log.e("WDPage", "setCaptionCacheByPhotoItem--->isMultiSlot")
                    } else {
                        var captionsOfItem = ArrayList(page.captions)
                        page.normalCaptionCache.put(photoItem.itemId, captionsOfItem)
                    }
                }
            }

        }
        // Needs every caption in items to have been counted empty, so a caption without a field
        // keeps this false. Covers always pass false.
        val allEmpty = emptyItems == items.size && page.pageType === CALPage.PageType.Page
        callback?.setEditingEnabled(allEmpty)
        return true
    }

    /**
     * Fits text into a single line for the slot. A null slot or text gives null. When both sizes
     * are positive the slot rectangle is the page size times the slot ratios, so 1000x800 with
     * ratios 0.5 and 0.1 gives a 500x80 rectangle. Otherwise no rectangle is set.
     */
    @JvmStatic fun refreshCaptionContentAndFontSize(activity: Activity, page: CALPage, slot: CALCaptionSlot?, text: String?, width: Int, height: Int):CALTextFontSizeCalculator.SingLineTextParam? {
        if (slot == null || text == null) {
            Log.e("EditCaptionHelper", "refreshCaptionFontSize--->slot==null || editText==null!")
            return null
        }
        val calculator = CALTextFontSizeCalculator()
        calculator.activity = activity
        calculator.slotKey = slot.label
        calculator.size = SizeF(width.toFloat(), height.toFloat())
        calculator.page =page
        calculator.textContent = text
        if (page.pageType != CALPage.PageType.CoverFront && page.pageType != CALPage.PageType.CoverRear) {
        } else {
        }
        if (page.isCoverPageType) {
            if (width > 0 && height > 0) {
                calculator.slotRect = RectF(0f, 0f, width.toFloat() * slot.widthRatio, (height.toFloat()) * slot.heightRatio)
            }
        } else {
            if (width > 0 && height > 0) {
                calculator.slotRect = RectF(0f, 0f, width.toFloat() * slot.widthRatio, (height.toFloat()) * slot.heightRatio)
            }
        }
        calculator.trimByChar = true
        return calculator.getSingleLineParam()
    }

    /**
     * Acts only for Comments slots and flagged slots. A flagged slot first has its font size, line
     * space, line count and box size recomputed and stored in captionJson. Then a MultiLineParam
     * is rebuilt from the captionJson values and stored in paramMap under the slot label,
     * replacing any older one. width and height are used only in the flagged recompute.
     */
    @JvmStatic fun refreshMultiLineValues(page: CALPage, caption: CALCaption, paramMap: HashMap<String, CALTextFontSizeCalculator.MultiLineParam>, width: Int, height: Int) {
        val slotLabel = caption.slot
        val captionJsonStr = caption.captionJson
        val captionSlot = page.findCaptionSlot(slotLabel)
        if (captionSlot != null && (captionSlot.captionType == CALCaptionSlot.CaptionType.Comments || page.isSlotFlagged(captionSlot.label))) {
            //計算發言的寬高等資訊
            if (page.isSlotFlagged(captionSlot.label)) {
                val book = CALPhotoBookManager.getInstance().currentBook
                val param = CALMultiLineCaptionUtils.getInstance().refreshCaptionFontSize(book, page, captionSlot, caption.text, width.toFloat(), height.toFloat())
                val fontSize = param.fontSize
                val lineCount = param.maxLineCount
                val lineSpace = param.lineSpace
                caption.text
                try {
                    captionJsonStr.put("linebreaks_captionlinespace", (lineSpace * 1.0f).toDouble())
                    caption.setMaxLineCount(lineCount)
                    // The stored box is the slot ratio times the book's computed caption size; for
                    // example a ratio of 0.8 on a width of 500 stores 400.0.
                    captionJsonStr.put("linebreaks_captionwidth", (captionSlot.widthRatio * CALMultiLineCaptionUtils.getInstance().computeCaptionSize(book).width * 1.0f).toDouble())
                    captionJsonStr.put("linebreaks_captionheight", (captionSlot.heightRatio * CALMultiLineCaptionUtils.getInstance().computeCaptionSize(book).height * 1.0f).toDouble())
                    captionJsonStr.put("linebreaks_captionfontsize", (fontSize * 1.0f).toDouble())
                } catch (e: JSONException) {
                    LoggerUtil.logException("exception:",e)
                }
            }

            if (paramMap.containsKey(caption.slot)) {
                paramMap.remove(caption.slot)
            }

            val slotLabel = caption.slot
            val param = CALTextFontSizeCalculator.MultiLineParam()
            // optDouble returns NaN and optInt returns 0 for a missing key. A Comments slot that
            // never had these values stored therefore gets NaN sizes and a zero line count.
            param.width = captionJsonStr.optDouble("linebreaks_captionwidth").toFloat()
            param.height = captionJsonStr.optDouble("linebreaks_captionheight").toFloat()
            param.lineSpace = captionJsonStr.optDouble("linebreaks_captionlinespace").toFloat()
            param.maxLineCount = captionJsonStr.optInt("linebreaks_caption_maxlinecount")
            param.fontSize = captionJsonStr.optDouble("linebreaks_captionfontsize").toFloat()
            // Flagged slots measure with the caption's own font; Comments slots use the comments
            // paint. Both apply the slot's tracking.
            param.paint = if (page.isSlotFlagged(caption.slot)) CALTextFontSizeCalculator.initTextPaint(caption.getFont(), param.fontSize,CALTextFontSizeCalculator.initCaptionTracking(page,caption.slot)) else CALTextFontSizeCalculator.initCommentsTextPaint(param.fontSize,CALTextFontSizeCalculator.initCaptionTracking(page,caption.slot))
            paramMap.put(slotLabel, param)
        }
    }

    /**
     * Removes trailing ' ' chars only, leaving leading spaces, tabs and non-breaking spaces. "ab
     * " becomes "ab", "   " becomes "", and empty input comes back unchanged.
     */
    fun removeExtraSpaces(text: String): String {
        if (TextUtils.isEmpty(text)) {
            return text
        }
        var newStr = text
        while (newStr[newStr.length - 1] == ' ') {
            newStr = newStr.substring(0, newStr.length - 1)
            if (TextUtils.isEmpty(newStr)) {
                break
            }
        }
        return newStr
    }


    // store web edit book to local
    @JvmStatic fun saveEditInfoToBook(page: CALPage, index: Int) {
        // Binds the page to the current book and its photos, puts it at index, selects it and
        // saves. currentBook must not be null.
        page.setPhotoBook(CALPhotoBookManager.getInstance().currentBook)
        page.linkPhotosToPage()
        CALPhotoBookManager.getInstance().currentBook!!.replaceWithNewPage(page,index)
        CALPhotoBookManager.getInstance().currentBook!!.selectedPage = page
        CALPhotoBookManager.getInstance().currentBook!!.saveBook()
    }
    /**
     * Stores the text under "refercontent" in captionJson, only when the caption's slot exists on
     * the page. A JSONException is logged, not thrown.
     */
    fun saveReferContent(page:CALPage,caption:CALCaption,origin:String,width:Int,height:Int) {
        val captionSlot = page.findCaptionSlot(caption.slot)
        if (captionSlot == null) {
            Log.e("EditCaptionHelper", "saveReferContent--->captionSlot==null!")
            return
        }

        try {
            caption.captionJson.put("refercontent",  origin)
        } catch (e: JSONException) {
            LoggerUtil.logException("exception:", e)
        }
    }

    /**
     * Uses the text-wrap slots of the page's layout mode, falling back to the related
     * enlarge/shrink mode when that mode has none. The first slot's secondaryText is parsed as the
     * color, and a missing map or empty list gives white.
     */
    fun setBgColorForSocialBook(editText: EditText,page: CALPage) {
        val layoutTemplate = page.template
        val layoutMode = page.layoutMode
        val slotMap = layoutTemplate.textWrapSlotsByMode
        var slotList: ArrayList<CALTextWrapSlot>?
        var textWrapSlot: CALTextWrapSlot
        slotList = if (slotMap == null) {
            ArrayList()
        } else if (slotMap[layoutMode] == null) {
            slotMap[CALLayoutTemplate.findRelevantLayoutModeByEnlargeShrink(layoutMode)]
        } else {
            slotMap[layoutMode]
        }
        if (slotList == null || slotList.size <= 0 || slotList.get(0) == null) {
            editText.setBackgroundColor(Color.WHITE)
        } else {
            textWrapSlot = slotList[0]
            editText.setBackgroundColor(Color.parseColor(textWrapSlot.secondaryText))
        }
    }

    /**
     * The hint takes the caption color when one is set, so the placeholder looks like the real
     * text.
     */
    @JvmStatic fun setEditHint(item: CALCaption, editText: EditText, hintText:String) {
        editText.setHint(hintText)
        if (!TextUtils.isEmpty(item.color)) editText.setHintTextColor(Color.parseColor(item.color))
    }

    /**
     * Combines the horizontal and vertical alignment ordinals into one gravity. For example align
     * 0 with vertical align 1 gives LEFT | CENTER_VERTICAL. A null align centers; a null or
     * unknown vertical align adds nothing.
     */
    fun setEditTextGravity(editText: EditText, item: CALCaption) {
        var alingHorizontal = Gravity.CENTER
        val align = item.align
        if (align != null) {
            alingHorizontal = when (align.ordinal) {
                0 -> Gravity.LEFT
                1 -> Gravity.CENTER_HORIZONTAL
                2 -> Gravity.RIGHT
                else -> Gravity.CENTER
            }
        }
        var alingVertical = 0
        val verticalAlign = item.verticalAlign
        if (verticalAlign != null) {
            when (verticalAlign.ordinal) {
                0 -> alingVertical = Gravity.TOP
                1 -> alingVertical = Gravity.CENTER_VERTICAL
                2 -> alingVertical = Gravity.BOTTOM
            }
        }
        editText.setGravity(alingHorizontal or alingVertical)
    }
    // remove not allowed emoji texts for spine

    @JvmStatic fun spineEmojExcludeFilter(page: CALPage?, src: String, editText: EditText, item: CALCoverSpine, callback: CALEditCaptionCallback): String {
        // Newlines become spaces unless the book is social or the template is set. If hasAsianChar
        // reports a change and the spine font is not a system default, the spine, field and undo
        // state switch to the default font.
        var src = src
        if (page != null && !page.template.isSocialBook && !page.isTemplateSet) {
            src = src.replace("\n", " ")
        }
        if (!TextUtils.isEmpty(src) && hasAsianChar(src)) {
            var font: WDFont
            // If reading the spine's font throws, the font found by name through
            // CALFontManagerForPage is used instead.
            font = try {
                item.font
            } catch (e: Exception) {
                LoggerUtil.logException("exception:",e)
                CALFontManagerForPage.getInstance().findFont("Slabo")
            }
            if (!font.systemDefault) {
                font = CALFontManagerForPage.getInstance().getDefaultFont()
                editText.setTypeface(font.typeface)
                try {
                    item.font=(font)
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:",e)
                }
                item.font = font
                callback.onCaptionUndo()
            }
        }
        return src
    }

    fun spineRefreshCaptionContentAndFontSize(activity: Context, page: CALPage, text: String?): CALTextFontSizeCalculator.SingLineTextParam? {
        // Sizes the spine from a fixed cover height of 600 and a width of spineWidth times 600.
        // The rectangle uses height times widthRatio and width times heightRatio: spineWidth 0.05
        // with ratios 0.9 and 0.8 gives 540 by 24. Null text returns null.
        if (text == null) {
            Log.e("EditCaptionHelper", "refreshCaptionFontSize--->slot==null || editText==null!")
            return null
        }
        val calculator = CALTextFontSizeCalculator()
        calculator.slotKey = null
        calculator.page=page
        calculator.textContent =(text)
        calculator.slotRect = RectF(0f, 0f, 0f, 0f)
        calculator.trimByChar = true
        val spineSlot = CALDimensionHelper.createSpineSlot()
        calculator.coverHeight = 600f
        calculator.coverWidth = spineSlot.spineWidth * 600f
        calculator.slotRect = RectF(0f, 0f, calculator.coverHeight * spineSlot.widthRatio, calculator.coverWidth * spineSlot.heightRatio)
        return calculator.getCoverSpineParam()
    }
    // spin text view focus listener
    class SpineFocusChangeListener : View.OnFocusChangeListener {
        /**
         * On focus the row is highlighted unless the tag marks the spine invalid. A CALValidText
         * tag decides over a TAG_TEXT tag when present. Losing focus always turns the row gray.
         */
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (hasFocus) {
                var isInvalidSpine = v!!.getTag() != null && v.getTag() is CALEditSpineTextActivity.TAG_TEXT && !(v.getTag() as CALEditSpineTextActivity.TAG_TEXT).isValid
                if (v.getTag() != null && v.getTag() is CALValidText) {
                    isInvalidSpine = !(v.getTag() as CALValidText).valid
                }
                if (!isInvalidSpine) {
                    (v.parent as View).setBackgroundResource(R.color.button_light_color)
                } else {
                    (v.parent as View).setBackgroundResource(R.color.invalid_caption_color)
                }
            } else {
                (v!!.parent as View).setBackgroundResource(R.color.gray_dc)
            }
        }
    }

    class TouchActionListener : View.OnTouchListener {
        /**
         * On finger-up a tap within the right-most 20dp (plus padding) while the right icon is
         * showing clears the text and the icon. Any finger-up then focuses the field, and
         * returning false keeps normal EditText touch handling.
         */
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_UP) {
                val editText = v as EditText
                val drawable = editText.compoundDrawables[2]
                if (drawable != null && event.x > v.getWidth() - v.getPaddingRight() - DeviceUtil.dipToPixels(AppInfo.getApplication(), 20f)) {
                    editText.setText("")
                    editText.setCompoundDrawables(null, null, null, null)
                }
                editText.requestFocus()
            }
            return false
        }
    }



    /**
     * Proceed reports onAlertConfirmed and Edit reports onAlertCancelled; both dismiss first.
     */
    @JvmStatic fun alertEmptySpine(context: Context, callback: CALInvalidCaptionAlertCallback?) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.cal_TXT_DLG_TITLE_NO_SPINE)
        builder.setMessage(R.string.cal_TXT_DLG_MSG_NO_SPINE)
        builder.setPositiveButton(R.string.cal_BTN_PROCEED,
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                callback?.onAlertConfirmed()
            }
        ).setNegativeButton(R.string.cal_TXT_EDIT,
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                callback?.onAlertCancelled()
            }
        )
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * The message starts as the caption one, or the cover one on covers. A dedication caption, or
     * an online book without a theme template, switches both title and message to the generic
     * text-too-long pair. page must not be null. OK sends onTextChanged for the caption's slot.
     */
    fun alertToCaptionTooLong(context: Context, page: CALPage?, item: CALCaption?, callback: CALEditCaptionCallback?) {
        val dedicationCaptionSlot = page?.dedicationSlot
        val isDedication = item != null && dedicationCaptionSlot != null && TextUtils.equals(item.slot, dedicationCaptionSlot.label)
        var msgRes = R.string.cal_TXT_MSG_CAPTION_TOO_LONG
        if (page!!.pageType == CALPage.PageType.CoverFront || page.pageType == CALPage.PageType.CoverRear) {
            msgRes = R.string.cal_TXT_MSG_COVE_CAPTION_TOO_LONG
        }
        var titleRes: Int
        if (isDedication || page.isOnlineBook && !page.isThemeTemplate) {
            titleRes = R.string.cal_TITLE_TEXT_TOO_LONG
            msgRes = R.string.cal_MSG_TEXT_TOO_LONG
        } else {
            titleRes = R.string.cal_TITLE_CAPTION_TOO_LONG
        }
        val builder = AlertDialog.Builder(context)
        builder.setTitle(titleRes)
        builder.setMessage(msgRes)
        builder.setPositiveButton(R.string.cal_TXT_OK,
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                if (item != null) {
                    callback?.onTextChanged(item.slot)
                }
            }
        )
        val dialog = builder.create()
        dialog.show()
    }

    @JvmStatic fun alertToChangeDefaultDedication(context: Context, slot: String, callback: CALInvalidCaptionAlertCallback?) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.cal_TXT_DLG_TITLE_DEFAULT_DEDICATION)
        builder.setMessage(R.string.cal_TXT_DLG_MSG_DEFAULT_DEDICATION)
        // Not cancelable, so the dialog closes only through Yes or No and one of the two callbacks
        // always runs.
        builder.setCancelable(false)
        builder.setPositiveButton(R.string.cal_TXT_YES,
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                callback?.onAlertConfirmed()
            }
        ).setNegativeButton(R.string.cal_TXT_NO,
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                callback?.onAlertCancelled()
            })
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Continue dismisses and asks isTitleChangeAllowed. Review reports onDefaultTitleChanged and
     * onTextChanged for the slot before dismissing.
     */
    @JvmStatic fun alertToChangeDefaultTitle(context: Context, fromCancel: Boolean, slot: String, callback: CALEditCaptionCallback?, titleCallback: CALChangeDefaultTitleCallback?) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.cal_DLG_TITLE_ADD_TITLE_DEFAULT_WARNING)
        builder.setMessage(R.string.cal_DLG_TEXT_ADD_TITLE_DEFAULT_WARNING)
        builder.setPositiveButton(R.string.cal_commmon_continue,
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                titleCallback?.isTitleChangeAllowed()
            }
        ).setNegativeButton(R.string.cal_TXT_REVIEW,
            DialogInterface.OnClickListener { dialog, which ->
                titleCallback?.onDefaultTitleChanged()
                callback?.onTextChanged(slot)
                dialog.dismiss()
            }
        )
        val dialog = builder.create()
        dialog.show()
    }

    // alert spine is too long
    fun alertToSpineTooLong(context: Context, page: CALPage, slot: String, callback: CALEditCaptionCallback?) {
        // OK reports onTextChanged with the given slot; onClickDone passes "spine_slot".
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.cal_TXT_TITLE_SPINE_TOO_LONG)
        builder.setMessage(R.string.cal_TXT_MSG_SPINE_TOO_LONG)
        builder.setPositiveButton(R.string.cal_TXT_OK,
            DialogInterface.OnClickListener { dialog, which ->
                dialog.dismiss()
                callback?.onTextChanged(slot)
            }
        )
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Saves the alignment into the caption and, on inner pages, as the remembered last alignment.
     * It then updates gravity and marks is_align_edited in captionJson.
     */
    @JvmStatic fun changeTextAlign(page:CALPage, item:CALCaption, editText: EditText, align: CALCaption.Algin) {
        try {
            item.align=(align)
            if (page.pageType == CALPage.PageType.Page) {
                CALPersistData.instance().putStringPair("last_align", align.code)
            }
        } catch (e: JSONException) {
            LoggerUtil.logException("exception:",e)
        }
        setEditTextGravity(editText, item)
        try {
            item.captionJson.put("is_align_edited",  true)
        } catch (e: JSONException) {
            LoggerUtil.logException("exception:",e)
        }
    }

    /**
     * Stores the color, marks the page changed and remembers it as the last color on inner pages.
     * The background is refreshed only when addEditText would not have used a pattern image.
     * textColor is used as the row index into spans.
     */
    @JvmStatic fun changeTextColor(page:CALPage, editText: EditText, item:CALCaption, color: String, spans: Array<Array<CALMyForegroundSpan?>>, textColor: Int) {
        try {
            item.color=(color)
            page.notifyBookChanged()
            if (page.pageType == CALPage.PageType.Page) {
                CALPersistData.instance().putStringPair("last_color", color)
            }
            page.hasChangedTextColor = true
            if (page.template.isSocialBook) {
                setBgColorForSocialBook(editText, page)
            } else {
                val captionSlot = page.findCaptionSlot(item.slot)
                if (!page.hasPatternBackground() || page.isCoverPageType && (page.template.isOverlap || captionSlot.isRecolorable() || page.template.bgMenuDisabled)) {
                    editText.setBackgroundColor(getBackgroundColor(page, item.color, captionSlot))
                }
            }
            // The tag must be a CALValidText here. The new color covers 0 to min(valid length,
            // text length), and the invalid color covers the rest only when the text is longer;
            // valid length 5 with text length 8 gives 0–5 and 5–8.
            if (editText.getTag() != null) {
                val validText = editText.getTag() as CALValidText
                val s = editText.getEditableText()
                if (spans[textColor][0] != null) {
                    s.removeSpan(spans[textColor][0])
                }
                if (spans[textColor][1] != null) {
                    s.removeSpan(spans[textColor][1])
                }
                spans[textColor][0] = CALMyForegroundSpan(Color.parseColor(color))
                s.setSpan(spans[textColor][0], 0, Math.min(validText.text!!.length, s.length), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                if (!validText.valid) {
                    if (spans[textColor][1] == null) {
                        spans[textColor][1] = CALMyForegroundSpan(AppInfo.getApplication().resources.getColor(R.color.invalid_caption_color))
                    }
                    if (s.length > validText.text!!.length) {
                        s.setSpan(spans[textColor][1], validText.text!!.length, s.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
        } catch (e: JSONException) {
            LoggerUtil.logException("exception:",e)
        }
    }

    @JvmStatic fun changeTextFont(context: Context, editText: EditText, origin: WDFont?, font: WDFont, page:CALPage, item:CALCaption, menuCaption:CALCaptionMenuManager, paramMap: HashMap<String, CALTextFontSizeCalculator.MultiLineParam>, width: Int, height: Int, callback: CALEditCaptionCallback) {
        // Moving from a system-default font to one that is not, while hasAsianChar reports the
        // text, only shows the language-support dialog and returns without applying the font.
        if (origin != null && origin.systemDefault && font != null && !font.systemDefault) {
            if (hasAsianChar(editText.text.toString())) {
                val dlg = AlertDialog.Builder(context)
                    .setTitle(Localize.getString(R.string.cal_DLG_TITLE_LANGUAGE_SUPPORT))
                    .setMessage(Localize.getString(R.string.cal_DLG_TXT_LANGUAGE_SUPPORT))
                    .setPositiveButton(Localize.getString(R.string.cal_TXT_OK), DialogClickHandler(12, menuCaption, font))
                    .create()
                dlg.show()
                return
            }
        }
        // Applies font and tracking, remembers the font name on inner pages and recomputes
        // multi-line values for flagged slots. Resetting the text runs the watcher and filters
        // against the new font, and the cursor returns to the end before the undo snapshot.
        editText.setTypeface(font.typeface)
        try {
            item.font=(font)
            if (page.pageType == CALPage.PageType.Page) {
                CALPersistData.instance().putStringPair("last_font", font.displayName)
            }
        } catch (e: JSONException) {
            LoggerUtil.logException("exception:",e)
        }

        editText.setLetterSpacing(CALTextFontSizeCalculator.initCaptionTracking(page,item.slot) / 1000f)

        if (page.isSlotFlagged(item.slot)) {
            refreshMultiLineValues(page,item,paramMap,width,height)
        }
        editText.setText(editText.getText())
        editText.setSelection(editText.getText().length)
        callback.onCaptionUndo()
    }

    // change text size
    @JvmStatic fun changeTextSize(editText: EditText, size: CALCaption.Size, page: CALPage, caption: CALCaption, paramMap: HashMap<String, CALTextFontSizeCalculator.MultiLineParam>, width: Int, height: Int) {
        // The displayed size always changes. The caption's size and the remembered last size are
        // saved only on inner pages, or on rear covers whose template has no photos.
        editText.setTextSize(getTextSize(size))
        try {
            if (page.pageType == CALPage.PageType.Page || page.pageType == CALPage.PageType.CoverRear && page.template.hasNoPhotos()) {
                caption.size = size
                CALPersistData.instance().putStringPair("last_size", size.code)
            }
        } catch (e: JSONException) {
            LoggerUtil.logException("exception:", e)
        }

        if (page.isSlotFlagged(caption.slot)) {
            refreshMultiLineValues(page, caption, paramMap, width, height)
        }
        // Resetting the text lets the watcher and filters recheck it at the new size; the cursor
        // is put back at the end.
        editText.setText("" + editText.text)
        editText.setSelection(editText.text.length)
    }
}
