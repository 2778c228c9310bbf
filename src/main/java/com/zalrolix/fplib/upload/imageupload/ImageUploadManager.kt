/*
 * Turns UploadPhoto objects into background upload tasks and reports on how those tasks end.
 * Photos become TaskRequests keyed by their photoID and are enqueued, requeued, cancelled or
 * pruned through the task manager, with cancel and prune grouped by the tags "normal", "calendar",
 * "mydeals" and "holidaycard". Results come back in two ways: a LiveData observer that waits until
 * every photo's task has finished, or a direct lookup of succeeded tasks whose JSON "result" is
 * copied onto the photos. showUploadProgress enqueues unfinished photos on an io thread and then
 * either calls its listener or opens UploadProgressActivity on the main thread. All callers share
 * the per-app listener maps, the stored done listener and uploadPhotos.
 */
package com.zalrolix.fplib.upload.imageupload

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.repository.TrackRepository
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.fplib.workflow.selectphoto.common.Source
import com.zalrolix.taskmanager.Data
import com.zalrolix.taskmanager.TaskDataHelper
import com.zalrolix.taskmanager.TaskInfo
import com.zalrolix.taskmanager.TaskManager
import com.zalrolix.taskmanager.TaskQuery
import com.zalrolix.taskmanager.TaskRequest
import com.zalrolix.taskmanager.impl.TaskManagerImpl
import com.zalrolix.taskmanager.impl.utils.RequeueRunnable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject

/**
 * Process-wide singleton, so every field below is shared by all callers and all apps that go
 * through AppInfo.getRealAppName().
 */
object ImageUploadManager {
    /**
     * Set on the first upload with an empty cartID and never reset, so the error is tracked at
     * most once per process.
     */
    private var wrongCartIdReported = false
    /**
     * Keyed by the current real app name, so each app keeps one listener; the value may be null.
     */
    private val normalListeners = mutableMapOf<APP_NAME, ImageUploadListener?>()
    private val myDealsListeners = mutableMapOf<APP_NAME, ImageUploadListener?>()
    private var doneListener: ImageUploadDoneListener? = null
    /**
     * Replaced by each showUploadProgress call that has a listener and a non-empty list; nothing
     * in this object reads it back.
     */
    val uploadPhotos = mutableListOf<UploadPhoto>()

    @JvmStatic
    fun addNormalListener(imageUploadNormalListener: ImageUploadListener?) {
        // A later call for the same app name replaces the earlier listener, and passing null
        // leaves a null entry.
        normalListeners[AppInfo.getRealAppName()] = imageUploadNormalListener
    }

    @JvmStatic
    fun addMyDealsListener(imageUploadNormalListener: ImageUploadListener?) {
        myDealsListeners[AppInfo.getRealAppName()] = imageUploadNormalListener
    }

    @JvmStatic
    fun addPhotoUploadDoneListener(
        activity: LifecycleOwner,
        photoList: MutableList<UploadPhoto>,
        listener: ImageUploadDoneListener2?
    ) {

        // With a null listener nothing is observed and the call does nothing.
        listener?.also {

            if (photoList.isEmpty()) {

                // An empty list is answered at once with two empty lists, and no LiveData is
                // observed.
                it.onUploadsDone(arrayListOf<UploadPhoto>(), arrayListOf<UploadPhoto>())
                return

            } else {

                // Tasks are queried by photo IDs, matching the photoID that buildTaskRequest gives
                // each request.
                val taskQuery = TaskQuery.Builder.withTaskIds(photoList.map { it.photoID }).build()
                // distinctUntilChanged keeps the observer from running again when the task list
                // has not changed.
                val liveTasks =
                    TaskManager.obtainImpl(AppInfo.getApplication()).observeTasks(taskQuery)
                        .distinctUntilChanged()
                // Only finished tasks are kept; the others are dropped
                // before the observer sees the list.
                val processed = liveTasks.map { it.filter { data -> data.isFinished } }
                // The observer is tied to the lifecycle owner, so if that owner is destroyed
                // before every task finishes, the listener is never called.
                processed.observe(activity, object : Observer<List<TaskInfo>> {
                    override fun onChanged(t: List<TaskInfo>) {
                        t?.also {
                            // Example: with photos A and B, when only A has finished the IDs found
                            // are [A], containsAll fails and nothing is reported; once B fails,
                            // success is [A] and fails is [B].
                            val uploadIds = photoList.map { u -> u.photoID }
                            val uploadTasks = it.filter { taskInfo ->
                                PhotoUploader.fromData(taskInfo.inputData)?.photoID in uploadIds
                            }
                            // Nothing is reported until each photo has a finished task.
                            if (!uploadTasks.map { taskInfo -> PhotoUploader.fromData(taskInfo.inputData)?.photoID }.containsAll(uploadIds)) return
                            val success = uploadTasks.filter { taskInfo -> taskInfo.state == TaskInfo.State.SUCCEEDED }
                            val fails = uploadTasks.filter { taskInfo -> taskInfo.state == TaskInfo.State.FAILED || taskInfo.state == TaskInfo.State.CANCELLED }
                            // A photo that went up carries the second answer of its upload (an ISM photo's), from the task's result.
                            val successUploadPhotos =  ArrayList(success.mapNotNull { taskInfo ->  PhotoUploader.fromData(taskInfo.inputData)?.also { photo ->
                                taskInfo.outputData.getString("result")?.let { r -> secondResponse(JSONObject(r)) }?.let { photo.secondResponse = it }
                            }})
                            // Failed or cancelled photos are rebuilt from task input only and
                            // carry no result data.
                            val failUploadPhotos =  ArrayList(fails.mapNotNull { taskInfo ->  PhotoUploader.fromData(taskInfo.inputData)})
                            listener.onUploadsDone(successUploadPhotos,failUploadPhotos)
                            // The observer removes itself once every photo's task has finished,
                            // so the listener is called once.
                            processed.removeObserver(this)
                        }
                    }
                })
            }

        }


    }


    @JvmStatic
    fun addTask(context: Context, uploadPhoto: UploadPhoto) {
        // Leaves the category unchanged and takes the non-forced path, so the request is expedited
        // and goes through enqueueSubject.
        addTask(context, uploadPhoto, "", false)
    }

    @JvmStatic
    fun addTask(
        context: Context,
        uploadPhoto: UploadPhoto,
        tag: String,
        forceReUpload: Boolean
    ) {
        // A null or empty cartID is only tracked; the upload is still built and enqueued.
        if (TextUtils.isEmpty(uploadPhoto.cartID)) {
            if(!wrongCartIdReported) {
              wrongCartIdReported = true
              val e = RuntimeException(" Wrong CartID")
              TrackRepository.trackError(" AndroidWrongCartID", e)
            }
        }

        Log.i("ImageUploadManager", "add task ${uploadPhoto.photoID}")
        // A non-empty tag overwrites the category on the caller's own photo object, and that
        // category then becomes the request's tag.
        if (!TextUtils.isEmpty(tag)) {
            uploadPhoto.category = tag
        }
        // The expedited flag is the inverse of forceReUpload: addTask(ctx, p, "", false) builds an
        // expedited request, while a forced re-upload is not expedited.
        val taskRequest =
            buildTaskRequest(
                uploadPhoto,
                data = PhotoUploader.toData(uploadPhoto),
                category = uploadPhoto.category,
                forced = !forceReUpload
            )
        // A forced re-upload goes through RequeueRunnable on the task manager's background
        // executor; an ordinary add is pushed onto enqueueSubject.
        if (forceReUpload) {
            val taskManager = TaskManager.obtainImpl(context)
            taskManager.taskExecutor.backgroundExecutor.execute(RequeueRunnable(taskManager, taskRequest))
        } else {
            TaskManager.obtainImpl(context).enqueueSubject.onNext(taskRequest)
        }

    }

    @JvmStatic
    fun buildTaskRequest(
        uploadPhoto: UploadPhoto,
        data: Data,
        category: String?,
        forced: Boolean
    ): TaskRequest {
        // The photoID is passed as the builder's second argument, the same ID that the queries and
        // cancelTask use.
        val requestBuilder = TaskRequest.Builder(ImageUpload::class.java, uploadPhoto.photoID)
        requestBuilder.setInputData(data)
        // A null category adds no tag, so cancelByTag and pruneByTags cannot reach that task.
        category?.let { requestBuilder.addTags(it) }
        requestBuilder.expedited = forced
        requestBuilder.setPriority(1)
        // Local photos get 5 attempts and every other source gets 10; the same check picks the
        // LOCAL or REMOTE category.
        requestBuilder.setMaxAttempts(if (uploadPhoto.photoSource == Source.Local) 5 else 10)
        requestBuilder.setCategory(if (uploadPhoto.photoSource == Source.Local) Categories.LOCAL else Categories.REMOTE)
        return TaskRequest(requestBuilder)
    }


    @JvmStatic
    fun addTaskList(context: Context, uploadPhotoList: MutableList<UploadPhoto>) {
        val taskRequestList = mutableListOf<TaskRequest>()
        // Every request here is expedited and tagged with the photo's own category; unlike
        // addTask, no cartID check is made.
        uploadPhotoList.forEach {
            Log.i("ImageUploadManager", "add task ${it.photoID}")
            taskRequestList.add(
                buildTaskRequest(
                    it,
                    PhotoUploader.toData(it),
                    it.category,
                    true
                )
            )
        }
        // An empty list never reaches enqueueAll.
        if (taskRequestList.size > 0) {
            TaskManager.obtainImpl(context).enqueueAll(taskRequestList)
        }
    }

    @JvmStatic
    fun cancelTask(context: Context, uploadId: String) {
        // Cancels one task by its photo ID, passing true as the second half of the pair.
        TaskManager.obtainImpl(context).cancelSubject.onNext(uploadId to true)
    }

    @JvmStatic
    fun cancelTagTask(context: Context, tag: String) {
        TaskManager.obtainImpl(context).cancelByTag(tag, true)
    }

    @JvmStatic
    fun cancelAllTask(context: Context) {
        // Covers the four upload tags; cancelAllUncompletedTask makes the same calls but passes
        // false.
        TaskManager.obtainImpl(context).cancelByTag("normal", true)
        TaskManagerImpl.getInstance(context).cancelByTag("calendar", true)
        TaskManagerImpl.getInstance(context).cancelByTag("mydeals", true)
        TaskManagerImpl.getInstance(context).cancelByTag("holidaycard", true)
    }

    @JvmStatic
    fun cancelAllUncompletedTask(context: Context) {
        TaskManager.obtainImpl(context).cancelByTag("normal", false)
        TaskManagerImpl.getInstance(context).cancelByTag("calendar", false)
        TaskManagerImpl.getInstance(context).cancelByTag("mydeals", false)
        TaskManagerImpl.getInstance(context).cancelByTag("holidaycard", false)
    }

    @JvmStatic
    fun pruneUploadTask(context: Context) {
        // Prunes the same four tags that pruneNormalUploadTask and pruneMyDealsUploadTask split
        // between them.
        TaskManager.obtainImpl(context).pruneByTags("normal")
        TaskManagerImpl.getInstance(context).pruneByTags("calendar")
        TaskManagerImpl.getInstance(context).pruneByTags("mydeals")
        TaskManagerImpl.getInstance(context).pruneByTags("holidaycard")
    }

    @JvmStatic
    fun pruneNormalUploadTask(context: Context) {
        TaskManager.obtainImpl(context).pruneByTags("normal")
    }

    @JvmStatic
    fun pruneMyDealsUploadTask(context: Context) {
        // Together with pruneNormalUploadTask this covers the same four tags as pruneUploadTask.
        TaskManager.obtainImpl(context).pruneByTags("calendar")
        TaskManagerImpl.getInstance(context).pruneByTags("mydeals")
        TaskManagerImpl.getInstance(context).pruneByTags("holidaycard")
    }

    @JvmStatic
    fun getSuccessfulTask(context: Context, uploadList: MutableList<UploadPhoto>): MutableList<UploadPhoto> {
        val successTaskList = mutableListOf<UploadPhoto>()
        // Returns a fresh list filled by the private overload; an empty input gives an empty list.
        getSuccessfulTask(context,uploadList,successTaskList)
        return successTaskList
    }

    @JvmStatic
    fun getNormalListener(): ImageUploadListener? =
        normalListeners[AppInfo.getRealAppName()]

    @JvmStatic
    fun getMyDealsListener(): ImageUploadListener? =
        myDealsListeners[AppInfo.getRealAppName()]

    /** The second answer of a photo's upload (an ISM photo's) that its task's result holds, when it holds one. */
    private fun secondResponse(result: JSONObject): JSONObject? =
        result.optString("second_response").takeIf { it.isNotEmpty() }?.let { JSONObject(it) }

    /**
     * Fills successTaskList with photos decoded by PhotoUploader.fromData from each succeeded
     * task's input, not the objects passed in uploadList, and copies the fields of the task's JSON
     * result onto each.
     */
    @JvmStatic
    private fun getSuccessfulTask(
        context: Context,
        uploadList: MutableList<UploadPhoto>,
        successTaskList: MutableList<UploadPhoto>
    ) {
        val uploadIdList = mutableListOf<String>().apply {
            this.addAll(uploadList.map { it.photoID })
        }
        // An empty upload list skips the task lookup entirely.
        if (uploadIdList.isNotEmpty()) {
            val map = TaskDataHelper.getSuccessfulTask(
                TaskManager.obtainImpl(context),
                uploadIdList
            )
            map.forEach {
                val uploadPhoto = PhotoUploader.fromData(it.inputData)

                val resultData = it.outputData.getString("result")

                // Tasks with no "result" string are left out of the list even though they
                // succeeded.
                resultData?.also { d ->
                    val dataJson = JSONObject(d)
                    // optString returns "" for a missing key, so a result without datetime, guid,
                    // expiry key or backup_url sets those fields to empty strings.
                    uploadPhoto?.uploadedCompleteTime = dataJson.optString("datetime")
                    uploadPhoto?.guid = dataJson.optString("guid")
                    uploadPhoto?.pbExpiredKey =  dataJson.optString("pb_photo_upload_expired_key")
                    uploadPhoto?.uriFallBack = dataJson.optString("backup_url")

                    // fileName is replaced only when the result holds a non-empty value, so the
                    // name decoded from task input is kept otherwise.
                    if (!TextUtils.isEmpty(dataJson.optString("fileName"))) {
                        uploadPhoto?.fileName = dataJson.optString("fileName")
                    }
                    secondResponse(dataJson)?.let { uploadPhoto?.secondResponse = it }
                    successTaskList.add(uploadPhoto!!)
                }
            }

        }
    }

    @JvmStatic
    fun showUploadProgress(
        activity: Activity,
        uploadList: MutableList<UploadPhoto>,
        listener: ImageUploadDoneListener?
    ) {
        // Passes null params, so the progress screen is opened without CAN_BACK_WHEN_UPLOADING.
        showUploadProgress(activity, uploadList, null, listener)
    }


    @JvmStatic
    fun showUploadProgress(
        activity: Activity,
        uploadList: MutableList<UploadPhoto>,
        params: ShowUploadParams?,
        listener: ImageUploadDoneListener?
    ) {
        val uploadIdList = mutableListOf<String>().apply {
            this.addAll(uploadList.map { it.photoID })
        }

        // track the size of the upload list, and its ids when it is small enough
        val eHashMap = HashMap<String, Any>()
        eHashMap.put("uploadListSize", uploadIdList.size)
        // The cutoff keeps large payloads out: with 100 IDs the list is sent, with 101 only the
        // size is.
        if (uploadIdList.size <= 100) {
            eHashMap.put("uploadList", uploadIdList)
        }
        // Tracking happens before the listener check, so it runs even when the listener is null
        // and nothing else is done.
        TrackRepository.trackClientEventWithParams("UploadProgressList", eHashMap,null);



        Log.i("ImageUploadManager", "showUploadProgress")
        listener?.also {

            // The listener is stored before the empty check, so imageUploadDoneListener returns it
            // even when the list is empty.
            doneListener = it
            if (uploadList.isEmpty()) {
                it.onUploadFailed()
                Log.i("ImageUploadManager", "upload list is empty")
                return
            }

            uploadPhotos.clear()
            uploadPhotos.addAll(uploadList)
            // The map step runs on the io thread because of subscribeOn; it returns true when no
            // progress screen is needed and false when one must be shown.
            Observable.just(activity).map { rxActivity ->
                val unCompleteUploadList = mutableListOf<UploadPhoto>()
                uploadList.forEach {
                    if (!it.isUploadComplete) {
                        unCompleteUploadList.add(it)
                    }
                }
                // Unfinished photos are enqueued before their status is read, and an empty list
                // enqueues nothing.
                addTaskList(activity, unCompleteUploadList)
                if (unCompleteUploadList.size > 0) {
                    Log.i("ImageUploadManager", "has unComplete photo")
                    // Status is checked only for fewer than 200 pending photos; with 200 or more
                    // the progress screen is always opened.
                    if (unCompleteUploadList.size < 200) {
                        val taskMap = TaskDataHelper.getTasksStatus(TaskManager.obtainImpl(rxActivity), unCompleteUploadList.map { it.photoID })
                        // Any state other than SUCCEEDED returns false at once; with states
                        // SUCCEEDED, SUCCEEDED and RUNNING the screen opens. An empty status map
                        // passes this loop and gives true.
                        taskMap.forEach { (_, u) ->
                            if (u != TaskInfo.State.SUCCEEDED) {
                                return@map false
                            }
                        }
                        // every pending task has already succeeded, so deliver their results to the listeners again
                        Log.i("ImageUploadManager", "the unComplete photo in SUCCEEDED list, but not call upload finished")
                        Log.i("ImageUploadManager", "it always caused by the deletion of photos without cancel task")
                        notifyTheNoCompleteListAgain(unCompleteUploadList, activity)
                        return@map true
                    } else {
                        return@map false
                    }
                }
                // Reached when every photo was already complete, so no upload is pending.
                return@map true

            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
                // The true path calls onUploadFailed and opens no screen, both when all photos
                // were complete and after the listeners were notified again.
                if (it) {
                    Log.i("ImageUploadManager", "memory find all task")
                    listener.onUploadFailed()
                } else {
                    Log.i("ImageUploadManager", "memory cache can't find")
                    val intent = Intent(activity, UploadProgressActivity::class.java).apply {
                        // The my-deals flag is copied from the calling activity's intent and
                        // defaults to false.
                        activity.intent?.also { myIntent ->
                            this.putExtra(
                                "INTENT_PARAM_FROM_MYDEALS",
                                myIntent.getBooleanExtra("INTENT_PARAM_FROM_MYDEALS", false)
                            )
                        }
                        // Any non-null params sets the extra to true; none of the params fields
                        // are read.
                        params?.also {
                            this.putExtra("CAN_BACK_WHEN_UPLOADING", true)
                        }
                    }
                    activity.startActivity(intent)
                }
            }, {
                // Errors are only logged, and the listener is not called on that path.
                Log.w("ImageUploadManager", "showUploadProgress error", it)
            }, {})

        }
    }


    /**
     * Called from the io-thread map step, so onPhotoUploaded runs off the main thread.
     */
    private fun notifyTheNoCompleteListAgain(
        unCompleteUploadList: MutableList<UploadPhoto>,
        activity: Activity
    ) {
        val uploadIdList = mutableListOf<String>().apply {
            this.addAll(unCompleteUploadList.map { it.photoID })
        }

        // Only succeeded tasks with a "result" string reach a listener; the others are skipped.
        if (uploadIdList.isNotEmpty()) {
            val map = TaskDataHelper.getSuccessfulTask(
                TaskManager.obtainImpl(activity),
                uploadIdList
            )
            map.forEach {
                val uploadPhoto = PhotoUploader.fromData(it.inputData)

                val resultData = it.outputData.getString("result")

                resultData?.also { d ->
                    val dataJson = JSONObject(d)
                    Log.w("ImageUploadManager","notifyTheNoCompleteListAgain: ${dataJson.toString()}")

                    // The category "normal" goes to the normal listener, and any other category,
                    // including null, goes to the my-deals listener of the current app name.
                    if(uploadPhoto?.category == "normal") {
                       getNormalListener()?.onPhotoUploaded(uploadPhoto ,dataJson)
                    }else{
                        getMyDealsListener()?.onPhotoUploaded(uploadPhoto ,dataJson)
                    }
                }
            }

        }
    }

    /**
     * Holds the listener from the latest showUploadProgress call that had one, and is null until
     * such a call.
     */
    @JvmStatic
    val imageUploadDoneListener:ImageUploadDoneListener?
        get() = doneListener

}
