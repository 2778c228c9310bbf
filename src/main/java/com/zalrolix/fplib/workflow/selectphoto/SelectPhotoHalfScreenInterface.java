/*
 * Callback contract for the half-screen picker that adds camera and save callbacks, each with and
 * without a position, to ISelectPhotoListenerV2, and defaults onFilterPickerShow to nothing and
 * getDialogMessages to null.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import java.util.HashMap;

public interface SelectPhotoHalfScreenInterface extends ISelectPhotoListenerV2 {

    default void onFilterPickerShow(){}

    void cameraPhoto(int position, Photo photo);
    void cameraPhoto(Photo photo);
    void savePhoto(PhotoEditHelperBase.ImageMeta meta);
    void savePhoto(int position, PhotoEditHelperBase.ImageMeta meta);

    @Override
    default HashMap<String, String> getDialogMessages(){return null;}
}
