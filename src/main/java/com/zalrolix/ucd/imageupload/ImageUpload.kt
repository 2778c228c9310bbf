/*
 * Runs one photo upload as a background task and turns the server response into a task result.
 * upload() sends the photo through ImageUploadRepository with a progress listener. On success it
 * marks the photo done in ImageUploadManager, reports full progress and returns the response text.
 * A thrown exception returns a failure carrying the exception text, and any other outcome records
 * a failure event with the current network status before failing.
 */
package com.zalrolix.ucd.imageupload

import android.content.Context
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.common.network.NetworkStatusManager
import com.zalrolix.fplib.upload.imageupload.PhotoUploader
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.upload.imageupload.UploadProgressListener
import com.zalrolix.taskmanager.Data
import com.zalrolix.taskmanager.TaskerParameters
import com.zalrolix.tracklib.ImageUploadFailedEvent
import com.zalrolix.tracklib.TrackEventManager

class ImageUpload(
    appContext: Context,
    taskerParameters: TaskerParameters
) : PhotoUploader(appContext, taskerParameters) {

    override fun upload(photo: UploadPhoto): Result {
        val photoId = photo.photoID
        val response = try {
            Log.i("ImageUploadManager", "startUpload" + photoId)
            ImageUploadRepository.startUpload(
                photo = photo,
                isUcdDesign = true,
                listener = UploadProgressListener(photo, this, 1),
            )
        } catch (e: Exception) {
            return Result.Failure(Data.Builder().apply {
                putString(e.toString(), "Exception")
            }.build())
        }

        Log.i("ImageUploadManager", "upload task response")
        // Anything but success equal to true, including a null response, takes the failure branch;
        // only the exception path above skips the failure event.
        if (response?.success == true) {
            // This runs before success is returned so that the matching pending entry gets its
            // guid and URLs and is saved.
            ImageUploadManager.setPhotoUploadComplete(photo, response)
            val progressData = Data.Builder()
            progressData.with("progress", 1.0f)
            setProgressAsync(progressData.build())
            val data = Data.Builder().apply {
                putString(response.toString(), "result")
            }.build()
            return Result.Success(data)
        } else {
            TrackEventManager.dispatch(
                event = ImageUploadFailedEvent(
                    photoId = photoId,
                    networkStatus = NetworkStatusManager.getInstance(AppInfo.application).getNetworkStatus(),
                )
            )
            return Result.failure()
        }
    }
}
