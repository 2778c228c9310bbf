/*
 * Keeps an in-memory list of photos queued for upload and turns each new one into a task-manager
 * request. addTask skips IDs already listed unless forced, and the worker later calls
 * setPhotoUploadComplete to fill and save the matching entry. The cancel and prune methods drop
 * tasks by their sti and fpa tags. startUpload is a direct suspend path that reuses a recent
 * stored upload or uploads and marks completion itself.
 */
package com.zalrolix.ucd.imageupload

import android.content.Context
import android.text.TextUtils
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.fplib.upload.imageupload.Categories
import com.zalrolix.fplib.upload.imageupload.PhotoUploader
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.taskmanager.TaskManager
import com.zalrolix.taskmanager.TaskRequest
import com.zalrolix.taskmanager.impl.TaskManagerImpl
import com.zalrolix.taskmanager.impl.utils.RequeueRunnable
import com.zalrolix.ucd.model.PhotoUploadResponse
import com.zalrolix.ucd.repository.UCDTemplateRepository
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object ImageUploadManager {

    /**
     * Copy-on-write, so the iterations and lookups below do not throw while another thread adds or
     * removes entries.
     */
    val pendingUploads = CopyOnWriteArrayList<UploadPhoto>()

    @JvmStatic
    fun addTask(context: Context, uploadPhoto: UploadPhoto, tag:String = "sti",forceReUpload: Boolean = false) {
        // a forced re-upload skips the duplicate check and requeues the task
        if(!forceReUpload && pendingUploads.isNotEmpty() ) {
            for (photo in pendingUploads) {
                if (photo.photoID == uploadPhoto.photoID){
                    Log.i("ImageUploadManager","task already exist ${uploadPhoto.photoID}")
                    return
                }
            }
        }

        Log.i("ImageUploadManager", "add task ${uploadPhoto.photoID}")
        // The tag is applied before toData, so both the task input and the task tag carry it; an
        // empty tag keeps the photo's existing category.
        pendingUploads.add(uploadPhoto)
        if (!TextUtils.isEmpty(tag)){
            uploadPhoto.category = tag
        }
        val data = PhotoUploader.toData(uploadPhoto)
        val tags = arrayOf(uploadPhoto.category)
        TaskRequest.Builder(ImageUpload::class.java, taskId = uploadPhoto.photoID).apply {
            setInputData(data)
            addTags(*tags)
            // A forced re-upload is not expedited and is requeued on the serial executor instead
            // of going through enqueueSubject.
            expedited = !forceReUpload
            setPriority(1)
            // Local photos get 5 attempts and remote ones 10, and the category follows the same
            // Local check.
            setMaxAttempts(if(uploadPhoto.photoSource == Source.Local)5 else 10)
            setCategory(if (uploadPhoto.photoSource == Source.Local)Categories.LOCAL else Categories.REMOTE)
        }.build().also {
            if (forceReUpload) {
                val impl = TaskManager.obtainImpl(context)
                impl.taskExecutor.serialExecutor.execute(RequeueRunnable(impl, it))
            } else {
                TaskManager.obtainImpl(context).enqueueSubject.onNext(it)
            }
        }
    }

    @JvmStatic
    fun cancelAllUncompletedTask(context: Context) {
        TaskManager.obtainImpl(context).cancelByTag("sti", false)
        TaskManagerImpl.getInstance(context).cancelByTag("fpa", false)
        // Only unfinished sti and fpa entries are dropped, so completed photos stay and addTask
        // still treats their IDs as duplicates.
        pendingUploads.removeIf { !it.isUploadComplete && (it.category == "sti" || it.category == "fpa") }
    }

    @JvmStatic
    fun generateUploadPhotoId(cartId: String, itemId: String, originPhotoId: String, photoObjectId: String): String {
        // For example, c1, i2, o3 and p4 give c1_i2_o3_p4.
        return "${cartId}_${itemId}_${originPhotoId}_${photoObjectId}"
    }

    @JvmStatic
    fun pruneUploadTask(context: Context) {
        pendingUploads.clear()

        TaskManager.obtainImpl(context).pruneByTags("sti")
        TaskManagerImpl.getInstance(context).pruneByTags("fpa")
    }

    @JvmStatic
    fun setPhotoUploadComplete(uploadPhoto:UploadPhoto ,responses: PhotoUploadResponse,isMagicCropUpload : Boolean = false){
        // responses can not be null
        val photo = if (!isMagicCropUpload) pendingUploads.firstOrNull { it.photoID == uploadPhoto.photoID }?:return else uploadPhoto
        photo.isUploadComplete = true
        photo.guid = responses.fName?:""
        photo.uri = responses.signedUrl
        photo.preview = responses.thumbSignedUrl
        photo.uriFallBack = responses.thumbWebSignedUrl
        photo.uploadedCompleteTime = responses.uploadTime?:""
        // The save runs on the main-thread scope without being awaited, so this method returns
        // before the photo is persisted.
        MainScope().launch {
            UCDTemplateRepository.saveUploadedPhoto(photo, photo.uploadKey)
        }

    }

    suspend fun startUpload(uploadPhoto: UploadPhoto): PhotoUploadResponse? {
        val cloudPhoto = UCDTemplateRepository.findUploadPhoto(uploadPhoto.photoID)
        // A stored record with a non-empty fname becomes a successful response without uploading
        // and without touching pendingUploads; for example, one saved 10 days ago is 864000000 ms
        // old, under the limit, so it is reused.
        cloudPhoto?.let {
            // reuse a stored upload younger than 14 days
            if (it.fname.isNotEmpty() && System.currentTimeMillis() - it.saveTime < 1209600000L) {
                return PhotoUploadResponse(
                    success = true,
                    fName = it.fname,
                    uploadTime = it.uploadTime,
                    signedUrl = it.signedUrl,
                    thumbSignedUrl = it.thumbSignedUrl,
                    thumbWebSignedUrl = it.thumbWebSignedUrl
                )
            }
        }
        // The photo is listed first so that setPhotoUploadComplete can find it by ID once the
        // upload returns.
        if (pendingUploads.none { it.photoID == uploadPhoto.photoID }) {
            pendingUploads.add(uploadPhoto)
        }
        return ImageUploadRepository.startUpload(uploadPhoto).also {

            // A success without an fName is returned but not marked complete, and a null response
            // becomes an explicit failure.
            if (it?.success == true && !it.fName.isNullOrEmpty()) {
                setPhotoUploadComplete(uploadPhoto, it, false)
            }
        } ?: PhotoUploadResponse(success = false)
    }
}
