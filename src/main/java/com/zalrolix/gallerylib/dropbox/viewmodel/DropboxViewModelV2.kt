/*
 * Runs a photo-and-folder search and reshapes the returned page before the caller sees it. Results
 * are split into images and everything else, and the folders are sorted by lowercase name. The
 * page's data is then replaced by one of three layouts: images only, folders only, or a single
 * synthetic "in this folder" entry standing for all the images, followed by the folders.
 */
package com.zalrolix.gallerylib.dropbox.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.dropbox.bean.DropboxBean
import com.zalrolix.gallerylib.dropbox.bean.SearchResponseBody
import com.zalrolix.gallerylib.dropbox.repository.DropboxRepositoryV2
import com.zalrolix.gallerylib.exp.resToString

class DropboxViewModelV2: ViewModel() {

    private val changeLiveData: MutableLiveData<Any> = MutableLiveData()

    /**
     * Decides the layout from the folder argument, the next-page token and which lists are
     * non-empty. When both lists are empty, data becomes an empty list.
     */
    suspend fun search(query: String?, folder: String?): SearchResponseBody {
        val body = DropboxRepositoryV2.instance.searchPhotoAndFolder(query, pageSize, folder)
        // 分上下半场执行：先是图片 后文件夹
        val image = arrayListOf<DropboxBean>()
        val folders = arrayListOf<DropboxBean>()
        // Items that are not DropboxBean are dropped, and any bean whose isImageType is false is
        // treated as a folder.
        body.data.filterIsInstance<DropboxBean>().forEach {
            if (it.isImageType()) {
                image.add(it)
            } else {
                folders.add(it)
            }
        }
        if (folders.size > 1) {
            folders.sortBy {
                it.galleryName.lowercase()
            }
        }
        val all = arrayListOf<DropboxBean>()
        // Images are returned as-is only at the top level (folder null), with no further page and
        // no folders. For example, a root search that returns 5 images and no token yields just
        // those 5 images.
        if (folder == null && body.nextPageToken == null && image.isNotEmpty() && folders.isEmpty()) {
            // 在文件夹主界面下
            // 图片数据
            all.addAll(image)
            body.data = all
            return body
        }
        if (image.isEmpty() && folders.isNotEmpty()) {
            all.addAll(folders)
            body.data = all
            return body
        }
        // From here the images themselves are not added; one selected pseudo-folder built from the
        // first image's metadata stands in for them ahead of the real folders.
        if (image.isNotEmpty()) {
            // 图片界面
            val fakeFolder = object: DropboxBean(image.first().metadata) {
                // Thumbnail path and label are computed once when the object is created, so later
                // calls return the same values.
                private val thumbnailPath: String = buildPreviewUrl()
                private val folderName: String = R.string.g_in_this_folder.resToString()

                override fun isImageType(): Boolean {
                    return false
                }
                override fun getIconThumbnailPath(): String {
                    return thumbnailPath
                }

                override val galleryName: String
                    get() = folderName
            }
            fakeFolder.selected = true
            all.add(fakeFolder)
        }
        all.addAll(folders)
        body.data = all
        return body
    }


    /**
     * Passed to the repository as the page size of each search.
     */
    val pageSize: Int = 1000
}
