/*
 * Edits the text of one caption slot of a dynamic template over a scaled live preview of that
 * template. refreshCaptionOverlay rebuilds the PCUView preview and places the EditText over its
 * first text slot. bindCaption then creates an InvalidTextWatcher that links the EditText, the
 * preview's caption view, its DynamicCaption and the slot. The customizer menu callbacks change
 * font and color through that watcher. saveMessage may first route through checkRealScript, whose
 * pending flags setEditorText later consumes, then writes text, color, font and slot geometry into
 * the caption and copies it to the other template items. Back navigation compares against
 * originalCaption and ChatGPTConfigManager's static flags to decide whether to prompt.
 */
package com.zalrolix.screens.mydeals.upsell.product.custommessage

import android.app.ProgressDialog
import android.content.DialogInterface
import android.graphics.RectF
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.KeyboardHeightObserver
import com.alnoro.wrenda.commonlibrary.tools.KeyboardHeightProvider
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.android.ViewUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.calendar.workflow.pages.MenuBar.MenuBarViews.ActionDispatcher
import com.zalrolix.common.MyDealsExcludeFilter
import com.zalrolix.fp.commonbusiness.floatwindow.FloatWindow
import com.zalrolix.fp.commonbusiness.floatwindow.FloatWindowImpl
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.widget.SwitchRunnable
import com.zalrolix.screens.MDBaseEditTextFragment
import com.zalrolix.screens.mydeals.MDPhotoEditHelper
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.MDUpsellTrackingSource
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont
import com.zalrolix.screens.mydeals.upsell.ink_stamp.DismissDialogListener
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.chatgpt.util.ChatGPTConfigManager
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views.AIMessageArguments
import com.zalrolix.screens.mydeals.upsell.product.custommessage.aimessage.views.AIMessageFragment
import com.zalrolix.screens.mydeals.upsell.product.custommessage.prewritten.PreWrittenManager
import com.zalrolix.screens.mydeals.upsell.product.custommessage.prewritten.PreWrittenTextOption
import com.zalrolix.screens.mydeals.upsell.product.custommessage.realscript.RSFontLoadListener
import com.zalrolix.screens.mydeals.upsell.product.custommessage.realscript.RealScriptCharacterChecker
import com.zalrolix.screens.mydeals.upsell.product.custommessage.realscript.RealScriptFitChecker
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicViewManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicCaption
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragmentViewModel
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate
import com.zalrolix.tracklib.CustomMessageTextTappedEvent
import com.zalrolix.tracklib.TrackEventManager
import com.zalrolix.tutoriallib.view.TutorialView
import com.zalrolix.utils.ClarityUtil
import com.zalrolix.views.pcuview.PCUTextView
import com.zalrolix.views.pcuview.PCUView
import org.json.JSONException

/**
 * Fragment that owns the caption editor; it also observes keyboard height so the customizer tab
 * menu can grow to sit above the soft keyboard while the text tab is selected.
 */
class EditMessageFragment : MDBaseEditTextFragment(), KeyboardHeightObserver {

    /**
     * Created in onCreateView and added to tabMenuLayout; font, color, text-tab and pre-written
     * callbacks arrive through the listener passed to its constructor.
     */
    @JvmField var customizerMenuView: CustomizerMenuView? = null
    /**
     * Editor placed over the caption slot of the preview; bindCaption copies the caption view's
     * padding, size and typeface onto it so typed text lines up with the rendered caption.
     */
    lateinit var editText: CustomEditText
    /**
     * Given a copy of pcuView's layout params and the same pivot and scale in
     * refreshCaptionOverlay, so it stays aligned with the preview.
     */
    lateinit var pcuContainer: FrameLayout
    lateinit var contentFrame: FrameLayout
    lateinit var pcuTextFrame: FrameLayout

    /**
     * One span instance is set both on the editor and on its hint, so text and hint use the same
     * line height; created in bindCaption or lazily in applyLineSpacing.
     */
    var lineHeightSpan: MDLineHeightSpan? = null
    lateinit var contentLayout: FrameLayout
    lateinit var tabMenuLayout: FrameLayout
    lateinit var prewrittenIcon: AppCompatImageView

    @JvmField var tutorialView: TutorialView? = null
    /**
     * Created lazily by showLoading and reused; dismissLoading clears the reference only after
     * dismissing a showing dialog.
     */
    var loadingDialog: ProgressDialog? = null

    /**
     * Key for DynamicPCUManager and DynamicItemManager lookups; saveMessage also hands it to the
     * hosting activity.
     */
    var templateId: String? = null
    var dynamicItem: DynamicItem? = null
    /** The message the editor is opened with. */
    var message: String? = null
    lateinit var viewModel: DynamicFragmentViewModel
    /**
     * Replaced with a new view on every refreshCaptionOverlay call; stays INVISIBLE while the
     * editor is shown.
     */
    var pcuView: PCUView? = null

    /**
     * Null until bindCaption finds the caption view for captionSlotName; most methods below
     * dereference it with !!, so they assume binding has happened.
     */
    @JvmField var textWatcher: InvalidTextWatcher? = null
    /**
     * Key into pcuView.captionMap that selects which caption this editor edits.
     */
    var captionSlotName: String? = null
    /**
     * Set by the font and color callbacks and by the text comparisons; saveMessage writes the
     * caption only when it is true, and onBackPressed prompts to save when it is true.
     */
    var hasChanges: Boolean = false
    /**
     * Copy of the first caption taken by openAiMessage before it overwrites the caption's font;
     * onBackPressed uses it to detect a font change or to restore the font fields.
     */
    var originalCaption: DynamicCaption? = null
    @JvmField var alertDialog: AlertDialog? = null

    /**
     * Negated vertical offset of the text slot centre from the overlay centre, scaled by the
     * preview scale; computed in refreshCaptionOverlay.
     */
    var pcuTopOffset: Int = 0
    /**
     * Stops onKeyboardHeightChanged from resizing the tab menu on every height report; it is reset
     * when enough free space remains.
     */
    var keyboardAdjusted: Boolean = false
    @JvmField var keyboardHeightProvider: KeyboardHeightProvider? = null
    /**
     * Last non-RealScript font picked in the menu; used as the plain font written alongside a
     * RealScript font on save and as a fallback in openAiMessage.
     */
    var defaultFont: WDFont? = null

    var unusedCallback: PaletteColorClickListener? = null
    @JvmField var fitCheckCallback: PaletteColorClickListener? = null
    /**
     * pendingSave and pendingFinish hold the arguments of checkRealScript while the asynchronous
     * fit check runs, so setEditorText can resume the save afterwards.
     */
    var pendingSave: Boolean = false
    var pendingFinish: Boolean = false

    /**
     * Restored in bindCaption from the caption's txt_category_id and txt_option_id, and written
     * back to those keys in saveMessage.
     */
    var selectedPreWrittenOption: PreWrittenTextOption? = null

    /**
     * Puts text into the editor through InvalidTextWatcher.trimTrailingNewline, while tagText
     * keeps the untrimmed string and is marked user-edited. If checkRealScript left a save
     * pending, the save is resumed here with the remembered finish flag. Both flags are cleared
     * afterwards in every case, so a second call does not save again.
     */
    fun setEditorText(text: String) {
        editText.setText(InvalidTextWatcher.trimTrailingNewline(text))
        // Moves the cursor to the end of the text just set.
        editText.setSelection(editText.getText()!!.length)
        val tag = textWatcher!!.tagText
        tag.userEdited = true
        tag.text = text
        if (pendingSave) {
            saveMessage(pendingFinish)
        }
        pendingSave = false
        pendingFinish = false
    }

    /**
     * Returns true when the AI tip flag is set. Otherwise it compares the initial text (the
     * caption's str, or the slot name when str is empty) with both the caption view's text and
     * tagText.text. A shown placeholder counts as empty text. Example: str "Hi", caption view
     * "Hi", tagText "Hi!" gives true. With no watcher, no caption view or a null initial text, it
     * returns false.
     */
    fun hasUnsavedChanges(): Boolean {
        if (ChatGPTConfigManager.tipShown) {
            return true
        }
        val watcher = textWatcher ?: return false
        val currentTv = watcher.captionView ?: return false
        val initialText = if (!TextUtils.isEmpty(watcher.caption.str)) {
            watcher.caption.str
        } else {
            watcher.slot.slotName
        }
        var currentText = currentTv.captionView.getText()
        // Placeholder text is on screen only when nothing was entered, so it is compared as ""
        // rather than as content.
        if (!TextUtils.isEmpty(watcher.caption.placeHolder) && watcher.caption.placeHolder == currentText)
            currentText = ""
        if (initialText != null && (!initialText.equals(currentText ?: "") || !initialText.equals(watcher.tagText.text))) {
            return true
        }
        return false
    }

    /**
     * Validates the editor text against the current RealScript font before fitting it. getRSString
     * converts the text and checkById filters it. A length change means characters were dropped;
     * for example, five characters filtered to four gives 5 != 4. In that case a dialog that
     * cannot be dismissed offers the filtered text (OK) or cancel, and the method returns.
     * Otherwise it shows loading, records the pending flags and starts RealScriptFitChecker with
     * the shared callback.
     */
    fun checkRealScript(save: Boolean, finish: Boolean) {
        val rawText = RealScriptCharacterChecker.getRSString(textWatcher!!.tagText.font!!.fontStyle, textWatcher!!.editText!!.text.toString())
        val filteredText =
            RealScriptCharacterChecker.checkById(textWatcher!!.tagText.font!!.fontStyle, rawText)
        if (rawText.length != filteredText.length) {
            val dialog = AlertDialog.Builder(activity!!).create()
            dialog.setTitle(getString(R.string.whoops))
            dialog.setMessage(getString(R.string.realscript_unsupported_char))
            dialog.setButton(
                DialogInterface.BUTTON_POSITIVE,
                getString(R.string.TXT_OK),
                DialogSaveClickListener(this, filteredText, save, finish)
            )
            dialog.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.TXT_CANCEL),
                DialogActionClickListener(this, 0)
            )
            dialog.setOnShowListener(
                DialogShowListener2(this, dialog, 0)
            )
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.show()
            return
        }

        showLoading()
        var currentText = editText.getText().toString()
        // When not saving and the editor is empty, the fit check runs on the placeholder instead,
        // drawn in the gray placeholder color; in all other cases the normal text color is used.
        if (!save && TextUtils.isEmpty(currentText)
            && !TextUtils.isEmpty(textWatcher!!.caption.placeHolder)
        ) {
            currentText = textWatcher!!.caption.placeHolder!!
            textWatcher!!.captionView!!.rsTextView!!.setTextColor(
                resources.getColor(R.color.clorDarkGray)
            )
        } else {
            textWatcher!!.captionView!!.rsTextView!!.setTextColor(
                resources.getColor(R.color.color_3d)
            )
        }
        val rsTextView = textWatcher!!.captionView!!.rsTextView
        // Recorded before the asynchronous fit check starts so the save can continue once
        // setEditorText is called.
        pendingSave = save
        pendingFinish = finish
        // The callback is created once and reused by later checks.
        if (fitCheckCallback == null) {
            fitCheckCallback = PaletteColorClickListener(this, 0)
        }
        RealScriptFitChecker.checkContentIfOk(rsTextView!!, currentText, fitCheckCallback!!)
    }

    /**
     * Leaves the reference in place when the dialog is not showing, so showLoading reuses the same
     * instance.
     */
    fun dismissLoading() {
        val dlg = loadingDialog
        if (dlg != null && dlg.isShowing) {
            dlg.dismiss()
            loadingDialog = null
        }
    }

    /**
     * Saves the edited caption in stages. A changed, non-empty text with a usable watcher font is
     * first sent through checkRealScript(true, finish) and the method returns. An unedited tag
     * shows the caption-too-long dialog and stops. Otherwise the keyboard is hidden, and when
     * hasChanges is set the caption fields are written and propagated. The activity is then told
     * to show the pager (finish) or to set up the template again.
     */
    fun saveMessage(finish: Boolean) {
        if (hasTextChanged() && !TextUtils.isEmpty(editText.getText())) {
            val watcher = textWatcher
            if (watcher != null && watcher.isFontUsable) {
                checkRealScript(true, finish)
                return
            }
        }

        val watcher = textWatcher
        if (watcher != null) {
            val tag = watcher.tagText
            // Reached with userEdited false only when something cleared that flag; the save is
            // refused with a dialog instead of writing the caption.
            if (tag != null && !tag.userEdited) {
                val dialog = AlertDialog.Builder(activity!!).create()
                dialog.setTitle(getString(R.string.TITLE_CAPTION_TOO_LONG))
                dialog.setMessage(getString(R.string.TXT_MSG_CAPTION_TOO_LONG))
                dialog.setButton(
                    DialogInterface.BUTTON_POSITIVE,
                    getString(R.string.TXT_OK),
                    DismissDialogListener(10)
                )
                dialog.setOnShowListener(
                    DialogShowListener2(this, dialog, 1)
                )
                dialog.show()
                return
            }
        }

        DeviceUtil.hideSoftKeyboard(context, view)
        // When finish is true, hasUnsavedChanges is not consulted, so only changes already flagged
        // by the callbacks are saved.
        if (!finish && hasUnsavedChanges()) {
            hasChanges = true
        }

        try {
            if (hasChanges) {
                val editWatcher = textWatcher
                if (editWatcher != null) {
                    val tv = editWatcher.captionView
                    if (tv != null) {
                        val tag = editWatcher.tagText
                        val dc = tv.dynamicCaption
                        if (dc != null) {
                            // Stores the chosen pre-written option's ids in the caption JSON;
                            // bindCaption reads the same keys to restore the selection.
                            val option = selectedPreWrittenOption
                            if (option != null) {
                                dc.json.put("txt_category_id", option.preWrittenCategoryId)
                                dc.json.put("txt_option_id", selectedPreWrittenOption!!.id)
                            }
                        }
                        if (dc != null && tag != null) {
                            // Marks the caption as locally edited, which makes bindCaption show
                            // str even when it is empty instead of falling back to the slot name.
                            dc.setLocalEdited()
                            dc.setStr(tag.text)
                            val align: String? = null
                            if (!TextUtils.isEmpty(align)) {
                                dc.json.put("align", align)
                            }
                            if (!TextUtils.isEmpty(tag.color)) {
                                dc.setColor(tag.color)
                            }
                            if (tag.font != null) {
                                // RealScript branch: stores the RealScript style id and its
                                // parameters in the JSON. rs_font_size is taken from the
                                // RealScript view's input line spacing when that is positive. The
                                // font's lineCount is used only when the caption has no RealScript
                                // view.
                                if (tag.font!!.isRealScript) {
                                    dc.setRsFontId(tag.font!!.fontStyle)
                                    dc.json.put("rs_random_seed", tag.font!!.sampleCount)
                                    val rsTextView = tv.rsTextView
                                    if (rsTextView != null) {
                                        val rsInputParam = rsTextView.rsInputParam
                                        if (rsInputParam != null && rsInputParam.lineSpacing > 0) {
                                            dc.json.put("rs_font_size", rsInputParam.lineSpacing.toInt())
                                        }
                                    } else {
                                        dc.json.put("rs_font_size", tag.font!!.lineCount)
                                    }

                                    dc.json.put("rs_rating_width", tag.font!!.minSize)
                                    dc.json.put("rs_rating_height", tag.font!!.maxSize)
                                    dc.json.put("rs_line_space", tag.font!!.lineSpacing.toDouble())
                                    // The plain font family and face URL come from defaultFont, or
                                    // from fontForSlot when no plain font was picked, so the
                                    // caption also carries a usable non-RealScript font.
                                    val currentFont = defaultFont ?: fontForSlot(textWatcher!!.slot, textWatcher!!.caption)
                                    dc.setFont(currentFont.fontFamily)
                                    dc.setFaceUrl(currentFont.fontPath)
                                    val slot = textWatcher!!.slot
                                    // Copies the slot's left, top, width and height into the
                                    // caption's relative geometry.
                                    if (slot != null) {
                                        dc.setRelativeX(slot.left)
                                        dc.setRelativeY(textWatcher!!.slot.top)
                                        dc.setRelativeWidth(textWatcher!!.slot.width)
                                        dc.setRelativeHeight(textWatcher!!.slot.height)
                                    }
                                } else {
                                    dc.setRsFontId(null)
                                    dc.json.put("rs_random_seed", 0)
                                    dc.json.put("rs_font_size", 0)
                                    dc.json.put("rs_rating_width", 0)
                                    dc.json.put("rs_rating_height", 0)
                                    dc.json.put("rs_line_space", 0.0)
                                    dc.setFont(tag.font!!.fontFamily)
                                    dc.setFaceUrl(tag.font!!.fontPath)
                                }
                            }
                            // The caption is added to this item, then copied into every other
                            // template item except the one with this template name.
                            dynamicItem!!.addCaption(dc)
                            propagateCaption(dc, dynamicItem!!.templateName)
                        }
                    }
                }
                // Cleared only when the block completes; if anything above throws, the exception
                // is only logged, these flags stay set, and the steps below still run.
                hasChanges = false
                ChatGPTConfigManager.tipShown = false
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
        // Runs whether or not a caption was written, so the activity always navigates after this
        // point.
        originalCaption = null
        viewModel.isInitialized = true
        if (activity != null) {
            (activity as MDUpsellTemplateActivity).templateId = templateId
            if (finish) {
                (activity as MDUpsellTemplateActivity).showViewPagerForType()
            } else {
                (activity as MDUpsellTemplateActivity).setupTemplate(templateId)
            }
        }
    }

    /**
     * Looks up the caption's own font in the current template. When that lookup fails or yields a
     * RealScript font, it looks up the slot's fontName instead, so the result is meant as a plain
     * font for the slot.
     */
    fun fontForSlot(slot: RichCaptionSlot, captionData: DynamicCaption): WDFont {
        var defaultFont = DynamicPCUManager.getInstance().findFont(
            DynamicPCUManager.getInstance().getTemplate(templateId), captionData.font
        )
        if (defaultFont == null || defaultFont.isRealScript) {
            defaultFont = DynamicPCUManager.getInstance().findFont(
                DynamicPCUManager.getInstance().getTemplate(templateId), slot.fontName
            )
        }
        return defaultFont
    }

    /**
     * Binds the editor to the caption view for captionSlotName. It copies the view's metrics and
     * typeface, builds the line-height span and picks the initial text, with cached AI text taking
     * priority. It creates a fresh InvalidTextWatcher, sets text, hint and RealScript font, and
     * restores the pre-written selection. If the preview or the caption view is not there, nothing
     * is bound and textWatcher stays null.
     */
    fun bindCaption() {
        var option: PreWrittenTextOption? = null
        if (textWatcher != null) {
            // The old watcher is removed first so only one listener ever reacts to editor changes.
            editText.removeTextChangedListener(textWatcher)
            textWatcher = null
        }
        val pageView = pcuView
        if (pageView != null) {
            val tv = pageView.captionMap[captionSlotName] as PCUTextView?
            if (tv != null) {
                val captionData = tv.dynamicCaption
                if (captionData != null) {
                    val padding = tv.captionView.getPaddingLeft()
                    editText.setPadding(padding, 0, tv.captionView.getPaddingRight(), 0)
                    editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    // Uses pixel units because the caption view reports its text size in pixels.
                    editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.captionView.getTextSize())
                    editText.setTextColor(resources.getColor(R.color.color_3d))
                    val slot = tv.richCaptionSlot!!
                    editText.setGravity(Gravity.TOP or Gravity.LEFT)
                    editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_NEXT)
                    editText.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    val rsFontId = captionData.getRsFontId()
                    val textFont: WDFont? = tv.captionView.getWdFont()
                    if (textFont != null) {
                        editText.setLetterSpacing(textFont.getLetterSpacing(captionData.getAbsoluteLineHeight()))
                        editText.setTypeface(textFont.typeface)
                        applyLineSpacing(captionData, textFont, slot)
                    }
                    // The menu shows the plain font when the caption has no RealScript id, and
                    // otherwise shows the RealScript font found among the caption view's rsFonts.
                    val rsFont: WDFont?
                    if (TextUtils.isEmpty(rsFontId)) {
                        if (customizerMenuView != null && textFont != null) {
                            customizerMenuView!!.setTextFont(textFont.fontFamily)
                        }
                        rsFont = null
                    } else {
                        rsFont = DynamicPCUManager.getInstance().findRsFont(rsFontId, tv.rsFonts)
                        if (customizerMenuView != null && rsFont != null) {
                            customizerMenuView!!.setRSFont(rsFont.fontFamily)
                        }
                    }
                    // Line height is the scale times the absolute line height; for example 1.2 ×
                    // 40 gives 48 px.
                    val span = MDLineHeightSpan(
                        editText, (captionData.getTxtLineHeightScale() * captionData.getAbsoluteLineHeight()).toInt(), textFont
                    )
                    lineHeightSpan = span
                    editText.lineHeightSpan = span
                    var text = captionData.str
                    // Text returned from the AI message screen replaces the caption's text once.
                    // It is also pushed into the preview, then cleared so the next bind reads the
                    // caption again.
                    if (ChatGPTConfigManager.cachedText != null) {
                        text = ChatGPTConfigManager.cachedText
                        if (pcuView != null && pcuView!!.captionMap[captionSlotName] != null) {
                            (pcuView!!.captionMap[captionSlotName] as PCUTextView).updateCaptionText(text, true)
                        }
                        ChatGPTConfigManager.cachedText = null
                    }
                    // The watcher starts with an empty, user-edited tag; tagText.text is then
                    // taken from the editor's text before the new text is set below.
                    val textWatcher = InvalidTextWatcher()
                    textWatcher.textReplaced = false
                    val tagText = InvalidTextWatcher.TAG_TEXT()
                    tagText.userEdited = true
                    tagText.text = ""
                    textWatcher.tagText = tagText
                    textWatcher.captionView = tv
                    textWatcher.editText = editText
                    textWatcher.caption = captionData
                    textWatcher.slot = slot
                    tagText.text = editText.getText().toString()
                    this.textWatcher = textWatcher
                    resources.getColor(R.color.color_3d)
                    this.textWatcher!!.fragment = this
                    // Attached before setText so the initial text also passes through the watcher.
                    editText.addTextChangedListener(this.textWatcher)
                    // Replaces any existing input filters with a single MyDealsExcludeFilter for
                    // the caption's plain font family.
                    editText.setFilters(
                        arrayOf<InputFilter>(
                            MyDealsExcludeFilter(textFont?.fontFamily)
                        )
                    )
                    // Shows the caption text when it was edited locally or is non-empty, and
                    // otherwise the slot name. Example: a fresh caption with str "" shows the slot
                    // name, while one edited to "" stays empty.
                    val sourceText = if (captionData.isLocalEdited || !TextUtils.isEmpty(text)) text else slot.slotName
                    editText.setText(sourceText)

                    val editable = editText.getText()
                    if (editable != null) {
                        editText.setSelection(editable.length)
                    }
                    // The hint gets the same line-height span so an empty editor lays out like
                    // filled text.
                    val span2 =
                        SpannableString(editText.getHint())
                    span2.setSpan(
                        lineHeightSpan,
                        0,
                        span2.length,
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    editText.setHint(span2)

                    // Setting the RealScript font and then re-setting the same text makes the
                    // watcher process the text again with that font.
                    if (rsFont != null) {
                        textWatcher.tagText.font = rsFont
                        editText.setText(editText.getText())
                    }

                    // Restore the pre-written option stored on the caption
                    val preWrittenManager = PreWrittenManager.getInstance()
                    // -1 is the default when a key is absent, so no option matches unless one
                    // really has id -1.
                    val categoryId = captionData.json.optInt("txt_category_id", -1)
                    val optionId = captionData.json.optInt("txt_option_id", -1)
                    val categories = preWrittenManager.categories
                    if (!categories.isEmpty()) {
                        // The labelled break stops at the first matching option inside the
                        // category whose id matches.
                        categoryLoop@ for (category in categories) {
                            if (category != null) {
                                val options = category.messages
                                if (options != null && !options.isEmpty() && category.id == categoryId) {
                                    for (candidate in options) {
                                        if (candidate != null && candidate.id == optionId) {
                                            option = candidate
                                            break@categoryLoop
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (option != null) {
                        selectedPreWrittenOption = option
                        if (customizerMenuView != null) {
                            customizerMenuView!!.setPreWrittenSelection(option)
                        }
                    }

                    // Check for unsupported characters in RealScript fonts
                    val filteredText = editText.getText().toString()
                    // Compares the text that was set with what the editor holds after the filter
                    // and watcher ran; a null source counts as length 0, and any difference
                    // triggers the dialog.
                    if ((sourceText?.length ?: 0) != filteredText.length) {
                        val dialog = AlertDialog.Builder(activity!!).create()
                        dialog.setTitle(getString(R.string.whoops))
                        dialog.setMessage(getString(R.string.realscript_unsupported_char))
                        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.TXT_OK),
                            DialogActionClickListener(dialog, 5))
                        dialog.setOnShowListener(
                            DialogShowListener2(this, dialog, 4)
                        )
                        dialog.setCanceledOnTouchOutside(false)
                        dialog.setCancelable(false)
                        dialog.show()
                    }
                }
            }
        }
    }

    /**
     * Switches the caption to a RealScript font. The previous font is kept in pendingFont, and
     * rendering is asynchronous. When loading completes, a FitCheckRunnable with the text is
     * posted to the main thread. When both the editor and the given text are empty, the
     * placeholder is rendered instead and the editor text is left untouched.
     */
    fun applyFont(filteredText: String, font: WDFont) {
        var filteredText = filteredText
        var placeHolder = false
        if (textWatcher!!.captionView != null) {
            textWatcher!!.pendingFont = textWatcher!!.tagText.font
            textWatcher!!.tagText.font = font

            if (TextUtils.isEmpty(textWatcher!!.editText!!.text)
                && TextUtils.isEmpty(filteredText)
            ) {
                // Requires the caption to have a placeholder; the !! throws when it is null.
                filteredText = textWatcher!!.caption.placeHolder!!
                placeHolder = true
            }
            textWatcher!!.captionView!!.applyRealScriptFont(
                filteredText,
                font,
                object : RSFontLoadListener {
                    override fun onFontLoaded() {
                        showLoading()
                    }

                    override fun onError() {
                        AppInfo.getApplication().postInMainQuery(
                            DeferredActionRunnable(this@EditMessageFragment, 3)
                        )
                        android.util.Log.d("EditMessageFragment", "gob load error")
                    }

                    override fun onProgress(progress: Int) {
                    }

                    // The fit check is posted to the main thread because the load listener's own
                    // thread is not given here.
                    override fun onComplete() {
                        AppInfo.getApplication().postInMainQuery(
                            FitCheckRunnable(this@EditMessageFragment, filteredText)
                        )
                    }
                })
            // Gray is used when the rendered text is the placeholder; otherwise the normal text
            // color is used.
            if (textWatcher!!.captionView!!.rsTextView != null) {
                if (!TextUtils.isEmpty(textWatcher!!.caption.placeHolder)
                    && textWatcher!!.caption.placeHolder == filteredText
                ) {
                    textWatcher!!.captionView!!.rsTextView!!.setTextColor(
                        resources.getColor(R.color.clorDarkGray)
                    )
                } else {
                    textWatcher!!.captionView!!.rsTextView!!.setTextColor(
                        resources.getColor(R.color.color_3d)
                    )
                }
            }
        }
        // Returning here keeps the placeholder out of the editor, where it would otherwise count
        // as typed text.
        if (placeHolder) {
            return
        }
        editText.setText(filteredText)
        editText.setSelection(editText.length())
    }

    /**
     * Shows the editor over the preview and gives it focus and the keyboard. The preview is made
     * INVISIBLE rather than GONE, so it keeps its layout space. It does nothing before bindCaption
     * has created a watcher with an editor.
     */
    fun focusEditor() {
        if (textWatcher != null && textWatcher!!.editText != null) {
            editText.visibility = View.VISIBLE
            pcuView!!.visibility = View.INVISIBLE
            textWatcher!!.editText!!.isFocusable = true
            textWatcher!!.editText!!.isFocusableInTouchMode = true
            textWatcher!!.editText!!.requestFocus()
            customizerMenuView!!.selectFirstTab()
            DeviceUtil.showSoftKeyboard(activity, textWatcher!!.editText)
            // Posts a deferred action 200 ms later, after the keyboard request has been made.
            textWatcher!!.editText!!.postDelayed(
                DeferredActionRunnable(this, 2), 200
            )
        }
    }

    /**
     * Rebuilds the preview from scratch, then binds and focuses the editor. First it writes a 2 dp
     * vertical padding into the first caption. When the layout's first text slot has an empty
     * name, it also writes a hint placeholder. Then it sizes the overlay to the screen width,
     * derives a preview scale, positions the editor and container, and creates a new PCUView for
     * templateId.
     */
    fun refreshCaptionOverlay() {
        DynamicViewManager.getInstance().editSlotName = captionSlotName
        val currentItem = dynamicItem
        if (currentItem != null) {
            val captionData = currentItem.getFirstCaption()
            if (captionData != null) {
                try {
                    val verticalPadding = DeviceUtil.dp2px(2.0f)
                    captionData.json.put("vertical_padding", verticalPadding.toDouble())
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                }
                val layout = DynamicPCUManager.getInstance().getLayout(dynamicItem!!.templateName,
                    dynamicItem!!.layoutId
                )
                if (layout != null) {
                    val slot = layout.firstTextSlot
                    // The placeholder hint is stored only for slots without a name; named slots
                    // show their name as the initial text instead.
                    if (slot != null && TextUtils.isEmpty(slot.slotName)) {
                        val hint = getString(R.string.TXT_INPUT_MUG_CAPTION_HINT)
                        try {
                            captionData.json.put("place_holder", hint)
                        } catch (e: JSONException) {
                            LoggerUtil.logException("exception:", e)
                        }
                    }
                }
            }
        }
        contentLayout.removeAllViews()
        val item = DynamicItemManager.getInstance().getOrCreateItem(templateId)
        if (item != null) {
            val dynamicTemplate = DynamicPCUManager.getInstance().getTemplate(templateId)
            val dynamicLayout = DynamicPCUManager.getInstance().getLayout(item.templateName, item.layoutId)
            if (dynamicTemplate != null && dynamicLayout != null) {
                // Uses the overlay named by the layout when there is one, and otherwise the
                // template's default overlay for its page count and version.
                val dynamicOverlay: DynamicOverlay? = if (!TextUtils.isEmpty(dynamicLayout.getOverlay())) {
                    DynamicPCUManager.getInstance().getOverlay(
                        dynamicTemplate,
                        dynamicLayout.getOverlay()
                    )
                } else {
                    DynamicPCUManager.getInstance().getDefaultOverlay(
                        dynamicTemplate.pageCount,
                        dynamicTemplate.version,
                        dynamicTemplate
                    )
                }
                if (dynamicOverlay != null) {
                    val screenWidth = DeviceUtil.getScreenWidth(activity)
                    val screenWidthF = screenWidth.toFloat()
                    // Height keeps the overlay's aspect ratio at full screen width; for example,
                    // an overlay 1000×500 on a 1080 px screen gives ceil(500 × 1080 / 1000) = 540.
                    val calculatedHeight = Math.ceil((dynamicOverlay.height * screenWidthF / dynamicOverlay.width).toDouble()).toInt()
                    val scale = ViewUtil.getScaleForFitCenter(
                        screenWidthF,
                        calculatedHeight.toFloat(),
                        dynamicOverlay.width,
                        dynamicOverlay.height
                    )
                    // Size of the overlay's frame rectangle after scaling; for example a scale of
                    // 1.08 and a frame from 200 to 800 gives ceil(600 × 1.08) = 648.
                    val scaledWidth = Math.ceil(((dynamicOverlay.right - dynamicOverlay.left) * scale).toDouble())
                        .toInt()
                    val scaledHeight = Math.ceil(((dynamicOverlay.bottom - dynamicOverlay.top) * scale).toDouble())
                        .toInt()
                    val overlayWidth = Math.ceil((dynamicOverlay.right - dynamicOverlay.left).toDouble())
                        .toInt()
                    Math.ceil((dynamicOverlay.bottom - dynamicOverlay.top).toDouble())
                    val firstTextSlot = dynamicLayout.firstTextSlot!!
                    // Example: 648 × slot width 0.5 = 324 px. With a 1080 px screen and a 40 px
                    // margin, fontScale = (1080 − 80) / 324 ≈ 3.09.
                    val scaledSlotWidth = scaledWidth * firstTextSlot.width
                    val parentMargin = resources.getDimensionPixelSize(R.dimen.custom_message_edit_parent_margin)
                    // Scale that fits the text slot into the screen width minus the side margins
                    val fontScale = (screenWidthF - parentMargin * 2f) / scaledSlotWidth
                    val layoutParams = editText.getLayoutParams() as ViewGroup.MarginLayoutParams
                    layoutParams.width = (overlayWidth * firstTextSlot.width).toInt()
                    // The editor is positioned at the slot's top within the scaled frame, offset
                    // by the frame's top edge.
                    layoutParams.topMargin = (firstTextSlot.top * scaledHeight + dynamicOverlay.top).toInt()
                    editText.setLayoutParams(layoutParams)
                    val frameLayoutParams = contentLayout.getLayoutParams() as FrameLayout.LayoutParams
                    // Horizontal offset of the slot centre from the frame centre. For example,
                    // left 0.1 and width 0.5 on 648 px gives 64.8 − 162 = −97. The margin becomes
                    // −ceil(−97 × 3.09) = 299, which moves the slot to the middle after scaling. A
                    // zero offset leaves the existing margin as it is.
                    val leftMargin = (firstTextSlot.left * scaledWidth - (1f - firstTextSlot.width) * scaledWidth / 2f).toInt()
                    if (leftMargin != 0) {
                        frameLayoutParams.leftMargin = -Math.ceil((leftMargin * fontScale).toDouble()).toInt()
                    }
                    // Same centring offset computed vertically with the slot's top and height and
                    // the scaled frame height.
                    pcuTopOffset = -((firstTextSlot.top * scaledHeight - (1f - firstTextSlot.height) * scaledHeight / 2f) * fontScale).toInt()
                    frameLayoutParams.width = screenWidth
                    frameLayoutParams.height = calculatedHeight
                    // Describes the overlay's size, frame, margins and free transforms in the form
                    // buildViewParamMapForId takes.
                    val photoFrameTemplate = PhotoFrameTemplate()
                    photoFrameTemplate.originX = dynamicOverlay.width.toInt()
                    photoFrameTemplate.originY = dynamicOverlay.height.toInt()
                    photoFrameTemplate.frame =
                        RectF(
                            dynamicOverlay.left,
                            dynamicOverlay.top,
                            dynamicOverlay.right,
                            dynamicOverlay.bottom
                        )
                    photoFrameTemplate.colors = dynamicOverlay.margins
                    photoFrameTemplate.freeTransforms = ArrayList(dynamicOverlay.freeTransforms)
                    val paramMapForId = DynamicViewManager.buildViewParamMapForId(
                        templateId,
                        "",
                        screenWidth,
                        calculatedHeight,
                        photoFrameTemplate
                    )
                    val photoSlotIds = DynamicViewManager.getPhotoSlotIds(dynamicItem!!.templateName, dynamicItem!!.layoutId)
                    val captionSlotIds = DynamicViewManager.getCaptionSlotIds(dynamicItem!!.templateName, dynamicItem!!.layoutId)
                    val viewManager = DynamicViewManager.getInstance()
                    val pageActivity = activity
                    val pageTemplateId = templateId
                    val viewFlag = PCUView.ViewFlag(false, true, false, false)
                    // onLoadStarted makes the preview editable and touchable, and a caption tap
                    // switches to the text tab. onAllPhotosLoaded binds and focuses only if no
                    // watcher exists yet, which covers caption views that appear after the bind at
                    // the end of this method.
                    val pageListener = object : PCUView.IPageListener {
                        override fun onLoadStarted(view: PCUView) {
                            view.setEditable(true)
                            view.setEnabled(true)
                            view.touchEnabled = true
                        }

                        override fun onPhotoSelected(view: PCUView?, slotId: String?) {}
                        override fun onPhotoEditRequested(
                            view: PCUView,
                            slotId: String,
                            helper: MDPhotoEditHelper
                        ) {
                        }

                        override fun onLoadFailed(view: PCUView) {}
                        override fun onCaptionClicked(view: PCUView?, slotId: String?) {
                            customizerMenuView!!.getCustomizerClickListener().onTextTabSelected()
                            customizerMenuView!!.selectFirstTab()
                        }

                        override fun onAllPhotosLoaded(view: PCUView?) {
                            // Skipped once the fragment has no context, or when the caption is
                            // already bound.
                            if (context != null && textWatcher == null) {
                                bindCaption()
                                focusEditor()
                            }
                        }
                    }
                    var createdView: PCUView? = null
                    if (pageActivity != null && !TextUtils.isEmpty(pageTemplateId)) {
                        val pageItem = DynamicItemManager.getInstance().getOrCreateItem(pageTemplateId)
                        if (pageItem != null) {
                            createdView = PCUView(pageActivity)
                            // The manager's edit slot name is handed to this view and then
                            // cleared, so it applies to one view only.
                            createdView.setEditSlotName(viewManager.editSlotName)
                            viewManager.editSlotName = null
                            createdView.setItem(pageItem)
                            // Template type ordinals 1 to 3 use the dynamic page setup, all others
                            // the plain one.
                            val ordinal = DynamicPCUManager.getInstance().getTemplateType().ordinal
                            if (ordinal != 1 && ordinal != 2 && ordinal != 3) {
                                viewFlag.isDynamic = false
                                createdView.initStaticLayout(pageActivity, paramMapForId, photoSlotIds, captionSlotIds, viewFlag, pageListener)
                            } else {
                                viewFlag.isDynamic = true
                                createdView.initDynamicLayout(
                                    pageActivity,
                                    paramMapForId,
                                    DynamicPCUManager.getInstance().getTemplate(pageItem.templateName).layouts,
                                    ArrayList<String>(),
                                    photoSlotIds,
                                    captionSlotIds,
                                    viewFlag,
                                    pageListener
                                )
                            }
                            ClarityUtil.maskViewClarity(createdView)
                        }
                    } else {
                        Log.e("DynamicViewManager", "template id == null!")
                    }
                    pcuView = createdView
                    contentLayout.addView(createdView)
                    // Pivots at the centre so scaling by fontScale keeps the preview centred; the
                    // container gets a copy of the preview's params and the same scale so both
                    // stay aligned.
                    pcuView!!.setPivotX(screenWidthF * 0.5f)
                    pcuView!!.setPivotY(calculatedHeight.toFloat() * 0.5f)
                    pcuView!!.setScaleX(fontScale)
                    pcuView!!.setScaleY(fontScale)
                    val params = FrameLayout.LayoutParams(pcuView!!.getLayoutParams() as FrameLayout.LayoutParams)
                    pcuContainer.setLayoutParams(params)
                    pcuContainer.setPivotX(screenWidthF * 0.5f)
                    pcuContainer.setPivotY(calculatedHeight.toFloat() * 0.5f)
                    pcuContainer.setScaleX(fontScale)
                    pcuContainer.setScaleY(fontScale)

                    pcuView!!.post(DeferredActionRunnable(this, 1))
                    if (pcuView != null) {
                        // The preview starts hidden; focusEditor shows the editor in its place.
                        pcuView!!.setVisibility(View.INVISIBLE)
                    }
                    RealScriptCharacterChecker.addFontHelper(dynamicTemplate.items)
                }
            }
        }
        // Binds right away; when the caption view is not ready yet, this bind does nothing and
        // onAllPhotosLoaded binds later.
        bindCaption()
        focusEditor()
        if (textWatcher != null) {
            // The menu's color picker starts from the caption's hex color.
            val color = ColorUtil.colorWithHexString(textWatcher!!.caption.color)
            customizerMenuView!!.setTextColor(color)
        }
    }

    /**
     * Reports whether the editor text differs from what the first caption's RealScript view shows
     * or was given as input. Placeholder text on either side counts as "". Example: the editor has
     * "Hi" and the view shows the placeholder, so "Hi" vs "" gives true. With no preview or no
     * RealScript view it returns false.
     */
    fun hasTextChanged(): Boolean {
        val pageView = pcuView ?: return false
        val tv = pageView.captionMap.values.firstOrNull() as PCUTextView?
        if (tv != null && tv.rsTextView != null) {
            var rendered = tv.rsTextView!!.text
            var inputText = tv.rsTextView!!.rsInputParam.text
            if (!TextUtils.isEmpty(textWatcher!!.caption.placeHolder)
                && (textWatcher!!.caption.placeHolder == rendered.toString() || textWatcher!!.caption.placeHolder == inputText)
            ) {
                rendered = ""
                inputText = ""
            }
            if (!TextUtils.equals(editText.getText(), rendered) || !TextUtils.equals(editText.getText(), inputText)) {
                return true
            }
        }
        return false
    }

    /**
     * Creates the line-height span, or updates its height and sample text. It then places the
     * editor at the caption's absolute position, corrected for translation, with 4 px extra at the
     * top. The extra line spacing is the line height times the slot's lineSpacing, preferring the
     * caption view's measured line height once bound.
     */
    fun applyLineSpacing(caption: DynamicCaption, font: WDFont?, richCaptionSlot: RichCaptionSlot) {
        val height: Float
        val span = lineHeightSpan
        if (span == null) {
            lineHeightSpan = MDLineHeightSpan(editText,
                (caption.getTxtLineHeightScale() * caption.getAbsoluteLineHeight()).toInt(), font
            )
            editText.lineHeightSpan = lineHeightSpan!!
        } else {
            span.lineHeight = (caption.getTxtLineHeightScale() * caption.getAbsoluteLineHeight()).toInt()
            if (font != null) {
                lineHeightSpan!!.sampleText = font.sampleText
            } else {
                // Fixed sample string used when no font supplies its own.
                lineHeightSpan!!.sampleText = "A B C D E F G H I J K L M N O P Q R S T U V W X Y Z a b c d e f g h i j k l m n o p q r s t u v w x y z 0 1 2 3 4 5 6 7 8 9 你"
            }
        }
        val layoutParams = editText.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.leftMargin = Math.round(caption.getAbsolutePosition().x - editText.translationX)
        layoutParams.topMargin = Math.round(caption.getAbsolutePosition().y - editText.translationY) + 4
        editText.layoutParams = layoutParams
        if (textWatcher == null || textWatcher!!.captionView == null) {
            height = caption.getTxtLineHeightScale() * caption.getAbsoluteLineHeight() * richCaptionSlot.lineSpacing
        } else {
            height = textWatcher!!.captionView!!.captionView.getTextLineHeight() * richCaptionSlot.lineSpacing
        }
        // The computed height is added between lines with multiplier 1; for example 48 px × 0.2
        // adds 9.6 px.
        editText.setLineSpacing(height, 1.0f)
        // The font is dereferenced with !!, so callers must pass a non-null font here.
        editText.setLetterSpacing(font!!.getLetterSpacing(caption.getAbsoluteLineHeight()))
        // With an empty editor, the editor and the caption view are both sized so the hint fits
        // the caption.
        if (TextUtils.isEmpty(editText.getText()) && textWatcher != null && textWatcher!!.captionView != null
                && !TextUtils.isEmpty(editText.getHint())) {
            val paramsCalculated = textWatcher!!.captionView!!.captionView.calculateFontParam(caption, editText.getHint().toString(),
                font, true)
            if (paramsCalculated != null) {
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, paramsCalculated.fontSize.toFloat())
                textWatcher!!.captionView!!.captionView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    paramsCalculated.fontSize.toFloat()
                )
            }
        }
        editText.invalidate()
    }

    /**
     * Reuses one dialog, so repeated calls do not stack dialogs. Any exception from creating or
     * showing it is logged and ignored.
     */
    fun showLoading() {
        try {
            if (loadingDialog == null) {
                loadingDialog = ProgressDialog(activity)
            }
            loadingDialog!!.setMessage(AppInfo.getResource().getString(R.string.TXT_LOADING))
            loadingDialog!!.setCanceledOnTouchOutside(false)
            loadingDialog!!.setCancelable(false)
            loadingDialog!!.show()
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
    }

    /**
     * Acts only while the first (text) tab is selected and the bar height is known. The tab menu
     * is resized to keyboard height plus bar height once, and the flag is reset when more than 50
     * dp would remain. Example at density 3: menu 900, bar 100, keyboard 600 leaves 200 px > 150
     * px, so it resizes to 700.
     */
    override fun onKeyboardHeightChanged(height: Int) {
        if (customizerMenuView != null && customizerMenuView!!.getTabLayout().getSelectedTabPosition() == 0) {
            val barHeight: Int = customizerMenuView!!.getBarHeight()
            if (barHeight > 0) {
                if (tabMenuLayout.height - barHeight - height > DeviceUtil.dp2px(50.0f)) {
                    keyboardAdjusted = false
                }
                if (height > 0 && !keyboardAdjusted) {
                    customizerMenuView!!.setCurrentHeight(height)
                    val layoutParams = tabMenuLayout.layoutParams as LinearLayout.LayoutParams
                    layoutParams.height = height + barHeight
                    tabMenuLayout.setLayoutParams(layoutParams)
                    keyboardAdjusted = true
                    // Posts a SwitchRunnable with the new heights after the layout change.
                    view!!.post(
                        SwitchRunnable(height, barHeight, 1, this)
                    )
                }
            }
        }
        // While the floating window is showing, each height change is also posted to the main
        // thread as a CutoutDialogRunnable.
        val floatWindow: FloatWindowImpl = FloatWindow.getWindowImpl()
        if (floatWindow.showing) {
            Handler(Looper.getMainLooper()).post(
                CutoutDialogRunnable(height)
            )
        }
    }

    /**
     * An open tutorial overlay is reset and consumes the back press. Otherwise, changes are
     * detected from the text comparison and from a font that differs from originalCaption; changes
     * show a save dialog. Without changes, the original font fields are restored and the pager is
     * shown. Both of those paths return false.
     */
    override fun onBackPressed(): Boolean {
        val tv = tutorialView
        if (tv != null && tv.overlay != null) {
            tutorialView!!.reset()
            return true
        }
        DeviceUtil.hideSoftKeyboard(activity)
        if (hasUnsavedChanges()) {
            hasChanges = true
        }
        if (originalCaption != null) {
            // Compares the RealScript id, font family and face URL of the first caption with the
            // snapshot from openAiMessage.
            val tempCaption = dynamicItem!!.captions.first()
            if (!TextUtils.equals(
                    tempCaption.getRsFontId(),
                    originalCaption!!.getRsFontId()
                )
                || !TextUtils.equals(tempCaption.getFont(), originalCaption!!.getFont())
                || !TextUtils.equals(tempCaption.getFaceUrl(), originalCaption!!.getFaceUrl())
            ) {
                // Font has changed, set hasChanges = true
                hasChanges = true
            }
        }
        if (hasChanges) {
            val dialog = AlertDialog.Builder(activity!!).create()
            dialog.setTitle(getString(R.string.DLG_TITLE_UNSAVED_CHANGES))
            dialog.setMessage(getString(R.string.DLG_TXT_ALERTTOSAVE))
            dialog.setButton(
                DialogInterface.BUTTON_POSITIVE,
                getString(R.string.TXT_SAVE),
                DialogActionClickListener(this, 1)
            )
            dialog.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.BTN_DONOT_SAVE),
                DialogActionClickListener(this, 2)
            )
            dialog.setOnShowListener(DialogShowListener2(this, dialog, 6))
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            dialog.show()
            // Cleared after the dialog is shown so a later hasUnsavedChanges call is no longer
            // forced to true by the tip flag.
            if (ChatGPTConfigManager.tipShown) {
                ChatGPTConfigManager.tipShown = false
            }
            return false
        }
        // Undoes the font that openAiMessage wrote into the first caption, then drops the
        // snapshot.
        if (originalCaption != null) {
            try {
                val tempCaption = dynamicItem!!.captions.first()
                tempCaption.setRsFontId(originalCaption!!.getRsFontId())
                tempCaption.setFont(originalCaption!!.getFont())
                tempCaption.setFaceUrl(originalCaption!!.getFaceUrl())
                originalCaption = null
            } catch (e: Exception) {
                LoggerUtil.logException("exception:", e)
            }
        }
        (activity as MDUpsellTemplateActivity).showViewPagerForType()
        return false
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace()
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so the same DynamicFragmentViewModel instance is shared with
        // others using that activity's provider.
        viewModel = ViewModelProvider(activity!!).get(DynamicFragmentViewModel::class.java)
        stopOnCreateTrace()
    }

    /**
     * Inflates the layout and creates the customizer menu with its callbacks. It adjusts the
     * pre-written icon and hides one tab. Then refreshCaptionOverlay builds the preview and binds
     * the editor before the view is returned.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        startOnCreateViewTrace(savedInstanceState)
        val view = inflater.inflate(R.layout.md_fragment_edit_message, container, false)
        contentFrame = view.findViewById(R.id.edt_content)
        pcuContainer = view.findViewById(R.id.edt_pcu)
        pcuTextFrame = view.findViewById(R.id.edt_pcu_text)
        editText = view.findViewById(R.id.edit_text)
        contentLayout = view.findViewById(R.id.content_layout)
        prewrittenIcon = view.findViewById(R.id.icon_prewritten)
        tabMenuLayout = view.findViewById(R.id.tab_menu)
        customizerMenuView = CustomizerMenuView(
            context,
            childFragmentManager,
            object : CustomizerMenuView.CardCustomizeClickListener {
                override fun getDynamicTemplate(): DynamicTemplate? {
                    return DynamicPCUManager.getInstance().getTemplate(templateId)
                }

                // Opening the pre-written tab leads to the AI message screen through
                // openAiMessage.
                override fun onPreWrittenOpened() {
                    openAiMessage(this@EditMessageFragment)
                }

                // Shows and focuses the editor over the hidden preview, opens the keyboard and
                // dispatches the text-tapped tracking event.
                override fun onTextTabSelected() {
                    editText.visibility = View.VISIBLE
                    editText.isFocusable = true
                    editText.isFocusableInTouchMode = true
                    editText.requestFocus()
                    if (pcuView != null) {
                        pcuView!!.visibility = View.INVISIBLE
                    }
                    DeviceUtil.showSoftKeyboard(context, editText)
                    TrackEventManager.dispatch(CustomMessageTextTappedEvent())
                }

                // For a RealScript font, the editor text is filtered. If characters would be lost,
                // a dialog offers the filtered text; otherwise applyFont is called. "No Script"
                // maps to defaultFont or the slot font, and other plain fonts apply directly. The
                // old font is saved in pendingFont, and the text is re-set so the watcher
                // processes it again. hasChanges is set on every path, including a cancelled
                // dialog.
                override fun onFontSelected(font: WDFont) {
                    if (font.isRealScript) {
                        val watcher = textWatcher
                        if (watcher != null) {
                            val rawText = RealScriptCharacterChecker.getRSString(font.fontStyle, watcher.editText!!.text.toString())
                            val filteredText = RealScriptCharacterChecker.checkById(font.fontStyle, rawText)
                            if (rawText.length != filteredText.length) {
                                val dialog = AlertDialog.Builder(activity!!).create()
                                dialog.setTitle(getString(R.string.whoops))
                                dialog.setMessage(getString(R.string.realscript_unsupported_char))
                                dialog.setButton(
                                    DialogInterface.BUTTON_POSITIVE, getString(R.string.TXT_OK),
                                    FontSelectClickListener(this@EditMessageFragment, filteredText, font)
                                )
                                dialog.setButton(
                                    DialogInterface.BUTTON_NEGATIVE, getString(R.string.TXT_CANCEL),
                                    MessageDialogClickListener(this@EditMessageFragment, font, 2)
                                )
                                dialog.setOnShowListener(
                                    DialogShowListener2(this@EditMessageFragment, dialog, 3)
                                )
                                dialog.setCanceledOnTouchOutside(false)
                                dialog.setCancelable(false)
                                dialog.show()
                            } else {
                                applyFont(filteredText, font)
                            }
                        }
                    } else {
                        val resolvedFont = if ("No Script" == font.fontFamily) {
                            defaultFont ?: run {
                                val w = textWatcher!!
                                fontForSlot(w.slot, w.caption)
                            }
                        } else {
                            font
                        }

                        if (textWatcher != null) {
                            textWatcher!!.pendingFont = textWatcher!!.tagText.font
                            textWatcher!!.tagText.font = resolvedFont
                            textWatcher!!.fontCutPending = true
                            if (textWatcher!!.captionView != null) {
                                textWatcher!!.captionView!!.setCaptionFont(resolvedFont)
                            }
                            if (textWatcher!!.editText != null) {
                                textWatcher!!.editText!!.setTypeface(resolvedFont.typeface)
                                textWatcher!!.editText!!.setLetterSpacing(
                                    resolvedFont.getLetterSpacing(textWatcher!!.caption.getAbsoluteLineHeight())
                                )
                                if (!TextUtils.isEmpty(textWatcher!!.editText!!.text)) {
                                    textWatcher!!.editText!!.setText(textWatcher!!.editText!!.text)
                                    textWatcher!!.editText!!.setSelection(textWatcher!!.editText!!.length())
                                }
                            }
                        }
                        // Remembered so saveMessage and a later "No Script" choice reuse this
                        // plain font.
                        defaultFont = resolvedFont
                        applyLineSpacing(textWatcher!!.caption, resolvedFont, textWatcher!!.slot)
                    }
                    hasChanges = true
                }

                // Returns early without marking changes when the hex color equals the tag's. When
                // the watcher has a highlight span, every ForegroundColorSpan is replaced if the
                // color differs. The span is then re-applied over the first min(text length, tag
                // length) characters; for example 12 and 10 give 0..10. Without a highlight span,
                // the whole editor's text color changes.
                override fun onTextColorChanged(colorInt: Int) {
                    if (textWatcher != null) {
                        val hexColor = ColorUtil.hexStringForColor(colorInt)
                        if (TextUtils.equals(textWatcher!!.tagText.color, hexColor)) {
                            return
                        }
                        val watcher = textWatcher!!
                        val text = watcher.editText!!.text
                        val colorSpan = watcher.highlightSpan
                        if (colorSpan != null) {
                            // Replace existing color spans when the color differs
                            if (colorSpan.foregroundColor != colorInt) {
                                val existingSpans = text.getSpans(
                                    0,
                                    text.length,
                                    ForegroundColorSpan::class.java
                                )
                                for (span in existingSpans) {
                                    text.removeSpan(span)
                                }
                                watcher.highlightSpan = ForegroundColorSpan(colorInt)
                            }

                            val len = text.length
                            val contentLen = watcher.tagText.text!!.length
                            text.setSpan(
                                watcher.highlightSpan,
                                0,
                                Math.min(len, contentLen),
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        } else {
                            watcher.editText!!.setTextColor(colorInt)
                        }
                        watcher.tagText.color = hexColor
                        if (watcher.captionView != null) {
                            watcher.captionView!!.setCaptionColor(colorInt)
                        }
                    }
                    hasChanges = true
                }
            })
        tabMenuLayout.addView(customizerMenuView)
        customizerMenuView!!.fragment = this
        customizerMenuView!!.setPreWrittenTabLayoutVisible(true)
        // When the tip preference is false and the icon is not visible, the icon gets half the
        // screen width, stays GONE and receives a click listener.
        if (!PersistData.instance().prefs.getBoolean("key_prewritten_tip_show", false)
            && prewrittenIcon.visibility != View.VISIBLE
        ) {
            prewrittenIcon.layoutParams.width = DeviceUtil.getScreenWidth(context) / 2
            prewrittenIcon.visibility = View.GONE
            prewrittenIcon.setOnClickListener(
                TabClickListener(this, 4)
            )
        }
        val tabLayout = customizerMenuView!!.getTabLayout()
        if (tabLayout != null) {
            (tabLayout.getChildAt(0) as LinearLayout).getChildAt(3).visibility = View.GONE
        }
        editText.setOnKeyBoardHideListener(
            BackKeyListener(this)
        )
        editText.setOnTouchListener(
            TabTouchListener(this)
        )
        // Posted so the deferred action runs after tabMenuLayout has been laid out.
        tabMenuLayout.post(
            DeferredActionRunnable(this, 0)
        )
        refreshCaptionOverlay()
        stopOnCreateViewTrace()
        return view
    }

    /**
     * When shown again, pending changes are discarded and the preview is rebuilt and rebound. When
     * hidden, the watcher is detached so editor changes no longer reach it. Exceptions in either
     * branch are only logged.
     */
    public override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        try {
            if (!hidden) {
                android.util.Log.d("Debug_Template", "template id is " + templateId)
                hasChanges = false
                refreshCaptionOverlay()
            } else {
                if (textWatcher != null) {
                    textWatcher!!.editText!!.removeTextChangedListener(textWatcher!!)
                }
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception:", e)
        }
    }

    /**
     * Stops the keyboard height provider and drops this observer so no height callbacks arrive
     * while paused.
     */
    override fun onPause() {
        super.onPause()
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider!!.running = false
            keyboardHeightProvider!!.observer = null
            keyboardHeightProvider!!.dismiss()
        }
    }

    public override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    public override fun onStart() {
        startOnStartTrace()
        super.onStart()
        stopOnStartTrace()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        startOnViewCreatedTrace(savedInstanceState)
        super.onViewCreated(view, savedInstanceState)
        stopOnViewCreatedTrace()
    }

    /**
     * Detaches the watcher from the editor.
     */
    override fun release() {
        if (textWatcher != null) {
            textWatcher!!.editText!!.removeTextChangedListener(textWatcher!!)
        }
    }

    companion object {
        @JvmField
        var enabledFlag: Boolean = true

        /**
         * Hands over to the AI message screen. The editor text is cached in
         * ChatGPTConfigManager.cachedText, which bindCaption reads back. The first caption is
         * snapshotted once and then has the current font written into it. The action bar and
         * progress layout are hidden, and AIMessageFragment is shown with the product, font and
         * template. Without an activity it returns at once.
         */
        @JvmStatic
        fun openAiMessage(fragment: EditMessageFragment) {
            val activity = fragment.activity ?: return
            try {
                if (fragment.editText != null && fragment.editText.getText() != null) {
                    ChatGPTConfigManager.cachedText = fragment.editText.getText().toString()
                    ChatGPTConfigManager.tipShown = false
                }
                val font = fragment.textWatcher!!.tagText.font

                if (font != null) {
                    // The snapshot is taken only once, so repeated visits keep the earliest state
                    // for onBackPressed to restore.
                    if (fragment.originalCaption == null) {
                        fragment.originalCaption = fragment.dynamicItem!!.captions.first().copy()
                    }
                    if (font.isRealScript) {
                        fragment.dynamicItem!!.captions.first().setRsFontId(
                            font.fontStyle
                        )
                    } else {
                        fragment.dynamicItem!!.captions.first().setRsFontId(null)
                        fragment.dynamicItem!!.captions.first().setFont(
                            font.fontFamily
                        )
                        fragment.dynamicItem!!.captions.first().setFaceUrl(
                            font.fontPath
                        )
                    }
                }
            } catch (e: JSONException) {
                LoggerUtil.logException("exception:", e)
            }

            val watcher = fragment.textWatcher!!
            // Font falls back from the tag's font to defaultFont to the slot's plain font.
            val font: WDFont = watcher.tagText.font
                ?: fragment.defaultFont
                ?: fragment.fontForSlot(watcher.slot, watcher.caption)

            val mdActivity = activity as MDUpsellTemplateActivity
            @Suppress("DEPRECATION")
            if (mdActivity.supportActionBar != null) {
                mdActivity.supportActionBar?.hide()
                mdActivity.supportActionBar?.setDisplayHomeAsUpEnabled(false)
                mdActivity.supportActionBar?.setDisplayShowHomeEnabled(false)
            }
            mdActivity.progressLayout?.visibility = View.GONE

            val mydealsTrackingParams = HashMap(MDUpsellTrackingSource.getMyDealsSDKTrackingParams())
            // The product type id comes from the tracking params and defaults to 0 when absent; a
            // value that is not an integer string makes parseInt throw.
            val productTypeIdInt = mydealsTrackingParams["product_type_id"]?.let {
                Integer.parseInt(it.toString())
            } ?: 0

            val aiArgs = AIMessageArguments(
                productTypeIdInt,
                MDUpsellManager.getProductName(),
                font.fontFamily,
                mdActivity.templateId,
                ""
            )

            // The created fragment is also stored on the activity as aIMessageFragment.
            mdActivity.showFragment(
                AIMessageFragment.newInstance(
                    aiArgs,
                    { value -> ActionDispatcher(mdActivity, 25).invoke(value) as String }
                ).also { fragment2 -> mdActivity.aIMessageFragment = fragment2 }
            )

            TrackRepository.trackEventWithCallback("enter_magic_message", null)
        }

        /**
         * Colors the preview caption gray when it shows the placeholder and in the normal text
         * color otherwise, and removes its background. For a RealScript view, the placeholder is
         * matched against both the rendered text and the input text.
         */
        @JvmStatic
        fun updateCaptionColor(fragment: EditMessageFragment) {
            val canvasView = fragment.pcuView
            if (canvasView != null) {
                val textView = canvasView.captionMap[fragment.captionSlotName] as PCUTextView?
                if (textView != null) {
                    if (!TextUtils.isEmpty(fragment.textWatcher!!.caption.placeHolder)
                        && fragment.textWatcher!!.caption.placeHolder == textView.captionView.getText()
                    ) {
                        textView.captionView.setTextColor(
                            fragment.resources.getColor(R.color.clorDarkGray)
                        )
                    } else {
                        textView.captionView.setTextColor(
                            fragment.resources.getColor(R.color.color_3d)
                        )
                    }
                    textView.captionView.setBackground(null)
                    if (textView.rsTextView != null) {
                        if (!TextUtils.isEmpty(fragment.textWatcher!!.caption.placeHolder)
                            && (fragment.textWatcher!!.caption.placeHolder == textView.rsTextView!!.text.toString()
                                    || fragment.textWatcher!!.caption.placeHolder == textView.rsTextView!!.rsInputParam.text)
                        ) {
                            textView.rsTextView!!.setTextColor(
                                fragment.resources.getColor(R.color.clorDarkGray)
                            )
                        } else {
                            textView.rsTextView!!.setTextColor(
                                fragment.resources.getColor(R.color.color_3d)
                            )
                        }
                    }
                }
            }
        }

        /**
         * Copies an edited caption into every other template item. Each copy keeps the target's
         * existing caption color. When the target layout's first text slot has different text, the
         * copy's "slot" is set to that slot's text. Example: editing template A with items A, B
         * and C updates only B and C. When there are no template ids, nothing happens.
         */
        @JvmStatic
        fun propagateCaption(cap: DynamicCaption, editTemplateName: String?) {
            val itemIds = DynamicPCUManager.getInstance().getTemplateIds()
            if (itemIds.isEmpty()) {
                return
            }
            for (key in itemIds) {
                if (!TextUtils.equals(key, editTemplateName)) {
                    val shadow = DynamicItemManager.getInstance().getOrCreateItem(key)
                    if (shadow != null) {
                        // A fresh copy per target, so later edits to one item's caption do not
                        // touch another's.
                        val targetCaption = cap.copy()
                        val existingCaption = shadow.getFirstCaption()
                        if (existingCaption != null) {
                            try {
                                targetCaption.setColor(existingCaption.getColor())
                            } catch (e: JSONException) {
                                LoggerUtil.logException("exception:", e)
                            }
                        }
                        val targetLayout = DynamicPCUManager.getInstance()
                            .getLayout(shadow.templateName, shadow.layoutId)
                        if (targetLayout != null) {
                            val slot = targetLayout.firstTextSlot
                            if (slot != null && !TextUtils.equals(slot.text, targetCaption.getSlot())) {
                                try {
                                    targetCaption.json.put("slot", slot.text)
                                } catch (e: JSONException) {
                                    LoggerUtil.logException("exception:", e)
                                }
                            }
                        }
                        shadow.addCaption(targetCaption)
                    }
                }
            }
        }
    }
}
