/*
 * Connects the photo picker to one page while a photo is being replaced. It reports the page's
 * current photos as preselected and allows one automatic pick. It checks low resolution only on
 * front covers and rejects files over the size limit on pages that are not covers. When a photo is
 * picked, it is added to the book, queued for upload and its face data saved, and then the cover
 * selection screen opens with request code 1006. Many callbacks do nothing.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.zalrolix.calendar.facedetection.CALPBFaceDetectController;
import com.zalrolix.calendar.helper.CALDimensionHelper;
import com.zalrolix.calendar.info.CALDeveloperPreferences;
import com.zalrolix.calendar.mode.CALPage;
import com.zalrolix.calendar.mode.CALPhoto;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.calendar.mode.CALSlot;
import com.zalrolix.calendar.workflow.pages.changelayout.CALSelectCoverActivity;
import com.zalrolix.exp.ActivityUtils;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.FPLibInterface;
import com.zalrolix.fplib.FPLocalize;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager;
import com.zalrolix.fplib.workflow.selectphoto.ResolutionParam;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class CALDesignPhotoBookActivity$36 implements SelectPhotoPicker.SelectPhotoPickerListener {
    /**
     * The page whose photo is being replaced; its type decides both the resolution check and the
     * size check.
     */
    public final CALPage page;
    /**
     * A view whose tag names the photo slot; it may be null.
     */
    public final View slotView;
    public final CALDesignPhotoBookActivity activity;

    public CALDesignPhotoBookActivity$36(CALDesignPhotoBookActivity activity, CALPage calPage, View view) {
        this.activity = activity;
        this.page = calPage;
        this.slotView = view;
    }

    public void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {
    }

    public boolean enterMultiTilesWorkflow() {
        return false;
    }

    public HashMap getDialogMessages() {
        return null;
    }

    public int getMaxAutoSelectPhotoCount() {
        // The picker is limited to one automatic selection.
        return 1;
    }

    public ArrayList getPreviewList() {
        // Works on a copy of the page and lists its photo ids. Empty ids are skipped, and
        // duplicates are kept once in first-seen order.
        ArrayList photoItems = this.page.copyPage().getPhotoItems();
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < photoItems.size(); i++) {
            CALPhotoItem photoItem = (CALPhotoItem) photoItems.get(i);
            String photoId = photoItem.photoId;
            if (!TextUtils.isEmpty(photoId) && !arrayList.contains(photoId)) {
                arrayList.add(photoId);
            }
        }
        return arrayList;
    }

    @Override
    public ArrayList getSelectedPhotoIdList() {
        // Returns a new ArrayList holding the UniquePhotoId list built below.
        return new ArrayList(getPreviewPhotoIdList());
    }

    @Override
    public boolean enterMydealsMultiSelectWorkflow() {
        return false;
    }

    /**
     * Builds the list from a copy of the page and skips empty ids; duplicates are removed using
     * UniquePhotoId equality. For example, items A, empty, A and B give [A, B].
     */
    public List getPreviewPhotoIdList() {
        ArrayList photoItems = this.page.copyPage().getPhotoItems();
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < photoItems.size(); i++) {
            UniquePhotoId photoId = ((CALPhotoItem) photoItems.get(i)).toUniquePhotoId();
            if (!photoId.isEmpty() && !arrayList.contains(photoId)) {
                arrayList.add(photoId);
            }
        }
        return arrayList;
    }

    public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode pickerMode, int i) {
        return null;
    }

    public void pickerCancelled() {
    }

    public void pickerDismissed(Context context) {
    }

    public SelectPhotoPicker.PhotoWillSelectReturnType pickerWillDismissed() {
        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
    }

    public void showSaveOrderDialog(Activity activity) {
    }

    public void bindSelectPhoto(FPLibInterface.CALSelectPhotoInterface calSelectPhotoInterface) {
        // Only front covers get a resolution check; other pages never call setResolutionParam.
        if (this.page.pageType == CALPage.PageType.CoverFront) {
            ResolutionParam resolutionParam = new ResolutionParam();
            resolutionParam.checkLowResolutionBeforeSelect = true;
            resolutionParam.message = FPLocalize.getString(R.string.cal_low_resolution_new_message);
            resolutionParam.ppiLocal = CALDeveloperPreferences.narmailPhotoPPI();
            resolutionParam.ppiOnline = CALDeveloperPreferences.onlinePhotoPPI();
            View view = this.slotView;
            // The slot is found by the view's tag string, and a null view looks it up with a null
            // key.
            CALSlot photoSlot = this.page.getPhotoSlot(view != null ? (String) view.getTag() : null);
            if (photoSlot != null) {
                // The slot's width and height are multiplied by the current dimensions; for
                // instance, a width of 0.5 and a current width of 2000 give 1000. If no slot is
                // found, no size is set.
                resolutionParam.slotSize = new PointF(photoSlot.width * CALDimensionHelper.getInstance().getCurrentWidth(), photoSlot.height * CALDimensionHelper.getInstance().getCurrentHeight());
            }
            calSelectPhotoInterface.setResolutionParam(resolutionParam);
        }
    }

    public void ProcessingNextOperation(Fragment fragment) {
    }

    public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo photo, CustomParams customParams) {
        CALPage.PageType pageType = this.page.pageType;
        // Front and rear covers return COVER_CAN_SELECT before any size check.
        if (pageType == CALPage.PageType.CoverFront || pageType == CALPage.PageType.CoverRear) {
            return SelectPhotoPicker.PhotoWillSelectReturnType.COVER_CAN_SELECT;
        }
        // The size string is parsed as a long and compared with 52428800, which is 50 × 1024 ×
        // 1024. A size of "60000000" is rejected, while exactly 52428800 or an empty size passes.
        if (!TextUtils.isEmpty(photo.size) && Long.valueOf(photo.size).longValue() > 52428800) {
            SelectPhotoPicker.PhotoWillSelectReturnType returnType = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
            // The title and message for the refusal dialog are set on the returned enum constant.
            returnType.setDialog(Localize.getString(R.string.cal_TXT_FILE_TOO_LARGE_TITLE), Localize.getString(R.string.cal_TXT_FILE_TOO_LARGE_INFO));
            return returnType;
        }
        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
    }

    public void photoSelected(String id, Photo photo, Album album, WDFaceResult faceResult, boolean singleMode) {
        CALPhoto calPhoto = new CALPhoto();
        calPhoto.page = this.page;
        calPhoto.useFaceInfo = true;
        // The picked photo becomes a new photo item in the page's book, and the new photo takes
        // that item's id.
        CALPhotoItem photoItem = calPhoto.page.photoBook.addPhotoItem(false, calPhoto, photo, null);
        calPhoto.setPhotoId(photoItem.itemId);
        // The upload is queued as soon as the photo is picked, before the cover screen opens.
        ImageUploadManager.addTask(this.activity, photoItem.toUploadPhoto());
        CALPBFaceDetectController.getInstance().saveFacesToDb(faceResult, photo);
        CALDesignPhotoBookActivity designPhotoBookActivity = this.activity;
        Intent intent = new Intent(designPhotoBookActivity, CALSelectCoverActivity.class);
        intent.addCategory("android.intent.category.DEFAULT");
        // Passes the page's index in the current book, its layout label, the photo, the foil-cover
        // flag, and a flag to jump to the edit page.
        intent.putExtra("page_index", CALPhotoBookManager.getInstance().currentBook.pageIndexOf(this.page));
        intent.putExtra("layoutmode", this.page.layoutMode.label);
        intent.putExtra("photo", calPhoto);
        intent.putExtra("isOnlyShowFoilCover", designPhotoBookActivity.isOnlyShowFoilCover);
        intent.putExtra("jumptoeditpage", true);
        // The result comes back to the activity under request code 1006.
        designPhotoBookActivity.startActivityForResult(intent, 1006);
        ActivityUtils.overrideTransitionOpen(designPhotoBookActivity, R.anim.slide_in_down, R.anim.no_animation);
    }

    public void photoUnselected(Photo photo) {
    }
}
