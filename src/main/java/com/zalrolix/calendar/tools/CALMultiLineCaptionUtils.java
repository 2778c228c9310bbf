/*
 * Computes the font layout for a multi-line caption. It fills one shared CALTextFontSizeCalculator
 * with the page, the slot key, the text and a slot rectangle in pixels, then asks it for a
 * MultiLineTextParam. When the caller passes no size, computeCaptionSize derives one from the
 * book's aspect ratio and the display width. That size is cached in the singleton until the ratio
 * moves by more than 0.01. The calculator and the cached size are shared across all calls.
 */
package com.zalrolix.calendar.tools;

import android.content.Context;
import android.graphics.RectF;
import android.view.WindowManager;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.mode.CALCaptionSlot;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.workflow.pages.designphotobook.editpage.CALTextFontSizeCalculator;

public class CALMultiLineCaptionUtils {
    public static CALMultiLineCaptionUtils instance;
    /**
     * Last computed page size in pixels. It starts at 0 x 0, which forces a computation on the
     * first call.
     */
    public SizeF cachedSize;
    /**
     * Created on first use by refreshCaptionFontSize and reused after that.
     */
    public CALTextFontSizeCalculator fontSizeCalculator;
    /**
     * Aspect ratio the cached size belongs to; 0 means nothing has been computed yet.
     */
    public float ratio;

    public static CALMultiLineCaptionUtils getInstance() {
        if (instance == null) {
            CALMultiLineCaptionUtils multiLineTextUtils = new CALMultiLineCaptionUtils();
            multiLineTextUtils.ratio = 0.0f;
            multiLineTextUtils.cachedSize = new SizeF(0.0f, 0.0f);
            instance = multiLineTextUtils;
        }
        return instance;
    }

    public final SizeF computeCaptionSize(CALPhotoBook photoBook) {
        float newRatio = CALDimensionHelper.getInstance().getAspectRatio(photoBook);
        // The cache is reused only when the ratio is within 0.01 of the last one and the ratio and
        // both cached dimensions are positive. For example, 0.755 after 0.75 returns the cached
        // size unchanged.
        if (Math.abs(newRatio - this.ratio) <= 0.01f && this.ratio > 0.0f && this.cachedSize.width > 0.0f && this.cachedSize.height > 0.0f) {
            return this.cachedSize;
        }
        this.ratio = newRatio;
        try {
            // Width is the cached width once positive, else the default display width, and height
            // is ratio times width, so 1080 with ratio 0.75 gives 1080 x 810. On an exception the
            // previous size is kept, which is zero on the first call.
            float width = this.cachedSize.width > 0.0f ? this.cachedSize.width : (float) ((WindowManager) AppInfo.getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
            this.cachedSize = new SizeF(width, this.ratio * width);
        } catch (Exception e) {
            LoggerUtil.logException("exception:", e);
        }
        return this.cachedSize;
    }

    public final CALTextFontSizeCalculator.MultiLineTextParam refreshCaptionFontSize(CALPhotoBook photoBook, CALPage page, CALCaptionSlot captionSlot, String textContent, float width, float height) {
        if (captionSlot == null || textContent == null) {
            Log.e("CALMultiLineCaptionUtils", "refreshSocialCaptionContentAndFontSize--->slot==null || textContent==null!");
            return null;
        } else if (photoBook == null) {
            Log.e("CALMultiLineCaptionUtils", "refreshSocialCaptionContentAndFontSize--->photoBook==null!");
            return null;
        } else {
            // If either dimension is zero, both are replaced by the computed page size, including
            // a non-zero one the caller passed.
            if (width == 0.0f || height == 0.0f) {
                SizeF pageSize = computeCaptionSize(photoBook);
                width = pageSize.width;
                height = pageSize.height;
            }
            if (this.fontSizeCalculator == null) {
                this.fontSizeCalculator = new CALTextFontSizeCalculator();
            }
            CALTextFontSizeCalculator pFontSizeCalculator = this.fontSizeCalculator;
            // The calculator finds the slot, its caption and the caption's font by this key.
            pFontSizeCalculator.slotKey = captionSlot.label;
            CALTextFontSizeCalculator pFontSizeCalculator2 = this.fontSizeCalculator;

            pFontSizeCalculator2.page = page;
            pFontSizeCalculator2.textContent = textContent;
            CALPage.PageType enumPageType = page.pageType;

            // The slot's width and height are scaled by the page size. A 0.5 x 0.2 slot on a 1080
            // x 810 page gives a 540 x 162 rectangle at the origin.
            float rectWidth = width * captionSlot.width;
            float rectHeight = captionSlot.height * height;
            this.fontSizeCalculator.slotRect = new RectF(0.0f, 0.0f, rectWidth, rectHeight);
            CALTextFontSizeCalculator pFontSizeCalculator4 = this.fontSizeCalculator;
            pFontSizeCalculator4.size = new SizeF(width, height);
            // The calculator keeps these fields between calls, so every call sets the slot key,
            // page, text, rectangle and size before asking for the result.
            return pFontSizeCalculator4.getMultiLineParam();
        }
    }
}
