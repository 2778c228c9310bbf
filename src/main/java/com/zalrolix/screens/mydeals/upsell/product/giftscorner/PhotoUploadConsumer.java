/*
 * An RxJava consumer for a photo upload response, which arrives as an Optional that may hold a
 * JSONObject. It always hides the loading indicator first. Only a response whose "result" flag is
 * true goes further. Then the server file name becomes the photo model's id and URL, and a JSON
 * description of the slot's photo is cached on disk under the helper's lock. Last, the slot view
 * is tagged with the id, its photo visibility is refreshed, and the items are saved.
 */
package com.zalrolix.screens.mydeals.upsell.product.giftscorner;

import android.text.TextUtils;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.alnoro.wrenda.commonlibrary.data.AppInfo;
import com.alnoro.wrenda.commonlibrary.database.FBYJsonParser;
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil;
import com.zalrolix.fpie.R;
import com.zalrolix.fplib.mode.WDPhoto;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.helper.PCPhotoCacheHelper;
import com.zalrolix.screens.mydeals.upsell.product.giftscorner.model.PhotoModel;

import io.reactivex.rxjava3.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.Optional;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public final class PhotoUploadConsumer implements Consumer {

    public final PersonalizeProductFragment fragment;
    public final PhotoModel photoModel;
    public final int position;
    public final String originalUrl;

    public PhotoUploadConsumer(
            PersonalizeProductFragment personalizeProductFragment, PhotoModel photoModel, int position, String originalUrl) {
        this.fragment = personalizeProductFragment;
        this.photoModel = photoModel;
        this.position = position;
        this.originalUrl = originalUrl;
    }

    /**
     * Both paths are made canonical, which resolves ".." parts and links. The base gets a trailing
     * separator, so "/cache" does not accept "/cache2/x". Failures surface as IOException, which
     * the caller catches.
     */
    private static boolean isInsideDirectory(String directory, String path) throws java.io.IOException {
        String base = new File(directory).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return new File(path).getCanonicalPath().startsWith(base);
    }

    @Override
    public final void accept(Object t) {
        String originalPhotoUrl = this.originalUrl;
        Optional response = (Optional) t;
        PersonalizeProductFragment personalizeFragment = fragment;
        personalizeFragment.hideLoading();
        JSONObject cacheJson = null;
        JSONObject result;
        if (response.isPresent()) {
            result = (JSONObject) response.get();
        } else {
            result = null;
        }

        // optBoolean treats a missing or non-boolean "result" as false, so an empty Optional or a
        // failed upload only hides the loading indicator.
        if (result != null && result.optBoolean("result", false)) {
            String fileName = result.optString("pcFileName");
            PhotoModel model = this.photoModel;
            model.setSnapiId(fileName);
            // The photo URL is set to the same server file name as the id, so both hold the same
            // string.
            model.setPhotoUrl(result.optString("pcFileName"));
            PCPhotoCacheHelper cacheHelper = PCPhotoCacheHelper.getInstance();
            HashMap photos = personalizeFragment.photosById;
            String photoUrl = model.getPhotoUrl();
            // The cache helper's shared lock serializes the cache-file writes made by concurrent
            // upload consumers.
            ReentrantLock lock = cacheHelper.lock;
            int viewId = this.position;
            // Cache the uploaded photo's description on disk under its server file name
            if (!TextUtils.isEmpty(photoUrl)) {
                lock.lock();
                try {
                    // The slot position is the key into the fragment's photo map. If no photo is
                    // stored for it, no description is built.
                    WDPhoto photo = (WDPhoto) photos.get(viewId);
                    if (photo != null) {
                        cacheJson = photo.toJSONObject();
                        cacheJson.put("viewID", viewId);
                        cacheJson.put("snapi_photoID", photoUrl);
                        cacheJson.put("snapi_photoUrl", originalPhotoUrl);
                    }
                    String cacheDirectory = String.valueOf(PCPhotoCacheHelper.getPhotoCacheDir(AppInfo.getApplication()));
                    // The file name comes from the server response, so the path is checked to stay
                    // inside the cache directory before anything is written. A name that resolves
                    // outside it is skipped.
                    String cachePath = cacheDirectory + photoUrl + ".json";
                    if (isInsideDirectory(cacheDirectory, cachePath)) {
                        FBYJsonParser.saveJSONToFile(cachePath, cacheJson);
                    }
                } catch (Exception e) {
                    // Any JSON or IO failure is only logged. The lock is still released in
                    // finally, and the slot update below still runs.
                    LoggerUtil.logException("exception:", e);
                } finally {
                    lock.unlock();
                }
            }

            // A position of -1 means no slot is tied to this upload, so the view is neither tagged
            // nor saved.
            if (viewId != -1) {
                LinearLayoutCompat itemView = personalizeFragment.itemViewsById.get(viewId);
                if (itemView != null) {
                    // A non-empty tag marks the slot as filled, which stops
                    // PersonalizeClickListener mode 1 from opening the picker for it.
                    itemView.setTag(R.id.ADD_PHOTO_PERSONALIZATION_PHOTO_ID, model.getSnapiId());
                    PersonalizeProductFragment.updatePhotoVisibility(itemView);
                }

                personalizeFragment.savePersonalizationItems();
            }
        }

    }
}
