/*
 * Gives cover pages their caption behaviour: default caption text, caption colour choice, per-slot
 * raster colours and cover backgrounds. getCaptionColor prefers a slot's own colour, and otherwise
 * takes the first entry of getCaptionColors. getCaptionColors returns a background palette or the
 * default cover palette. onPageEvent fills the overlappedRasterColors map, which getRasterForSlot
 * and supportsSocialCaptions read. calculateCaptionFontSize sizes one-line caption text to the
 * screen width.
 */
package com.zalrolix.calendar.mode;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.WindowManager;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundBase;
import com.zalrolix.calendar.workflow.pages.MenuBar.CALBackgroundTheme;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALTextFontSizeCalculator;
import com.zalrolix.fpie.R;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;

abstract public class CALPageAbstractBaseCover extends CALPage {

    /** The raster color of the cover's captionless slots; cleared when a color can't be recorded. */
    public String noCaptionRasterColor;

    public CALPageAbstractBaseCover(CALPageParams pp) {
        super(pp);
    }

    public CALPageAbstractBaseCover(Parcel in) {
        super(in);
    }

    public CALPageAbstractBaseCover(JSONObject jsonObject, CALPhotoBook pb) {
        super(jsonObject, pb);
    }

    /**
     * Empty strings count as missing: the hint is tried first, then defaultFace, then the
     * localized default cover caption.
     */
    @Override
    public final String getSlotDefaultText(CALCaptionSlot slot) {
        String hint = slot.hint;
        if (!TextUtils.isEmpty(hint))
            return hint;
        String defaultText = slot.defaultFace;
        if (!TextUtils.isEmpty(defaultText))
            return defaultText;
        return Localize.getString(R.string.cal_TXT_DEFAULT_COVER_CAPTION);
    }

    /**
     * True only once at least one slot has a raster colour recorded.
     */
    @Override
    public final boolean supportsSocialCaptions() {
        return overlappedRasterColors != null && !overlappedRasterColors.isEmpty();
    }

    @Override
    public final void onPageEvent(int color, String slot) {
        // The colour is stored as a hex string under the slot name; when the map is null, nothing
        // is recorded, and conversion failures are logged rather than thrown.
        try {
            String c = ColorUtil.hexStringForColor(color);
            if (overlappedRasterColors != null) {
                overlappedRasterColors.put(slot, c);
            }
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
            noCaptionRasterColor = null;
        }
    }

    @Override
    public final String getRasterForSlot(String slot) {
        // Null both when the map is absent and when the slot has no recorded colour.
        return overlappedRasterColors != null ? overlappedRasterColors.get(slot) : null;
    }

    /**
     * The background palette is used only for a non-overlap template whose slot has a
     * fixed colour options key (hint) and isn't emoji-only. Otherwise the default palette is used, with the
     * slot's own color moved to the front when found past index 0, e.g. [A,B,C] with C gives
     * [C,A,B].
     */
    @Override
    public final int[] getCaptionColors(String slot) {
        CALLayoutTemplate tpl = getTemplate();
        // Without a template, the default cover palette is returned unchanged.
        if (tpl == null)
            return CALDeveloperPreferences.getCaptionColorsForNoPngCover();

        final CALCaptionSlot cs = tpl.findCaptionSlot(slot, layoutMode);
        final int[] defColors;
        if (cs != null && !TextUtils.isEmpty(cs.hint) && !cs.isEmojiOnly() && !tpl.isOverlap) {
            CALBackgroundBase bb = CALBackgroundBase.parseString(cs.hint, isOnlineBook(), isPrintBook());
            return bb.getColors();
        } else {
            defColors = CALDeveloperPreferences.getCaptionColorsForNoPngCover();

            if (cs != null && !TextUtils.isEmpty(cs.color)) {
                int tempcolor = ColorUtil.colorWithHexString(cs.color);
                List<Integer> list =
                        Arrays.stream(defColors).boxed().collect(Collectors.toList());
                int oldIndex = list.indexOf(tempcolor);
                // Index 0 means the colour is already first and -1 means it isn't in the palette;
                // both return defColors as is. For example, [A,B,C] with B gives [B,A,C].
                if (oldIndex > 0) {
                    int oldColor = list.remove ( oldIndex );
                    list.add(0, oldColor);
                    return list.stream().mapToInt(Integer::intValue).toArray();
                }
            }

            return defColors;
        }
    }

    @Override
    public final void setBackground(CALBackgroundBase newBackground) {
        // A null background is ignored. defaultBackground keeps the theme itself, while background
        // gets the theme's cover background.
        if (newBackground == null)
            return;
        defaultBackground = newBackground;
        if (newBackground.type == CALBackgroundBase.Type.THEME) {
            background = ((CALBackgroundTheme) newBackground).coverBackground;
        } else {
            background = newBackground;
        }
    }

    @Override
    public final int getCaptionColor(String slotName) {
        CALLayoutTemplate tpl = getTemplate();
        // if can't find any color for given slot by manually, there's a default color array
        int[] defaultColors = getCaptionColors(slotName);
        // if captionSlot define color seperate, using it instead
        if (tpl != null) {
            CALCaptionSlot cs = tpl.findCaptionSlot(slotName, layoutMode);
            if (cs != null && !TextUtils.isEmpty(cs.color)) {
                int tempcolor = ColorUtil.colorWithHexString(cs.color);
                Log.i("WDPageAbstractBaseCover","template id: " + templateId + " slotName: " + slotName + "  color:  " + ColorUtil.hexStringForColor(tempcolor));
                return  tempcolor;
            }
        }
        Log.i("WDPageAbstractBaseCover"," template  id = " + templateId + " slotName "
                + slotName + "  color  " + ColorUtil.hexStringForColor(defaultColors[0]));
        return defaultColors[0];
    }

    /**
     * Returns null when editText is null; slot must not be null, since its slotName is read.
     */
    public final CALTextFontSizeCalculator.SingLineTextParam calculateCaptionFontSize(Activity activity, CALCaptionSlot slot, String editText) {


        CALTextFontSizeCalculator.SingLineTextParam slp;
        if (editText == null)
        {
            Log.e("WDPageAbstractBaseCover", "refreshCaptionFontSize--->slot==null || editText==null!");
            return null;
        }

        final CALTextFontSizeCalculator tempCalculator = new CALTextFontSizeCalculator();
        WindowManager wm = (WindowManager) AppInfo.getApplication()
                .getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = wm.getDefaultDisplay().getWidth();
        tempCalculator.activity = activity;
        tempCalculator.slotKey = slot.slotName;
        tempCalculator.page = this;
        // The area is the screen width by aspect ratio times that width, e.g. width 1080 with
        // ratio 0.75 gives 1080 by 810.
        tempCalculator.size = new SizeF(screenWidth,
                CALDimensionHelper.getInstance().getAspectRatio(photoBook) * screenWidth);

        tempCalculator.textContent = editText;
        slp = tempCalculator.getSingleLineParam();
        return slp;
    }
}
