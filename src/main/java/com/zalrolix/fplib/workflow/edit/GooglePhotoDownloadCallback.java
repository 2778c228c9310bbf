/*
 * After a Google Drive photo download, starts face detection on the photo for the edit fragment; a
 * failed download does nothing.
 */
package com.zalrolix.fplib.workflow.edit;

import com.zalrolix.fplib.facedetection.FaceDetectController;
import com.zalrolix.fplib.workflow.edit.gesture.GoogleDriveDownloadImageTask;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

/**
 * Callback when google download finished.
 *
 */

public final class GooglePhotoDownloadCallback implements GoogleDriveDownloadImageTask.OnDownloadGooglePhotoFinishCallback {
    public final PhotoEditFragment fragment;
    public final Photo photo;

    public GooglePhotoDownloadCallback(PhotoEditFragment fragment, Photo photo) {
        super();
        this.fragment = fragment;
        this.photo = photo;
    }

    @Override
    public void onDownloadFinish(String fileName, boolean is_success) {
        boolean isGiftsApp = PhotoEditFragment.isGiftsApp;
        if (is_success) {
            PhotoEditFragment fragment = this.fragment;
            Photo photo = this.photo;
            // start face detection on the downloaded photo
            fragment.faceDetectCallback = new FragmentFaceDetectCallback(fragment, photo);
            // The callback is stored on the fragment before detection starts, then wrapped for
            // FaceDetectController.
            FaceDetectController.getInstance().detectFaces(photo, new FaceDetectController.FaceDetectCallbackWrapper(fragment.faceDetectCallback));
        }
    }
}
