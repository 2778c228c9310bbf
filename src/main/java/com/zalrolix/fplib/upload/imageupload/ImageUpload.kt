/*
 * Runs one photo upload as a tasker job and turns the outcome into a Result. Sample photos get a
 * locally built success JSON, and draft photos skip uploading, so they end as failures. Other
 * photos go through ImageUploadRepository with a progress listener. A JSON whose result flag is
 * true goes to the category's listener, sets progress to 1.0 and becomes the success data;
 * otherwise a failure event carrying the network status is tracked.
 */
package com.zalrolix.fplib.upload.imageupload

import android.content.Context

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.common.network.NetworkStatusManager
import com.zalrolix.taskmanager.Data
import com.zalrolix.taskmanager.ListenableTasker
import com.zalrolix.taskmanager.TaskerParameters
import com.zalrolix.tracklib.ImageUploadFailedEvent
import com.zalrolix.tracklib.NetworkStatus
import com.zalrolix.tracklib.TrackEventManager

import org.json.JSONObject

class ImageUpload(appContext: Context, taskerParameters: TaskerParameters) :
    PhotoUploader(appContext, taskerParameters) {

    companion object {
        private const val TAG = "ImageUploadManager"
    }

    override fun upload(photo: UploadPhoto): Result {

        // Sample is checked before draft, so a photo flagged as both is treated as a sample.
        val uploadResult: JSONObject? = if (photo.isSamplePhoto) {
            getSampleUploadJson()
        } else if (photo.isFromDraft) {
            null
        } else {
            try {
                Log.i(TAG, "startUpload" + photo.itemID)
                ImageUploadRepository.startUpload(
                    photo,
                    UploadProgressListener(
                        photo,
                        this,
                        0
                    )
                )
            } catch (e: Exception) {
                // This returns early, so a thrown upload error does not reach the tracked failure
                // event below.
                val errorData = Data.Builder().putString(e.toString(), "Exception").build()
                return Result.Failure(errorData)
            }
        }

        Log.i(TAG, "upload task response")

        // A null JSON from a draft, or a missing or false result flag, falls through to the
        // failure path.
        if (uploadResult?.optBoolean("result", false) == true) {
            // Only category "normal" selects the normal listener; any other value selects the
            // my-deals listener, and a null listener is skipped.
            val listener =
                if (photo.category == "normal") ImageUploadManager.getNormalListener() else ImageUploadManager.getMyDealsListener()
            listener?.onPhotoUploaded(photo, uploadResult)

            val progressData = Data.Builder().putFloat(1.0f, "progress").build()
            setProgressAsync(progressData)

            val data = Data.Builder().putString(uploadResult.toString(), "result").build()
            return Result.success(data)
        }

        if (photo.category == "normal") {
            ImageUploadManager.getNormalListener()
        } else {
            ImageUploadManager.getMyDealsListener()
        }
        // An empty photo ID is replaced by the photo source name and preview joined with a colon,
        // so the failure event still has a key.
        val key = photo.photoID.ifEmpty {
            "${photo.photoSource.name}:${photo.preview}"
        }
        val networkStatus: NetworkStatus =
            NetworkStatusManager.getInstance(AppInfo.application).getNetworkStatus()
        TrackEventManager.dispatch(ImageUploadFailedEvent(key, networkStatus))
        return Result.failure()
    }
}
