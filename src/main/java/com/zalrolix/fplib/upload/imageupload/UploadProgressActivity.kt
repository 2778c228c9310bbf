/*
 * Shows the upload queue for the photos held in ImageUploadManager and keeps it in step with the
 * task manager. observeUploadTasks subscribes with observeForever to the tasks of photos not yet
 * marked complete. Each emission reaches onUploadChanged, which copies the shared list, sets each
 * photo's uploadProgress from its task, sorts the photos and refreshes the adapter and the bottom
 * buttons. The adapter places one head row between unfinished and completed photos, and its
 * per-row button removes a failed photo and hands it to a category listener. The observer and the
 * network callback are added and removed by hand around the lifecycle, and the screen finishes
 * once nothing is left to watch.
 */
package com.zalrolix.fplib.upload.imageupload

import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.recyclerview.widget.RecyclerView

import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.model.LiveChatParams
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.fplib.tools.NetConnectionReceiverV2
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageScaleType
import com.zalrolix.taskmanager.TaskInfo
import com.zalrolix.taskmanager.TaskManager
import com.zalrolix.taskmanager.TaskQuery
import com.zalrolix.taskmanager.impl.TaskManagerImpl
import com.zalrolix.utils.ClarityUtil

class UploadProgressActivity : BaseActivity() , NetConnectionReceiverV2.NetworkStateListener {

    /**
     * Live chat context for this screen: the fixed key "ImageUpload" plus the localized screen
     * title.
     */
    override fun getChatParams(): LiveChatParams? {
        val route = FPLocalize.getString(R.string.activity_uploading)
        val params = LiveChatParams("ImageUpload",route)
        return params
    }

    /**
     * Returns the same toolbar view that onCreate installs as the support action bar.
     */
    override fun getmToolbar(): Toolbar {
        return findViewById(R.id.home_subtitle)
    }

    /**
     * Rows are read from the activity's uploadPhotos, which onUploadChanged keeps sorted with
     * completed photos last, so the single head row can sit where the completed block begins.
     */
    inner class UploadItemAdapter : RecyclerView.Adapter<UploadItemAdapter.UploadItemViewHolder>(),
        View.OnClickListener {
        private val itemViewType = 1
        private val headViewType = 2

        /**
         * One extra position for the head row, so an empty list still has a count of 1.
         */
        override fun getItemCount(): Int {
            return uploadPhotos.size + 1
        }

        /**
         * The head row's position equals the number of photos not at 100. With 5 photos and 2
         * completed, the head is at 3.
         */
        override fun getItemViewType(position: Int): Int {
            if (position == uploadPhotos.size - this.countCompletedPhotos()) {
                return headViewType
            }
            return itemViewType
        }

        /**
         * Counts photos at progress 100, not those flagged isUploadComplete, so it matches the
         * rows the bind logic shifts.
         */
        fun countCompletedPhotos(): Int {
            var count = 0
            for (photo in uploadPhotos) {
                if (photo.uploadProgress == 100) {
                    count++
                }
            }
            return count
        }

        override fun onBindViewHolder(holderItem: UploadItemViewHolder, position: Int) {
            if (getItemViewType(position) == itemViewType) {
                // Worked case: 5 photos, 2 completed, itemCount 6 and head at 3. Positions 0..2
                // bind photos 0..2, and positions 4 and 5 (at or above 6-2) bind photos 3 and 4.
                val completedCount = this.countCompletedPhotos()
                var photo: UploadPhoto
                // completed items come after the head row, so their index is shifted by one
                if (position >= itemCount - completedCount && completedCount != 0) {
                    photo = uploadPhotos[position - 1]
                } else {
                    photo = uploadPhotos[position]
                }

                val progress = photo.uploadProgress
                val source = photo.photoSource

                // Progress encodes the row state: 1..99 shows the bar, 100 completed, 0 waiting,
                // and any negative value failed.
                if (progress in 1..99) {
                    holderItem.progressBar?.visibility = View.VISIBLE
                    holderItem.progressBar?.progress = photo.uploadProgress
                    holderItem.statusText?.visibility = View.GONE
                    holderItem.retryButton?.visibility = View.GONE
                } else {
                    holderItem.progressBar?.visibility = View.GONE
                    holderItem.statusText?.visibility = View.VISIBLE

                    if (progress == 100) {
                        holderItem.statusText?.text =
                            FPLocalize.getString(R.string.str_upload_completed)
                        holderItem.retryButton?.visibility = View.GONE
                    } else if (progress == 0) {
                        holderItem.statusText?.text =
                            FPLocalize.getString(R.string.str_waiting_to_upload)
                        holderItem.retryButton?.visibility = View.GONE
                    } else if (progress < 0) {
                        holderItem.statusText?.text =
                            FPLocalize.getString(R.string.TXT_UPLOADING_STATUS_FAILED)
                        // Only values below -1 get a visible Delete button carrying the photo as
                        // its tag. At -1 the button stays hidden, so no click can reach onClick
                        // from that row.
                        if (photo.uploadProgress < -1) {
                            holderItem.retryButton?.text =
                                FPLocalize.getString(R.string.strDelete)
                            holderItem.retryButton?.visibility = View.VISIBLE
                            holderItem.retryButton?.tag = photo
                            holderItem.retryButton?.setOnClickListener(this)
                        } else {
                            holderItem.retryButton?.setText(R.string.strRetry)
                            holderItem.retryButton?.visibility = View.GONE
                        }
                    }

                }
                // thumbnail
                holderItem.thumbnail?.scaleType = ImageView.ScaleType.CENTER_CROP
                ClarityUtil.maskViewClarity(holderItem.thumbnail!!)
                // Google Drive photos are shown from a cache file named after their itemID, and
                // that path is written back into the photo.
                if (source == Source.GoogleDrive) {
                    photo.filePath = FileUtil.getCachePath(AppInfo.getApplication()) + "/source-gd-" + photo.itemID
                }
                // A non-empty preview wins over the file path.
                val uri = if (TextUtils.isEmpty(photo.preview)) photo.filePath else photo.preview
                holderItem.thumbnail?.let { ClarityUtil.maskViewClarity(it) }
                run {
                    val option: FPDisplayImageOptions
                    // Local files use options keyed by their lastModified. Every other source
                    // shares displayOptions.
                    if (source === Source.Local) {
                        option = getOptionsLocal(photo.lastModified)
                    } else {
                        option = displayOptions
                    }

                    FPImageLoader.getInstance().displayImageWithOptions(uri, holderItem.thumbnail, option)
                }
            }
        }

        override fun onClick(v: View?) {
            // The tag is the UploadPhoto set in onBindViewHolder, and the cast throws if it is
            // missing.
            val failedPhoto = v?.tag as UploadPhoto;
            val status = failedPhoto.uploadProgress
            val remoteId = failedPhoto.itemID

            // A status of -1 only asks the task manager to retry that itemID and leaves the list
            // untouched.
            if (status == -1) {
                val taskManager = TaskManager.obtainImpl(AppInfo.getApplication())
                taskManager.retryTask(remoteId)
                return
            }

            // Removes just the first photo with a matching itemID from the shared list; break also
            // avoids modifying the list while iterating further.
            for (photoToRemove in ImageUploadManager.uploadPhotos) {
                if (photoToRemove.itemID == remoteId) {
                    ImageUploadManager.uploadPhotos.remove(photoToRemove);
                    break;
                }
            }
            val TAG = "ImageUploadManager";
            Log.d(TAG, "delete failed photo ${failedPhoto.photoID}")
            // Null when the chosen listener is not set, which is handled like false below.
            var result :  Boolean?
            if(failedPhoto.category == "normal"){
                // Category "normal" goes to the normal listener and every other category to the
                // my-deals listener.
                result = ImageUploadManager.getNormalListener()?.handlePhoto(failedPhoto,this@UploadProgressActivity)
            }else{
                result = ImageUploadManager.getMyDealsListener()?.handlePhoto(failedPhoto,this@UploadProgressActivity)
            }
            if (result == true) {
                // With a true result, PhotoBooks' normal photos close through the confirmation
                // dialog, and every other case closes at once.
                if ((AppInfo.getAppName() == APP_NAME.PhotoBooks) && failedPhoto.category == "normal") {
                    showDeleteConfirmationDialog(failedPhoto)
                }else{
                    finish()
                }

            }else {
                        // The photo is already gone from the shared list, so re-observing rebuilds
                        // the query without it, or finishes if nothing remains.
                        refreshListAfterDel()
            }

        }

        /**
         * Any view type other than itemViewType inflates the head layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UploadItemViewHolder {
            if (viewType == itemViewType) {
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.fplib_upload_item, parent, false)
                return UploadItemViewHolder(view)
            }
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.fplib_upload_item_head,
                        parent, false
                    )
            return UploadItemViewHolder(view)
        }

        /**
         * Fields are nullable because the head layout may lack these views; binding touches them
         * only for item rows.
         */
        inner class UploadItemViewHolder internal constructor(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            internal val thumbnail: ImageView?
            internal val progressBar: ProgressBar?
            internal val statusText: TextView?
            internal val retryButton: Button?

            init {
                thumbnail =
                    itemView.findViewById<View>(R.id.upload_list_item_thumbnail) as ImageView?
                progressBar = itemView.findViewById<View>(R.id.upload_list_item_progressbar) as ProgressBar?
                statusText = itemView.findViewById<View>(R.id.status_txt) as TextView?
                retryButton = itemView.findViewById<View>(R.id.btn_retry_delete) as Button?
            }
        }
    }

    /**
     * The activity's own sorted copy of ImageUploadManager.uploadPhotos, rebuilt on every task
     * emission.
     */
    @JvmField val uploadPhotos = ArrayList<UploadPhoto>()
    @JvmField var bottomActionBar: CardView? = null
    private var deleteAllButton: LinearLayout? = null
    private var retryAllButton: LinearLayout? = null
    /**
     * Current task stream, or null when there is nothing to watch. It is observed forever, so
     * every replacement and exit must remove uploadObserver first.
     */
    var uploadData: LiveData<List<TaskInfo>>? = null
    private val adapter = UploadItemAdapter() // adapter of this listView
     /**
      * Kept so a menu created after an update still starts with the right visibility.
      */
     private var  nextVisible = false;
    private var nextMenuItem: MenuItem? = null

    private var pendingFlag = false
    val uploadObserver = Observer<List<TaskInfo>> { tasks -> onUploadChanged(tasks) }

    val unfinishedPhotos: ArrayList<UploadPhoto> =
        ImageUploadManager.uploadPhotos.filterTo(ArrayList()) { it.isUploadComplete }

    /**
     * Registered as a network callback in onStart and unregistered in onStop.
     */
    private val networkReceiver = NetConnectionReceiverV2()
    /**
     * Read from the "CAN_BACK_WHEN_UPLOADING" extra. When false, back and up do nothing.
     */
    private var canGoBack = true

    /**
     * Used for non-local thumbnails; unlike getOptionsLocal it honours EXIF data.
     */
    private val displayOptions: FPDisplayImageOptions = FPDisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
        .resetViewBeforeLoading(true)
        .imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2)
        .bitmapConfig(Bitmap.Config.ARGB_8888)
        .build()

    /**
     * Also true for an empty list, and it is checked before isAllNormal.
     */
    val isAllCalendar: Boolean
        get() {
            for (photo in uploadPhotos) {
                if (photo.category != "calendar") {
                    return false
                }
            }
            return true
        }

    val isAllNormal: Boolean
        get() {
            for (photo in uploadPhotos) {
                if (photo.category != "normal") {
                    return false
                }
            }
            return true
        }

    /**
     * Matches each photo to the task whose taskId equals its photoID. Photos without a matching
     * task keep their previous progress.
     */
    private fun onUploadChanged(tasks: List<TaskInfo>) {
        uploadPhotos.clear()
        uploadPhotos.addAll(ImageUploadManager.uploadPhotos)
        for (i in uploadPhotos.indices) {
            val photo = uploadPhotos[i]
            for (task in tasks) {
                if (photo.photoID != task.taskId) {
                    continue
                }
                // Failure is checked before completion, so a failed task (also finished) shows as
                // failed (-1). A running task shows the percentage its upload last published
                // under "progress" (UploadProgressListener), 0 before the first.
                photo.uploadProgress = if (task.state == TaskInfo.State.FAILED) {
                    -1
                } else if (task.isFinished) {
                    100
                } else {
                    task.progress.getInt("progress", 0)
                }
                // A photo whose task went up counts as uploaded, so that observeUploadTasks sees what is left.
                if (task.state == TaskInfo.State.SUCCEEDED) photo.isUploadComplete = true
                break
            }
        }
        // Once every photo is up, nothing is left to watch: observeUploadTasks hands on to the done listener and closes.
        if (uploadPhotos.all { it.isUploadComplete }) return observeUploadTasks()
        // sortedBy is stable, so photos keep their relative order within a rank.
        val sortedPhotos = uploadPhotos.sortedBy { getStateOrder(it.uploadProgress) }
        uploadPhotos.clear()
        uploadPhotos.addAll(sortedPhotos)
        adapter.notifyDataSetChanged()
        // With every photo a calendar purchase, the bulk buttons are hidden and the Next menu
        // item, which retries failed uploads, is shown instead.
        if (isAllCalendar) {
            // If all upload items are myCalendar purchases, make 'delete All',
            // 'retry All' buttons become invisible
            deleteAllButton?.setVisibility(View.GONE)
            retryAllButton?.setVisibility(View.GONE)
            // Show next menu
            nextVisible = true
            // The menu may not exist yet, and onCreateOptionsMenu then applies nextVisible.
            if (nextMenuItem != null) {
                nextMenuItem!!.isVisible = nextVisible
            }
        } else if (isAllNormal) {
            // If the first item is still progressing, 'delete All' is available,
            // but 'retry All' not.
            if (uploadPhotos.first().uploadProgress in 0..99) {
                // Failed photos sort first, so a first photo in 0..99 means none has failed and
                // retry All has nothing to do. The list cannot be empty here, since an empty list
                // passes all{} and returns above.
                deleteAllButton?.setVisibility(View.VISIBLE)
                retryAllButton?.setVisibility(View.GONE)
            } else {
                deleteAllButton?.setVisibility(View.VISIBLE)
                retryAllButton?.setVisibility(View.VISIBLE)
            }
            // no next buttons.
            nextVisible = false
            if (nextMenuItem != null) {
                nextMenuItem!!.isVisible = nextVisible
                nextMenuItem!!.isEnabled = nextVisible
            }
        } else {
            // Mixed categories always show both bulk buttons and leave the Next item as it was.
            deleteAllButton?.setVisibility(View.VISIBLE)
            retryAllButton?.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Local thumbnails pass lastModified (0 when null) as the object key and skip EXIF handling.
     */
    private fun getOptionsLocal(lastModified: Long?): FPDisplayImageOptions {
        return FPDisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(false)
            .resetViewBeforeLoading(true)
            .objectKey(lastModified ?: 0L)
            .imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .build()
    }

    /**
     * Sort rank of an upload progress: failed first, then uploading, waiting and completed.
     */
    private fun getStateOrder(progress: Int): Int {
        // Examples: -1 gives 0, 50 gives 1, 0 gives 2, and 100 gives 3. Any negative value falls
        // through to 0.
        if (progress >= 0) {
            if (progress == 0) {
                return 2
            }
            if (progress in 1..99) {
                return 1
            }
            if (progress >= 100) {
                return 3
            }
        }
        return 0
    }

    /**
     * observeUploadTasks removes the observer as well; the query is rebuilt from the shared list
     * after a deletion.
     */
    private fun refreshListAfterDel() {
        uploadData?.removeObserver(uploadObserver)
        observeUploadTasks()
    }

    /**
     * Not cancelable, so OK is the only way out, and it closes the activity.
     */
    private fun showDeleteConfirmationDialog(photo: UploadPhoto) {
        // Create our AlertDialog
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.DLG_TITLE_UPLOADDELETE)
        builder.setMessage(R.string.DLG_TXT_UPLOADDELETE)
        builder.setCancelable(false)
        builder.setPositiveButton(
            R.string.ok
        ) { dialog, which -> finish() }
        val alertDialog = builder.create()
        alertDialog.show()
    }

    /**
     * The app theme, if set, is applied before super.onCreate so that the views inflated
     * afterwards use it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        startOnCreateTrace(savedInstanceState)
        val appTheme = AppInfo.getAppTheme()
        if (appTheme != 0) {
            setTheme(appTheme)
        }
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate")
        setContentView(R.layout.fplib_activity_upload)

        val listView = findViewById<View>(R.id.listView_upload) as RecyclerView?

        listView?.adapter = this.adapter
        setSupportActionBar(findViewById<View>(R.id.home_subtitle) as Toolbar?)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = FPLocalize.getString(R.string.activity_uploading)
        val textView = findViewById<View>(R.id.text_sd_unmounted) as TextView?



        bottomActionBar = findViewById<View>(R.id.bottom_action_bar) as CardView?
        deleteAllButton = findViewById<View>(R.id.btn_delete_all) as LinearLayout?
        retryAllButton = findViewById<View>(R.id.btn_retry_all) as LinearLayout?

        bottomActionBar?.setVisibility(View.GONE)
        // The same handler class serves both bulk buttons: 0 for delete All and 1 for retry All.
        deleteAllButton?.setOnClickListener(DeleteClickHandler(this, 0))
        retryAllButton?.setOnClickListener(DeleteClickHandler(this, 1))
        // This may finish the activity immediately when there is nothing to watch.
        this.observeUploadTasks()

        if (intent.hasExtra("CAN_BACK_WHEN_UPLOADING")) {
            canGoBack = intent.getBooleanExtra("CAN_BACK_WHEN_UPLOADING", true)
        }
        stopOnCreateTrace()
    }

    /**
     * Rebuilds the task query from the shared list, excluding photos already marked
     * isUploadComplete.
     */
    fun observeUploadTasks() {
        if (uploadData != null) {
            uploadData!!.removeObserver(uploadObserver)
        }

        // This local shadows the field, so the query comes from ImageUploadManager's list, not the
        // sorted copy.
        val uploadPhotos = ImageUploadManager.uploadPhotos;
        if (uploadPhotos.size == 0) {
            uploadData = null
        } else {
            val taskIdsToWatch = uploadPhotos
                .filter { !it.isUploadComplete }
                .map { it.photoID }

            if (taskIdsToWatch.isEmpty()) {
                uploadData = null
            } else {
                val ids = taskIdsToWatch
                val taskQuery = TaskQuery.Builder.withTaskIds(ids).build()
                // distinctUntilChanged drops emissions equal to the previous list, so
                // onUploadChanged runs only on real changes.
                uploadData = TaskManagerImpl.getInstance(this).observeTasks(taskQuery)
                    .distinctUntilChanged().map { tasks -> tasks }
            }
        }

        // Nothing to watch, because the list is empty or every photo is complete, reports
        // onUploadFailed and closes.
        if (uploadData == null) {
            ImageUploadManager.imageUploadDoneListener?.onUploadFailed()
            finish()
        } else {
            // observeForever is not tied to the lifecycle, which is why each exit path removes
            // this observer.
            uploadData!!.observeForever(uploadObserver)
        }
    }

     /**
      * When canGoBack is false the press is swallowed entirely and no listener is told.
      */
     override fun onBackPressedV2() {
        if (canGoBack) {
            super.onBackPressedV2()
            if (uploadData != null) {
                uploadData!!.removeObserver(uploadObserver)
            }

            // Called after the observer is removed, so no further updates reach this screen once
            // the listener is told.
            ImageUploadManager.imageUploadDoneListener?.onUploadDone()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_right_text_retryall, menu)
        // Stored so onUploadChanged can toggle the Next item later.
        nextMenuItem = menu?.findItem(R.id.action_next)
        nextMenuItem?.isVisible = nextVisible
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.action_next) {
            retryFailedUploads()
        }
        // The result of super is returned even after handling action_next.
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        startOnStartTrace()
        super.onStart()

        // Without a network, waiting and running tasks (progress 0..99) are cancelled before the
        // callback is registered.
        if(!NetworkUtil.isNetworkAvailable(this)){
            cancelUploadingTasks()
        }

        val connectivityManager =
            applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        connectivityManager.registerNetworkCallback(
            networkReceiver.networkRequest,
            networkReceiver
        )
        // Gives the receiver a reference to this activity until onStop clears it.
        networkReceiver.mActivity = this
        stopOnStartTrace()
    }

    fun cancelUploadingTasks(){
        if(uploadPhotos.isNotEmpty()) {
            // Only photos at 0..99 are cancelled. Failed and completed ones are left alone.
            var cancelIds = uploadPhotos.filter { (it.uploadProgress in 0..99)}.map { it.photoID }
            Log.d(TAG,  " cancel ids size = ${cancelIds.size}")
            if (cancelIds.isNotEmpty()) {
                TaskManagerImpl.getInstance(this).cancelByIds(ArrayList(cancelIds), false)
            }
        }
    }

    override fun onResume() {
        startOnResumeTrace()
        super.onResume()
        stopOnResumeTrace()
    }

    override fun onStop() {
        super.onStop()
        val connectivityManager =
            applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Pairs with the registration in onStart; the reference is cleared so the receiver no
        // longer points at a stopped activity.
        connectivityManager.unregisterNetworkCallback(networkReceiver)
        networkReceiver.mActivity = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The forever observer would otherwise outlive the activity.
        if (uploadData != null) {
            uploadData!!.removeObserver(uploadObserver)
        }
        for (photo in uploadPhotos) {
            if (!photo.isUploadComplete) {
                break
            }
        }
    }

    /**
     * Retry the photos that failed to upload.
     */

    fun retryFailedUploads() {
        // Any negative progress counts as failed, and all of these are retried in one call.
        val failedPhotos = uploadPhotos.filter { it.uploadProgress < 0 }

        val task = failedPhotos.map { it.photoID }

        if (task.isNotEmpty()) {
            val para = AppInfo.getApplication()
            TaskManager.obtainImpl(para).retryTasks(ArrayList(task))

        }
    }

    /**
     * The toolbar's up arrow follows the same canGoBack rule as the back button, and it reports
     * the event handled either way.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressedV2()
        return true
    }

    override fun release() {

    }

    companion object {
        private const val TAG = "UploadProgressActivity"
        const val defaultFlag = 0
    }
}
