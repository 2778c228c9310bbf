package com.zalrolix.calendar.workflow.pages.designphotobook;

import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.fplib.upload.imageupload.UploadPhoto;

import io.reactivex.rxjava3.functions.Consumer;

import org.json.JSONObject;

public final class UploadResultConsumer implements Consumer<JSONObject> {
    public final UploadPhoto photo;
    public final CALPhotoBook photoBook;

    public UploadResultConsumer(UploadPhoto photo, CALPhotoBook photoBook) {
        this.photo = photo;
        this.photoBook = photoBook;
    }

    /**
     * Only a response with "result" true updates the photo. Otherwise previewGuid keeps its
     * earlier value. A missing datetime or guid becomes an empty string.
     */
    @Override public final void accept(JSONObject jsonObj) {
        if (jsonObj != null && jsonObj.optBoolean("result", false)) {
            String datetime = jsonObj.optString("datetime");
            photo.setUploadedCompleteTime(datetime);
            photo.setGuid(jsonObj.optString("guid"));
            photoBook.previewGuid = photo.getGuid();
        }
    }
}
