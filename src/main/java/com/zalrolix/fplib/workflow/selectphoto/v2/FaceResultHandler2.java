/*
 * Acts as a callback that receives a face detection result and hands it to one of four static
 * BaseSelectPhotoView handlers chosen by kind. The photo, position, dialog, return type and view
 * it needs are captured at construction. Two constructors take the same values in different
 * parameter order and build identical state, with the trailing int always the kind. The handler's
 * return value becomes the callback's result.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2;

import android.content.DialogInterface;

import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import kotlin.jvm.functions.Function1;

/**
 * Passes a face detection result to the BaseSelectPhotoView handler chosen by {@code kind}.
 */
public final class FaceResultHandler2 implements Function1 {
    public final int kind;
    /**
     * The captured context is forwarded unchanged to every handler, and nothing here checks it, so
     * a null dialog or photo reaches the handler as is.
     */
    public final SelectPhotoPicker.PhotoWillSelectReturnType type;
    public final DialogInterface dialog;

    public final BaseSelectPhotoView view;

    public final Photo photo;
    public final int position;

    public FaceResultHandler2(SelectPhotoPicker.PhotoWillSelectReturnType type, DialogInterface dialog, int position, BaseSelectPhotoView view, Photo photo, int i) {
        this.kind = i;
        this.type = type;
        this.dialog = dialog;
        this.position = position;
        this.view = view;
        this.photo = photo;
    }

    public FaceResultHandler2(BaseSelectPhotoView view, Photo photo, SelectPhotoPicker.PhotoWillSelectReturnType type, DialogInterface dialog, int position, int i) {
        this.kind = i;
        this.view = view;
        this.photo = photo;
        this.type = type;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public final Object invoke(Object obj) {
        // Every branch casts the argument to WDFaceResult, so any other type throws
        // ClassCastException. All branches pass the arguments in the same order: type, dialog,
        // position, view, photo, result.
        switch (this.kind) {
            case 0 -> {
                Photo photo = this.photo;
                WDFaceResult wdFaceResult = (WDFaceResult) obj;
                Object result = BaseSelectPhotoView.onHalfScreenFaceDetected(this.type, this.dialog, this.position, this.view, photo, wdFaceResult);
                return result;
            }
            case 1 -> {
                int i = this.position;
                WDFaceResult wdFaceResult2 = (WDFaceResult) obj;
                Object result = BaseSelectPhotoView.forwardPhotoClickResult(this.type, this.dialog, i, this.view, this.photo, wdFaceResult2);
                return result;
            }
            case 2 -> {
                int i2 = this.position;
                WDFaceResult wdFaceResult3 = (WDFaceResult) obj;
                Object forwardPhotoClickOtherPhoto = BaseSelectPhotoView.forwardPhotoClickOther(this.type, this.dialog, i2, this.view, this.photo, wdFaceResult3);
                return forwardPhotoClickOtherPhoto;
            }
            // Every kind other than 0, 1 and 2, negatives included, goes to the face-result
            // forwarding handler.
            default -> {
                Photo photo = this.photo;
                WDFaceResult wdFaceResult4 = (WDFaceResult) obj;
                Object result = BaseSelectPhotoView.forwardPhotoClickFaceResult(this.type, this.dialog, this.position, this.view, photo, wdFaceResult4);
                return result;
            }
        }
    }
}
