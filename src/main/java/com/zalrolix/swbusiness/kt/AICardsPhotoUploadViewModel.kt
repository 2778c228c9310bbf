/*
 * Keeps a list of photo items and uploads one selected photo off the main thread, then reconciles
 * the list with the outcome. On a successful response the matching item gets the response
 * attached. On an exception or a non-true success flag, the matching item is removed. Items match
 * on a UniquePhotoId built from the photo's source, id, thumbnail path and path.
 */
package com.zalrolix.swbusiness.kt

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.UniquePhotoId
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AICardsPhotoUploadViewModel : ViewModel() {

    internal val photoItems = MutableStateFlow<List<PhotoItem>>(emptyList())
    val photoItemsFlow: StateFlow<List<PhotoItem>> = photoItems

    fun removePhoto(photo: PhotoItem) {
        photoItems.update { currentList ->
            val newList = currentList.toMutableList()
            // Removes every element equal to photo, so duplicates go together. An absent photo
            // leaves the contents unchanged.
            newList.removeIf { it == photo }

            return@update newList
        }
    }

    fun startUpload(selectedPhoto: Photo) {
        viewModelScope.launch {
            // Id generation, request building and the upload all run on the IO dispatcher. The
            // list is only updated after control returns.
            val uploadRes = withContext(Dispatchers.IO) {
                val uniqueId = SWBImageUploadRepository.generateUploadPhotoId(
                    "",
                    "",
                    selectedPhoto.id ?: "",
                    ""
                )

                val uploadPhoto = selectedPhoto.run {
                    UploadPhoto(
                        "sti",
                        "",
                        "",
                        uniqueId,
                        path,
                        size,
                        checkSum,
                        null,
                        from,
                        lastmodified,
                        ApiClient.SourceType.UCD,
                        1
                    ).apply {
                        // A null name still gives the file name a single underscore.
                        fileName = "_" + (this@run.name.orEmpty())
                    }
                }

                // An exception becomes a failed Result and is handled like an unsuccessful
                // response.
                runCatching {
                    SWBImageUploadRepository.startUpload(uploadPhoto, true, null)
                }
            }

            // Changes only apply if this equals an existing item's photo field.
            val uniquePhotoId = UniquePhotoId(
                selectedPhoto.from,
                selectedPhoto.id,
                selectedPhoto.thumbPath,
                selectedPhoto.path
            )
            val uploadSuccess = uploadRes.getOrNull()
            // A null or false success flag takes the removal branch.
            if (uploadSuccess != null && uploadSuccess.success == true) {
                photoItems.update { currentList ->
                    currentList.map { item ->
                        if (item.photo == uniquePhotoId) {
                            item.copy(uploadResponse = uploadSuccess)
                        } else {
                            item
                        }
                    }
                }
            } else {
                photoItems.update { currentList ->
                    currentList.toMutableList()
                        .apply { removeIf { it.photo == uniquePhotoId } }
                        .toList()
                }
            }
        }
    }
}
