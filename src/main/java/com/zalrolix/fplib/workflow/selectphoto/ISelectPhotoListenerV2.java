package com.zalrolix.fplib.workflow.selectphoto;

import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

/**
 * Picker host callbacks layered on top of InternalSelectPhotoUpdater.
 */
public interface ISelectPhotoListenerV2 extends InternalSelectPhotoUpdater{

    /**
     * called when the user goes back from the photo picker
     */
    void onBack();

    /**
     * callback when user done for photo selection
     */
    void onDone();

    /**
     * Default no-op, so implementers need not override it.
     */
    default void onChatBot() {
    }

    /**
     * called when user want to take a photo with camera.
     *
     * @param index      the position of the photo be selected
     * @param mediaModel the media model associated with selected photo info
     */
    void onCameraPhoto(int index, Photo mediaModel);

    /**
     * Gets the max number of photos allowed to select.
     */
    int getMaxPhotoCount();
}
