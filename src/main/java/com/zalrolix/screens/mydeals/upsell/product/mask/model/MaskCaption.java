/*
 * Text caption for a mask design, held as a JSON object inherited from MDMultiBaseCaption. The
 * MaskItem constructor fills that JSON from the first caption slot of the item's template:
 * alignment, font, position and size, plus slot, line height and top spacing stored under their
 * own keys. Parcelling writes only the JSON as a string. The Parcel and JSONObject constructors
 * leave restoring to the base class.
 */
package com.zalrolix.screens.mydeals.upsell.product.mask.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDMultiBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplate;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.MaskTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MaskCaption extends MDMultiBaseCaption implements Parcelable {
    public MaskCaption(MaskItem maskItem) {
        json = new JSONObject();
        try {
            MaskTemplate mask = MaskTemplateManager.getMaskTemplate(maskItem.templateId);
            // Without a template, or with no caption slots, the JSON stays empty and none of the
            // setters run.
            if (mask != null && mask.captionSlots != null && mask.captionSlots.size() > 0) {
                RichCaptionSlot captionSlot = mask.captionSlots.get(0);
                setAlign(MDBaseCaption.Align.fromString(captionSlot.align));

                List<WDFont> fonts = MaskTemplateManager.getFonts();
                if (fonts != null && fonts.size() > 0) {
                    // The chosen font is the first whose family matches the slot's fontId,
                    // ignoring case, or else the first font in the list. Example: with families A
                    // and B, fontId "b" picks B and fontId "c" falls back to A.
                    WDFont defaultFont = fonts.get(0);
                    for (WDFont aFontResInfo : fonts) {
                        if (aFontResInfo.fontFamily != null && aFontResInfo.fontFamily.equalsIgnoreCase(captionSlot.fontId)) {
                            defaultFont = aFontResInfo;
                            break;
                        }
                    }
                    setFont(defaultFont.fontFamily);
                    setFaceUrl(defaultFont.fontPath);
                } else {
                    // With no font list available, the slot's own font id and face URL are used
                    // directly.
                    setFont(captionSlot.fontId);
                    setFaceUrl(captionSlot.faceUrl);

                }

                String slotName = captionSlot.text;
                this.json.put("slot", slotName);

                float lineHeight = captionSlot.lineHeight2;
                this.json.put("line_height", lineHeight);

                setRelativeX(captionSlot.left);
                setRelativeY(captionSlot.top);
                setRelativeWidth(captionSlot.width);
                setRelativeHeight(captionSlot.height);

                // The slot height is also used as the default height.
                setDefaultHeight(captionSlot.height);

                float topSpacing = captionSlot.topSpacing;
                this.json.put("top_spacing", topSpacing);

                setHorizonPadding(MDMultiBaseCaption.SPACING);
                // Set only in this constructor, so it marks a caption built from a template slot.
                this.json.put("is_text_slot_initial", true);
            }
        } catch (JSONException e) {
            // A failing put is logged, and the caption keeps whatever was set before the failure.
            LoggerUtil.logException("exception:", e);
        }
    }

    public MaskCaption(JSONObject json) {
        super(json);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null JSON is written as a null string.
        dest.writeString(this.json == null ? null : this.json.toString());
    }

    public static final Creator<MaskCaption> CREATOR = new Creator<MaskCaption>() {
        public MaskCaption createFromParcel(Parcel in) {
            return new MaskCaption(in);
        }

        public MaskCaption[] newArray(int size) {
            return new MaskCaption[size];
        }
    };

    public MaskCaption(Parcel in) {
        super(in);
    }
}
