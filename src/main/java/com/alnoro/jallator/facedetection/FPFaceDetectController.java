/*
 * Singleton face-detection controller that ties detection results to cart items. Loading the class
 * builds the shared instance and then initializes the detectors with the application.
 * saveFacesToDb finds the cart item for a photo and, for a local photo whose path changed,
 * refreshes the item and queues a forced re-upload. It then stores the faces both in the database
 * and on the item, and rebuilds the item's edit info.
 */
package com.alnoro.jallator.facedetection;

import android.text.TextUtils;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.utilities.networking.ImageUploadHelper;
import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.tools.Log;
import com.zalrolix.fplib.facedetection.FaceDetectController;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.mode.DBManager;
import com.zalrolix.fplib.photoedit.PhotoEditHelperBase;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

public class FPFaceDetectController extends FaceDetectController {
    /**
     * Built before the static block runs, because static initializers run in textual order.
     */
    public static final FPFaceDetectController sInstance = new FPFaceDetectController();

    static {
        initDetectors(PurpleRainApp.getLastInstance());
    }

    public static FPFaceDetectController getsInstance() {
        return sInstance;
    }

    /** The select-size page crops by the faces found: the detections still waiting start now. */
    public final void prepareForSelectSize() {
        scheduleRequests();
    }

    @Override
    public final void saveFacesToDb(WDFaceResult faces, Photo photo) {
        Cart cart = Cart.getInstance();
        Cart.CartItem photoItem = cart.getItemByPhotoId(photo.id);
        // Without a cart item nothing is saved: neither the photo refresh nor the faces.
        if (photoItem == null) {
            Log.e("FPFaceDetectController", "saveFacesDataToPhotoItem: item == null");
            return;
        }

        String orderItemId = photoItem.itemId;

        if (photo.from == Source.Local) {
            // A mismatch in either uri or preview triggers the refresh. The refresh runs even when
            // faces is null, since that check comes later.
            if (!TextUtils.equals(photo.path, photoItem.uri) || !TextUtils.equals(photo.path, photoItem.preview)) {
                photoItem.preview = photo.path;
                photoItem.uri = photo.path;
                photoItem.setImageSize(photo.width, photo.height, true);
                photoItem.fileSize = photo.size;
                photoItem.extraFlags = photo.orientation;
                photoItem.clientOrientation = photo.tag_orientation;
                // The fields are updated first, so toUploadPhoto builds the upload from the new
                // path and sizes.
                ImageUploadHelper.addForceReUploadTask(AppInfo.getApplication(), photoItem.toUploadPhoto());
            }
        }

        if (faces == null) {
            Log.e("FPFaceDetectController", "saveFacesDataToPhotoItem: result == null");
            return;
        }

        // Saved under the item id that was read before the refresh; the refresh never changes
        // itemId.
        DBManager.getInstance(PurpleRainApp.getLastInstance()).saveFaceResult(faces, photo, orderItemId);

        photoItem.faceResult = faces;
        // Uses the first supported size, so that list must be non-empty or get(0) throws. The
        // bitmap object takes the item's dimensions, which setImageSize may have just updated.
        photoItem.initEditInfo(Cart.getSupportedSizes().get(0), new PhotoEditHelperBase.BitmapObject(photoItem.imageWidth, photoItem.imageHeight, 4));
    }

}
