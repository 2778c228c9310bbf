/*
 * Runs a OneDrive search through the repository singleton and reshapes the returned list before
 * handing it back. Entries that are OneDriveBean are split by isImageType into images and
 * everything else, which is treated as folders. The same response object is returned, with its
 * data replaced by only the images, only the folders, or one synthetic folder standing for the
 * images followed by the folders.
 */
package com.zalrolix.gallerylib.onedrive.viewmodel

import androidx.lifecycle.ViewModel
import com.onedrive.sdk.extensions.IItemCollectionRequestBuilder
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.gallerylib.onedrive.bean.OneDriveBean
import com.zalrolix.gallerylib.onedrive.bean.SearchResponseBody
import com.zalrolix.gallerylib.onedrive.repository.OneDriveRepositoryMicroGraph

class OneDriveViewModel : ViewModel() {
    suspend fun searchPhotoAndFolder(
        query: String, requestBuilder: IItemCollectionRequestBuilder?
    ): SearchResponseBody {
        val repository = OneDriveRepositoryMicroGraph.getInstance()

        val res = repository.searchFileByFolder(query, requestBuilder)

        val imageList = ArrayList<OneDriveBean>()
        val folders = ArrayList<OneDriveBean>()
        // Entries of any other type are dropped here.
        res.data.filterIsInstance<OneDriveBean>().forEach {
            if (it.isImageType()) {
                imageList.add(it)
            } else {
                folders.add(it)
            }
        }
        val items = ArrayList<OneDriveBean>()


        // Plain images come back only on a first, single-page result with no folders. A later page
        // (requestBuilder set) with only images still gets the placeholder, and an empty result
        // falls to the else branch and returns an empty list.
        return if (requestBuilder == null && res.nextPageToken == null && imageList.isNotEmpty() && folders.isEmpty()) {
            items.addAll(imageList)
            res.data = items
            res
        } else if (imageList.isEmpty() && folders.isNotEmpty()) {
            items.addAll(folders)
            res.data = items
            res
        } else {
            // Images of the current folder are shown as one placeholder folder entry before the sub-folders
            if (imageList.isNotEmpty()) {
                items.add(object : OneDriveBean(imageList.first().item) {
                    override fun isImageType(): Boolean {
                        return false
                    }

                    private val folderName =
                        R.string.g_in_this_folder.resToString()

                    override val galleryName: String
                        get() = folderName

                }.apply {
                    checked = true
                })
            }
            items.addAll(folders)
            res.data = items
            res
        }
    }

}
