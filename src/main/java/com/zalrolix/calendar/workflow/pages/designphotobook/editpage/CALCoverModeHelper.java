/*
 * Clears the cover-mode flag of the image on a front or rear cover page when the image touch view
 * reports that a cover-mode change begins or ends. Both callbacks run the same guard chain and log
 * and return at the first missing piece: cover page type, a non-empty slot list, then the image
 * view, its edit helper and its photo. The photo's meta and the helper's meta are always changed
 * together. Only the end callback checks the template and re-lays out the image.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoSlot;
import com.zalrolix.calendar.workflow.pages.edit.CALImageTouchView;
import com.zalrolix.calendar.workflow.pages.edit.CALPhotoEditHelper;

import java.util.ArrayList;

/**
 * 封面控制帮助类（主要是针对封面模式切换时候的一些处理）
 */
public class CALCoverModeHelper implements CALImageTouchView.IChangeCoverModeListener {

    /**
     * Both references are fixed at construction. The view may still be null, and each callback
     * checks it before use.
     */
    public final CALImageTouchView imageView;
    public final CALPage page;

    public CALCoverModeHelper(CALPage page, CALImageTouchView imageView) {
        this.page = page;
        this.imageView = imageView;
    }

    private static final String TAG = "CALCoverModeHelper";

    /**
     * 模式切换结束
     */
    @Override
    public final void onCoverModeEnd() {
        // 不是封面页直接返回
        if (page.pageType != CALPage.PageType.CoverFront
                && page.pageType != CALPage.PageType.CoverRear) {
            // Pages other than the front and rear cover are left untouched.
            return;
        }
        // 获取 PhotoSlot
        ArrayList<CALPhotoSlot> photoSlots = page.getPhotoSlotList();
        if (photoSlots == null || photoSlots.size() <= 0) {
            Log.e(TAG, "changeCoverMode--->photoSlots = null!");
            return;
        }

        CALPhotoSlot photoSlot = photoSlots.get(0);

        if (imageView == null) {
            Log.e(TAG, "changeCoverMode--->imageView = null!");
            return;
        }

        // 获取 PhotoEditHelper
        CALPhotoEditHelper editHelper = imageView.getMaskHelper();
        if (editHelper == null) {
            Log.e(TAG, "changeCoverMode--->editHelper = null!");
            return;
        }
        // 获取 Photo
        CALPhoto photo = imageView.getPhoto();
        if (photo == null) {
            Log.e(TAG, "changeCoverMode--->photo = null!");
            return;
        }

        if (photo.imageMeta == null) {
            // 编辑信息为空时，根据当前编辑状态重新生成
            Log.d(TAG, "changeCoverMode--->photo.getEditInfo() = null!");
            // A photo without meta gets one built from the helper's normalized meta, so the flag
            // writes below have a photo meta to change.
            photo.setImageMeta(editHelper.normalizeMeta(editHelper.imageMeta), true);
        }

        // At the end of a switch the flag is cleared only if it is set and the template asks for a
        // reset; otherwise the image keeps cover mode.
        if (editHelper.imageMeta.isCoverMode && page.getTemplate().shouldResetCoverMode()) {
            photo.imageMeta.isCoverMode = false;
            editHelper.imageMeta.isCoverMode = false;

            // Re-lays out the image after its cover-mode flag changed.
            editHelper.layoutImage();
        }

    }

    /**
     * 模式切换开始
     */
    @Override
    public final void onCoverModeBegin() {
        // 不是封面页直接返回
        if (page.pageType != CALPage.PageType.CoverFront
                && page.pageType != CALPage.PageType.CoverRear) {
            return;
        }
        // 获取 PhotoSlot
        ArrayList<CALPhotoSlot> photoSlots = page.getPhotoSlotList();
        if (photoSlots == null || photoSlots.size() <= 0) {
            Log.e(TAG, "changeCoverMode--->photoSlots = null!");
            return;
        }

        CALPhotoSlot photoSlot = photoSlots.get(0);

        if (imageView == null) {
            Log.e(TAG, "changeCoverMode--->imageView = null!");
            return;
        }

        // 获取 PhotoEditHelper
        CALPhotoEditHelper editHelper = imageView.getMaskHelper();
        if (editHelper == null) {
            Log.e(TAG, "changeCoverMode--->editHelper = null!");
            return;
        }
        // 获取 Photo
        CALPhoto photo = imageView.getPhoto();
        if (photo == null) {
            Log.e(TAG, "changeCoverMode--->photo = null!");
            return;
        }

        if (photo.imageMeta == null) {
            // 编辑信息为空时，根据当前编辑状态重新生成
            Log.d(TAG, "changeCoverMode--->photo.getEditInfo() = null!");
            photo.setImageMeta(editHelper.normalizeMeta(editHelper.imageMeta), true);
        }

        // At the start of a switch the flag is cleared whenever it is set, without asking the
        // template and without a relayout.
        if (editHelper.imageMeta.isCoverMode) {
            photo.imageMeta.isCoverMode = false;
            editHelper.imageMeta.isCoverMode = false;
        }
    }
}
