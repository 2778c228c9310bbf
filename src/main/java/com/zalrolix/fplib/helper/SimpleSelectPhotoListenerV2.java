/*
 * Implements the select-photo listener with no behaviour: every callback has an empty body and
 * every query returns null, 0 or false. The class is public and not final, so a subclass can
 * override only the callbacks it needs and inherit these defaults for the rest.
 */
package com.zalrolix.fplib.helper;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.ISelectPhotoListenerV2;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.util.ArrayList;

public class SimpleSelectPhotoListenerV2 implements ISelectPhotoListenerV2 {
    @Override
    public SelectPhotoPicker.PhotoWillSelectReturnType internalPhotoWillSelect(String modeTag, Photo photo, CustomParams customParams) {
        // No decision is returned; callers receive null rather than a PhotoWillSelectReturnType
        // value.
        return null;
    }

    @Override
    public void internalPhotoSelected(View cell, String modeTag, final Photo photo, Album album, WDFaceResult faceResult, boolean preselectprocessing) {
    }

    @Override
    public void internalPhotoUnselected(View cell, String modeTag, final Photo photo, boolean postdeselectprocessing) {
    }

    @Override
    public void onBack() {

    }

    @Override
    public void cancelled() {

    }

    @Override
    public void onDone() {

    }

    @Override
    public void onCameraPhoto(int index, Photo photo) {

    }

    @Override
    public int getMaxPhotoCount() {
        // A maximum photo count of 0 is reported unless a subclass overrides this.
        return 0;
    }

    @Override
    public void showSaveOrderDialog(Activity activity) {

    }

    @Override
    public void ProcessingNextOperation(Fragment fragment) {

    }

    @Override
    public ArrayList getPreviewList() {
        // Both preview queries return null, not an empty list, so callers that iterate them must
        // check for null first.
        return null;
    }

    @Override
    public ArrayList getPreviewPhotoIdList() {
        return null;
    }

    @Override
    public void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {

    }

    @Override
    public boolean enterMultiTilesWorkflow() {
        // By default the multi-tiles workflow is never entered.
        return false;
    }

    @Override
    public SelectPhotoPicker.PhotoWillSelectReturnType willDismissed() {
        return null;
    }

    @Override
    public void dismissed(Activity activity) {

    }

    @Override
    public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode pickerMode, int type) {
        // No title is supplied for any picker mode or type.
        return null;
    }
}
