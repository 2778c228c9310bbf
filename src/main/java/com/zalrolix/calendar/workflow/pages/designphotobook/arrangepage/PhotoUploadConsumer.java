/*
 * RxJava consumer for a photo upload response. When the JSON reports a true result, it records the
 * upload time and guid on the photo and copies that guid to the photo book's previewGuid. The
 * photo, book and mode are fixed at construction, and each accepted response overwrites the
 * earlier values.
 */
package com.zalrolix.calendar.workflow.pages.designphotobook.arrangepage;

import com.zalrolix.calendar.mode.CALPhotoBook;
import com.zalrolix.fplib.upload.imageupload.UploadPhoto;

import io.reactivex.rxjava3.functions.Consumer;

import org.json.JSONObject;

public final class PhotoUploadConsumer implements Consumer {
    public final int mode;
    public final UploadPhoto photo;
    public final CALPhotoBook photoBook;

    public PhotoUploadConsumer(UploadPhoto photo, CALPhotoBook book, int mode) {
        this.mode = mode;
        this.photo = photo;
        this.photoBook = book;
    }

    @Override
    public final void accept(Object o) {
        switch (mode) {
            case 0:
                JSONObject itemData = (JSONObject) o;
                if (itemData != null && itemData.optBoolean("result", false)) {
                    // optString yields an empty string for an absent key, so a true result with no
                    // "datetime" or "guid" stores empty strings.
                    this.photo.setUploadedCompleteTime(itemData.optString("datetime"));
                    this.photo.setGuid(itemData.optString("guid"));
                    // The guid is read back from the photo after it is set, so a response with
                    // guid g1 leaves both the photo and the book's previewGuid at g1.
                    this.photoBook.previewGuid = this.photo.getGuid();
                }
                return;
            case 1:
                JSONObject itemData2 = (JSONObject) o;
                if (itemData2 != null && itemData2.optBoolean("result", false)) {
                    this.photo.setUploadedCompleteTime(itemData2.optString("datetime"));
                    this.photo.setGuid(itemData2.optString("guid"));
                    this.photoBook.previewGuid = this.photo.getGuid();
                }
                return;
            default:
                JSONObject itemData3 = (JSONObject) o;
                if (itemData3 != null && itemData3.optBoolean("result", false)) {
                    this.photo.setUploadedCompleteTime(itemData3.optString("datetime"));
                    this.photo.setGuid(itemData3.optString("guid"));
                    this.photoBook.previewGuid = this.photo.getGuid();
                }
                return;
        }
    }
}
