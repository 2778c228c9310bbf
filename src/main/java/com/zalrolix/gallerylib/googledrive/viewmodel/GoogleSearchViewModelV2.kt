/*
 * Builds Drive query strings for the folders and the image files under one parent, fetches each
 * through the repository, and merges the two results into one response. searchFolder and
 * searchPhoto each pass their query, page token and page size to searchFileByFolder.
 * searchPhotoAndFolder runs both on the IO dispatcher, waits for both, and picks which response to
 * return. When both lists have items, an extra entry built from the first photo goes at the head
 * of the folder list.
 */
package com.zalrolix.gallerylib.googledrive.viewmodel

import androidx.lifecycle.ViewModel

import com.google.api.services.drive.model.File
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.gallerylib.googledrive.bean.GoogleDriveBean
import com.zalrolix.gallerylib.googledrive.bean.SearchResponseBody
import com.zalrolix.gallerylib.googledrive.config.GoogleDriveConfig
import com.zalrolix.gallerylib.googledrive.repository.GoogleDriveRepositoryV2
import com.zalrolix.gallerylib.manager.GalleryMimeTypeManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

class GoogleSearchViewModelV2 : ViewModel() {
    suspend fun searchFolder(
        parentId: String?,
        pageToken: String?,
        pageSize: Int = 50
    ): SearchResponseBody {
        val instance = GoogleDriveRepositoryV2.instance
        val builder = StringBuffer()
        builder.append("trashed=false ")
        builder.append("and")
        builder.append(" ")
        builder.append("(mimeType contains 'application/vnd.google-apps.folder')")
        // SHARE_ID swaps the parents filter for sharedWithMe, so the shared pseudo-folder lists
        // items shared with the user.
        if (parentId == GoogleDriveConfig.SHARE_ID) {
            builder.append(" ")
            builder.append("and")
            builder.append(" ")
            builder.append("sharedWithMe")
        } else {
            builder.append(" ")
            builder.append("and")
            builder.append(" ")
            builder.append("'${parentId}' in parents")
        }
        return instance.searchFileByFolder(pageToken, pageSize, builder.toString())
    }

    suspend fun searchPhoto(
        parentId: String?,
        pageToken: String?,
        pageSize: Int = 50
    ): SearchResponseBody {
        val instance = GoogleDriveRepositoryV2.instance
        val mimeTypes = GalleryMimeTypeManager.getMimeTypes()
        val builder = StringBuffer()
        builder.append("trashed=false ")
        builder.append("and")
        builder.append(" ")
        builder.append("(")
        // Joins the types with "or" inside the parentheses, e.g. image/jpeg and image/png give
        // (mimeType contains 'image/jpeg' or mimeType contains 'image/png').
        mimeTypes.forEachIndexed { index, mimeType ->
            if (index == 0) {
                builder.append("mimeType contains '$mimeType'")
            } else {
                builder.append(" or mimeType contains '$mimeType'")
            }
        }
        builder.append(")")
        if (parentId == GoogleDriveConfig.SHARE_ID) {
            builder.append(" ")
            builder.append("and")
            builder.append(" ")
            builder.append("sharedWithMe")
        } else {
            builder.append(" ")
            builder.append("and")
            builder.append(" ")
            builder.append("'${parentId}' in parents")
        }
        return instance.searchFileByFolder(pageToken, pageSize, builder.toString())
    }

    suspend fun searchPhotoAndFolder(
        parentId: String?,
        pageToken: String?
    ): SearchResponseBody = withContext(Dispatchers.IO) {
        // Both queries run at once with the same page token and the default page size of 50.
        val searchPhoto = async { searchPhoto(parentId, pageToken) }
        val searchFolder = async { searchFolder(parentId, pageToken) }

        val photoResp = searchPhoto.await()
        val folderResp = searchFolder.await()

        val photoList = photoResp.data
        val folderList = folderResp.data

        // The shared entry is added only on the first page of the root, and only when the root has
        // at least one folder.
        if (parentId == GoogleDriveConfig.ROOT_ID && pageToken.isNullOrEmpty() && folderList.isNotEmpty()) {
            folderList.add(0, GoogleDriveBean(File().apply {
                id = GoogleDriveConfig.SHARE_ID
                mimeType = GoogleDriveConfig.MINE_TYPE_FOLDER
                name = R.string.g_shared_with_me.resToString()
            }))
        }

        when {
            // The extra entry reuses the first photo's file but reports itself as a non-image with
            // the in-this-folder label. Its label and thumbnail are computed once, when it is
            // built.
            photoList.isNotEmpty() && folderList.isNotEmpty() -> {
                val data = photoList.first()
                val innerFile = data.file
                val folderDetail: GoogleDriveBean = object : GoogleDriveBean(innerFile) {
                    val folderLabel = R.string.g_in_this_folder.resToString()
                    val thumbnailPath = upscaleThumbnailLink()
                    override fun isImageType() = false

                    override val galleryName: String get() = folderLabel

                    override fun getIconThumbnailPath(): String = thumbnailPath
                }
                folderDetail.selected = true
                // Index 0 puts this entry ahead of the shared entry. The returned response holds
                // folders only, and the photo list adds just this one entry.
                folderList.add(0, folderDetail)
                folderResp
            }

            folderList.isNotEmpty() -> {
                folderResp
            }

            else -> {
                // This also runs when both lists are empty, returning the empty photo response.
                photoResp
            }
        }
    }
}
