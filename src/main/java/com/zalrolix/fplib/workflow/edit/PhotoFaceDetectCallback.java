package com.zalrolix.fplib.workflow.edit;

import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import kotlin.jvm.functions.Function1;

/**
 * Kotlin Function1 that takes a Photo and applies the stored face result to the fragment. It
 * always returns null.
 */
public final class PhotoFaceDetectCallback implements Function1 {
    public final PhotoEditFragment fragment;
    public final WDFaceResult faceResult;

    public PhotoFaceDetectCallback(PhotoEditFragment fragment, WDFaceResult faceResult) {
        super();
        this.fragment = fragment;
        this.faceResult = faceResult;
    }

    @Override
    public Object invoke(Object photoArg) {
        Photo photo = (Photo) photoArg;
        PhotoEditFragment fragment = this.fragment;
        // The slazzer path is recorded only when both checks hold, and before setPhotoWithFace
        // runs. The slot's info (fragment.photo) keeps it as its cached path.
        if (fragment.supportsSlazzer && photo.isSlazzer) {
            fragment.photo.cachedPath = photo.path;
        }
        fragment.setPhotoWithFace(faceResult, photo);
        return null;
    }
}
