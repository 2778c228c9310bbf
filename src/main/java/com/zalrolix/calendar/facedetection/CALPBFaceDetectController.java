/*
 * Singleton face detector for the calendar that stores each detection result both in the database
 * and on the matching in-memory photo item of the book being edited. The detectors are initialised
 * once when the class loads, using the application context.
 */
package com.zalrolix.calendar.facedetection;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoBookManager;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.fplib.facedetection.FaceDetectController;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.mode.DBManager;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

public class CALPBFaceDetectController extends FaceDetectController {

    /**
     * Static initialisers run in text order, so this instance is constructed before the static
     * block below calls initDetectors.
     */
    public static final CALPBFaceDetectController INSTANCE = new CALPBFaceDetectController();

    static {
        FaceDetectController.initDetectors(AppInfo.getApplication());
    }

    public static CALPBFaceDetectController getInstance() {
        return INSTANCE;
    }

    @Override
    public final void saveFacesToDb(WDFaceResult result, Photo photo) {

        if (result == null) {
            Log.e(CALPBFaceDetectController.class.getSimpleName(), "saveFacesDataToPhotoItem: result == null");
            return;
        }
        String photoID = CALPhotoItem.getItemIDByPhoto(photo);
        // Persisting happens first, so the result reaches the database even when no book is open
        // or the photo is not in the current book.
        DBManager.getInstance(AppInfo.getApplication()).saveFaceResult(result, photo, photoID);
        CALPhotoBook book = CALPhotoBookManager.getInstance().currentBook;
        if (book != null) {
            CALPhotoItem photoItem = book.findItemById(CALPhotoItem.getItemIDByPhoto(photo));
            if (photoItem != null) {
                photoItem.faceResult = result;
            }
        }
    }
}
