/*
 * Photo-picker listener that screens each candidate photo by file size and otherwise gives fixed
 * answers: at most one auto-selected photo, no multi-tile or multi-select workflow, no custom
 * title, and dialog texts from CALSelectPhotoMessages. Its unselect, cancel, dismiss, login and
 * next-operation callbacks do nothing. It holds no fields, so it keeps no state between calls.
 */
package com.zalrolix.calendar.workflow.pages.designphotobookv2.editpage;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alnoro.wrenda.commonlibrary.data.Localize;
import com.zalrolix.calendar.info.CALSelectPhotoMessages;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class CALEditPageFragmentV2$31 implements SelectPhotoPicker.SelectPhotoPickerListener {

    /**
     * 52428800 is 50 × 1024 × 1024, so a size of exactly 52428800 still passes. A null or empty
     * size skips the check through TextUtils.isEmpty, and a size that is not a decimal number
     * makes Long.valueOf throw NumberFormatException.
     */
    @Override
    public final SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo photo, CustomParams customParams) {
        // Photos larger than 50 MB cannot be selected
        if (!TextUtils.isEmpty(photo.size) && Long.valueOf(photo.size).longValue() > 52428800L) {
            SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelectReturnType = SelectPhotoPicker.PhotoWillSelectReturnType.CANNOT_SELECT_DIALOG;
            // The returned constant is a static shared by every call, so its dialog title and text
            // are set again from the localized strings each time.
            photoWillSelectReturnType.setDialog(Localize.getString(R.string.cal_TXT_FILE_TOO_LARGE_TITLE), Localize.getString(R.string.cal_TXT_FILE_TOO_LARGE_INFO));
            return photoWillSelectReturnType;
        } else {
            SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelectReturnType = SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
            // reset is called on the shared CAN_SELECT constant before it is handed back, because
            // the same object is reused across calls.
            photoWillSelectReturnType.reset();
            return photoWillSelectReturnType;
        }
    }

    @Override
    public final HashMap getDialogMessages() {
        return CALSelectPhotoMessages.getDialogMessages();
    }

    @Override
    public final int getMaxAutoSelectPhotoCount() {
        // Caps automatic selection at a single photo.
        return 1;
    }

    @Override
    public final ArrayList getPreviewList() {
        throw null;
    }

    @Override
    public final void showSaveOrderDialog(Activity activity) {
    }

    @Override
    public final boolean enterMultiTilesWorkflow() {
        // Both multi-photo workflows, this one and the multi-select one below, are declined with
        // false.
        return false;
    }

    @Override
    public ArrayList getSelectedPhotoIdList() {
        return new ArrayList(getPreviewPhotoIdList());
    }

    @Override
    public boolean enterMydealsMultiSelectWorkflow() {
        return false;
    }

    @Override
    public final List getPreviewPhotoIdList() {
        throw null;
    }

    @Override
    public final String getSelectPhotoTitle(SelectPhotoPicker.PickerMode pickerMode, int i) {
        // No title is supplied for any picker mode or count.
        return null;
    }

    @Override
    public final void photoSelected(String id, Photo photo, Album album, WDFaceResult faceResult, boolean autoSelected) {
        throw null;
    }

    @Override
    public final void photoUnselected(Photo photo) {
    }

    @Override
    public final void pickerCancelled() {
    }

    @Override
    public final void pickerDismissed(Context context) {
    }

    @Override
    public final void ProcessingNextOperation(Fragment fragment) {
    }

    @Override
    public final void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {
    }

    @Override
    public final SelectPhotoPicker.PhotoWillSelectReturnType pickerWillDismissed() {
        // Unlike photoWillSelect, this returns CAN_SELECT without calling reset.
        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
    }
}
