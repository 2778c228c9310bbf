package com.zalrolix.fplib.workflow.selectphoto;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.zalrolix.fplib.FPLibInterface;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.CustomParams;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId;
import com.zalrolix.gallerylib.smartalbum.SmartAlbum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Hooks the picker and the full-screen browser call to ask the host app for titles, permissions
 * and selection results.
 */
public interface InternalSelectPhotoUpdater {

    void cancelled();
    /**
     * Called when the Select Photo view is being dismissed.
     */
    SelectPhotoPicker.PhotoWillSelectReturnType  willDismissed();

    void dismissed(Activity activity);

    /**
     * By default, taking a photo is always allowed.
     */
    default SelectPhotoPicker.PhotoWillSelectReturnType willTakePhoto() {
        return SelectPhotoPicker.PhotoWillSelectReturnType.CAN_SELECT;
    }

    default boolean onSmartAlbumClicked(Context context, SmartAlbum album, List<Photo> selectPhotoList, List<Photo> filterPhotoList) {
        return false;
    }
    void LaunchLoginViewWithinFlowEvent(Activity activity, Source source);

    /**
     * A non-empty result replaces any title the browser would build itself.
     */
    String getSelectPhotoTitle(SelectPhotoPicker.PickerMode pickerMode, int selectCount);

    /**
     * null by default, which makes the browser fall back to its count-based title.
     */
    default String getFullScreenSelectPhotoTitle(Context context, SelectPhotoPicker.PickerMode pickerMode, int selectCount) {
        return null;
    }

    ArrayList<String> getPreviewList();

    void ProcessingNextOperation(Fragment albumFragment);

    default void bindSelectPhoto(FPLibInterface.CALSelectPhotoInterface calSelectPhotoInterface) {

    }

    List<UniquePhotoId> getPreviewPhotoIdList();

    // return true: enter the app specific multi tile workflow.
    boolean enterMultiTilesWorkflow();

    /**
     * null means no smart album id is supplied.
     */
    default String getBookSmartAlbumId(){
        return null;
    }

    /**
     * true: enter the My Deals multi select workflow.
     */
    default boolean enterMydealsMultiSelectWorkflow() { return false; }
    /**
     * Selected photo id list
     */
    default ArrayList<UniquePhotoId> getSelectedPhotoIdList() {
        // platform will call this method to get the selected photo id list.
        return null;
    }

    default HashMap<String, String> getDialogMessages() {
        // platform will call this method to get the specified dialog message.
        return null;
    }

    default boolean disableSelectAll() {
        // true: disable select all option.
        return false;
    }

    default boolean disableNextWhenNoPhotoSelected() {
        // true: disable next button when no photo selected, otherwise, enable it.
        return false;
    }

    default boolean isRightTextEnable() {
        // true: enable next button, otherwise, disable it.
        return true;
    }

    void internalPhotoSelected(View view, String niName, Photo photo, Album album, WDFaceResult wdFaceResult, boolean afterSelectAll);

    void internalPhotoUnselected(View view, String niName, Photo photo, boolean afterSelectAll);

    /**
     * Called before a photo is selected; the result tells whether it can be selected.
     */
    SelectPhotoPicker.PhotoWillSelectReturnType internalPhotoWillSelect(String niName, Photo photo, CustomParams params);

    // After select new photo
    default void afterSelectNewPhoto(Activity activity , boolean fromCamera) {

    }

    /**
     * -1 by default; callers decide what a negative limit means.
     */
    default int getMaxAutoSelectPhotoCount() {
        return -1;
    }

    void showSaveOrderDialog(Activity activity);
    /**
     * Default no-op, for hosts without a cart.
     */
    default void clearCart(Activity activity) { }
    default void showFirstBookSelectDialog(Activity activity){

    }
}
