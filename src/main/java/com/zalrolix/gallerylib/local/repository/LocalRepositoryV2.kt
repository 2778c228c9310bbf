/*
 * Exposes local photo and folder queries as suspend functions, moving each query onto
 * Dispatchers.IO and handing the work to helper query objects and functions, most of which receive
 * the repository itself. getMyAlbums splits the list from getFolders into special screenshots,
 * documents and downloads folders, which it keeps in fields, and the remaining user albums, which
 * it returns. getOthers reads those fields, so it shows real folders only after getMyAlbums has
 * run; searchAlbumList calls them in that order. The sort parameters at the bottom supply the
 * defaults for the search methods.
 */
package com.zalrolix.gallerylib.local.repository

import com.zalrolix.fpie.R
import com.zalrolix.gallerylib.exp.resToString
import com.zalrolix.gallerylib.local.bean.Folder
import com.zalrolix.gallerylib.bean.BaseGalleryBean
import com.zalrolix.gallerylib.local.bean.LocalBean
import com.zalrolix.gallerylib.local.bean.SearchResponseBody

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

open class LocalRepositoryV2 : LocalRepository() {
    companion object {
        /**
         * Lazily created shared instance; the class stays open, so subclasses can override the
         * open count and paging methods.
         */
        val instance: LocalRepositoryV2 by lazy { LocalRepositoryV2() }
        var enabled = true
    }

    //region my albums
    private var screenshotsFolder: Folder? = null

    //下载
    private var downloadsFolder: Folder? = null

    /**
     * Like the screenshots and downloads fields, this is reassigned on every getMyAlbums call. It
     * stays null before that call, or when no folder has the matching category, and then getOthers
     * uses a placeholder with a count of 0.
     */
    private var documentsFolder: Folder? = null

    /**
     * Changes getFolders().data in place with removeIf and sortWith, so that list must be mutable.
     * For example, five folders holding one camera folder and one screenshots folder leave three
     * albums, sorted by createdAt; a title row with count 3 comes first, giving four items. With
     * no albums left, it returns an empty list and no title.
     */
    suspend fun getMyAlbums(): List<Folder> {
        return getFolders().data.also { folders ->
            fun Folder?.handle(f: () -> Unit) {
                if (this != null) f()
            }

            //区分出下载、截屏和documents
            screenshotsFolder = folders.find { f -> f.category == Folder.screenshotsKey }.also {
                it.handle {
                    it?.name = R.string.g_category_screenshots.resToString()
                    it?.type = Folder.FolderType.FOLDER_TYPE_OTHER
                }
            }
            documentsFolder = folders.find { f -> f.category == Folder.documentsKey }.also {
                it.handle {
                    it?.name = R.string.g_category_documents.resToString()
                    it?.type = Folder.FolderType.FOLDER_TYPE_OTHER
                }
            }
            downloadsFolder = folders.find { f -> f.category == Folder.downloadsKey }.also {
                it.handle {
                    it?.name = R.string.g_category_downloads.resToString()
                    it?.type = Folder.FolderType.FOLDER_TYPE_OTHER
                }
            }

            /*过滤掉Screenshots, Documents, Download 和 camera folder*/

            folders.removeIf {
                // The special folders saved above stay in their fields after removal. The camera
                // folder is dropped without being kept.
                it.category == Folder.CAMERA_PATH || it.category == Folder.screenshotsKey ||
                        it.category == Folder.documentsKey || it.category == Folder.downloadsKey
            }
            // Sorts ascending on createdAt, so the oldest album comes first.
            if (folders.size > 1) {//排序my albums中itemTitle以外的item
                folders.sortWith(Comparator { o1, o2 -> o1.createdAt.compareTo(o2.createdAt) })
            }
        }.run {
            // The title row's count is the number of albums after filtering, not counting the
            // title row itself.
            if (isNotEmpty()) ArrayList<Folder>().also {
                it.add(Folder(R.string.g_album_my_albums.resToString(), size, null, null, Folder.FolderType.FOLDER_TYPE_ALBUMS_TITLE))
                it.addAll(this)
            }.toList() else emptyList()
        }
    }
    //endregion

    //region gallery

    /**
     * 设备所有相机照片
     */
    suspend fun searchCameraPhotos(): SearchResponseBody<BaseGalleryBean, Int> = withContext(Dispatchers.IO) { LocalRepositoryV2SearchCameraPhotos(this@LocalRepositoryV2)() }

    suspend fun searchPhotosSizeByPath(path: String): Int = withContext(Dispatchers.IO) { searchPhotosSizeByPathBlock(path) }

    /**
     * Each search wrapper switches to Dispatchers.IO so the blocking query runs off the caller's
     * thread. Unless the caller passes a sort, results use defaultSort, which is descending.
     */
    suspend fun searchPhotosByYear(year: Int, sortParams: SortParam = defaultSort): SearchResponseBody<LocalBean, Int> = withContext(Dispatchers.IO) { SearchPhotosByYear(this@LocalRepositoryV2, year, sortParams).run { invoke() } }
    open suspend fun searchPhotosSizeByYear(year: Int): Int = withContext(Dispatchers.IO) { searchPhotosSizeByYearBlock(year) }
    open suspend fun searchPhotosSizeByMonth(month: Int, year: Int): Int = withContext(Dispatchers.IO) { SearchPhotosSizeByMonth(year, month, this@LocalRepositoryV2).size() }
    suspend fun searchPhotosByMonth(month: Int, year: Int, sortParams: SortParam = defaultSort): SearchResponseBody<LocalBean, Int> = withContext(Dispatchers.IO) { searchPhotosByMonthAll(this@LocalRepositoryV2, month, year, sortParams) }

    suspend fun searchPhotosByDateRange(startMillis: Long, endMillis: Long, sortParams: SortParam = defaultSort): SearchResponseBody<LocalBean, Int> = withContext(Dispatchers.IO) { searchPhotosByDateRangeAll(this@LocalRepositoryV2, startMillis, endMillis, sortParams) }

    open suspend fun searchPhotosSizeByDateRange(startMillis: Long, endMillis: Long): Int = withContext(Dispatchers.IO) { SearchPhotosSizeByDateRange(this@LocalRepositoryV2, startMillis, endMillis).size() }

    @JvmOverloads
    open suspend fun searchPagedPhotosByYear(year: Int, pageSize: Int = 10, offset: Int = 0): SearchResponseBody<LocalBean, Int> = withContext(Dispatchers.IO) { pagedPhotosByYear(year, this@LocalRepositoryV2, offset, pageSize) }

    @JvmOverloads
    open suspend fun searchPagedPhotosByMonth(month: Int, year: Int, pageSize: Int = 10, offset: Int = 0, sortParams: SortParam = defaultSort): SearchResponseBody<LocalBean, Int> = withContext(Dispatchers.IO) { pagedPhotosByMonth(year, month, this@LocalRepositoryV2, offset, pageSize, sortParams) }

    /**
     * Unlike the other paged searches, paging by path defaults to descending date_added order.
     */
    @JvmOverloads
    open suspend fun searchPagedPhotosByPath(path: String, limit: Int = 10, offset: Int = 0, sortParam: SortParam = dateAddedSort): SearchResponseBody<LocalBean, Int> = withContext(Dispatchers.IO) { pagedPhotosByPath(this@LocalRepositoryV2, path, offset, limit, sortParam) }

    @JvmOverloads
    open suspend fun searchPagedPhotosByDateRange(startMillis: Long, endMillis: Long, limit: Int = 10, offset: Int = 0, sortParams: SortParam = defaultSort): SearchResponseBody<LocalBean, Int> = withContext(Dispatchers.IO) { pagedPhotosByDateRange(this@LocalRepositoryV2, startMillis, endMillis, offset, limit, sortParams) }

    // 超时或出错时返回 null
    suspend fun getCustomFolder(title: String, path: String, type: Folder.FolderType): Folder? = withContext(Dispatchers.IO) {
        // A 60,000 ms timeout, any Exception and a search with no photos all give null. The cover
        // is the uri of the first photo in defaultSort order, and the count comes from a separate
        // size query on the same path.
        withTimeoutOrNull(60 * 1000L) {
            try {
                val photos = searchPhotosByPath(path, includeSubfiles = true)
                val size = searchPhotosSizeByPath(path)
                if (photos.data.isEmpty()) null else {
                    Folder(title, size, photos.data.first().uri, path, type, null)
                }
            } catch (e: Exception) {
                null
            }
        }
    }


    @JvmOverloads
    suspend fun searchPhotosByPath(path: String, sortParam: SortParam = defaultSort, includeSubfiles: Boolean = false): SearchResponseBody<LocalBean, Int> = withContext(Dispatchers.IO) {
        return@withContext SearchPhotosByPath(includeSubfiles, this@LocalRepositoryV2, path, sortParam).run { invoke() }
    }


    /**
     * first() and last() throw on an empty list. They are passed as the range bounds, so the
     * caller must order the years.
     */
    suspend fun searchFoldersWithYears(selectYears: ArrayList<Int>): SearchResponseBody<Folder, Int> = withContext(Dispatchers.IO) { return@withContext searchFoldersWithYears(selectYears.first(), selectYears.last(), this@LocalRepositoryV2, selectYears) }

    suspend fun searchFoldersByYear(year: Int): List<Folder> = withContext(Dispatchers.IO) { return@withContext LocalRepositoryV2SearchFoldersByYear(year, this@LocalRepositoryV2)() }

    /**
     * Same contract as searchFoldersWithYears: selectMonths must not be empty, and its first and
     * last elements act as the bounds.
     */
    suspend fun searchPhotosWithMonths(selectYear: Int, selectMonths: ArrayList<Int>): SearchResponseBody<BaseGalleryBean, Int> = withContext(Dispatchers.IO) { return@withContext searchPhotosWithMonths(selectMonths.first(), selectMonths.last(), selectYear, selectMonths) }


    suspend fun searchAllPhotos(): SearchResponseBody<BaseGalleryBean, Int> = withContext(Dispatchers.IO) { return@withContext LocalRepositoryV2SearchAllPhotos(this@LocalRepositoryV2)() }

    /**
     * this here is the CoroutineScope of withContext, not the repository, unlike the calls that
     * pass this@LocalRepositoryV2.
     */
    suspend fun getYears(): List<Folder> = withContext(Dispatchers.IO) { return@withContext getYearFolders(this) }

    suspend fun getYearsTags(): List<Pair<String, Long>> = withContext(Dispatchers.IO) { return@withContext getYearsTagList() }

    suspend fun getMonthsTags(year: Int): List<Pair<String, Long>> = withContext(Dispatchers.IO) { return@withContext getMonthsTagList(year, this) }

    /**
     * The title row's count is fixed at 3, one for each special folder, whether or not it exists.
     * Each placeholder uses its category key as the path.
     */
    suspend fun getOthers(): List<Folder> = listOf(
        Folder(R.string.g_album_other.resToString(), 3, null, null, Folder.FolderType.FOLDER_TYPE_OTHER_TITLE),
        screenshotsFolder ?: Folder(R.string.g_category_screenshots.resToString(), 0, null, Folder.screenshotsKey, Folder.FolderType.FOLDER_TYPE_OTHER, null),
        downloadsFolder ?: Folder(R.string.g_category_downloads.resToString(), 0, null, Folder.downloadsKey, Folder.FolderType.FOLDER_TYPE_OTHER, null),
        documentsFolder ?: Folder(R.string.g_category_documents.resToString(), 0, null, Folder.documentsKey, Folder.FolderType.FOLDER_TYPE_OTHER, null)
    )
    //endregion

    /**
     * The local main page's album rows, as one page: the library and the camera roll (when they
     * hold photos), my albums with their title, then the other folders that hold photos, with
     * their title. The cursor is not used: the rows come whole.
     */
    suspend fun searchAlbumList(cursor: Int): SearchResponseBody<Folder, Int> = withContext(Dispatchers.IO) {
        val rows = ArrayList<Folder>()
        // Each getCustomFolder call can block for up to a minute before giving null, and a missing
        // row is left out, not replaced.
        getCustomFolder(R.string.g_album_library.resToString(), "", Folder.FolderType.FOLDER_TYPE_ALL)?.let { rows.add(it) }
        getCustomFolder(R.string.g_album_camera.resToString(), Folder.defaultPath, Folder.FolderType.FOLDER_TYPE_CAMERA)?.let { rows.add(it) }
        // Must run before getOthers so that the special-folder fields hold this pass's folders.
        rows.addAll(getMyAlbums())
        // Drops getOthers' fixed title and any empty folder, then adds a title counting what is
        // left. For example, screenshots with 12 photos, no downloads folder and documents with 0
        // give one row under a title with count 1.
        val others = getOthers().filter { it.type != Folder.FolderType.FOLDER_TYPE_OTHER_TITLE && it.count > 0 }
        if (others.isNotEmpty()) {
            rows.add(Folder(R.string.g_album_other.resToString(), others.size, null, null, Folder.FolderType.FOLDER_TYPE_OTHER_TITLE))
            rows.addAll(others)
        }
        SearchResponseBody(rows, null, null)
    }

    /**
     * Both sorts use sortColumns from LocalRepository; they differ only in direction.
     */
    val defaultSort = SortParam(sortColumns, "desc")
    val ascSort = SortParam(sortColumns, "asc")
    internal val dateTakenSort = SortParam(listOf("datetaken"), "desc")
    internal val dateAddedSort = SortParam(listOf("date_added"), "desc")

    init {
        SortParam(listOf("date_added"), "asc")
    }
}
