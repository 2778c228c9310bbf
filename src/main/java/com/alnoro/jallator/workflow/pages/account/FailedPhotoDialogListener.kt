/*
 * Handles a dialog button click in one of two setups picked by the constructor: for a
 * ChangePasswordFragment it may navigate back, and for an UploadProgressActivity it removes failed
 * upload tasks from ImageUploadManager's global list and hands them to a registered listener. The
 * calendarOnly flag selects the calendar path, which passes the failures as one batch, or the
 * normal path, which passes them one by one. The listener's answers decide whether the activity
 * finishes or removes its observer and observes upload tasks again.
 */
package com.alnoro.jallator.workflow.pages.account

import android.content.DialogInterface
import android.view.View
import com.alnoro.wrenda.commonlibrary.base.IBackPressable
import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.alnoro.wrenda.commonlibrary.model.APP_NAME
import com.alnoro.wrenda.commonlibrary.tools.Log
import com.zalrolix.fplib.upload.imageupload.ImageUploadManager
import com.zalrolix.fplib.upload.imageupload.UploadPhoto
import com.zalrolix.fplib.upload.imageupload.UploadProgressActivity

class FailedPhotoDialogListener : DialogInterface.OnClickListener {
    /**
     * kind records which constructor ran, 0 for the fragment form and 1 for the activity form, and
     * onClick casts target back to the matching type.
     */
    private var kind: Int
    private val target: Any
    constructor(fragment: ChangePasswordFragment, calendarOnly: Boolean) {
        kind = 0
        target = fragment
        this.calendarOnly = calendarOnly
    }

    constructor(calendarOnly: Boolean, activity: UploadProgressActivity) {
        kind = 1
        this.calendarOnly = calendarOnly
        target = activity
    }

    /**
     * Declared after the constructors but assigned in both, so it is set before onClick runs.
     */
    private val calendarOnly: Boolean
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> {
                val context = (target as ChangePasswordFragment).activity
                // Back navigation happens only when calendarOnly is true and the host activity
                // implements IBackPressable; this path does not dismiss the dialog itself.
                if (calendarOnly && context is IBackPressable) {
                    (context as IBackPressable?)!!.onBackPressedV2()
                }
            }
            else -> {
                val activity = target as UploadProgressActivity
                val uploadPhotos = activity.uploadPhotos
                val uploadObserver = activity.uploadObserver
                // uploadPhotos must be non-null here, as both loops below assert it.
                dialog!!.dismiss()
                if (calendarOnly) {
                    val failedCalendarPhotos = ArrayList<UploadPhoto>()
                    for (task in uploadPhotos!!) {
                        // A negative uploadProgress marks a failed task; only tasks in category
                        // "calendar" are collected.
                        if (task.uploadProgress < 0 && task.category == "calendar") {
                            failedCalendarPhotos.add(task)
                        }
                    }
                    if (failedCalendarPhotos.size > 0) {
                        for (task in failedCalendarPhotos) {
                            // Global entries are matched by itemID and only the first match is
                            // removed; a missing entry is just logged.
                            val taskToDelete = ImageUploadManager.uploadPhotos.firstOrNull { t -> t.itemID == task.itemID }
                            if (taskToDelete != null) {
                                ImageUploadManager.uploadPhotos.remove(taskToDelete)
                            }
                            Log.d("ImageUploadManager", "delete failed photo " + task.itemID)
                        }
                        val listener = ImageUploadManager.getMyDealsListener()
                        // The whole batch goes to the deals listener in one call; true finishes
                        // the activity, while false or no listener removes the observer and
                        // observes upload tasks again.
                        if (listener?.handleBatch(failedCalendarPhotos, activity) == true) {
                            activity.uploadData?.removeObserver(uploadObserver)
                            activity.finish()
                        } else {
                            activity.uploadData?.removeObserver(uploadObserver)
                            activity.observeUploadTasks()
                        }
                    }
                } else {
                    val failedPhotos: MutableList<UploadPhoto> = ArrayList()
                    for (task in uploadPhotos!!) {
                        if (task.uploadProgress < 0 && task.category == "normal") {
                            failedPhotos.add(task)
                        }
                    }
                    if (failedPhotos.size > 0) {
                        var uploadAdded = false
                        var hasFailed = false
                        // Each failure goes to the normal listener separately; any true sets
                        // uploadAdded, any false or missing listener sets hasFailed, so both can
                        // be set, e.g. results true then false still finish the activity because
                        // uploadAdded is checked first.
                        for (task in failedPhotos) {
                            val taskToDelete = ImageUploadManager.uploadPhotos.firstOrNull { t -> t.itemID == task.itemID }
                            if (taskToDelete != null) {
                                ImageUploadManager.uploadPhotos.remove(taskToDelete)
                            }
                            Log.d("ImageUploadManager", "delete failed photo " + task.itemID)
                            val listener = ImageUploadManager.getNormalListener()
                            if (listener?.handlePhoto(task, activity) == true) {
                                uploadAdded = true
                            } else {
                                hasFailed = true
                            }
                        }
                        if (uploadAdded) {
                            if (AppInfo.getAppName() == APP_NAME.PhotoBooks) {
                                activity.uploadData?.removeObserver(uploadObserver)
                                ImageUploadManager.getNormalListener()
                            }
                            activity.finish()
                        } else if (hasFailed) {
                            activity.uploadData?.removeObserver(uploadObserver)
                            activity.observeUploadTasks()
                        }
                    }
                }
                // The bottom action bar is hidden after both paths, including when no failed tasks
                // were found.
                activity.bottomActionBar?.visibility =
                    View.GONE
            }
        }
    }
}
