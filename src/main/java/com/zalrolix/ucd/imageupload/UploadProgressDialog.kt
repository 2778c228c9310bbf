/*
 * Shows a bottom sheet that lists photos being uploaded and keeps each row's thumbnail and status
 * in step with the task manager. The constructor records which photos are already complete.
 * onCreateDialog builds the views and calls observeUploadTasks, which observes the matching upload
 * tasks forever unless every photo was already complete. Each task update goes through
 * onUploadChanged, which writes the new progress into the shared UploadPhoto objects, rebuilds
 * allPhotos sorted by state and refreshes the adapter. Retry and delete actions go back to the
 * task manager or out as PhotoUploadFailed events, and dismiss removes the observer.
 */
package com.zalrolix.ucd.imageupload

import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.FileUtil
import com.zalrolix.fpie.R
import com.zalrolix.fplib.FPLocalize
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.gallerylib.fragment.DialogShowListener
import com.zalrolix.imagelib.glide.ModifiedObjectKey
import com.zalrolix.imagelib.imageloader.FPDisplayImageOptions
import com.zalrolix.imagelib.imageloader.FPImageLoader
import com.zalrolix.imagelib.imageloader.FPImageScaleType
import com.zalrolix.taskmanager.TaskInfo
import com.zalrolix.taskmanager.TaskManager
import com.zalrolix.taskmanager.TaskQuery
import com.zalrolix.ucd.event.PhotoUploadFailed
import com.zalrolix.ucd.event.TAG_UCD_NORMAL
import com.zalrolix.utils.ClarityUtil

import org.greenrobot.eventbus.EventBus

/**
 * uploadProgress drives every state here: below 0 means failed, 0 waiting, 1 to 99 uploading and
 * 100 done, while values below -1 turn the row's action button into Delete.
 */
class UploadProgressDialog : BottomSheetDialogFragment {

    /**
     * The no-argument form gives an empty list, so selectedPhotos and uploadPhotoList are both
     * empty and observeUploadTasks observes nothing.
     */
    constructor() : this(arrayListOf(), TAG_UCD_NORMAL)
    constructor(uploadPhotoList: List<UploadPhoto>, ucdTag: String) {
        this.uploadPhotoList = uploadPhotoList
        this.ucdTag = ucdTag
        // Property initializers, including selectedPhotos, run before this body, so the list
        // already exists here; it keeps only photos complete at construction, and
        // observeUploadTasks compares its size.
        selectedPhotos.addAll(uploadPhotoList.filter { it.isUploadComplete })
    }

    /**
     * Kept in a field so that the same instance passed to observeForever can later be removed.
     */
    private val uploadObserver: Observer<List<TaskInfo>> = Observer<List<TaskInfo>> {
        onUploadChanged(it)
    }


    var toolbar: Toolbar? = null
    var retryView: TextView? = null
    var recyclerView: RecyclerView? = null
    @JvmField var bottomActionBar: CardView? = null
    var deleteAllButton: LinearLayout? = null
    var retryAllButton: LinearLayout? = null
    var photoUploadLiveData: LiveData<List<TaskInfo>>? = null
    /**
     * Set by the toolbar navigation click, so repeated taps call dismiss only once.
     */
    var dismissRequested = false

    inner class UploadItemAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<UploadItemAdapter.UploadItemViewHolder>(), View.OnClickListener {
        /**
         * Recomputed by scanning allPhotos on every access, and it counts only exact 100 values.
         */
        val completedCount: Int get() = allPhotos.count { it.uploadProgress == 100 }

        val viewTypeItem: Int = 1
        val viewTypeHead: Int = 2

        override fun getItemCount(): Int {
            // The extra row is the header.
            return allPhotos.size + 1
        }

        override fun getItemViewType(position: Int): Int {
            // allPhotos is sorted with completed photos last, so the header sits right after the
            // unfinished ones. Example: five photos with two complete put the header at position
            // 3, with photos at 0 to 2 and 4 to 5.
            return if (position == allPhotos.size - completedCount) viewTypeHead else viewTypeItem
        }

        override fun onBindViewHolder(holder: UploadItemViewHolder, position: Int) {
            val photos = allPhotos
            if (getItemViewType(position) == viewTypeItem) {
                val count = completedCount
                var photo: UploadPhoto? = null
                // Items after the header row are shifted by one position
                if (position >= itemCount - count && count != 0) {
                    // Example: five photos with two complete give itemCount 6, so positions 4 and
                    // 5 (at least 6 - 2) read photos[3] and photos[4]. With nothing complete the
                    // header is the last row and every position maps directly.
                    photo = photos[position - 1]
                } else {
                    photo = photos[position]
                }

                val progress = holder.progressBar
                val imageview = holder.thumbnail
                val tv_progress = holder.statusText
                val btn_retry = holder.actionButton
                progress?.progressTintList = ColorStateList.valueOf(holder.itemView.resources.getColor(R.color.primary_color))
                var progressPercent = photo.uploadProgress
                val source = photo.photoSource
                // Each branch sets the visibility of the bar, the text and the button explicitly,
                // because the holder may be recycled from a row in another state.
                if (progressPercent in 1..99) {
                    progress?.visibility = View.VISIBLE
                    progress?.progress = photo.uploadProgress
                    tv_progress?.visibility = View.GONE
                    btn_retry?.visibility = View.GONE
                } else {
                    progress?.visibility = View.GONE
                    tv_progress?.visibility = View.VISIBLE
                    if (progressPercent == 100) {
                        tv_progress?.text = FPLocalize.getString(R.string.str_upload_completed)
                        btn_retry?.visibility = View.GONE
                    } else if (progressPercent == 0) {
                        tv_progress?.text = FPLocalize.getString(R.string.str_waiting_to_upload)
                        btn_retry?.visibility = View.GONE
                    } else if (progressPercent < 0){
                        tv_progress?.text = FPLocalize.getString(R.string.TXT_UPLOADING_STATUS_FAILED)
                        // The photo is stored as the button tag so the adapter's shared onClick
                        // can tell which row was tapped.
                        btn_retry?.setTag(photo)
                        btn_retry?.setOnClickListener(this)

                        // At -1 the button is labelled Retry but stays hidden; only values below
                        // -1 show it, labelled Delete.
                        if (photo.uploadProgress < -1) {
                            btn_retry?.text = FPLocalize.getString(R.string.strDelete)
                            btn_retry?.visibility = View.VISIBLE
                        } else {
                            btn_retry?.text = FPLocalize.getString(R.string.strRetry)
                            btn_retry?.visibility = View.GONE
                        }
                    }
                }

                imageview?.scaleType = ImageView.ScaleType.CENTER_CROP
                ClarityUtil.maskViewClarity(imageview!!)

                // Google Drive photos are read from a cache file named after itemID, and filePath
                // is overwritten with that path on each bind.
                if (source == Source.GoogleDrive) {
                    val filePath = FileUtil.getCachePath(AppInfo.getApplication()) + "/source-gd-" + photo.itemID
                    photo.filePath = filePath
                }

                // Use the preview when there is one, otherwise filePath.
                val path = if (TextUtils.isEmpty(photo.preview)) photo.filePath else photo.preview
                ClarityUtil.maskViewClarity(imageview);
                // Local files use options keyed on lastModified with no disk cache; other sources
                // share imageOptions, which does cache on disk.
                FPImageLoader.getInstance().displayImageWithOptions(path, imageview, if (source === Source.Local) getOptionsLocal(photo.lastModified) else imageOptions);
            }
        }

        /**
         * A tap on a photo at exactly -1 retries its task by photoID and keeps the dialog open;
         * any other tagged photo is posted as a PhotoUploadFailed event under ucdTag, and the
         * dialog closes.
         */
        override fun onClick(view: View?) {
            val photo = view?.tag as? UploadPhoto
            if (photo != null) {
                if (photo.uploadProgress == -1) {
                    TaskManager.obtainImpl(AppInfo.getApplication()).retryTask(photo.photoID)
                    return
                }
                EventBus.getDefault().post(PhotoUploadFailed(photo, ucdTag))
                dismiss()
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UploadItemViewHolder {
            // Header rows come from their own layout and get no binding in onBindViewHolder.
            if (viewType == viewTypeItem) {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.fplib_upload_item, parent, false)
                return UploadItemViewHolder(view)
            } else {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.fplib_upload_item_head, parent, false)
                return UploadItemViewHolder(view)
            }
        }

        inner class UploadItemViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {
            /**
             * The views are looked up as nullable, so binding uses safe calls; only the thumbnail
             * is forced non-null with !!.
             */
            val thumbnail = itemView.findViewById<View>(R.id.upload_list_item_thumbnail) as ImageView?
            val progressBar = itemView.findViewById<View>(R.id.upload_list_item_progressbar) as ProgressBar?
            val statusText = itemView.findViewById<View>(R.id.status_txt) as TextView?
            val actionButton = itemView.findViewById<View>(R.id.btn_retry_delete) as Button?
        }
    }

    var adapter = UploadItemAdapter()

    /**
     * dismissAllowingStateLoss avoids the exception thrown once state is saved, and any other
     * failure is logged, not rethrown. The observer is removed afterwards because an
     * observeForever registration keeps delivering updates until it is removed.
     */
    override fun dismiss() {
        runCatching {
            dismissAllowingStateLoss()
        }.onFailure {
            LoggerUtil.logException(it)
        }
        photoUploadLiveData?.apply {
            if(hasObservers()) {
                removeObserver(uploadObserver)
            }
        }
    }


    /**
     * state order
     * 0: failure
     * 1: in progress
     * 2: waiting to upload
     * 3: completion
     */
    private fun getStateOrder(progress: Int) =
            when(progress) {
                in Integer.MIN_VALUE until 0 -> 0
                // Example: progresses -1, 40, 0 and 100 map to 0, 1, 2 and 3, so a sorted list
                // shows failed, uploading, waiting and then completed photos.
                0 -> 2
                in 1 until 100 -> 1
                in 100..Integer.MAX_VALUE -> 3
                else -> 1
            }


    /**
     * The list reference is stored as passed in, and its photo objects are changed in place by
     * onUploadChanged and, for Google Drive, by the adapter.
     */
    private val uploadPhotoList: List<UploadPhoto>
    private val ucdTag: String

    private var selectedPhotos: ArrayList<UploadPhoto> = ArrayList()
    /**
     * Rebuilt from uploadPhotoList on every task update and read by the adapter; it stays empty
     * until the first update, so only the header row shows before then.
     */
    @JvmField var allPhotos: ArrayList<UploadPhoto> = ArrayList<UploadPhoto>()

    private fun getOptionsLocal(lastModified: Long?): FPDisplayImageOptions {
        // A null lastModified becomes 0 in the cache key, and the key changes whenever the file's
        // modification time changes.
        return FPDisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(false).considerExifParams(true).objectKey(ModifiedObjectKey(lastModified?:0)).imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888).build()
    }

    private val imageOptions = FPDisplayImageOptions.Builder().resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(FPImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.ARGB_8888).build()


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener(DialogShowListener(this, 1))
        dialog.setContentView(R.layout.dialog_upload_progress)
        toolbar = dialog.findViewById(R.id.toolbar_upload)
        retryView = dialog.findViewById(R.id.tv_retry)
        recyclerView = dialog.findViewById(R.id.listView_upload)
        toolbar?.setNavigationIcon(R.drawable.ic_action_arrow_left)
        toolbar?.setNavigationOnClickListener { if (!dismissRequested) { dismissRequested = true; dismiss() } }
        bottomActionBar = dialog.findViewById(R.id.bottom_action_bar)
        deleteAllButton = dialog.findViewById(R.id.btn_delete_all)
        retryAllButton = dialog.findViewById(R.id.btn_retry_all)
        // Stays hidden until onUploadChanged finds that every photo has failed.
        bottomActionBar?.visibility = View.GONE
        deleteAllButton?.setOnClickListener {
            // Only failed photos are reported, one event each, before the dialog closes.
            allPhotos.filter { it.uploadProgress < 0 }.forEach {
                EventBus.getDefault().post(PhotoUploadFailed(it, ucdTag))
            }
            dismiss()
        }
        retryAllButton?.setOnClickListener {
            retryFailedUploads()
        }
        retryView?.visibility = View.GONE
        retryView?.setOnClickListener {
            retryFailedUploads()
            // The retry link hides itself after one use.
            retryView?.visibility = View.GONE
        }
        recyclerView?.adapter = adapter

        // Updates from this observation are the only thing that fills allPhotos.
        observeUploadTasks()
        return dialog
    }

    /**
     * A null list changes nothing, and photos with no matching task keep their current progress.
     */
    private fun onUploadChanged(tasks: List<TaskInfo>?) {
        tasks?.run {
            uploadPhotoList.forEach { p ->
                // A failed task shows -1, a finished one 100, a running one its published percentage.
                p.uploadProgress = find { task -> task.taskId == p.photoID }?.let { task ->
                    if (task.state == TaskInfo.State.FAILED) -1 else if (task.isFinished) 100 else task.progress.getInt("progress", 0)
                } ?: p.uploadProgress
            }
            // sortedBy is stable, so photos in the same state keep their uploadPhotoList order,
            // and completed photos land last as the adapter's header position requires.
            allPhotos.clear()
            allPhotos.addAll(uploadPhotoList.sortedBy { getStateOrder(it.uploadProgress) })
            // With an empty list all() is true, so the bar shows and the dismiss check below also
            // passes.
            if (allPhotos.all { it.uploadProgress < 0 }) {
                bottomActionBar?.visibility = View.VISIBLE
            } else {
                bottomActionBar?.visibility = View.GONE
            }
            adapter.notifyDataSetChanged()
            // The dialog closes by itself once every photo reports exactly 100.
            if (allPhotos.all { item: UploadPhoto -> 100 == item.uploadProgress }) {
                dismiss()
            }
        }
    }

    private fun observeUploadTasks() {
        // Removing first stops an earlier LiveData from still delivering to uploadObserver after a
        // second call.
        photoUploadLiveData?.apply {
            if (hasObservers()) {
                removeObserver(uploadObserver)
            }
        }
        // Nothing to observe when every photo is already uploaded
        photoUploadLiveData =
            if (selectedPhotos.size != uploadPhotoList.size) {
                // Tasks are queried by the photo IDs; distinctUntilChanged drops an emission equal
                // to the previous one, and map passes each list through unchanged.
                TaskQuery.Builder.withTaskIds(uploadPhotoList.map { it.photoID }).build().run {
                    TaskManager.obtainImpl(AppInfo.getApplication()).observeTasks(this).distinctUntilChanged().map {
                        it
                    }
                }
            }
            else {
                null
            }

        // observeForever ignores the fragment lifecycle, so the observer stays until dismiss or a
        // later call here removes it.
        photoUploadLiveData?.observeForever(uploadObserver)
    }

    /**
     * Every failed photo ID is sent to the task manager in one retryTasks call, and the call is
     * skipped when nothing has failed.
     */
    fun retryFailedUploads() {
        val photoIds = allPhotos.filter { it.uploadProgress < 0 }.map { it.photoID }
        if(photoIds.isNotEmpty()) {
            TaskManager.obtainImpl(AppInfo.getApplication()).retryTasks(ArrayList(photoIds))
        }
    }
}
