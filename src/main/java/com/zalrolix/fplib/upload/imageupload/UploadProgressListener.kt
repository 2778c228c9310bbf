/*
 * Logs each upload progress update with the photo ID and publishes the value under the key
 * "progress" through the uploader's setProgressAsync. The kind only selects which ImageUpload
 * class the uploader is cast to.
 */
package com.zalrolix.fplib.upload.imageupload

import com.alnoro.wrenda.commonlibrary.retrofit.requestbody.ProgressRequestBody
import com.zalrolix.taskmanager.Data
import com.zalrolix.taskmanager.ListenableTasker
import com.zalrolix.taskmanager.Logger

class UploadProgressListener(val photo: UploadPhoto, val uploader: PhotoUploader, val kind: Int) : ProgressRequestBody.ProgressListener {

    override fun onProgress(progress: Int) {
        when(kind){
            0 ->{
                // When kind is 0, the uploader must be this package's ImageUpload, or the cast
                // throws ClassCastException.
                val ltk: ListenableTasker = uploader as ImageUpload
                Logger.getInstance().info("doUploadPhoto", "${photo.photoID} : progress $progress")
                val builder = Data.Builder()
                builder.values["progress"] = progress
                val d = builder.build()
                ltk.setProgressAsync(d)
            }
            else ->{
                // Every nonzero kind casts to the ImageUpload in the other package instead.
                val ltk: ListenableTasker = uploader as com.zalrolix.ucd.imageupload.ImageUpload
                Logger.getInstance().info("doUploadPhoto", "${photo.photoID} : progress $progress")
                val builder = Data.Builder()
                builder.values["progress"] = progress
                val d = builder.build()
                ltk.setProgressAsync(d)
            }
        }
    }
}
