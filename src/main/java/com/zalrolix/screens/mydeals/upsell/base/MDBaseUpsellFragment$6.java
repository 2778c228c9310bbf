/*
 * Picker listener for one upsell slot, holding the fragment, group name, container, source tag and
 * extra object given at construction. While the picker is open, it answers preview and
 * selection-id queries from the fragment, and photoWillSelect lets the fragment judge each photo.
 * Each picked photo becomes the fragment's selectedPhoto and goes into the cart with its face
 * result. On dismissal it clears the picker's listener and redraws the slot once.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.v2.BaseGallerysFragment;
import com.zalrolix.utils.MDAmplitudeEventHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class MDBaseUpsellFragment$6 implements SelectPhotoPicker.SelectPhotoPickerListener {
    public MDBaseUpsellFragment$6(MDBaseUpsellFragment fragment, String groupName, FrameLayout container, String sourceTag, Object extra) {
        this.fragment = fragment;
        this.groupName = groupName;
        this.container = container;
        this.sourceTag = sourceTag;
        this.extra = extra;
    }

    public final MDBaseUpsellFragment fragment;

    public final String groupName;

    public final FrameLayout container;

    public final String sourceTag;

    public final Object extra;

    @Override
    public void LaunchLoginViewWithinFlowEvent(Activity activity, Source source) {
    }

    @Override
    public void ProcessingNextOperation(Fragment fragment) {
        // Only BaseGallerysFragment pages advance, using their default next handling; any other
        // fragment is left as is.
        if (fragment instanceof BaseGallerysFragment) {
            ((BaseGallerysFragment) fragment).onNextPressedDefault();
        }
    }

    @Override
    public ArrayList<String> getPreviewList() {
        return this.fragment.getPreviewList();
    }

    @Override
    public List getPreviewPhotoIdList() {
        return this.fragment.getSelectedPhotoIds();
    }

    @Override
    public void photoSelected(String tempId, Photo photo, Album album, WDFaceResult faceResult, boolean fromCloud) {

        // Each pick overwrites selectedPhoto, so after several picks it holds the last one.
        this.fragment.selectedPhoto = photo;

        MDAmplitudeEventHelper.getInstance().trackAddPhotoSelected();
        // The picker's tempId is passed as the source argument for the cart item.
        this.fragment.addPhotoToCartWithFace(faceResult, photo, tempId);
    }

    @Override
    public void photoUnselected(Photo photo) {
    }

    @Override
    public SelectPhotoPicker.PhotoWillSelectReturnType photoWillSelect(Photo photo, CustomParams customParams) {
        // The fragment decides using the group name, and this listener is passed along with it.
        return this.fragment.getSelectPhotoDialogType(photo, this.groupName, this);
    }

    @Override
    public void pickerCancelled() {
    }

    @Override
    public SelectPhotoPicker.PhotoWillSelectReturnType pickerWillDismissed() {
        // Dismissal is always allowed.
        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
    }

    @Override
    public void pickerDismissed(Context ctx) {
        // The listener is cleared before the redraw, so this instance gets no further picker
        // calls.
        SelectPhotoPicker.removeSelectPhotoPickerListener();
        String tempId = this.sourceTag;
        // sourceTag is passed in the slot-id position and groupName in the template-id position,
        // so the slot is drawn from what the picks added to the cart.
        this.fragment.addPhotoToLayout(this.container, this.groupName, tempId, this.extra);
    }

    @Override
    public void showSaveOrderDialog(Activity activity) {
    }

    @Override
    public String getSelectPhotoTitle(SelectPhotoPicker.PickerMode mode, int maxSelection) {
        return "";
    }

    @Override
    public boolean enterMultiTilesWorkflow() {
        return false;
    }

    @Override
    public ArrayList getSelectedPhotoIdList() {
        // Reads the same static id list that getPreviewPhotoIdList returns.
        return MDBaseUpsellFragment.getSelectedPhotoIds();
    }

    @Override
    public boolean enterMydealsMultiSelectWorkflow() {
        return false;
    }

    @Override
    public HashMap getDialogMessages() {
        return null;
    }
}
