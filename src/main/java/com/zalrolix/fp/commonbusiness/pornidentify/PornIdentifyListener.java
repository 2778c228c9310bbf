package com.zalrolix.fp.commonbusiness.pornidentify;

import java.util.ArrayList;

import org.json.JSONObject;

public interface PornIdentifyListener {

    String getDialogMessage();

    /**
     * Called with the identification result of a photo.
     *
     * @param photo PornIdentifyPhoto
     * @param json  PornIdentify result
     */
    void onPhotoIdentified(PornIdentifyPhoto photo, JSONObject json);

    /**
     * showAlert is true when some flagged photos remain unselected. The activity is passed so the
     * listener can close or keep it.
     */
    void onSelectionChanged(PornIdentifyActivity activity, ArrayList selectedPhotos, boolean showAlert, boolean printSizeSelected);
}
