/*
 * Decides whether the photo picker's recent-photo prompt and banner appear, and queries MediaStore
 * for recent images from the DCIM/Camera bucket. Every MediaStore query here goes through
 * getSelection and getArgs, which must stay in step: the args array fills the selection's
 * placeholders in order, and both branch on NewPhotoABHelper.isC(). Display state lives in two
 * places. Some flags persist in PersistData: reminder shown, banner clicked, banner closed and the
 * day it was closed. Others live in fields on this singleton, such as selectPhotoSize and
 * newPhotoPathList. The show checks combine both kinds, and reset() clears both.
 */
package com.zalrolix.fplib.workflow.selectphoto.newphoto

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import androidx.lifecycle.MutableLiveData
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.data.PersistData
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.PermissionUtil
import com.zalrolix.fplib.FPLibConst
import com.zalrolix.fplib.tools.PhotoHelper
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoParams
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.common.Album
import com.zalrolix.fplib.workflow.selectphoto.common.Photo
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import java.io.File
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlin.math.max

object NewPhotoCheckUtils {
    const val TAG = "NewPhotoCheck"
    /**
     * Keys for values stored through PersistData; CLICKED_BANNER_CLOSE_TIME holds an epoch-day
     * count, not milliseconds.
     */
    const val PHOTO_REMINDER_HAD_SHOW = "photo_reminder_had_show"
    const val PHOTO_REMINDER_LOCAL_ORDER_TIME = "photo_reminder_local_order_time"
    const val CLICKED_BANNER_CLOSE_TIME = "clicked_close_time"
    const val HAS_CLICKED_BANNER = "has_clicked_banner"
    const val HAS_CLICKED_BANNER_CLOSE = "has_clicked_close"

    /**
     * Overwritten by getNewPhotoCountSync with the larger of the remote and locally stored order
     * times, e.g. 1000 and 1500 give 1500; reset() sets it back to 0.
     */
    var lastOrderTime: Long = 0
    /**
     * After init this holds the same list instance as newPhotoPathList, so in-place edits show
     * through value, but observers are notified only when value is set again.
     */
    val muLiveDataPhotoList = MutableLiveData<List<String>>()

    /**
     * Entries are compared with Photo.id in isNewPhoto, and the list size is the camera album's
     * new-photo count in getAlbumNewPhotos.
     */
    val newPhotoPathList = mutableListOf<String>()
    /**
     * Count of selected photos as set by callers; 0 keeps needShowBanner's last condition true and
     * makes showHasSelectBanner false.
     */
    var selectPhotoSize = 0
    var isSelectMyNewPhoto: Boolean = false //我的新照片中点击照片
    var isSelectPhotoDefaultText: Boolean = false // 仅在select的时候激活banner
    var hasClickedBannerButton: Boolean = false
    /**
     * The setter drops any assignment while the persisted banner-clicked flag is false, so this
     * changes only after setHasClickedBanner(true).
     */
    var hasGotToSelectSize: Boolean = false
        set(value) {
            if (hasClickedBanner()) {
                field = value
            }
        }
    var pickerMode: SelectPhotoPicker.PickerMode = SelectPhotoPicker.PickerMode.MODE_SELECTPHOTO

    /**
     * Runs after newPhotoPathList's initializer because Kotlin initializes properties and init
     * blocks in source order.
     */
    init {
        muLiveDataPhotoList.value = newPhotoPathList
    }

    // 获取相机相册
    val CAMERA_IMAGE_BUCKET_NAME =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera"

    //获取相机相册id
    var CAMERA_IMAGE_BUCKET_ID = getBucketId(CAMERA_IMAGE_BUCKET_NAME)

    fun setHasClickedBanner(hadShow: Boolean) {
        PersistData.instance().putBoolean(HAS_CLICKED_BANNER, hadShow)
    }

    fun hasClickedBanner(): Boolean {
        return PersistData.instance().prefs.getBoolean(HAS_CLICKED_BANNER, false)
    }

    /**
     * The close day is stored on every call, even with false, and is later read by
     * checkLastClickTime.
     */
    fun setHasClickedBannerClose(hadShow: Boolean) {
        saveClickTime()
        PersistData.instance().putBoolean(HAS_CLICKED_BANNER_CLOSE, hadShow)
    }

    fun clearClickedBannerFlag() {
        PersistData.instance().remove(HAS_CLICKED_BANNER_CLOSE)
    }

    fun hasClickedBannerClose(): Boolean {
        //距上次点击关闭超过一个月则清除关闭标记
        checkLastClickTime()
        return PersistData.instance().prefs.getBoolean(HAS_CLICKED_BANNER_CLOSE, false)
    }

    private fun saveClickTime() {
        // Stored as days since the epoch so checkLastClickTime can rebuild a LocalDate from it.
        val now = LocalDate.now().toEpochDay()
        // PersistData.putLong takes the value first and the key second, as getLong takes the
        // default first.
        PersistData.instance().putLong(now, CLICKED_BANNER_CLOSE_TIME)
    }

    private fun checkLastClickTime() {
        val today = LocalDate.now()
        // When no close day was ever stored, today is the default, so the month difference is 0
        // and nothing is cleared.
        val lastDate = LocalDate.ofEpochDay(
            PersistData.instance().prefs.getLong(today.toEpochDay(), CLICKED_BANNER_CLOSE_TIME)!!
        )

        // MONTHS.between counts whole calendar months, so a close on the 15th of one month is
        // cleared from the 15th of the next month on.
        if (ChronoUnit.MONTHS.between(lastDate, today) >= 1) {
            clearClickedBannerFlag()
        }
    }

    /**
     * Counts camera-bucket images that match getSelection; it returns 0 when permissions are
     * missing, when NewPhotoABHelper.needGetNewPhoto() is false, or when the query yields a null
     * cursor.
     */
    fun getNewPhotoCountSync(): Int {
        var count: Int = 0
        if (PermissionUtil.getInstance()
                .hasPermissions(AppInfo.getApplication(), FPLibConst.permissions)
        ) {
            Log.i(TAG, "getNewPhotoCountSync " + System.currentTimeMillis() / 1000)
            if (NewPhotoABHelper.needGetNewPhoto()) {

                lastOrderTime = NewPhotoABHelper.getLastOrderTime()
                var localOrderTime = getPhotoRemindLocalOrderTime()
                Log.i(TAG, "lastOrderTime $lastOrderTime  localOrderTime $localOrderTime")
                // Keeps the later of the two times in lastOrderTime for other readers of this
                // object.
                lastOrderTime = max(lastOrderTime, localOrderTime)

                val selection: String = getSelection()
                val selectionArgs = getArgs()
                // Only _ID is projected because just the row count is read.
                val projection: Array<String> = arrayOf(
                    MediaStore.Images.Media._ID
                )
                val contentResolver = AppInfo.getApplication().contentResolver
                val cursor = contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs,
                    MediaStore.Images.Media._ID + " DESC"
                )
                // The cursor is closed right after its count is read; a null cursor leaves count
                // at 0.
                cursor?.run {
                    count = this.count
                    Log.i(TAG, "getNewPhotoCountSync " + " count = $count  ${System.currentTimeMillis() / 1000}")
                    close()
                }
            }
        }


        return count
    }

    /**
     * Linear scan over newPhotoPathList by string equality with photo.id; an empty list returns
     * false at once.
     */
    fun isNewPhoto(photo: Photo): Boolean {
        if (newPhotoPathList.isEmpty()) {
            return false
        }

        for (entry in newPhotoPathList) {
            if (entry == photo.id) {
                return true
            }
        }
        return false
    }

    fun photoRemindHadShown(): Boolean {
        return PersistData.instance().prefs.getBoolean(PHOTO_REMINDER_HAD_SHOW, false)
    }

    fun setPhotoRemindHadShow(hadShow: Boolean) {
        PersistData.instance().putBoolean(PHOTO_REMINDER_HAD_SHOW, hadShow)
    }

    fun getPhotoRemindLocalOrderTime(): Long {
        // Defaults to 0 when nothing is stored, so any non-negative remote time wins the max() in
        // getNewPhotoCountSync.
        return PersistData.instance().prefs.getLong(0L, PHOTO_REMINDER_LOCAL_ORDER_TIME)
    }

    fun setPhotoRemindLocalOrderTime(time: Long) {
        PersistData.instance().putLong(time, PHOTO_REMINDER_LOCAL_ORDER_TIME)
    }

    /**
     * Clears in-memory and persisted state, then delegates to NewPhotoABHelper.reset(); only the
     * closed flag is removed, and the stored close day stays.
     */
    fun reset() {
        lastOrderTime = 0
        setPhotoRemindLocalOrderTime(0)
        resetBanner()
        setPhotoRemindHadShow(false)
        clearClickedBannerFlag()
        NewPhotoABHelper.reset()
    }

    fun resetBanner() {
        // Set before the persisted flag is cleared because the setter ignores writes once
        // hasClickedBanner() is false; if that flag was already false, the old value stays.
        hasGotToSelectSize = false
        setHasClickedBanner(false)
        hasClickedBannerButton = false
    }


    /**
     * 根据条件筛选最近照片列表
     * 1. 图片-相机相册
     * 2. 按AB分组筛选图片格式
     * 3. 宽高 > 50
     * 4. 按添加时间倒序，数量由 getFreeNum 决定
     */
    fun fetchRecentPhotos(context: Context): MutableList<Photo> {
        val photoList = mutableListOf<Photo>()

        // Any exception during the query or while reading rows is logged, and the rows gathered so
        // far are returned, possibly none.
        try {
            if (PermissionUtil.getInstance()
                    .hasPermissions(AppInfo.getApplication(), FPLibConst.permissions)
            ) {
                val projection: Array<String> = arrayOf(
                    MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_MODIFIED,
                    MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.Media.WIDTH,
                    MediaStore.Images.Media.HEIGHT,
                    MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.ORIENTATION
                )

                val selection: String = getSelection()
                val selectionArgs = getArgs()

                // 最近照片数量
                val recentCount = NewPhotoABHelper.getFreeNum()

                // The Bundle form of query lets the provider apply LIMIT, the DATE_ADDED
                // descending sort and the selection, so at most getFreeNum() rows come back; e.g.
                // 20 yields the 20 newest matching images.
                val queryArgs = Bundle().apply {
                    putInt(ContentResolver.QUERY_ARG_LIMIT, recentCount)
                    putInt(ContentResolver.QUERY_ARG_OFFSET, 0)
                    putStringArray(
                        ContentResolver.QUERY_ARG_SORT_COLUMNS,
                        arrayOf(MediaStore.Images.Media.DATE_ADDED)
                    )
                    putInt(
                        ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
                    )
                    putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection)
                    putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs)
                }


                val contentResolver = context.contentResolver
                val cursor = contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    queryArgs,
                    null
                )

                // use closes the cursor when the block ends; returning from use on a null cursor
                // leaves the list empty.
                cursor.use {
                    if (it == null) {
                        return@use
                    }
                    val idColumn = it.getColumnIndex(MediaStore.Images.Media._ID)
                    val displayNameColumn = it.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
                    val bucketNameColumn = it.getColumnIndex(MediaStore.Images.Media.DATA)
                    val createAddedDate = it.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)
                    val modifiedColumn =
                        it.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)
                    val takenDateColumn = it.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)
                    val photoSizeColumn = it.getColumnIndex(MediaStore.Images.Media.SIZE)

                    val widthColumn = it.getColumnIndex(MediaStore.Images.Media.WIDTH)
                    val heightColumn = it.getColumnIndex(MediaStore.Images.Media.HEIGHT)

                    val orientationColumn = it.getColumnIndex(MediaStore.Images.Media.ORIENTATION)

                    while (it.moveToNext()) {
                        val photo = Photo()
                        // PhotoHelper.setPhoto fills the new Photo from the current row, using the
                        // column indices looked up above.
                        PhotoHelper.setPhoto(
                            it,
                            idColumn,
                            displayNameColumn,
                            createAddedDate,
                            modifiedColumn,
                            takenDateColumn,
                            photoSizeColumn,
                            widthColumn,
                            heightColumn,
                            orientationColumn,
                            photo
                        );
                        photoList.add(photo)

                    }

                    if (!it.isClosed) {
                        it.close()
                    }
                }
            }
        } catch (e: Exception) {
            LoggerUtil.logException("exception", e)
        }
        return photoList
    }

    /**
     *获取最近照片，最多 getFreeNum 张
     */
    fun getRecentPhotos(context: Context): MutableList<Photo> {
        // Uses the same filter as fetchRecentPhotos, but the query has no limit, so the count is
        // enforced while iterating.
        Log.i(TAG, "getRecentPhotos thread: ${Thread.currentThread().name}")
        val photoList = mutableListOf<Photo>()
        if (PermissionUtil.getInstance()
                .hasPermissions(AppInfo.getApplication(), FPLibConst.permissions)
        ) {
            val projection: Array<String> = arrayOf(
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATE_MODIFIED,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.WIDTH,
                MediaStore.Images.Media.HEIGHT,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.ORIENTATION,
            )

            val selection: String = getSelection()

            val selectionArgs = getArgs()
            val contentResolver = context.contentResolver
            // 最近照片数量
            val recentCount = NewPhotoABHelper.getFreeNum()
            // Sorted newest DATE_ADDED first so the loop keeps the most recent rows.
            val cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                MediaStore.Images.Media.DATE_ADDED + " DESC"
            )

            cursor?.let {
                try {
                    val idColumn = it.getColumnIndex(MediaStore.Images.Media._ID)
                    val displayNameColumn = it.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
                    val bucketNameColumn =
                        it.getColumnIndex(MediaStore.Images.Media.DATA)


                    val createAddedDate = it.getColumnIndex(MediaStore.Images.Media.DATE_ADDED)
                    val modifiedColumn =
                        it.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED)
                    val takenDateColumn = it.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN)

                    val photoSizeColumn = it.getColumnIndex(MediaStore.Images.Media.SIZE)
                    val widthColumn = it.getColumnIndex(MediaStore.Images.Media.WIDTH)
                    val heightColumn = it.getColumnIndex(MediaStore.Images.Media.HEIGHT)


                    val orientationColumn = it.getColumnIndex(MediaStore.Images.Media.ORIENTATION)

                    while (it.moveToNext()) {
                        val photo = Photo()
                        PhotoHelper.setPhoto(
                            it,
                            idColumn,
                            displayNameColumn,
                            createAddedDate,
                            modifiedColumn,
                            takenDateColumn,
                            photoSizeColumn,
                            widthColumn,
                            heightColumn,
                            orientationColumn,
                            photo
                        );
                        // Checked after setPhoto and before add: with getFreeNum() of 3, rows one
                        // to three are kept and the fourth row ends the loop; 0 keeps nothing.
                        if (photoList.size >= recentCount) {
                            break
                        }
                        photoList.add(photo)
                    }
                } catch (e: Exception) {
                    LoggerUtil.logException("exception:", e)
                } finally {
                    // Closes the cursor whether reading succeeds or throws; errors are logged
                    // above and the partial list is returned.
                    it.close()
                }
            }
        }
        return photoList
    }


    /**
     * 获取最近照片对应相册的新照片数量
     */
    fun getAlbumNewPhotos(id: String): Int {
        // Only the camera bucket has new photos; any other album id gives 0.
        return if (CAMERA_IMAGE_BUCKET_ID == id) {
            newPhotoPathList.size
        } else {
            0
        }
    }

    /**
     * Lowercases the path and renders its String.hashCode as a decimal string, the form compared
     * with MediaStore's BUCKET_ID in getSelection. CAMERA_IMAGE_BUCKET_ID is built this way from
     * CAMERA_IMAGE_BUCKET_NAME, which must be declared above it so that it is initialized first.
     */
    @SuppressLint("DefaultLocale")
    fun getBucketId(path: String): String {
        return path.lowercase().hashCode().toString()
    }

    /**
     * getArgs binds these placeholders in order. The C branch has 7 (bucket, four MIME types,
     * width, height) and the other branch has 9 (bucket, six MIME types, width, height). Changing
     * one function without the other misbinds them.
     */
    private fun getSelection(): String {

        // 按AB分组管理近期照片格式，C组支持4个格式，其他组支持6个格式
        return if (NewPhotoABHelper.isC()) {
            "${MediaStore.Images.Media.BUCKET_ID} = ? AND ( " + "${MediaStore.Images.Media.MIME_TYPE} = ? OR " + "${MediaStore.Images.Media.MIME_TYPE} = ? OR " + "${MediaStore.Images.Media.MIME_TYPE} = ? OR " + "${MediaStore.Images.Media.MIME_TYPE} = ?) AND ${MediaStore.Images.Media.WIDTH} > ? AND ${MediaStore.Images.Media.HEIGHT} > ?"
        } else {
            "${MediaStore.Images.Media.BUCKET_ID} = ? AND ( " + "${MediaStore.Images.Media.MIME_TYPE} = ? OR " + "${MediaStore.Images.Media.MIME_TYPE} = ? OR " + "${MediaStore.Images.Media.MIME_TYPE} = ? OR " + "${MediaStore.Images.Media.MIME_TYPE} = ? OR " + "${MediaStore.Images.Media.MIME_TYPE} = ? OR " + "${MediaStore.Images.Media.MIME_TYPE} = ?) AND ${MediaStore.Images.Media.WIDTH} > ? AND ${MediaStore.Images.Media.HEIGHT} > ?"
        }
    }

    // 查询参数，C 组与其他组支持的格式不同
    private fun getArgs(): Array<String> {
        // Both arrays start with CAMERA_IMAGE_BUCKET_ID and end with the two minimum sizes; the
        // selection compares with a strict >, so an image exactly 50 pixels wide is excluded.
        return if (NewPhotoABHelper.isC()) {
            arrayOf(
                CAMERA_IMAGE_BUCKET_ID,
                "image/jpeg",
                "image/jpg",
                "image/heic",
                "image/heif",
                // 宽高 50px
                "50",
                "50"
            )
        } else {
            // 非 C 组参数
            arrayOf(
                CAMERA_IMAGE_BUCKET_ID,
                "image/jpeg",
                "image/jpg",
                "image/heic",
                "image/heif",
                "image/webp",
                "image/png",
                "50",
                "50"
            )
        }
    }

    /**
     *比较新照片列表与当前列表是否相同
     */
    private fun isPhotoListSame(newList: MutableList<String>): Boolean {
        // Compares element by element in order, so the same entries in a different order count as
        // different.
        if (newPhotoPathList.size != newList.size) {
            return false
        }
        for (i in 0 until newPhotoPathList.size) {
            if (newPhotoPathList[i] != newList[i]) {
                return false
            }
        }
        return true
    }

    fun getCameraAlbum(): Album {
        val cameraAlbum = Album()
        cameraAlbum.from = Source.Local
        // File.name takes the last path segment, so the album is named after the Camera folder.
        cameraAlbum.name = File(CAMERA_IMAGE_BUCKET_NAME).name
        cameraAlbum.id = CAMERA_IMAGE_BUCKET_ID
        return cameraAlbum
    }

    fun getCameraAlbumId(): String {
        return CAMERA_IMAGE_BUCKET_ID
    }

    fun needShowPO(selectPhotoParams: SelectPhotoParams?): Boolean {
        // The prompt shows once: after setPhotoRemindHadShow(true) this stays false until reset().
        return showRecentPhoto(selectPhotoParams) && !photoRemindHadShown()
    }

    /**
     * Example: with one photo selected and hasClickedBannerButton and hasGotToSelectSize both
     * false, the banner shows; a click on the banner button hides it while photos are selected.
     * Calling hasClickedBannerClose() may clear a month-old close flag as a side effect.
     */
    fun needShowBanner(selectPhotoParams: SelectPhotoParams?): Boolean {
        //可以曝光 && 未点击过关闭按钮 && (还未选择照片 || 未点击banner且未选择过照片)
        return showRecentPhoto(selectPhotoParams) && !hasClickedBannerClose() && (selectPhotoSize == 0 || (!hasClickedBannerButton && !hasGotToSelectSize))
    }


    fun showRecentPhoto(selectPhotoParams: SelectPhotoParams?): Boolean {
        // The checks run in order: the AB gate, then the caller's params (null counts as
        // disabled), then the storage permissions.
        if (!NewPhotoABHelper.needGetNewPhoto()) {
            return false
        }
        if (selectPhotoParams == null || !selectPhotoParams.enableRecentPhoto) {
            return false
        }
        if (PermissionUtil.getInstance()
                .hasPermissions(AppInfo.getApplication(), FPLibConst.permissions)
        ) {
            return true
        } else {
            return false
        }
    }

    fun showHasSelectBanner(): Boolean {
        // True only while the banner has been clicked and at least one photo is selected.
        return hasClickedBanner() && selectPhotoSize > 0
    }

}
