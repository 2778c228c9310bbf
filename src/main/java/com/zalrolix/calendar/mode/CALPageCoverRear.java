/*
 * Back cover page with the same caption overflow check on back press as the front cover. It also
 * carries a dedication caption, a keep-position flag and a back cover configuration, and these
 * travel with it through a Parcel. Unlike the front cover, its template counts as set when the
 * background is a template, and it can never be locked. onBackPressedHandled measures Comments
 * captions as multi-line blocks from geometry in their JSON and other captions through
 * calculateCaptionFontSize. It returns true at the first caption whose text does not fit.
 */
package com.zalrolix.calendar.mode;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalrolix.calendar.info.CALBackCoverConfig;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALTextFontSizeCalculator;
import com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CALPageCoverRear extends CALPageAbstractBaseCover {
    // the dedication keeps the place the user gave it

    public static final Parcelable.Creator<CALPageCoverRear> CREATOR = new Parcelable.Creator<CALPageCoverRear>() {
        @Override
        public CALPageCoverRear createFromParcel(Parcel in) {
            // The extra fields are read after the base state, in the order writeToParcel writes
            // them: dedication caption, keep-position byte, then the serialized config. Changing
            // only one side misaligns the parcel.
            CALPageCoverRear page = new CALPageCoverRear(in);
            page.dedicationCaption = (CALCaption) in.readParcelable(CALPageCoverRear.class.getClassLoader());
            // Only the byte value 1 restores true; writeToParcel writes 1 or 0.
            page.keepDedicationPosition = in.readByte() == 1;
            page.backCoverConfig = (CALBackCoverConfig)in.readSerializable();
            return page;
        }

        @Override
        public CALPageCoverRear[] newArray(int size) {
            return new CALPageCoverRear[size];
        }
    };

    public CALPageCoverRear(CALPageParams params) {
        super(params);
    }

    public CALPageCoverRear(JSONObject json, CALPhotoBook book) {
        super(json, book);
    }

    public CALPageCoverRear(Parcel in) {
        super(in);
    }

    @Override
    public final CALLayoutTemplate getLayoutTemplate(CALPhotoItem item) {
        return null;
    }

    @Override
    public final boolean isTemplateSet() {
        // The template counts as set exactly when the background is a template.
        return isBackgroundTemplate();
    }

    @Override
    public final boolean onBackPressedHandled(Activity activity) {
        // A true result reports that at least one caption's text is longer than its slot allows.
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
            // Captions gathered without a slot end here, as nothing can be measured without one.
            if (calslot == null){
                continue;
            }

            // 2.init caption param and calculate fontsize
            if (calslot.captionType == CALCaptionSlot.CaptionType.Comments) {

                CALTextFontSizeCalculator.MultiLineParam multiLineParam = new CALTextFontSizeCalculator.MultiLineParam();
                // CALPageInner writes the width, height, line space and font size under these
                // keys. An absent key reads as NaN, or as 0 for the line count.
                multiLineParam.width = (float) captionJson.optDouble("linebreaks_captionwidth");
                multiLineParam.height = (float) captionJson.optDouble("linebreaks_captionheight");
                multiLineParam.lineSpace = (float) captionJson.optDouble("linebreaks_captionlinespace");
                multiLineParam.maxLineCount = captionJson.optInt("linebreaks_caption_maxlinecount");
                multiLineParam.fontSize = (float) captionJson.optDouble("linebreaks_captionfontsize");
                multiLineParam.paint = CALTextFontSizeCalculator.initCommentsTextPaint(multiLineParam.fontSize, CALTextFontSizeCalculator.initCaptionTracking(this, calslot.label));
                String mulLiginText = caption.getText();
                // Comments captions with empty text or a failed measure move on to the next
                // caption.
                if (TextUtils.isEmpty(mulLiginText)) {
                    continue;
                }
                CALTextFontSizeCalculator.MultiLineTextParam multitext = CALTextFontSizeCalculator.validateMultilineText(mulLiginText, multiLineParam);
                if (multitext == null || multitext.validString == null) {
                    continue;
                }
                // For example, 60 characters of text with a 48-character validString means the
                // rest would be cut, so the check stops with true.
                if (mulLiginText.length() > multitext.validString.length()) {
                    return true;
                }
                continue;
            }

            String text = caption.getText();
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            // Other captions are fitted on one line; the returned text is the part that fits.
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
        // A template without photo slots makes the cover count as having photos even when the
        // photo list is empty.
        if (getTemplate() != null && getTemplate().hasNoPhotos()) return true;
        return photos.size() > 0;
    }

    @Override
    public final boolean isLocked() {
        return false;
    }

    @Override
    public final void setLocked(boolean locked) {
        // The argument is ignored and the stored flag stays false, matching isLocked.
        this.locked = false;
    }

    @Override
    public final void storeSlotForMode(CALPhotoSlot slot) {
        if (!isMultiSlot()) {
            return;
        }
        super.storeSlotForMode(slot);
    }

    @Override
    public final void onPhotoEditReady(CALPhotoSlot slot, CALPhoto photo, CALPhotoEditHelper helper) {
        // Only the photo's fit flag is carried into the editor.
        if (photo != null && photo.imageMeta != null) {
            // helper.imageMeta must be non-null, as it is written without a check.
            helper.imageMeta.fitInit = photo.imageMeta.fitInit;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // backCoverConfig goes through Java serialization, so its class must stay Serializable,
        // and this write order must match CREATOR.
        dest.writeParcelable(dedicationCaption, flags);
        dest.writeByte((byte) (keepDedicationPosition ? 1 : 0));
        dest.writeSerializable(backCoverConfig);
    }

    @Override
    public final CALCaption getDedicationCaption() {
        return dedicationCaption;
    }

}
