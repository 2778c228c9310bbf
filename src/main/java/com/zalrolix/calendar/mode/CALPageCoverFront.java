/*
 * Front cover page that answers page queries with fixed cover rules and, on back press, checks
 * whether any caption's text is longer than what fits its slot. It can be built from page params,
 * from a JSON page with its book, or from a Parcel, and each is handed to the cover base.
 * onBackPressedHandled first gathers the ordered captions, then measures each one. A Comments
 * caption is measured as a multi-line block from geometry stored in its JSON, and any other
 * caption as a single line through calculateCaptionFontSize. The first caption found cut short
 * makes it return true; otherwise it returns false.
 */
package com.zalrolix.calendar.mode;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALTextFontSizeCalculator;
import com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CALPageCoverFront extends CALPageAbstractBaseCover {
    /**
     * Pages are rebuilt through the Parcel constructor, so all parcel reading happens in the base
     * class.
     */
    public static final Parcelable.Creator<CALPageCoverFront> CREATOR = new Parcelable.Creator<CALPageCoverFront>() {
        @Override
        public CALPageCoverFront createFromParcel(Parcel in) {
            return new CALPageCoverFront(in);
        }

        @Override
        public CALPageCoverFront[] newArray(int size) {
            return new CALPageCoverFront[size];
        }
    };

    public CALPageCoverFront(CALPageParams params) {
        super(params);
    }

    public CALPageCoverFront(JSONObject json, CALPhotoBook book) {
        super(json, book);
    }

    public CALPageCoverFront(Parcel in) {
        super(in);
    }

    @Override
    public final String getDefaultCaptionText(CALCaptionSlot slot) {
        // Only Normal slots take the template's default for the slot label and current layout
        // mode; Comments and other types get an empty string.
        if (slot.captionType == CALCaptionSlot.CaptionType.Normal) {
            return getTemplate().getDefaultCaptionText(slot.label, layoutMode);
        }
        return "";
    }

    @Override
    public final CALLayoutTemplate getLayoutTemplate(CALPhotoItem item) {
        // A cover has no per-item layout template, so callers always get null.
        return null;
    }

    @Override
    public final boolean isTemplateSet() {
        return false;
    }

    @Override
    public final boolean onBackPressedHandled(Activity activity) {
        // A true result reports that at least one caption would be shown cut off, so the back
        // press counts as handled.
        List<CALCaption> validateCaptions = new ArrayList<CALCaption>();
        // collect captions without a slot or with a Normal or Comments slot
        for (CALCaption caption : getOrderedCaptions()) {
            CALCaptionSlot slot = findCaptionSlot(caption.getSlot());
            if (slot == null || slot.captionType == CALCaptionSlot.CaptionType.Normal || slot.captionType == CALCaptionSlot.CaptionType.Comments) {
                validateCaptions.add(caption);
            }
        }

        // 逐个校验
        for (int i = 0; i < validateCaptions.size(); ++i) {
            CALCaption caption = validateCaptions.get(i);

            // 1.init caption'slot
            String slotLabel = caption.getSlot();
            JSONObject captionJson = caption.captionJson;
            CALCaptionSlot calslot = findCaptionSlot(slotLabel);
            // Captions collected above without a slot are dropped here, since there is nothing to
            // measure them against.
            if (calslot == null){
                continue;
            }

            // 2.init caption param and calculate fontsize
            if (calslot.captionType == CALCaptionSlot.CaptionType.Comments) {

                CALTextFontSizeCalculator.MultiLineParam multiLineParam = new CALTextFontSizeCalculator.MultiLineParam();
                // optDouble gives NaN and optInt gives 0 for a missing key, so these geometry
                // values must already be stored in the caption JSON.
                multiLineParam.width = (float) captionJson.optDouble("linebreaks_captionwidth");
                multiLineParam.height = (float) captionJson.optDouble("linebreaks_captionheight");
                multiLineParam.lineSpace = (float) captionJson.optDouble("linebreaks_captionlinespace");
                multiLineParam.maxLineCount = captionJson.optInt("linebreaks_caption_maxlinecount");
                multiLineParam.fontSize = (float) captionJson.optDouble("linebreaks_captionfontsize");
                multiLineParam.paint = CALTextFontSizeCalculator.initCommentsTextPaint(multiLineParam.fontSize, CALTextFontSizeCalculator.initCaptionTracking(this, calslot.label));
                String mulLiginText = caption.getText();
                // A Comments caption with empty text, a failed measure or text that fits moves on
                // to the next caption.
                if (TextUtils.isEmpty(mulLiginText)) {
                    continue;
                }
                CALTextFontSizeCalculator.MultiLineTextParam multitext = CALTextFontSizeCalculator.validateMultilineText(mulLiginText, multiLineParam);
                if (multitext == null || multitext.validString == null) {
                    continue;
                }
                // validString is the part that fits; for example, 120 characters of text with 95
                // valid means overflow, and the method returns true.
                if (mulLiginText.length() > multitext.validString.length()) {
                    return true;
                }
                continue;
            }

            String text = caption.getText();
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            // Single-line captions are fitted by calculateCaptionFontSize, whose returned text is
            // the part that fits the slot.
            CALTextFontSizeCalculator.SingLineTextParam fontParam = calculateCaptionFontSize(activity, calslot, text);

            if (fontParam == null || fontParam.text == null) {
                continue;
            }
            if (text.length() > fontParam.text.length()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean hasPhotos() {
        // A template built without photo slots counts as having photos, so such a cover is not
        // treated as empty.
        if (getTemplate() != null && getTemplate().hasNoPhotos()) return true;
        return photos.size() > 0;
    }

    @Override
    public final void storeSlotForMode(CALPhotoSlot slot) {
        // Slot choices are stored only when isMultiSlot() holds.
        if (!isMultiSlot()) {
            return;
        }
        super.storeSlotForMode(slot);
    }

    @Override
    public final void onPhotoEditReady(CALPhotoSlot slot, CALPhoto photo, CALPhotoEditHelper helper) {
        // Only the photo's fit flag is carried into the editor. The helper keeps the rest of
        // its metadata.
        if (photo != null && photo.imageMeta != null) {
            // helper.imageMeta is written without a null check, so the helper must arrive with
            // metadata set.
            helper.imageMeta.fitInit = photo.imageMeta.fitInit;
        }
    }
}
