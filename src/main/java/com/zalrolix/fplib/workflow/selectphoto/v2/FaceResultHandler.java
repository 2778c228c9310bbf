/*
 * Function1 adapter that carries a photo and a view so that an asynchronous face-detection
 * callback can reach one of thirteen static BaseSelectPhotoView handlers. Each handler gets the
 * photo, the view and the WDFaceResult, and its return value becomes invoke's result. The two
 * constructors assign the same three final fields and differ only in parameter order, so callers
 * may pass view and photo either way round. Because caseIndex is fixed at construction, one
 * instance always routes to the same handler.
 */
package com.zalrolix.fplib.workflow.selectphoto.v2;

import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import kotlin.jvm.functions.Function1;

/**
 * Forwards a face detection result to the BaseSelectPhotoView callback chosen by caseIndex.
 */
public final class FaceResultHandler implements Function1 {

    public final int caseIndex;

    public final Photo photo;
    public final BaseSelectPhotoView view;

    public FaceResultHandler(Photo photo, BaseSelectPhotoView view, int caseIndex) {
        this.caseIndex = caseIndex;

        this.photo = photo;
        this.view = view;
    }

    @Override
    public final Object invoke(Object p1) {
        // Indexes 0 to 11 pick named handlers; 12 and any other value, including negatives, go to
        // onPhotoFaceResultReady. The argument is cast to WDFaceResult before every call, so a
        // null result passes through, while an object of another type throws ClassCastException.
        switch (caseIndex) {
            case 0:
                return BaseSelectPhotoView.onSelectFaceResult(this.photo, this.view, (WDFaceResult) p1);
            case 1:
                return BaseSelectPhotoView.onHasFaceResult(this.photo, this.view, (WDFaceResult) p1);
            case 2:
                return BaseSelectPhotoView.onTrackPhotoClickFaceResult(this.photo, this.view, (WDFaceResult) p1);
            case 3:
                return BaseSelectPhotoView.onWillSelectFaceResult(this.photo, this.view, (WDFaceResult) p1);
            case 4:
                return BaseSelectPhotoView.onLowResolutionCheckFaceResult(this.photo, this.view, (WDFaceResult) p1);
            case 5:
                return BaseSelectPhotoView.onHalfScreenFaceResult(this.photo, this.view, (WDFaceResult) p1);
            case 6:
                return BaseSelectPhotoView.onLowResolutionFaceDetected(this.photo, this.view, (WDFaceResult) p1);
            case 7:
                return BaseSelectPhotoView.onPhotoClickFaceDetected(this.photo, this.view, (WDFaceResult) p1);
            case 8:
                return BaseSelectPhotoView.onCropFaceResult(this.photo, this.view, (WDFaceResult) p1);
            case 9:
                return BaseSelectPhotoView.executeHalfScreenCropWhenBackendMissingFaceData(this.photo, this.view, (WDFaceResult) p1);
            case 10:
                return BaseSelectPhotoView.onTrackHalfScreenFaceResult(this.photo, this.view, (WDFaceResult) p1);
            case 11:
                return BaseSelectPhotoView.onDetectedFaceResult(this.photo, this.view, (WDFaceResult) p1);
            default:
                return BaseSelectPhotoView.onPhotoFaceResultReady(this.photo, this.view, (WDFaceResult) p1);
        }
    }

    /**
     * Behaves exactly like the first constructor, with view and photo swapped in the parameter
     * list.
     */
    public FaceResultHandler(BaseSelectPhotoView view, Photo photo, int caseIndex) {
        this.caseIndex = caseIndex;

        this.view = view;
        this.photo = photo;
    }
}
