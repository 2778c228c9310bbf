/*
 * Adds each selected photo to the photo book together with the JSON stored under the photo's id in
 * jsonByPhotoId. A photo with no entry in the map is added with null JSON.
 */
package com.zalrolix.calendar.mode;

import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import java.util.LinkedHashMap;
import java.util.function.Consumer;

import org.json.JSONObject;

public final class PhotoSelectionHandler implements Consumer {
    public final CALPhotoBook photoBook;
    public final LinkedHashMap jsonByPhotoId;

    public PhotoSelectionHandler(CALPhotoBook photoBook, LinkedHashMap jsonByPhotoId) {
        this.photoBook = photoBook;
        this.jsonByPhotoId = jsonByPhotoId;
    }

    @Override
    public final void accept(Object item) {
        Photo photo = (Photo) item;
        this.photoBook.addPhotoItem(true, null, photo, (JSONObject) this.jsonByPhotoId.get(photo.id));
    }
}
