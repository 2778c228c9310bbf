/*
 * Gathers the photo book's items whose upload is not complete and passes them to the image upload
 * manager as one task list. A null book does nothing.
 */
package com.zalrolix.calendar.utilities.networking;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.calendar.mode.CALPhotoItem;
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager;
import com.zalrolix.fplib.upload.imageupload.UploadPhoto;

import java.util.ArrayList;
import java.util.Iterator;

public class CALImageUploadHelper {
    public static void uploadBookUnCompletedPhoto(CALPhotoBook book) {
        if (book == null) {
            return;
        }
        ArrayList<CALPhotoItem> bookPhotos = book.getAllPhotoItems();
        ArrayList<UploadPhoto> uploadPhotos = new ArrayList();
        Iterator it = bookPhotos.iterator();
        while (it.hasNext()) {
            // Each item is first converted to an UploadPhoto, and completion is checked on that
            // object. If every item is complete, an empty list is still passed to addTaskList.
            UploadPhoto uploadPhoto = ((CALPhotoItem) it.next()).toUploadPhoto();
            if (!uploadPhoto.isUploadComplete()) {
                uploadPhotos.add(uploadPhoto);
            }
        }
        ImageUploadManager.addTaskList(AppInfo.getApplication(), uploadPhotos);
    }
}
