/*
 * Photo picker listener that caps auto selection at one photo, reports no selected photo IDs, and
 * opts out of both the multi-tile and the multi-select workflows. The login, next-operation,
 * unselect, cancel, dismiss and save-order callbacks have empty bodies, and the dialog messages
 * and picker title are returned as null. Unlike the other listeners here it holds no reference to
 * the fragment, so nothing it does touches the edit page.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.editpage;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class CALEditPageFragment$33 implements SelectPhotoPicker.SelectPhotoPickerListener {

    @Override // com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.SelectPhotoPickerListener
    public final void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {
    }

    @Override // com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.SelectPhotoPickerListener
    public final void ProcessingNextOperation(Fragment fragment) {
    }

    /**
     * Always false, so the picker is never told to enter the multi-tile workflow from here.
     */
    @Override // com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.SelectPhotoPickerListener
    public final boolean enterMultiTilesWorkflow() {
        return false;
    }

    @Override // com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.SelectPhotoPickerListener
    public final HashMap getDialogMessages() {
        return null;
    }

    /**
     * At most one photo is auto-selected for each pick.
     */
    @Override // com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.SelectPhotoPickerListener
    public final int getMaxAutoSelectPhotoCount() {
        return 1;
    }

    @Override // com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.SelectPhotoPickerListener
    public final ArrayList getPreviewList() {
        throw null;
    }

    /**
     * A new empty list on every call, so no photo IDs are ever reported as already selected, and a
     * caller that changes the returned list affects no later call.
     */
    @Override
    public ArrayList getSelectedPhotoIdList() {
        return new ArrayList();
    }

    @Override
    public boolean enterMydealsMultiSelectWorkflow() {
        return false;
    }

    @Override // com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.SelectPhotoPickerListener
    public final List getPreviewPhotoIdList() {
        throw null;
    }

    @Override // com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.SelectPhotoPickerListener
    public final String getSelectPhotoTitle(SelectPhotoPicker.PickerMode pickerMode, int i) {
        return null;
    }

    @Override // com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.SelectPhotoPickerListener
    public final void photoSelected(String id, Photo photo, Album album, WDFaceResult faceResult, boolean singleMode) {
        throw null;
    }

    @Override // com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.SelectPhotoPickerListener
    public final void photoUnselected(Photo photo) {
    }

    @Override // com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.SelectPhotoPickerListener
    public final SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo photo, CustomParams customParams) {
        throw null;
    }

    @Override // com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.SelectPhotoPickerListener
    public final void pickerCancelled() {
    }

    @Override // com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.SelectPhotoPickerListener
    public final void pickerDismissed(Context context) {
    }

    /**
     * Returns CAN_SELECT unconditionally; no state is checked before the picker dismisses.
     */
    @Override // com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.SelectPhotoPickerListener
    public final SelectPhotoPicker.PhotoWillSelectReturnType pickerWillDismissed() {
        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
    }

    @Override // com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker.SelectPhotoPickerListener
    public final void showSaveOrderDialog(Activity activity) {
    }
}
