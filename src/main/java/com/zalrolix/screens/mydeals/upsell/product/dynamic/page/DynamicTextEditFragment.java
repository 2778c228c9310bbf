/*
 * Shows a preview of a dynamic product page above one EditText row per caption slot, and keeps
 * rows, preview captions and linked rows in step while the user types. rebuildCaptionEditors
 * builds the rows from pcuView's caption map and attaches an InvalidTextWatcher to each, stored in
 * watchers under the slot id. Each watcher fits the typed text to its caption box, colors the
 * overflow, mirrors the text into the other previews and into rows whose master is its slot, then
 * calls syncLinkedCaptions to share color, font and text along the layout's link types.
 * CaptionMenuListener applies menu picks to the current row's tag. saveCaptions refuses to save
 * while any row is invalid, then writes the tags into the captions and the dynamic item.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.content.res.Configuration;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceExtUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil;
import com.zalrolix.MyDealsSDKManager;
import com.zalrolix.common.MDFontCacheManager;
import com.zalrolix.common.MyDealsExcludeFilter;
import com.zalrolix.fpie.R;
import com.zalrolix.screens.MDBaseEditTextFragment;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.base.model.MenuEmojiItem;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.DismissDialogListener;
import com.zalrolix.screens.mydeals.upsell.menu.ICaptionUpdated;
import com.zalrolix.screens.mydeals.upsell.menu.captionmenu.MDSentimentViewUtil;
import com.zalrolix.screens.mydeals.upsell.menu.captionmenu.WDCaptionMenuManager;
import com.zalrolix.screens.mydeals.upsell.menu.captionmenu.WDCaptionMenuTabView;
import com.zalrolix.screens.mydeals.upsell.menu.emojimenu.MenuEmojiViewModel;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPCUManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicViewManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DesignerUtil;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicCaption;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.SheetTextItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicBackground;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicLayout;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicOverlay;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicPage;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicScaleInfo;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell;
import com.zalrolix.screens.mydeals.upsell.product.mask.MDTextFontSizeCalculator;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.TextLinkedSlot;
import com.zalrolix.screens.mydeals.upsell.template.PhotoFrameTemplate;
import com.zalrolix.tracklib.StorageBoxEditTextScreenDisplayedEvent;
import com.zalrolix.tracklib.TrackEventManager;
import com.zalrolix.views.MDTextView;
import com.zalrolix.views.TextTouchView;
import com.zalrolix.views.pcuview.PCUTextView;
import com.zalrolix.views.pcuview.PCUView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicTextEditFragment extends MDBaseEditTextFragment {
    public DynamicFragmentViewModel viewModel;
    /**
     * Key for DynamicPCUManager.getTemplate, which supplies fonts, text colors, overlays and scale
     * info; saveCaptions also records it on the activity as the edited template.
     */
    public String templateId;
    /**
     * Holds the captions used for colors and fonts; saveCaptions adds captions back to it. Its
     * page index and syncAllPages decide whether centered slots sync.
     */
    public DynamicItem dynamicItem;
    /** The message the editor is opened with. */
    public String message;
    public LinearLayout captionLayout;
    public ScrollView scrollView;
    public FrameLayout contentLayout;
    /**
     * Preview whose caption map drives rebuildCaptionEditors, so every watcher's captionView
     * belongs to it; afterTextChanged skips it when mirroring into pcuViews because the watcher
     * has already updated that view.
     */
    public PCUView pcuView;
    /**
     * Further previews; during typing each one gets the same fitted text for the slot being
     * edited, looked up by slot id in its caption map.
     */
    public final HashMap<String, PCUView> pcuViews = new HashMap<>();
    /**
     * One watcher per row, keyed by slot.text, the same id stored in the row tag's captionId.
     * rebuildCaptionEditors clears and refills it; release empties it.
     */
    public final HashMap<String, InvalidTextWatcher> watchers = new HashMap<>();
    /**
     * Rows linked to the focused non-centered caption that showed the same text when it gained
     * focus; syncLinkedCaptions uses this map instead of watchers for non-centered slots.
     */
    public final HashMap<String, InvalidTextWatcher> linkedWatchers = new HashMap<>();
    public View rootView;
    /**
     * Row that the menu callbacks act on; set on focus, and after a rebuild it is the row matching
     * currentCaptionId or else the first row built.
     */
    public InvalidTextWatcher currentWatcher;
    /**
     * Id of the focused caption; rebuildCaptionEditors matches it against each slot's id or
     * masterId to pick the current row.
     */
    public String currentCaptionId;
    /**
     * Set to null once onBackPressed hides the menu; each use in this class and in the font-cache
     * listener checks it for null first.
     */
    public WDCaptionMenuManager captionMenuManager;
    /**
     * scaleX, scaleY, pivotX and pivotY are filled by loadScaleInfo from the pcu_view param, then
     * replaced by any positive value from the template's scale info.
     */
    public float scaleX;
    public float scaleY;
    public float pivotX;
    public float pivotY;
    public MenuEmojiViewModel emojiViewModel;
    /**
     * Resolved once when the fragment is constructed; it is null when the manager has no edit_text
     * cell, and each method that reads it checks for that.
     */
    public final DynamicUiCell editTextCell = DynamicPCUManager.getInstance().getUiCell("edit_text");
    /**
     * Set by buildPreviewViews; syncLinkedCaptions and the focus listener call findLinkType on it,
     * so it has to be set before rows are edited or focused.
     */
    public DynamicLayout currentLayout = null;
    /**
     * Offsets are zeroed together with the content margins in resetContentLayout.
     */
    public int offsetX = 0;
    public int offsetY = 0;
    /**
     * Read from the pcu_view JSON key width_ration and stays 0 when the key is absent.
     */
    public float widthRatio = 0.0f;

    /**
     * Per-row TextWatcher; all its work happens in afterTextChanged. Its tag object is also set as
     * the EditText's view tag, so saveCaptions, the focus listener and linked-row lookups read the
     * same state the watcher writes.
     */
    public class InvalidTextWatcher implements TextWatcher {
        public final PCUTextView captionView;
        public final EditText editText;
        public final DynamicCaption caption;
        public final TAG_TEXT tag;
        /**
         * Created on the first overflow and reused afterwards.
         */
        public ForegroundColorSpan invalidSpan;
        /**
         * Set once the slot's placeholder name has been stripped, so stripping happens only on the
         * first edit that adds text to the placeholder.
         */
        public boolean trimmed = false;
        /**
         * Becomes true once the fitted text differs from the slot name; saveCaptions then marks
         * the caption as locally edited.
         */
        public boolean hasChanged;
        /**
         * True when the row holds its own text or the user has moved focus away from it; a
         * showLinked row stops following its master's text while this is true.
         */
        public boolean focusLeft;
        public ForegroundColorSpan blackSpan;
        public final RichCaptionSlot slot;

        /**
         * focusLeft starts true when the initial text differs from the slot default, and is set
         * again once the text is bound, so a row that already holds its own text is not overwritten
         * by its master. hasChanged starts from the caption's local-edited flag.
         */
        public InvalidTextWatcher(PCUTextView captionView, EditText editText, DynamicCaption caption, RichCaptionSlot slot) {
            TAG_TEXT newTag = new TAG_TEXT();
            newTag.valid = true;
            newTag.text = "";
            this.tag = newTag;
            this.hasChanged = false;
            this.captionView = captionView;
            this.editText = editText;
            this.caption = caption;
            this.slot = slot;
            // captionId takes slot.text, the same key under which watchers stores this watcher, so
            // a row's tag leads back to its watcher.
            this.tag.captionId = slot.text;
            this.tag.slot = slot;
            this.tag.text = editText.getText().toString();
            if (editText.getText() != null) {
                this.focusLeft = !editText.getText().toString().equals(slot.slotName);
            }
            this.hasChanged = caption.isLocalEdited();
        }

        /**
         * Lets a linked row take over this row's fit result, font, color, alignment and changed
         * state without running its own watcher; the row's captionId and slot stay its own.
         */
        public final void copyTagFrom(InvalidTextWatcher other) {
            this.tag.valid = other.tag.valid;
            this.tag.text = other.tag.text;
            this.tag.font = other.tag.font;
            this.tag.fontColor = other.tag.fontColor;
            this.tag.align = other.tag.align;
            this.hasChanged = other.hasChanged;
        }

        @Override // android.text.TextWatcher
        public final void afterTextChanged(Editable editable) {
            // Fitting works on this whitespace-normalized copy, while span ranges are measured on
            // the raw editable.
            String replaceWhitespace = DesignerUtil.replaceWhitespace(editable.toString());
            // An empty row falls back to the default typeface when the slot asks for it; the next
            // edit that sees no typeface restores the caption's template font, except for italic
            // fonts, which keep the default typeface.
            if (TextUtils.isEmpty(replaceWhitespace) && this.slot.plainFontWhenEmpty) {
                this.editText.setTypeface(null);
            } else if (this.editText.getTypeface() == null) {
                WDFont font = DynamicPCUManager.getInstance().findFont(DynamicPCUManager.getInstance().getTemplate(DynamicTextEditFragment.this.templateId), this.caption.getFont());
                if (font != null && !font.italic) {
                    this.editText.setTypeface(font.getTypeface());
                }
            }
            // When the slot's pattern turns the text into a different non-empty string, the row is
            // rewritten. The watcher is detached around setText so the rewrite does not re-enter
            // this method, and editable is re-read because setText replaces its content.
            if (!TextUtils.isEmpty(this.slot.pattern)) {
                String patternResult = DesignerUtil.getPatternResult(replaceWhitespace, this.slot.pattern);
                if (!TextUtils.equals(patternResult, replaceWhitespace) && !TextUtils.isEmpty(patternResult)) {
                    this.editText.removeTextChangedListener(this);
                    this.editText.setText(patternResult);
                    editable = this.editText.getText();
                    this.editText.setSelection(patternResult.length());
                    this.editText.addTextChangedListener(this);
                    replaceWhitespace = patternResult;
                }
            }
            // On the first edit of a default row, the placeholder is cut out of the text. Example:
            // slot name "Name", the user types "A" after it, giving "NameA"; the row becomes "A"
            // with the cursor at the end. Rows whose caption is already locally edited are never
            // stripped, and trimmed stops it happening twice.
            if (!this.caption.isLocalEdited() && !TextUtils.isEmpty(this.slot.slotName) && editable.toString().contains(this.slot.slotName) && !editable.toString().equals(this.slot.slotName) && !this.trimmed) {
                replaceWhitespace = editable.toString().replace(this.slot.slotName, "");
                this.editText.removeTextChangedListener(this);
                this.editText.setText(replaceWhitespace);
                editable = this.editText.getText();
                this.editText.setSelection(replaceWhitespace.length());
                this.editText.addTextChangedListener(this);
                this.trimmed = true;
            }
            this.caption.getColor();
            // Starting from an empty tag.text means a blank row ends with an empty fitted text and
            // a zero-length black span.
            this.tag.valid = true;
            this.tag.text = "";
            MDTextFontSizeCalculator.TextFontParam textFontParam = null;
            if (!TextUtils.isEmpty(editable.toString())) {
                // Without a caption view nothing is measured, so textFontParam stays null and only
                // maxCount can shorten the text.
                if (this.captionView.getCaptionView() != null) {
                    // The case transform runs before measuring, so the fitted text is measured in
                    // the case the preview shows.
                    replaceWhitespace = this.captionView.applyTextCase(replaceWhitespace);
                    TextTouchView touchView = this.captionView.getCaptionView();
                    WDFont font = this.tag.font;
                    // Measuring font: a font picked from the menu and stored in the tag wins, then
                    // the caption's template font, then the slot's default font name.
                    if (font == null) {
                        WDFont captionFont = DynamicPCUManager.getInstance().findFont(DynamicPCUManager.getInstance().getTemplate(DynamicTextEditFragment.this.templateId), this.caption.getFont());
                        if (captionFont == null) {
                            captionFont = DynamicPCUManager.getInstance().findFont(DynamicPCUManager.getInstance().getTemplate(DynamicTextEditFragment.this.templateId), this.slot.fontName);
                        }
                        font = captionFont;
                    }
                    // calculateFontParam returns the part that fits (text) and a truncated flag for
                    // the given font.
                    textFontParam = touchView.calculateFontParam(this.caption, replaceWhitespace, font, true);
                }
                // A maxCount of zero or less means no character cap. Example: maxCount 10 and 14
                // characters that fit keep only the first 10.
                int maxLength = this.slot.maxCount;
                String fitText = textFontParam != null ? textFontParam.text : replaceWhitespace;
                if (maxLength > 0 && fitText.length() > maxLength) {
                    fitText = fitText.substring(0, maxLength);
                }
                if (!TextUtils.isEmpty(fitText)) {
                    // Some text was cut off. rest is the part that did not fit; the row stays
                    // valid only if nothing is left after the emoji check below.
                    if (!replaceWhitespace.equals(fitText)) {
                        String rest = replaceWhitespace.substring(fitText.length());
                        char charAt = rest.charAt(0);
                        // Keep an emoji whole when the cut falls inside it.
                        if (EmojiUtil.isEmojiString(String.valueOf(new char[]{fitText.charAt(fitText.length() - 1), charAt}))) {
                            fitText = fitText + charAt;
                            rest = rest.substring(1);
                        }
                        // If the only leftover character was the second half of an emoji, rest is
                        // now empty and the row is valid; any other leftover marks it invalid,
                        // with tag.text holding only the part that fits.
                        this.tag.valid = rest.length() <= 0;
                        this.tag.text = fitText;
                    } else {
                        // Nothing was cut by length, but a multi-line slot whose measurement
                        // reports truncation still overflows its box, so the row is marked invalid
                        // while keeping the full text.
                        if (this.slot.isMultiLine() && textFontParam != null && textFontParam.truncated) {
                            this.tag.valid = false;
                        } else {
                            this.tag.valid = true;
                        }
                        this.tag.text = replaceWhitespace;
                    }
                } else if (!TextUtils.isEmpty(replaceWhitespace)) {
                    this.tag.valid = false;
                }
            }
            // Typing only ever turns hasChanged on; afterTextChanged never resets it, and only
            // copyTagFrom can set it back to false.
            if (!this.hasChanged && this.tag.text != null && !this.tag.text.equals(this.slot.slotName)) {
                this.hasChanged = true;
            }
            // Every foreground span is removed before new ones are set, so ranges left from the
            // previous text do not linger.
            if (this.blackSpan != null) {
                for (ForegroundColorSpan span : editable.getSpans(0, editable.length(), ForegroundColorSpan.class)) {
                    editable.removeSpan(span);
                }
            }
            if (this.invalidSpan != null) {
                for (ForegroundColorSpan span : editable.getSpans(0, editable.length(), ForegroundColorSpan.class)) {
                    editable.removeSpan(span);
                }
            }
            // The black span is made once and reused; it is replaced if it ever holds a color
            // other than opaque black.
            ForegroundColorSpan currentBlackSpan = this.blackSpan;
            if (currentBlackSpan == null) {
                this.blackSpan = new ForegroundColorSpan(-16777216);
            } else if (currentBlackSpan.getForegroundColor() != -16777216) {
                for (ForegroundColorSpan span : editable.getSpans(0, editable.length(), ForegroundColorSpan.class)) {
                    editable.removeSpan(span);
                }
                this.blackSpan = new ForegroundColorSpan(-16777216);
            }
            // Black covers the part that fits and the invalid
            // color covers the rest. For example, with 12 characters of which 9 fit, black spans
            // 0–9 and the invalid color spans 9–12.
            editable.setSpan(this.blackSpan, 0, this.tag.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // An invalid row also gets the invalid color as its parent's background, which returns
            // to colorPrimary as soon as the text fits again.
            if (!this.tag.valid) {
                if (this.invalidSpan == null) {
                    this.invalidSpan = new ForegroundColorSpan(DynamicTextEditFragment.this.getResources().getColor(R.color.invalid_caption_color));
                }
                editable.setSpan(this.invalidSpan, this.tag.text.length(), editable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                ((View) this.editText.getParent()).setBackgroundResource(R.color.invalid_caption_color);
            } else {
                ((View) this.editText.getParent()).setBackgroundResource(R.color.colorPrimary);
            }
            // The preview shows only the fitted text, drawn with the same font parameters that
            // were used to measure it.
            this.captionView.applyTextWithParam(this.tag.text, textFontParam);
            // A preview whose caption map lacks this slot makes the call fail; the exception is
            // logged and the loop goes on with the next preview.
            if (DynamicTextEditFragment.this.pcuViews != null && !DynamicTextEditFragment.this.pcuViews.isEmpty()) {
                for (Map.Entry entry : DynamicTextEditFragment.this.pcuViews.entrySet()) {
                    if (entry.getValue() != DynamicTextEditFragment.this.pcuView) {
                        try {
                            PCUTextView otherCaptionView = ((PCUView) entry.getValue()).getCaptionMap().get(this.slot.text);
                            otherCaptionView.applyTextWithParam(this.tag.text, textFontParam);
                        } catch (Exception e) {
                            LoggerUtil.logException("exception:", e);
                        }
                    }
                }
            }
            String editableText = editable.toString();
            // Rows whose slot names this slot as masterId get this row's text. Each row is found
            // through its EditText view tag, and its watcher through watchers under the tag's
            // captionId.
            for (int index = 0; index < DynamicTextEditFragment.this.captionLayout.getChildCount(); index++) {
                View row = DynamicTextEditFragment.this.captionLayout.getChildAt(index);
                if (row instanceof LinearLayout) {
                    EditText childEditText = (EditText) row.findViewById(R.id.text_caption);
                    if (childEditText != null) {
                        TAG_TEXT childTag = (TAG_TEXT) childEditText.getTag();
                        if (childTag != null && !Objects.equals(this.slot.text, childTag.slot.text) && this.slot.text.equals(childTag.slot.masterId)) {
                            InvalidTextWatcher linkedWatcher = DynamicTextEditFragment.this.watchers.get(childTag.captionId);
                            if (linkedWatcher != null) {
                                TextView linkedTextView = linkedWatcher.editText;
                                PCUTextView linkedCaptionView = linkedWatcher.captionView;
                                RichCaptionSlot childSlot = childTag.slot;
                                RichCaptionSlot ownSlot = this.slot;
                                boolean sameFormat = true;
                                // sameFormat holds when both slots share width, height, maxLine
                                // and maxCount, so this row's fit result can be copied instead of
                                // measuring again.
                                if (ownSlot.width != childSlot.width || ownSlot.height != childSlot.height || ownSlot.maxLine != childSlot.maxLine || ownSlot.maxCount != childSlot.maxCount) {
                                    sameFormat = false;
                                }
                                // Visible linked rows follow the master only while focusLeft is
                                // false, that is, until they hold their own text or the user has
                                // left them.
                                if (childSlot.showLinked) {
                                    if (!linkedWatcher.focusLeft && !replaceWhitespace.equals(childEditText.getText().toString())) {
                                        // With the same format, the child's watcher is detached,
                                        // the child takes this row's fitted text and tag, the raw
                                        // text is bound, and the watcher is attached again, so
                                        // nothing is measured twice. Otherwise bindCaptionText
                                        // sets the text with the child's watcher still attached,
                                        // and the child fits it itself.
                                        if (sameFormat) {
                                            linkedTextView.removeTextChangedListener(linkedWatcher);
                                            if (linkedCaptionView != null) {
                                                linkedCaptionView.applyTextWithParam(this.tag.text, textFontParam);
                                            }
                                            linkedWatcher.copyTagFrom(this);
                                            DynamicTextEditFragment.this.bindCaptionText(this.caption.copy(), childEditText, childTag.slot, editableText);
                                            childEditText.addTextChangedListener(linkedWatcher);
                                        } else {
                                            DynamicTextEditFragment.this.bindCaptionText(this.caption.copy(), childEditText, childTag.slot, editableText);
                                        }
                                    }
                                } else if (!replaceWhitespace.equals(childEditText.getText().toString())) {
                                    // Hidden linked rows follow their master whenever their text
                                    // differs, whatever their focusLeft state; the same
                                    // copy-or-refit choice applies.
                                    if (sameFormat) {
                                        linkedTextView.removeTextChangedListener(linkedWatcher);
                                        if (linkedCaptionView != null) {
                                            linkedCaptionView.applyTextWithParam(this.tag.text, textFontParam);
                                        }
                                        linkedWatcher.copyTagFrom(this);
                                        DynamicTextEditFragment.this.bindCaptionText(this.caption.copy(), childEditText, childTag.slot, editableText);
                                        childEditText.addTextChangedListener(linkedWatcher);
                                    } else {
                                        DynamicTextEditFragment.this.bindCaptionText(this.caption.copy(), childEditText, childTag.slot, editableText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Last step: color, font and text are shared with captions linked through the layout's
            // link types.
            DynamicTextEditFragment.syncLinkedCaptions(DynamicTextEditFragment.this, this.slot.text);
        }

        @Override // android.text.TextWatcher
        public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override // android.text.TextWatcher
        public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }
    }

    /**
     * State of one row, shared by its watcher and its EditText view tag. text is the part that
     * fits and valid is false on overflow; font, fontColor and align are pending values that
     * saveCaptions writes to the caption when they are set.
     */
    public static class TAG_TEXT {
        public String captionId;
        public RichCaptionSlot slot;
        public boolean valid;
        public String text;
        public WDFont font;
        public String fontColor;
        public String align;
    }

    /**
     * Pushes the named caption's pending color, font and current text to the other rows, as far as
     * the layout's link type between the two captions allows. Centered slots reach every row, but
     * only on page 0 unless the item syncs all pages; other slots reach only linkedWatchers, the
     * rows gathered when the caption was focused.
     */
    public static void syncLinkedCaptions(DynamicTextEditFragment fragment, String captionId) {
        HashMap<String, InvalidTextWatcher> watchers = fragment.watchers;
        InvalidTextWatcher watcher = watchers.get(captionId);
        if (watcher == null) {
            return;
        }
        RichCaptionSlot slot = watcher.slot;
        if (watchers.isEmpty()) {
            return;
        }
        EditText editText = watcher.editText;
        if (slot.centered) {
            DynamicItem item = fragment.dynamicItem;
            // A centered slot on a later page stops here unless syncAllPages is set.
            if (!item.syncAllPages && item.getPageIndex() != 0) {
                return;
            }
        }
        for (Map.Entry<String, InvalidTextWatcher> entry : (!slot.centered ? fragment.linkedWatchers : watchers).entrySet()) {
            if (entry != null) {
                String key = entry.getKey();
                InvalidTextWatcher value = entry.getValue();
                TAG_TEXT tag = watcher.tag;
                String fontColor = tag.fontColor;
                WDFont font = tag.font;
                // Link flags: 8 shares the color, 2 the font, 1 the text; 0 shares all.
                if (fontColor != null && !Objects.equals(captionId, key)) {
                    // findLinkType gives -1 when the two captions are not linked, and then nothing
                    // is shared.
                    int flags = fragment.currentLayout.findLinkType(captionId, key).getType();
                    // Example: a link type of 10 has bits 8 and 2 set, so color and font are
                    // shared but text is not.
                    if (flags != -1 && (flags == 0 || (flags & 8) != 0)) {
                        value.tag.fontColor = fontColor;
                        value.captionView.setCaptionColor(ColorUtil.colorWithHexString(fontColor));
                    }
                }
                if (font != null && !Objects.equals(captionId, key)) {
                    int flags = fragment.currentLayout.findLinkType(captionId, key).getType();
                    if (flags != -1 && (flags == 0 || (flags & 2) != 0)) {
                        TextView valueTextView = value.editText;
                        if (valueTextView != null) {
                            // The font's alignment field sets the row's text size, with 20 for
                            // zero or negative values, the same rule bindCaptionText and setFont
                            // use.
                            int textSize = font.alignment;
                            if (textSize <= 0) {
                                textSize = 20;
                            }
                            valueTextView.setTextSize(textSize);
                            value.editText.setTypeface(font.getTypeface());
                        }
                        PCUTextView valueCaptionView = value.captionView;
                        if (valueCaptionView != null) {
                            value.tag.font = font;
                            valueCaptionView.setCaptionFont(font);
                        }
                    }
                }
                EditText valueEditText = value.editText;
                RichCaptionSlot valueSlot = value.slot;
                // Text is not pushed to rows whose masterId is this caption, because
                // afterTextChanged has already handled them. Binding happens only when the texts
                // differ, so when the receiving row's watcher syncs back, the equal texts end the
                // exchange.
                if (valueEditText != null && editText != null && !Objects.equals(captionId, key)) {
                    String text = editText.getText().toString();
                    if (!captionId.equals(valueSlot.masterId)) {
                        int flags = fragment.currentLayout.findLinkType(captionId, key).getType();
                        if (flags != -1 && (flags == 0 || (flags & 1) != 0) && !text.equals(valueEditText.getText().toString())) {
                            fragment.bindCaptionText(watcher.caption.copy(), valueEditText, valueSlot, text);
                        }
                    }
                }
            }
        }
    }

    /**
     * True only when the edit_text cell exists and its sentiment_by_candidates_edit_text_layout
     * param is visible; being static, it looks the cell up itself instead of using editTextCell.
     */
    public static boolean isSentimentByCandidates() {
        DynamicUiCell cell = DynamicPCUManager.getInstance().getUiCell("edit_text");
        DynamicUiCell.ViewParam param;
        if (cell != null) {
            param = cell.params.get("sentiment_by_candidates_edit_text_layout");
        } else {
            param = null;
        }
        return param != null && param.visible;
    }

    /**
     * Chooses the layout and overlay for an item and an optional page, and turns the overlay into
     * a view-parameter map. The chosen layout is kept in currentLayout for later link lookups.
     * Returns null when there is no template, no layout or no overlay.
     */
    public final HashMap buildPreviewViews(String itemId, int width, int height, DynamicPage page, String overlayId) {
        DynamicItem item = DynamicItemManager.getInstance().getOrCreateItem(itemId);
        DynamicTemplate template = DynamicPCUManager.getInstance().getTemplate(itemId);
        DynamicLayout layout = this.currentLayout = DynamicPCUManager.getInstance().getLayout(item.templateName, item.layoutId);
        if (template != null) {
            DynamicLayout pageLayout;
            DynamicOverlay pageOverlay;
            // A page appends its suffix to the layout id and to the layout's overlay name; for
            // example, layout L1 with suffix _b looks up L1_b. Without a base layout no page
            // variants are tried.
            if (page != null) {
                String suffix = page.suffix;
                if (layout != null) {
                    pageLayout = template.findLayoutByName(item.layoutId + suffix);
                    pageOverlay = DynamicPCUManager.getInstance().getOverlay(template, this.currentLayout.getOverlay() + suffix);
                } else {
                    pageLayout = null;
                    pageOverlay = null;
                }
            } else {
                pageLayout = null;
                pageOverlay = null;
            }
            // When the item's layout is unknown, the template's default layout is used.
            if (this.currentLayout == null) {
                this.currentLayout = template.findLayoutByName(template.defaultLayoutName);
            }
            // The page layout replaces the current one unless the current layout id already ends
            // with the page suffix.
            if (pageLayout != null && !this.currentLayout.layoutId.endsWith(page.suffix)) {
                this.currentLayout = pageLayout;
            }
            if (this.currentLayout != null) {
                // Overlay choice: an explicit overlayId wins, then the layout's own overlay, then
                // a lookup by template name and style.
                DynamicOverlay layoutOverlay = !TextUtils.isEmpty(overlayId) ? DynamicPCUManager.getInstance().getOverlay(template, overlayId)
                        : !TextUtils.isEmpty(this.currentLayout.getOverlay()) ? DynamicPCUManager.getInstance().getOverlay(template, this.currentLayout.getOverlay())
                        : DynamicPCUManager.getInstance().findOverlay(template.templateName, template.styleId, template);
                // The page overlay is kept only when it exists and the layout's overlay does not
                // already carry the suffix; with no page, pageOverlay is null and the layout
                // overlay is used.
                if (pageOverlay == null || this.currentLayout.getOverlay().endsWith(page.suffix)) {
                    pageOverlay = layoutOverlay;
                }
                if (pageOverlay != null) {
                    String path = pageOverlay.url;
                    // The overlay's size, frame rectangle, margins and free transforms go into a
                    // PhotoFrameTemplate for DynamicViewManager; the transforms are put into a new
                    // list.
                    PhotoFrameTemplate frameTemplate = new PhotoFrameTemplate();
                    frameTemplate.originX = (int) pageOverlay.width;
                    frameTemplate.originY = (int) pageOverlay.height;
                    frameTemplate.frame = new RectF(pageOverlay.left, pageOverlay.top, pageOverlay.right, pageOverlay.bottom);
                    frameTemplate.colors = pageOverlay.margins;
                    frameTemplate.freeTransforms = new ArrayList<>(pageOverlay.freeTransforms);
                    return DynamicViewManager.buildViewParamMapForId(itemId, path, width, height, frameTemplate);
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds every row from pcuView's caption map in its iteration order, inflating one row for
     * each caption view that has a DynamicCaption. Each row gets a watcher, bound text, touch,
     * editor-action and focus handlers, an input filter and the watcher's tag. Afterwards
     * currentWatcher is the visible row matching currentCaptionId, or else the first row built.
     */
    public final void rebuildCaptionEditors() {
        this.captionLayout.removeAllViews();
        HashMap<String, InvalidTextWatcher> watchers = this.watchers;
        watchers.clear();
        // Ids linked to a row already built; a later centered slot among them is hidden when
        // centered slots sync on this page, so the shared text is edited in one place.
        HashSet<String> linkedIds = new HashSet<>();
        Iterator<PCUTextView> iterator = this.pcuView.getCaptionMap().values().iterator();
        InvalidTextWatcher firstWatcher = null;
        while (iterator.hasNext()) {
            PCUTextView captionView = iterator.next();
            if (captionView == null) {
                continue;
            }
            DynamicCaption caption = captionView.dynamicCaption;
            if (caption == null) {
                continue;
            }
            LinearLayout itemLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.md_upsell_dynamic_edit_text, this.captionLayout, false);
            final EditText editText = (EditText) itemLayout.getChildAt(0);
            editText.setTextSize(20.0f);
            RichCaptionSlot slot = captionView.richCaptionSlot;
            editText.setGravity(MDBaseCaption.getGravity(slot.centered ? MDBaseCaption.Align.CENTER : caption.getAlign(), caption.getVerticalAlign()));
            // Rows with a masterId follow their master's text and stay visible only when
            // showLinked is set.
            if (!TextUtils.isEmpty(slot.masterId)) {
                if (!slot.showLinked) {
                    itemLayout.setVisibility(View.GONE);
                }
            } else if (linkedIds.contains(slot.text) && slot.centered && (this.dynamicItem.syncAllPages || this.dynamicItem.getPageIndex() == 0)) {
                itemLayout.setVisibility(View.GONE);
            } else if (this.currentLayout != null) {
                // Collect the caption ids linked to this slot, so their duplicates can be hidden.
                List ids = new ArrayList<>();
                ArrayList linkedSlots = this.currentLayout.textLinkedSlots;
                if (linkedSlots != null && !linkedSlots.isEmpty()) {
                    for (TextLinkedSlot linkedSlot : this.currentLayout.textLinkedSlots) {
                        if (linkedSlot == null) {
                            continue;
                        }
                        List captionIds = linkedSlot.getLinkedSlot();
                        // Only the first linked group that contains this slot is collected.
                        if (captionIds != null && new HashSet<>(captionIds).contains(slot.text)) {
                            ids = captionIds;
                            break;
                        }
                    }
                }
                linkedIds.addAll(ids);
            }
            // Multi-line slots wrap and grow between 50 and 100 dp; single-line slots stay on one
            // line and scroll sideways.
            if (slot.isMultiLine()) {
                editText.setSingleLine(false);
                editText.setHorizontallyScrolling(false);
                editText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                editText.setMinHeight(DeviceUtil.dp2px(50.0f));
                editText.setMaxHeight(DeviceUtil.dp2px(100.0f));
                editText.setImeOptions(268435461);
                editText.setInputType(147457);
            } else {
                editText.setSingleLine();
                editText.setHorizontallyScrolling(true);
                editText.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                // Single-line rows use one IME option value while the caption map has further
                // entries, and the other value for the final entry or for a sole caption.
                if (this.pcuView.getCaptionMap().size() != 1 && iterator.hasNext()) {
                    editText.setImeOptions(268435461);
                } else {
                    editText.setImeOptions(268435462);
                }
                editText.setInputType(16385);
            }
            // The watcher is attached before bindCaptionText, so the starting text is fitted and
            // colored at once. The view tag is set only further down, so linked-row lookups in
            // that first pass do not see this row yet.
            InvalidTextWatcher watcher = new InvalidTextWatcher(captionView, editText, caption, slot);
            watchers.put(slot.text, watcher);
            editText.addTextChangedListener(watcher);
            bindCaptionText(caption, editText, slot, null);
            // Recomputed after binding: a row showing anything other than the slot name counts as
            // already left, so its master will not overwrite it.
            watcher.focusLeft = !editText.getText().toString().equals(slot.slotName);
            editText.setTextColor(-16777216);
            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override // android.view.View.OnTouchListener
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // On a press in the clear zone, which starts two drawable widths in from the
                    // row's right edge plus 5 dp, or on any press in a row of several lines, the
                    // scroll view may not take over the gesture. Example: right edge 1000 px with
                    // a 40 px drawable gives a zone start of 920 px, plus 5 dp.
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        float rawX = motionEvent.getRawX();
                        int clearStart = editText.getRight() - editText.getCompoundDrawables()[2].getBounds().width() * 2;
                        if (rawX >= DeviceUtil.dp2px(5.0f) + clearStart || editText.getLineCount() > 1) {
                            scrollView.requestDisallowInterceptTouchEvent(true);
                        }
                    }
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        float rawX = motionEvent.getRawX();
                        int clearStart = editText.getRight() - editText.getCompoundDrawables()[2].getBounds().width() * 2;
                        // A tap on the right-hand drawable clears the text.
                        if (rawX >= DeviceUtil.dp2px(5.0f) + clearStart) {
                            editText.setText("");
                            editText.requestFocus();
                            return true;
                        }
                        WDCaptionMenuManager menuManager = captionMenuManager;
                        if (menuManager != null) {
                            // An ordinary tap also selects the menu's first tab and gives touch
                            // handling back to the scroll view.
                            menuManager.onTabSelected(0);
                        }
                        scrollView.requestDisallowInterceptTouchEvent(false);
                    }
                    return false;
                }
            });
            editText.setOnEditorActionListener(new DynamicTextEditorActionListener(this));
            editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override // android.view.View.OnFocusChangeListener
                public void onFocusChange(View view, boolean hasFocus) {
                    // On focus the row becomes current: the previously current row is marked as
                    // left, currentCaptionId is updated, and the menu gets the caption's stored
                    // color when it has one.
                    if (hasFocus && view.getTag() != null && view.getTag() instanceof TAG_TEXT) {
                        TAG_TEXT focusedTag = (TAG_TEXT) view.getTag();
                        InvalidTextWatcher focusedWatcher = watchers.get(focusedTag.captionId);
                        if (focusedWatcher != null) {
                            InvalidTextWatcher previousWatcher = currentWatcher;
                            if (focusedWatcher != previousWatcher) {
                                if (previousWatcher != null) {
                                    previousWatcher.focusLeft = true;
                                }
                                currentWatcher = focusedWatcher;
                                String focusedId = currentCaptionId = focusedTag.captionId;
                                if (captionMenuManager != null) {
                                    String color = dynamicItem.findCaption(focusedId).getColor();
                                    if (!TextUtils.isEmpty(color)) {
                                        captionMenuManager.onTextChanged(color);
                                    }
                                }
                            }
                        }
                        // For non-centered slots, linkedWatchers is rebuilt as the focused row
                        // plus every linked row showing the same text, but other rows join only
                        // while the focused row is empty or not yet left. Example: linked rows A
                        // and B both show "Hi"; focusing A for the first time adds B.
                        if (!currentWatcher.slot.centered) {
                            linkedWatchers.clear();
                            linkedWatchers.put(currentCaptionId, currentWatcher);
                            for (Map.Entry<String, InvalidTextWatcher> entry : watchers.entrySet()) {
                                InvalidTextWatcher value = entry.getValue();
                                if (!Objects.equals(entry.getKey(), currentCaptionId)) {
                                    String text = currentWatcher.tag.text;
                                    if (currentLayout.findLinkType(currentCaptionId, value.slot.text).getType() != -1 && (text.isEmpty() || !currentWatcher.focusLeft) && text.equals(value.tag.text)) {
                                        linkedWatchers.put(entry.getKey(), entry.getValue());
                                    }
                                }
                            }
                        }
                    }
                }
            });
            // A caption that still shows its slot name is fully selected, so typing replaces it;
            // otherwise the cursor goes to the end.
            String defaultText = slot.slotName;
            if (!caption.isLocalEdited() && (caption.getStr() != null && caption.getStr().equals(defaultText)
                    || editText.getText() != null && defaultText.equals("" + editText.getText()))) {
                editText.selectAll();
            } else {
                editText.setSelection(editText.getText().length());
            }
            this.captionLayout.addView(itemLayout);
            WDFont font = DynamicPCUManager.getInstance().findFont(DynamicPCUManager.getInstance().getTemplate(this.templateId), caption.getFont());
            // The exclude filter gets the caption font's family, or null when the template has no
            // such font.
            editText.setFilters(new InputFilter[]{new MyDealsExcludeFilter(font == null ? null : font.fontFamily)});
            editText.setTag(watcher.tag);
            if (firstWatcher == null) {
                firstWatcher = watcher;
            }
            // Only a visible row whose slot id or masterId equals currentCaptionId becomes the
            // current row.
            if (editText.getVisibility() == 0 && itemLayout.getVisibility() == 0
                    && (TextUtils.equals(this.currentCaptionId, slot.text) || TextUtils.equals(this.currentCaptionId, slot.masterId))) {
                this.currentWatcher = watcher;
            }
            editText.post(new DynamicOverlayRunnable(this, font, editText, 1));
        }
        // When no row matched currentCaptionId, the first row built becomes current.
        if (this.currentWatcher == null) {
            this.currentWatcher = firstWatcher;
        }
    }

    /**
     * Builds a preview through DynamicViewManager with the template's display mode. For an
     * editable view, the rows are built and focused once all photos have loaded, but only when
     * none exist yet, so a second load does not add duplicate rows; the caption color refresh
     * callback is also set.
     */
    public final PCUView createPcuView(HashMap viewMap, ArrayList photos, ArrayList captions, final boolean editable) {
        DynamicTemplate template = DynamicPCUManager.getInstance().getTemplate(this.templateId);
        PCUView.ViewFlag flag = new PCUView.ViewFlag(editable, true, false, false);
        flag.displayMode = template.displayMode;
        PCUView view = DynamicViewManager.getInstance().createViewById(getActivity(), this.templateId, viewMap, photos, captions, flag, new PCUView.IPageListener() {
            @Override
            public void onCaptionClicked(PCUView pageView, String captionId) {
            }

            @Override
            public void onAllPhotosLoaded(PCUView pageView) {
                if (editable) {
                    if (getContext() != null && captionLayout.getChildCount() <= 0 && watchers.isEmpty()) {
                        rebuildCaptionEditors();
                        requestCaptionFocus();
                    }
                }
            }

            @Override
            public void onLoadStarted(PCUView pageView) {
                // Editing and touch are turned on for every preview as it starts loading, whatever
                // the editable flag.
                pageView.setEditable(true);
                pageView.setEnabled(true);
                pageView.setTouchEnabled(true);
            }

            @Override
            public void onPhotoEdited(PCUView pageView, String photoId, MDPhotoEditHelper helper, boolean cropped) {
            }

            @Override
            public void onPhotoSelected(PCUView pageView, String photoId) {
            }

            public void onPageReleased(PCUView pageView) {
            }
        });
        if (editable) {
            view.setRefreshCaptionColorCallBack(new DynamicFragmentCallbacks(this));
        }
        return view;
    }

    /**
     * Runs in two passes. First, any invalid row stops the save and shows the caption-too-long
     * dialog. Then each row's tag is written into its caption and the caption is added to the
     * item. Finally the activity records the edited template, the view model is marked initialized
     * and the screen closes through onBackPressed.
     */
    public final void saveCaptions() {
        HashMap<String, InvalidTextWatcher> watchers = this.watchers;
        for (InvalidTextWatcher watcher : watchers.values()) {
            TAG_TEXT tag = (TAG_TEXT) watcher.editText.getTag();
            if (tag != null && !tag.valid) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.TITLE_CAPTION_TOO_LONG);
                builder.setMessage(R.string.TXT_MSG_CAPTION_TOO_LONG);
                builder.setPositiveButton(R.string.TXT_OK, new DismissDialogListener(15)).create().show();
                return;
            }
        }
        DeviceUtil.hideSoftKeyboard(getContext(), getView());
        // A JSONException stops the remaining rows, but the screen still closes below.
        try {
            for (InvalidTextWatcher watcher : watchers.values()) {
                TAG_TEXT tag = (TAG_TEXT) watcher.editText.getTag();
                PCUTextView captionView = watcher.captionView;
                if (captionView == null) {
                    continue;
                }
                DynamicCaption caption = captionView.dynamicCaption;
                if (caption == null || tag == null) {
                    continue;
                }
                // hasChanged can only set the local-edited flag, never clear it.
                if (watcher.hasChanged) {
                    caption.setLocalEdited();
                }
                // The saved text is the fitted tag text, after whitespace normalization, pattern
                // and case, not the raw EditText content.
                caption.setStr(tag.text);
                if (!TextUtils.isEmpty(tag.align)) {
                    caption.json.put("align", tag.align);
                }
                // When a color was picked, the saved color is read back from the preview's text
                // view rather than taken from tag.fontColor.
                if (!TextUtils.isEmpty(tag.fontColor)) {
                    MDTextView textView = watcher.captionView.getCaptionView();
                    if (textView != null) {
                        try {
                            caption.setColor(ColorUtil.hexStringForColor(textView.getTextColor()));
                        } catch (Exception e) {
                            LoggerUtil.logException("exception:", e);
                        }
                    }
                }
                WDFont font = tag.font;
                if (font != null) {
                    caption.setFont(font.fontFamily);
                    caption.setFaceUrl(tag.font.fontPath);
                }
                // Each saved caption is stamped with the item's current layout id.
                caption.json.put("layout_id", this.dynamicItem.layoutId);
                this.dynamicItem.addCaption(caption);
            }
        } catch (JSONException e) {
            LoggerUtil.logException("exception:", e);
        }
        if (getActivity() != null && isAdded()) {
            ((MDUpsellTemplateActivity) getActivity()).editedTemplateId = this.templateId;
            this.viewModel.setInitialized(true);
            onBackPressed();
        }
    }

    /**
     * Focuses the current row and opens the keyboard, but only while the fragment is attached to
     * an activity.
     */
    public final void requestCaptionFocus() {
        InvalidTextWatcher watcher = this.currentWatcher;
        if (watcher != null && watcher.editText != null && getActivity() != null && isAdded()) {
            this.currentWatcher.editText.setFocusable(true);
            this.currentWatcher.editText.requestFocus();
            DeviceUtil.showSoftKeyboard(getActivity(), this.currentWatcher.editText);
        }
    }

    /**
     * Returns the content area to full size with zero margins and zero offsets, posts task 1 on
     * the content view, and limits the caption list width again.
     */
    public final void resetContentLayout() {
        View content = this.contentLayout;
        if (content != null) {
            ViewGroup.LayoutParams layoutParams = content.getLayoutParams();
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(0, 0, 0, 0);
                this.offsetX = 0;
                this.offsetY = 0;
                this.contentLayout.setLayoutParams(layoutParams);
            }
            this.contentLayout.post(new DynamicTextEditTask(this, 1));
        }
        DeviceExtUtil.limitContentWidth(this.captionLayout, getActivity(), true);
    }

    /**
     * Applies only when the "socks_overlay_desc" param is visible. The description row gets the
     * given width and is centered (Gravity.CENTER) and made visible.
     */
    public final void applyDescLayoutWidth(int width) {
        DynamicUiCell cell = this.editTextCell;
        if (cell != null) {
            DynamicUiCell.ViewParam param = cell.params.get("socks_overlay_desc");
            if (param != null && param.visible) {
                // desc_layout's params are cast to LinearLayout.LayoutParams, so its parent has to
                // be a LinearLayout.
                View descLayout = (LinearLayout) this.rootView.findViewById(R.id.desc_layout);
                descLayout.getLayoutParams().width = width;
                descLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                ((LinearLayout.LayoutParams) descLayout.getLayoutParams()).gravity = Gravity.CENTER;
                descLayout.requestLayout();
                descLayout.invalidate();
                descLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Scale and pivot come first from the pcu_view JSON; the template's scale info then replaces
     * any of them with a positive value. A single positive axis fills both: scale info with x 1.5
     * and y 0 gives 1.5 on both axes.
     */
    public final void loadScaleInfo() {
        DynamicUiCell cell = this.editTextCell;
        if (cell != null) {
            HashMap params = cell.params;
            if (params.get("pcu_view") != null) {
                JSONObject json = ((DynamicUiCell.ViewParam) params.get("pcu_view")).json;
                // optDouble without a default returns NaN for a missing key, and NaN fails every
                // comparison below, so a missing value never passes the later checks.
                this.scaleX = (float) json.optDouble("scale_x");
                this.scaleY = (float) json.optDouble("scale_y");
                this.pivotX = (float) json.optDouble("pivot_x");
                this.pivotY = (float) json.optDouble("pivot_y");
                this.widthRatio = (float) json.optDouble("width_ration", 0.0d);
            }
        }
        DynamicTemplate template = DynamicPCUManager.getInstance().getTemplate(this.templateId);
        if (template != null) {
            DynamicScaleInfo scaleInfo = template.scaleInfo;
            if (scaleInfo != null) {
                float infoScaleX = scaleInfo.getScaleX();
                float infoScaleY = scaleInfo.getScaleY();
                if (infoScaleX > 0.0f || infoScaleY > 0.0f) {
                    this.scaleX = infoScaleX > 0.0f ? infoScaleX : infoScaleY;
                    this.scaleY = infoScaleY > 0.0f ? infoScaleY : infoScaleX;
                }
                float infoPivotX = scaleInfo.getPivotX();
                if (infoPivotX > 0.0f) {
                    this.pivotX = infoPivotX;
                }
                float infoPivotY = scaleInfo.getPivotY();
                if (infoPivotY > 0.0f) {
                    this.pivotY = infoPivotY;
                }
                // A positive scaleY is also written as vertical_padding into every caption of the
                // item; JSON errors are ignored.
                if (this.scaleY > 0.0f) {
                    try {
                        Iterator<DynamicCaption> iterator = this.dynamicItem.captions.iterator();
                        while (iterator.hasNext()) {
                            MDBaseCaption caption = iterator.next();
                            if (caption != null) {
                                caption.json.put("vertical_padding", this.scaleY);
                            }
                        }
                    } catch (JSONException ignored) {
                    }
                }
            }
        }
        // Only when both axes enlarge the preview are the content margins cleared.
        if (this.scaleX > 1.0f && this.scaleY > 1.0f) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this.contentLayout.getLayoutParams();
            marginLayoutParams.setMargins(0, 0, 0, 0);
            this.contentLayout.setLayoutParams(marginLayoutParams);
        }
        new Handler().post(new DynamicTextEditTask(this, 3));
    }

    /**
     * True when the template has more than one text color, or else when the color_new_menu param
     * is visible; a template with one color and no such param gives false.
     */
    public final boolean shouldShowColorMenu() {
        if (DynamicPCUManager.getInstance().getTextColors(DynamicPCUManager.getInstance().getTemplate(this.templateId)).length <= 1) {
            int noFlags = WDCaptionMenuManager.NO_FLAGS;
            DynamicUiCell cell = this.editTextCell;
            DynamicUiCell.ViewParam param;
            boolean colorMenu = cell != null && (param = cell.params.get("color_new_menu")) != null && param.visible;
            if (!colorMenu) {
                return false;
            }
        }
        return true;
    }

    /**
     * More than one overlay counts as several pages. A template with a null overlay list gets an
     * empty one assigned as a side effect.
     */
    public final boolean hasMultiplePages() {
        if (DynamicPCUManager.getInstance().getTemplate(this.templateId) != null) {
            DynamicTemplate template = DynamicPCUManager.getInstance().getTemplate(this.templateId);
            if (template.overlayList == null) {
                template.overlayList = new ArrayList<>();
            }
            if (template.overlayList.size() > 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only with socks_overlay_desc visible: rebuilds desc_layout as a row of two equal columns,
     * front and back, each a bold title above a one-line description, and leaves it invisible
     * until applyDescLayoutWidth shows it.
     */
    public final void addSocksDescViews() {
        DynamicUiCell.ViewParam viewParam;
        DynamicUiCell cell = this.editTextCell;
        if (cell == null || (viewParam = cell.params.get("socks_overlay_desc")) == null || !viewParam.visible) {
            return;
        }
        LinearLayout descLayout = (LinearLayout) this.rootView.findViewById(R.id.desc_layout);
        descLayout.removeAllViews();
        descLayout.setGravity(Gravity.CENTER);
        LinearLayout rowLayout = new LinearLayout(getContext());
        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout frontLayout = new LinearLayout(getContext());
        frontLayout.setOrientation(LinearLayout.VERTICAL);
        frontLayout.setGravity(Gravity.CENTER);
        TextView frontTitle = new TextView(getContext());
        frontTitle.setText(R.string.TXT_SOCKS_FRONT);
        frontTitle.setTypeface(null, Typeface.BOLD);
        frontTitle.setGravity(Gravity.CENTER);
        frontTitle.setTextSize(10.0f);
        frontTitle.setMaxLines(1);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(frontTitle, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        // Uniform auto-size from 6 to 12 sp in steps of 1 sp, with one line at most.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(frontTitle, 6, 12, 1, TypedValue.COMPLEX_UNIT_SP);
        TextView frontDesc = new TextView(getContext());
        frontDesc.setTextSize(10.0f);
        frontDesc.setText(R.string.TXT_SOCKS_BACK_DESC);
        frontDesc.setGravity(Gravity.CENTER);
        // INVISIBLE keeps the view's space, so the front column stays as tall as the back one.
        frontDesc.setVisibility(View.INVISIBLE);
        frontDesc.setMaxLines(1);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(frontDesc, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(frontDesc, 6, 12, 1, TypedValue.COMPLEX_UNIT_SP);
        LinearLayout backLayout = new LinearLayout(getContext());
        backLayout.setOrientation(LinearLayout.VERTICAL);
        backLayout.setGravity(Gravity.CENTER);
        TextView backTitle = new TextView(getContext());
        backTitle.setText(R.string.TXT_SOCKS_BACK);
        backTitle.setTypeface(null, Typeface.BOLD);
        backTitle.setGravity(Gravity.CENTER);
        backTitle.setTextSize(10.0f);
        backTitle.setMaxLines(1);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(backTitle, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(backTitle, 6, 12, 1, TypedValue.COMPLEX_UNIT_SP);
        TextView backDesc = new TextView(getContext());
        backDesc.setTextSize(10.0f);
        backDesc.setText(R.string.TXT_SOCKS_BACK_DESC);
        backDesc.setGravity(Gravity.CENTER);
        backDesc.setMaxLines(1);
        TextViewCompat.setAutoSizeTextTypeWithDefaults(backDesc, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(backDesc, 6, 12, 1, TypedValue.COMPLEX_UNIT_SP);
        frontLayout.addView(frontTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        frontLayout.addView(frontDesc, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        backLayout.addView(backTitle, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        backLayout.addView(backDesc, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Zero width with weight 1 on both columns splits the row evenly.
        rowLayout.addView(frontLayout, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        rowLayout.addView(backLayout, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        descLayout.addView(rowLayout, layoutParams);
        descLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Sets a row's typeface, size and text; any watcher attached to the row runs on the new text.
     * Without a template font, the typeface is loaded from the slot's face URL and the size is
     * left as it is; italic fonts use the default typeface. Text order: the given text, then the
     * caption's string when edited or non-empty, then the slot name, so an edited caption with an
     * empty string stays empty.
     */
    public final void bindCaptionText(DynamicCaption caption, EditText editText, RichCaptionSlot slot, String text) {
        WDFont font = DynamicPCUManager.getInstance().findFont(DynamicPCUManager.getInstance().getTemplate(this.templateId), caption.getFont());
        if (font == null) {
            editText.setTypeface(MDFontCacheManager.getInstance().loadTypefaceFromUrl(slot.faceUrl));
        } else {
            editText.setTextSize(font.alignment > 0 ? font.alignment : 20.0f);
            editText.setTypeface(font.italic ? null : font.getTypeface());
        }
        if (text != null) {
            editText.setText(text);
        } else if (caption.isLocalEdited() || !TextUtils.isEmpty(caption.getStr())) {
            editText.setText(caption.getStr());
        } else {
            editText.setText(slot.slotName);
        }
    }

    @Override // com.zalrolix.screens.MDBaseEditTextFragment
    public final boolean onBackPressed() {
        WDCaptionMenuManager menuManager = this.captionMenuManager;
        if (menuManager != null) {
            menuManager.hideMenu(false, null);
            this.captionMenuManager = null;
        }
        new Handler().postDelayed(new DynamicTextEditTask(this, 2), 200L);
        return false;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // A configuration change puts the content area back to full size and re-limits the caption
        // width.
        resetContentLayout();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        startOnCreateTrace();
        super.onCreate(bundle);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Both view models are scoped to the activity, so they are shared with anything else
            // that requests them from the same activity.
            this.viewModel = new ViewModelProvider(activity).get(DynamicFragmentViewModel.class);
            this.emojiViewModel = new ViewModelProvider(activity).get(MenuEmojiViewModel.class);
        }
        stopOnCreateTrace();
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        startOnCreateViewTrace(bundle);
        View root = layoutInflater.inflate(R.layout.md_fragment_upsell_dynamic_text, viewGroup, false);
        this.rootView = root;
        root.setBackgroundColor(-1);
        initBaseView(this.rootView);
        this.contentLayout = (FrameLayout) this.rootView.findViewById(R.id.content_layout);
        this.captionLayout = (LinearLayout) this.rootView.findViewById(R.id.text_caption_layout);
        this.scrollView = (ScrollView) this.rootView.findViewById(R.id.scroll_card);
        // pcuView starts as an empty view here; rebuildCaptionEditors reads its caption map.
        this.pcuView = new PCUView(getContext());
        addSocksDescViews();
        // Runs after contentLayout is found, because loadScaleInfo may reset its margins.
        loadScaleInfo();
        DeviceExtUtil.limitContentWidth(this.captionLayout, getActivity(), true);
        stopOnCreateViewTrace();
        return this.rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clears the font cache's shared listener when the view goes away.
        MDFontCacheManager.getInstance().listener = null;
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        // When shown: logs the template id, sends the storage-box event for that product type,
        // rebuilds the socks row and resets the layout. When hidden: detaches every watcher while
        // watchers keeps its entries. Exceptions in either case are logged.
        HashMap<String, InvalidTextWatcher> watchers = this.watchers;
        super.onHiddenChanged(hidden);
        try {
            if (!hidden) {
                Log.d("Debug Template", "template id is " + this.templateId);
                if (MyDealsSDKManager.isStorageBoxType(MDUpsellManager.getInstance().getCurrentProduct())) {
                    TrackEventManager.dispatch(new StorageBoxEditTextScreenDisplayedEvent());
                }
                addSocksDescViews();
                resetContentLayout();
                return;
            }
            if (watchers.size() > 0) {
                for (InvalidTextWatcher watcher : watchers.values()) {
                    watcher.editText.removeTextChangedListener(watcher);
                }
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    @Override
    public final void onResume() {
        startOnResumeTrace();
        super.onResume();
        stopOnResumeTrace();
    }

    @Override
    public final void onStart() {
        startOnStartTrace();
        super.onStart();
        stopOnStartTrace();
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        startOnViewCreatedTrace(bundle);
        super.onViewCreated(view, bundle);
        stopOnViewCreatedTrace();
    }

    @Override // com.zalrolix.screens.MDBaseEditTextFragment
    public final void release() {
        // Detaches and drops every watcher and removes all rows, which lets the next
        // onAllPhotosLoaded build them again.
        if (this.watchers.size() > 0) {
            for (InvalidTextWatcher watcher : this.watchers.values()) {
                watcher.editText.removeTextChangedListener(watcher);
            }
        }
        this.watchers.clear();
        this.captionLayout.removeAllViews();
    }

    /**
     * Menu callbacks, all aimed at the current caption: the current row's tag when one exists,
     * otherwise the caption found by currentCaptionId.
     */
    public class CaptionMenuListener implements ICaptionUpdated {
        public CaptionMenuListener() {
        }

        @Override // com.zalrolix.screens.mydeals.upsell.menu.ICaptionUpdated
        public final WDFont getFont() {
            // Prefers the font shown in the preview's text view and falls back to the template
            // font named by the item's caption.
            PCUTextView captionView = DynamicTextEditFragment.this.pcuView.getCaptionMap().get(DynamicTextEditFragment.this.currentCaptionId);
            if (captionView != null) {
                return captionView.getCaptionView().getWdFont();
            }
            return DynamicPCUManager.getInstance().findFont(DynamicPCUManager.getInstance().getTemplate(DynamicTextEditFragment.this.templateId), DynamicTextEditFragment.this.dynamicItem.findCaption(DynamicTextEditFragment.this.currentCaptionId).getFont());
        }

        @Override // com.zalrolix.screens.mydeals.upsell.menu.ICaptionUpdated
        public final void clearCaption() {
            DeviceUtil.hideSoftKeyboard(DynamicTextEditFragment.this.getContext(), DynamicTextEditFragment.this.getView());
            View root = DynamicTextEditFragment.this.rootView;
            // Hides the keyboard and pads the root by 258 dp at the bottom; refreshCaption sets
            // the padding back to 38 dp.
            root.setPadding(0, 0, 0, DeviceUtil.dp2px(258));
        }

        @Override // com.zalrolix.screens.mydeals.upsell.menu.ICaptionUpdated
        public final String getCaption() {
            // Color fallback: the caption's own color, then the background's default text color,
            // then the slot's text color only when the slot has a shadow; otherwise the empty
            // value is returned. The result is also stored as the current row's pending color,
            // which saveCaptions uses to decide whether to save a color.
            String color = DynamicTextEditFragment.this.dynamicItem.findCaption(DynamicTextEditFragment.this.currentCaptionId).getColor();
            if (TextUtils.isEmpty(color)) {
                DynamicItem item = DynamicTextEditFragment.this.dynamicItem;
                DynamicLayout layout = DynamicPCUManager.getInstance().getLayout(item.templateName, item.layoutId);
                DynamicBackground background = layout.findBackground(DynamicTextEditFragment.this.dynamicItem.backgroundId);
                if (background != null && !TextUtils.isEmpty(background.defaultTextColor)) {
                    color = background.defaultTextColor;
                } else {
                    RichCaptionSlot textSlot = layout.findTextSlot(DynamicTextEditFragment.this.currentCaptionId);
                    if (textSlot.hasShadow) {
                        color = ColorUtil.hexStringForColor(textSlot.textColor);
                    }
                }
            }
            if (DynamicTextEditFragment.this.currentWatcher != null) {
                DynamicTextEditFragment.this.currentWatcher.tag.fontColor = color;
            }
            return color;
        }

        @Override // com.zalrolix.screens.mydeals.upsell.menu.ICaptionUpdated
        public final List getCaptionItems() {
            // The menu gets an empty list unless the edit_text cell enables sentiment candidates.
            if (!DynamicTextEditFragment.isSentimentByCandidates()) {
                return Collections.emptyList();
            }
            return MDSentimentViewUtil.buildSentimentItems(DynamicTextEditFragment.this.templateId);
        }

        @Override // com.zalrolix.screens.mydeals.upsell.menu.ICaptionUpdated
        public final void onEmojiItemUpdated(MenuEmojiItem menuEmojiItem) {
            // Picking an emoji clears the selected style, records the emoji id as the candidate
            // for its PNG slot and shows its image in the preview.
            DynamicTextEditFragment.this.dynamicItem.selectedStyleId = null;
            String pngSlot = menuEmojiItem.getPngSlot();
            DynamicTextEditFragment.this.dynamicItem.candidates.put(pngSlot, menuEmojiItem.getId());
            DynamicTextEditFragment.this.pcuView.setSlotImage(pngSlot, menuEmojiItem.getUrl());
        }

        @Override // com.zalrolix.screens.mydeals.upsell.menu.ICaptionUpdated
        public final void onSheetTextItemUpdated(SheetTextItem sheetTextItem) {
            // The sheet item's tag JSON names the PNG slot and the image URL; the item id becomes
            // that slot's candidate.
            JSONObject json = (JSONObject) sheetTextItem.getTag();
            if (json != null) {
                String pngSlotId = json.optString("png_slot_id");
                String url = json.optString("url");
                DynamicTextEditFragment.this.dynamicItem.candidates.put(pngSlotId, sheetTextItem.getId());
                DynamicTextEditFragment.this.pcuView.setSlotImage(pngSlotId, url);
            }
        }

        @Override // com.zalrolix.screens.mydeals.upsell.menu.ICaptionUpdated
        public final void refreshCaption() {
            if (DynamicTextEditFragment.this.getActivity() != null) {
                // Reopens the keyboard on the focused view and sets the bottom padding back to 38
                // dp.
                DeviceUtil.showSoftKeyboard(DynamicTextEditFragment.this.getActivity(), DynamicTextEditFragment.this.getActivity().getCurrentFocus());
                View root = DynamicTextEditFragment.this.rootView;
                    root.setPadding(0, 0, 0, DeviceUtil.dp2px(38));
            }
        }

        @Override // com.zalrolix.screens.mydeals.upsell.menu.ICaptionUpdated
        public final void setCaption(String color) {
            // A color is applied and synced only when it differs from the row's pending color,
            // which prevents repeated syncs; with no current row it is written straight into the
            // caption.
            InvalidTextWatcher watcher = DynamicTextEditFragment.this.currentWatcher;
            if (watcher != null) {
                TAG_TEXT tag = watcher.tag;
                if (!TextUtils.equals(tag.fontColor, color)) {
                    tag.fontColor = color;
                    watcher.captionView.setCaptionColor(ColorUtil.colorWithHexString(color));
                    DynamicTextEditFragment.syncLinkedCaptions(DynamicTextEditFragment.this, watcher.slot.text);
                }
                return;
            }
            MDBaseCaption caption = DynamicTextEditFragment.this.dynamicItem.findCaption(DynamicTextEditFragment.this.currentCaptionId);
            try {
                caption.setColor(color);
            } catch (JSONException ignored) {
            }
        }

        @Override // com.zalrolix.screens.mydeals.upsell.menu.ICaptionUpdated
        public final void setFont(WDFont font) {
            InvalidTextWatcher watcher = DynamicTextEditFragment.this.currentWatcher;
            if (watcher != null) {
                EditText editText = watcher.editText;
                // tag.font is set before the text is reset because afterTextChanged measures with
                // it; resetting the same text reruns the row's watcher so the text is fitted to
                // the new font, and the cursor then returns to the end.
                watcher.tag.font = font;
                if (watcher.captionView != null) {
                    watcher.captionView.setCaptionFont(font);
                }
                if (editText != null) {
                    editText.setTextSize(font.alignment > 0 ? font.alignment : 20.0f);
                    editText.setTypeface(font.getTypeface());
                    if (!TextUtils.isEmpty(editText.getText())) {
                        editText.setText(editText.getText());
                        editText.setSelection(editText.getText().length());
                    }
                }
                DynamicTextEditFragment.syncLinkedCaptions(DynamicTextEditFragment.this, watcher.slot.text);
            }
        }
    }
}
