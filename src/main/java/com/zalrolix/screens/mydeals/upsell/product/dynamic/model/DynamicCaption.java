/*
 * Caption model for a dynamic product template; all of its state lives in a JSON object held by
 * the base caption class. A caption is created empty, from a Parcel or from JSON through the base
 * class, or from a rich caption slot plus its template. The slot constructor copies layout, font
 * and text settings into that JSON. Both copy() and writeToParcel go through the JSON, so a copy
 * or a parcel carries only what has been stored in it.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.MDMultiBaseCaption;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.WDFont;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateUtil;
import com.zalrolix.screens.mydeals.upsell.product.mask.template.RichCaptionSlot;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicCaption extends MDMultiBaseCaption implements Parcelable {
    public static final Parcelable.Creator<DynamicCaption> CREATOR =
            new Parcelable.Creator<DynamicCaption>() {
                @Override
                public DynamicCaption createFromParcel(Parcel parcel) {
                    return new DynamicCaption(parcel);
                }

                @Override
                public DynamicCaption[] newArray(int i) {
                    return new DynamicCaption[i];
                }
            };

    public DynamicCaption() {
    }

    public DynamicCaption(Parcel parcel) {
        super(parcel);
    }

    public DynamicCaption(JSONObject object) {
        super(object);
    }

    /**
     * The JSON object is assigned before the null check, so a null slot still leaves an empty JSON
     * object. Any JSONException from the puts below is logged and stops the remaining settings, so
     * the later fields keep their defaults.
     */
    public DynamicCaption(RichCaptionSlot richCaptionSlot, DynamicTemplate dynamicTemplate) {
        json = new JSONObject();
        if (richCaptionSlot == null) {
            return;
        }
        try {
            setAlign(MDBaseCaption.Align.fromString(richCaptionSlot.align));
            JSONObject captionJson = this.json;
            if (captionJson != null) {
                try {
                    HashSet cachedPaths = DynamicTemplateUtil.cachedImagePaths;
                    // The slot's fontId is looked up as a font name in the template. When a font
                    // is found, its family and file path are used; otherwise fontId itself becomes
                    // the font name and the slot's own faceUrl is used. This inner catch logs a
                    // font failure without skipping the rest of the settings.
                    WDFont font = DynamicTemplateUtil.findFontByName(dynamicTemplate, richCaptionSlot.fontId);
                    if (font != null) {
                        setFont(font.fontFamily);
                        setFaceUrl(font.fontPath);
                    } else {
                        setFont(richCaptionSlot.fontId);
                        setFaceUrl(richCaptionSlot.faceUrl);
                    }
                } catch (JSONException e) {
                    LoggerUtil.logException("exception:", e);
                }
            }
            if (richCaptionSlot.hasShadow) {
                setColor(ColorUtil.hexStringForColor(richCaptionSlot.textColor));
            }
            if (richCaptionSlot.isAllCaps) {
                this.json.put("skip_caption_color", true);
            }
            this.json.put("slot", richCaptionSlot.text);
            this.json.put("line_height", (double) richCaptionSlot.lineHeight2);
            setRelativeX(richCaptionSlot.left);
            this.json.put("slot_type", richCaptionSlot.content);
            setRelativeY(richCaptionSlot.top);
            setRelativeWidth(richCaptionSlot.width);
            setRelativeHeight(richCaptionSlot.height);
            // The slot height is used both as the relative height and as the default height.
            setDefaultHeight(richCaptionSlot.height);
            this.json.put("slot_rotate", (double) richCaptionSlot.horizonPadding);
            this.json.put("top_spacing", (double) richCaptionSlot.topSpacing);
            setHorizonPadding(MDMultiBaseCaption.SPACING);
            this.json.put("is_text_slot_initial", true);
            setVerticalAlign(MDBaseCaption.VerticalAlign.fromString(richCaptionSlot.verticalAlign));
        } catch (JSONException e) {
            LoggerUtil.logException("exception:", e);
        }
    }

    public final DynamicCaption copy() {
        // The parcel round trip gives a new caption. Its JSON is then replaced by a reparse of
        // this caption's JSON text, so the two captions never share one JSONObject. If reparsing
        // fails, the error is logged and the copy keeps whatever JSON FileUtil.copy produced.
        DynamicCaption dynamicCaption = FileUtil.copy(this, CREATOR);
        try {
            dynamicCaption.json = new JSONObject(this.json.toString());
        } catch (JSONException e) {
            LoggerUtil.logException("exception:", e);
        }
        return dynamicCaption;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Only the caption JSON is written, as one string, or as null when there is no JSON.
        JSONObject captionJson = this.json;
        parcel.writeString(captionJson == null ? null : captionJson.toString());
    }
}
