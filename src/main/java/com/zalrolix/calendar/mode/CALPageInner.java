/*
 * Inner page whose background, default caption text and back-press caption check follow inner-page
 * rules. setBackground resolves a theme background to one entry of the theme's page loop, chosen
 * by the page's position in the book. onBackPressedHandled lays each caption out with
 * CALMultiLineCaptionUtils. When a caption has no line breaks yet, it first stores the measured
 * geometry in the caption's JSON. It returns true once a non-empty caption's laid-out text comes
 * out shorter than its full text.
 */
package com.zalrolix.calendar.mode;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.calendar.tools.CALMultiLineCaptionUtils;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALTextFontSizeCalculator;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CALPageInner extends CALPage {
    public static final Parcelable.Creator<CALPageInner> CREATOR = new Parcelable.Creator<CALPageInner>() {
        @Override
        public CALPageInner createFromParcel(Parcel in) {
            return new CALPageInner(in);
        }

        @Override
        public CALPageInner[] newArray(int size) {
            return new CALPageInner[size];
        }
    };

    public CALPageInner(CALPageParams params) {
        super(params);
    }

    public CALPageInner(JSONObject json, CALPhotoBook book) {
        super(json, book);
    }

    public CALPageInner(Parcel in) {
        super(in);
    }

    @Override
    public final void setBackground(CALBackgroundBase background) {
        if(background != null){
            // The chosen background, theme or not, is kept as defaultBackground, while background
            // holds the one actually shown; a null argument leaves both unchanged.
            defaultBackground = background;
            if (background.type == CALBackgroundBase.Type.THEME) {
                ArrayList pageLoop = ((CALBackgroundTheme)background).pageLoop;
                // Themes cycle by page position: with a loop of 3 entries, the page at index 7
                // gets entry 7 % 3 = 1. The loop must be non-empty, since the modulo divides by
                // its size.
                int bgIndex = photoBook.pageIndexOf(this)%pageLoop.size();
                this.background = (CALBackgroundBase) pageLoop.get(bgIndex);
            } else {
                this.background = background;
            }
        }
    }

    @Override
    public final String getSlotDefaultText(CALCaptionSlot slot) {
        // A slot's own placeholder wins. Otherwise labels starting with t0 get the main default
        // caption, and all others get the secondary one.
        if (!TextUtils.isEmpty(slot.placeholder)){
            return slot.placeholder;
        }
        if (slot.label.startsWith("t0")) {
            return Localize.getString(com.zalrolix.fpie.R.string.cal_TXT_DEFAULT_CAPTION);
        }
        return Localize.getString(com.zalrolix.fpie.R.string.cal_TXT_DEFAULT_CAPTION_OTHERS);
    }

    @Override
    public final boolean isTemplateSet() {
        return isBackgroundTemplate();
    }

    @Override
    public final boolean hasTextSlots() {
        if (hasCaptions()) {
            for (CALCaption caption : captions) {
                // True if any caption is empty or still equals its slot's default text, ignoring
                // case.
                if (caption != null && (TextUtils.isEmpty(caption.getText()) || (caption.getText() != null && caption.getText().equalsIgnoreCase(getDefaultCaptionText(findCaptionSlot(caption.getSlot())))))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final boolean onBackPressedHandled(Activity mActivity) {
        ArrayList<CALCaption> captions = getCaptionsSorted();
        for (CALCaption caption : captions) {
            if (caption == null) {
                Log.e("CALPageInner", "isCaptionTooLong--->caption == null!");
                continue;
            }
            String orginText = caption.getText();
            // lay the caption out in its slot and check whether the text gets cut
            CALMultiLineCaptionUtils utils = CALMultiLineCaptionUtils.getInstance();
            CALPhotoBook book = photoBook;
            CALTextFontSizeCalculator.MultiLineTextParam multiLineParam = new CALTextFontSizeCalculator.MultiLineTextParam();
            JSONObject captionJson = caption.captionJson;
            CALCaptionSlot slot = findCaptionSlot(caption.getSlot());
            // Fits the caption into its slot and returns the font size, line space, line height
            // and max line count used below; cachedSize is then read as the slot's measured size.
            CALTextFontSizeCalculator.MultiLineTextParam fitParam = utils.refreshCaptionFontSize(book, this, slot, caption.getText(), 0.0F, 0.0F);
            multiLineParam.fontSize = fitParam.fontSize;
            multiLineParam.lineSpace = fitParam.lineSpace;
            multiLineParam.lineHeight = fitParam.lineHeight;
            SizeF slotSize = utils.cachedSize;
            if (slotSize.width == 0.0F && slotSize.height == 0.0F) {
                utils.cachedSize = new SizeF(0.0F, 0.0F);
            }
            multiLineParam.maxLineCount = fitParam.maxLineCount;
            caption.getText();
            Rect rect = new Rect();
            ArrayList lineBreaks = caption.getLineBreaks();
            CALTextFontSizeCalculator.MultiLineTextParam layoutParam;
            // Captions that already have line breaks are refreshed from them with false as the
            // first argument. Only captions without breaks get fresh geometry written first.
            if (lineBreaks != null && lineBreaks.size() > 0) {
                layoutParam = caption.refreshLineBreaks(false, rect, true);
            } else {
                try {
                    caption.setMaxLineCount(multiLineParam.maxLineCount);
                    captionJson.put("linebreaks_captionlinespace", fitParam.lineSpace * 1.0F);
                    // Width and height are the slot's ratios times the measured slot size; for
                    // example, a 0.5 width ratio with a slot width of 600 stores 300. The cover
                    // pages read these same keys.
                    captionJson.put("linebreaks_captionwidth", slot.widthRatio * slotSize.width * 1.0F);
                    captionJson.put("linebreaks_captionheight", slot.heightRatio * slotSize.height * 1.0F);
                    captionJson.put("linebreaks_captionfontsize", multiLineParam.fontSize * 1.0F);
                    captionJson.put("linebreaks_caption_slotpageratio", slot.widthRatio);
                } catch (JSONException e) {
                    LoggerUtil.logException("exception:", e);
                }
                layoutParam = caption.refreshLineBreaks(true, rect, true);
            }
            CharSequence displayText;
            // Without a layout result the whole text counts as shown, so that caption cannot
            // report overflow.
            if (layoutParam != null) {
                multiLineParam.lineBreaks = layoutParam.lineBreaks;
                displayText = layoutParam.validString;
            } else {
                displayText = caption.getText();
            }
            multiLineParam.validString = displayText;
            // Overflow means the shown text is shorter than the full text, for example 80
            // characters kept out of 100.
            if (!TextUtils.isEmpty(caption.getText()) && !TextUtils.isEmpty(displayText) && caption.getText().length() > displayText.length()) {
                Log.d("CALMultiLineCaptionUtils", "refreshCaption--->social comments: showEllipsize");
                multiLineParam.exceedsMaxLineCount = true;
            }
            multiLineParam.stringWithWhiteBlank = caption.getTextWithLineBreaks().replaceAll("\\u00A4", "\n");
            // The first non-empty caption that overflows ends the scan with true; empty captions
            // never do.
            if (!TextUtils.isEmpty(orginText) && multiLineParam.exceedsMaxLineCount) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean hasPhotos() {
        // A background template counts as photo content even with no photos placed.
        return photos.size() > 0 || isBackgroundTemplate();
    }

    @Override
    public final boolean hasOnlyDefaultCaptions() {
        // Inner pages never report that they hold only default captions.
        return false;
    }
}
