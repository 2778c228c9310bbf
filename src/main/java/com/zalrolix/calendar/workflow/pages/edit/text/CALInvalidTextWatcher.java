/*
 * Validates a caption edit after each change and colours the text to show how much of it fits the
 * slot. afterTextChanged strips a leftover placeholder and marks the caption as locally edited. It
 * then asks a multi-line or single-line font-size calculator, chosen by the slot flag, for the
 * longest fitting prefix. It records that prefix in the shared CALValidText and the edit text's
 * tag, and paints the fitting part in the caption colour and the rest in the invalid colour. The
 * owner must set the public fields first. Nothing happens while page is null.
 */
package com.zalrolix.calendar.workflow.pages.edit.text;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.EmojiUtil;
import com.zalrolix.calendar.CALDesignBaseActivity;
import com.zalrolix.calendar.mode.CALCaption;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.tools.CALMultiLineCaptionUtils;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALEditCaptionHelper;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALTextFontSizeCalculator;
import com.zalrolix.calendar.workflow.pages.edit.text.callback.CALEditCaptionCallback;
import com.zalrolix.fpie.R;

import java.util.HashMap;

public class CALInvalidTextWatcher implements TextWatcher {
    public String captionText;
    public CALCaption caption;
    public EditText editText;
    public CALCaptionSlot slot;
    /**
     * Captions keyed by slot label; text that differs from the stored caption for this slot fires
     * the callback's undo hook.
     */
    public HashMap<String, CALCaption> captionMap;
    public CALPage page;
    public CALEditCaptionCallback callback;
    /**
     * For valid text without focus, selects a grey parent background instead of a transparent one.
     */
    public boolean useGrayBackground;
    public BaseActivity activity;
    public HashMap paramMap;
    /**
     * Result shared with the callback and stored as the edit text's tag; text holds the prefix
     * that fits.
     */
    public CALValidText validText;
    /**
     * Indexed by spanIndex: slot 0 holds the caption-colour span and slot 1 the invalid-colour
     * span, each created lazily and reused across edits.
     */
    public CALMyForegroundSpan[][] spans;
    public int spanIndex = 0;
    /**
     * Page size in pixels passed to the fitting calculators; refreshed when the activity can
     * report a photo page size, otherwise the previous values stay.
     */
    public int width;
    public int height;

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        HashMap<String, CALCaption> captionMap = this.captionMap;
        CALCaptionSlot slot = this.slot;
        CALEditCaptionCallback callback = this.callback;
        CALMyForegroundSpan[][] spans = this.spans;
        int spanIndex = this.spanIndex;
        EditText editText = this.editText;
        CALCaption caption = this.caption;
        CALValidText validText = this.validText;
        CALPage page = this.page;
        if (page != null) {

            // Placeholder for this caption's slot, used both to restore the hint and to spot a
            // placeholder the user typed next to.
            String placeHolderText = CALEditCaptionHelper.getPlaceHolderText(page, caption.getSlot());
            // Online pages show the placeholder as a hint again once the field is emptied.
            if (page.isOnlineBook() && TextUtils.isEmpty(s.toString())) {
                CALEditCaptionHelper.setEditHint(caption, editText, placeHolderText);
            }
            // Strip the placeholder once the user types next to it on an unedited cover or online page
            if (!((!page.isCoverPageType() && !page.isOnlineBook()) || caption.isLocalEdited() || !s.toString().contains(placeHolderText) || s.toString().equals(placeHolderText))) {
                // Removes the placeholder's length from the start: for placeholder "Title" and
                // text "TitleX", "X" remains. The replacement runs this watcher again on the
                // shorter text, so this pass only reports and returns.
                s.replace(0, placeHolderText.length(), "");
                if (callback != null)
                    callback.onCaptionUpdated(caption, validText);
                return;
            }
            // Online pages mark the caption as edited only when non-empty text differs from the
            // placeholder; other pages mark it for any differing text, even empty.
            if (!caption.isLocalEdited() && !s.toString().equals(placeHolderText) && page.isOnlineBook()) {
                if (s.length() > 0) {
                    try {
                        // The flag goes into the caption's JSON; a failure is logged and editing
                        // goes on.
                        caption.captionJson.put("is_local_edited", true);
                    } catch (Exception e) {
                        LoggerUtil.logException("exception:", e);
                    }
                }
            } else if (!page.isOnlineBook() && !caption.isLocalEdited() && !s.toString().equals(placeHolderText)) {
                try {
                    caption.captionJson.put("is_local_edited", true);
                } catch (Exception e) {
                    LoggerUtil.logException("exception:", e);
                }
            }

            // Colour string of the caption, parsed later for the span over the valid part.
            captionText = caption.getColor();
            String newText = s.toString();
            if (captionMap.get(slot.label) != null && !s.toString().equals(captionMap.get(slot.label).getText())) {
                callback.onCaptionUndo();
            }
            // Non-empty text starts invalid with an empty prefix until a calculator reports what
            // fits.
            if (!TextUtils.isEmpty(s.toString())) {
                validText.valid = false;
                validText.text = "";
                BaseActivity activity = this.activity;
                // Only a design activity can supply the real page size.
                if(activity instanceof CALDesignBaseActivity){
                    SizeF realSize = ((CALDesignBaseActivity) activity).getPhotoPageSize(page.photoBook);
                    if(realSize != null) {
                        width = (int)realSize.width;
                        height = (int)realSize.height;
                    }
                }
                CharSequence fitText = "";
                boolean isUnlimitedLineHit = false;
                // Flagged slots use multi-line fitting with a parameter stored per slot in
                // paramMap; without one, fitText stays empty and the text stays invalid.
                if(page.isSlotFlagged(caption.getSlot())){
                    CALTextFontSizeCalculator.MultiLineParam multiLineParam = (CALTextFontSizeCalculator.MultiLineParam) paramMap.get(caption.getSlot());
                    CALTextFontSizeCalculator.MultiLineTextParam param = null;
                    if(multiLineParam != null) {
                        // Front covers and online pages recompute font size from the page and its
                        // size, while other pages check against the stored parameters. Both record
                        // line breaks, the line limit and whether the text exceeds it.
                        if(page.isFrontCover() || page.isOnlineBook()) {
                            param = CALMultiLineCaptionUtils.getInstance().refreshCaptionFontSize(page.photoBook, page, this.slot, newText, width, height);
                            if(param != null){
                                fitText = param.validString;
                                isUnlimitedLineHit = param.exceedsMaxLineCount;
                                caption.setLineBreaks(param.lineBreaks);
                                caption.setMaxLineCount(param.maxLineCount);
                            }
                        }else {
                            param = CALTextFontSizeCalculator.validateMultilineText(newText, multiLineParam);
                            if(param != null){
                                fitText = param.validString;
                                caption.setLineBreaks(param.lineBreaks);
                                caption.setMaxLineCount(param.maxLineCount);
                                isUnlimitedLineHit = param.exceedsMaxLineCount;
                            }
                        }
                    }
                }else {
                    // Single-line slots only report the text that fits.
                    CALTextFontSizeCalculator.SingLineTextParam param = CALEditCaptionHelper.refreshCaptionContentAndFontSize(this.activity, this.page, this.slot, newText, width, height);
                    if (param != null) {
                        fitText = param.text;
                    }
                }
                // An empty fit leaves validText invalid with an empty prefix and the tag
                // untouched, so the whole text gets the invalid colour.
                if (!TextUtils.isEmpty(fitText)) {
                    // Text that fits entirely and stays within the line limit is valid as typed.
                    if (newText.equals(fitText) && !isUnlimitedLineHit) {
                        validText.valid = true;
                        validText.text = newText;
                        editText.setTag(validText);
                    } else {
                        StringBuilder sb = new StringBuilder(fitText);
                        // Remainder past the fitting prefix: for "Hello" fitting as "Hel" it is
                        // "lo".
                        String leftText = newText.substring(fitText.length(), newText.length());
                        // Valid only with no remainder and the line limit kept, so text that fits
                        // but exceeds the line count is still invalid.
                        validText.valid = leftText.length() <= 0 && !isUnlimitedLineHit;
                        if (leftText.length() > 0) {
                            // When the last fitted char and the next char together form an emoji,
                            // the next char joins the valid part so the colour boundary does not
                            // split them.
                            char lastFitTextChar = sb.charAt(sb.length() - 1);
                            char nextChar = leftText.charAt(0);
                            String calculateEmojiStr = String.valueOf(new char[]{
                                    lastFitTextChar,
                                    nextChar
                            });

                            if (EmojiUtil.isEmojiString(calculateEmojiStr)) {
                                sb.append(nextChar);
                                if (leftText.length() >= 2) {
                                    String nextEmojiKey = leftText.substring(1, leftText.length() - 1);

                                }
                            }
                        }
                        // The valid prefix may be one char longer than fitText; it becomes
                        // validText's text and the tag.
                        validText.text = sb.toString();
                        editText.setTag(validText);
                    }
                }
            } else { //A completely empty string is always valid
                validText.valid = true;
                validText.text = "";
                editText.setTag(validText);
            }

            // Once either cached span exists, every CALMyForegroundSpan on the text is removed, so
            // ranges from the last pass do not linger.
            if (spans[spanIndex][0] != null) {
                CALMyForegroundSpan[] spanStyle = s.getSpans(0, s.length(), CALMyForegroundSpan.class);
                for (CALMyForegroundSpan span : spanStyle) {
                    s.removeSpan(span);
                }
            }
            if (spans[spanIndex][1] != null) {
                CALMyForegroundSpan[] spanStyle = s.getSpans(0, s.length(), CALMyForegroundSpan.class);
                for (CALMyForegroundSpan span : spanStyle) {
                    s.removeSpan(span);
                }
            }
            if (spans[spanIndex][0] == null) {
                spans[spanIndex][0] = new CALMyForegroundSpan(ColorUtil.colorWithHexString(captionText));
            }

            // Covers only the valid prefix; with an empty prefix it covers nothing.
            s.setSpan(spans[spanIndex][0], 0, validText.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Invalid text gets the invalid-colour span from the prefix end to the end and an
            // invalid-colour parent background, whether focused or not. Valid text gets a light
            // background when focused, otherwise grey or transparent per useGrayBackground.
            if (editText.hasFocus()) {
                if (!validText.valid) {
                    if (spans[spanIndex][1] == null) {
                        // CALMyForegroundSpan clears any shader when drawn in this colour, so the
                        // invalid part shows plainly.
                        spans[spanIndex][1] = new CALMyForegroundSpan(AppInfo.getApplication().getResources().getColor(R.color.invalid_caption_color));
                    }
                    s.setSpan(spans[spanIndex][1], validText.text.length(), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((View) editText.getParent()).setBackgroundResource(R.color.invalid_caption_color);
                } else {
                    ((View) editText.getParent()).setBackgroundResource(R.color.button_light_color);
                }
            } else {
                if (!validText.valid) {
                    if (spans[spanIndex][1] == null) {
                        spans[spanIndex][1] = new CALMyForegroundSpan(AppInfo.getApplication().getResources().getColor(R.color.invalid_caption_color));
                    }
                    s.setSpan(spans[spanIndex][1], validText.text.length(), s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    ((View) editText.getParent()).setBackgroundResource(R.color.invalid_caption_color);
                } else {
                    if (useGrayBackground)
                        ((View) editText.getParent()).setBackgroundResource(R.color.gray_dc);
                    else
                        ((View) editText.getParent()).setBackgroundResource(android.R.color.transparent);
                }
            }

            // Non-empty text on a front cover slot not yet edited locally gets a 20 dp right-hand
            // drawable, added only if none is there.
            if (page.pageType == CALPage.PageType.CoverFront) {
                if(!slot.localEdited && !s.toString().isEmpty()) {
                    if (editText.getCompoundDrawables()[2] == null) {
                        Drawable drawable = ContextCompat.getDrawable(AppInfo.getApplication(), android.R.drawable.presence_offline);
                        drawable.setBounds(0, 0, DeviceUtil.dipToPixels(AppInfo.getApplication(), 20), DeviceUtil.dipToPixels(AppInfo.getApplication(), 20));
                        editText.setCompoundDrawables(null, null, drawable, null);
                    }
                }
            }

            // Reports the final state; the placeholder branch above reports earlier and skips all
            // of this.
            if (callback != null)
                callback.onCaptionUpdated(caption, validText);
        }
    }
}
