/*
 * Callbacks for photo uploads: handlePhoto and handleBatch take photos and the hosting activity
 * and return a boolean, with batch defaulting to false; onPhotoUploaded gets a photo with a JSON
 * object.
 */
package com.zalrolix.fplib.upload.imageupload;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public interface ImageUploadListener {
    public abstract boolean handlePhoto(final UploadPhoto photo, final BaseActivity baseActivity);

    public default boolean handleBatch(final ArrayList<UploadPhoto> photos, final BaseActivity baseActivity) {
        return false;
    }

    public abstract void onPhotoUploaded(final UploadPhoto photo, final JSONObject json);
}
