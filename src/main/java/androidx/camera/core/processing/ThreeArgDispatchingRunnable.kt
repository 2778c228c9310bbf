/*
 * Runs one of five actions chosen by an integer case code, casting three untyped arguments to the
 * types that action needs only when run() executes. The constructor takes the case code second and
 * stores first, second and third in b, c and d, which each branch reads. The branches report a DRM
 * error to a listener, show a yes/no dialog, scale an image to its root width, refresh a gallery
 * and post follow-up work, or move a task record from enqueued to running.
 */
package androidx.camera.core.processing

import android.content.Context
import android.graphics.Matrix
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.media3.exoplayer.drm.DrmSessionEventListener

import com.google.mlkit.vision.text.TwoArgDispatchingRunnable
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPhotoBookFragment
import com.zalrolix.fpie.R
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.gallerylib.databinding.GDialogSelectedGalleryBinding
import com.zalrolix.gallerylib.fragment.SelectedGalleryDialog
import com.zalrolix.taskmanager.TaskInfo
import com.zalrolix.taskmanager.impl.TaskerWrapper
import com.zalrolix.taskmanager.impl.datastore.TaskSpecDao

import app.dialogs.DialogClickHandler


import kotlin.jvm.internal.Ref


/**
 * Runnable that runs the action selected by [a], taking its arguments from [b], [c] and [d]. Kinds
 * that no caller builds and whose bodies stand in the libraries (WorkManager, AppsFlyer, Firebase
 * sessions, ExoPlayer) or name classes of another version are left out.
 */
class ThreeArgDispatchingRunnable : Runnable {
    @JvmField
    val a: Int
    @JvmField
    val b: Any?
    @JvmField
    val d: Any?
    @JvmField
    val c: Any?

    constructor(first: Any?, caseId: Int, second: Any?, third: Any?) {
        this.a = caseId
        this.b = first
        this.c = second
        this.d = third
    }

    override fun run() {
        // Arguments are not checked until here: if they do not match the chosen branch's types,
        // the cast throws ClassCastException at run time rather than at construction. Any code
        // other than 4, 24, 26 or 28 falls through to the task-state branch.
        when (a) {
            4 -> {
                val eventDispatcher = (b as DrmSessionEventListener.EventDispatcher)
                val listener = c as DrmSessionEventListener
                val exception = d as java.lang.Exception
                // The error is reported together with the dispatcher's window index and media
                // period id.
                listener.onDrmSessionManagerError(eventDispatcher.windowIndex, eventDispatcher.mediaPeriodId, exception)
            }
            24 -> {
                val type = c as SelectPhotoPicker.PhotoWillSelectReturnType
                val callback = d as DialogClickHandler
                val activity = this.b as FragmentActivity
                val builder = AlertDialog.Builder(activity)
                val title = type.dialogTitle
                // The title is set only when it is non-null, while the message is always set.
                title?.let(builder::setTitle)
                builder.setMessage(type.dialogMessage)
                builder.setPositiveButton(
                    activity.getString(R.string.TXT_YES),
                    callback
                )
                // A null listener means the No button only dismisses the dialog.
                builder.setNegativeButton(activity.getString(R.string.TXT_NO), null)

                builder.create()

                // Colours are applied after show() because the dialog's buttons exist only once it
                // is shown. Here -1 and -2 are the positive and negative button ids.
                builder.show().also {
                    it.getButton(-1).setTextColor(
                        ContextCompat.getColor(
                            activity as Context,
                            R.color.colorPrimary
                        )
                    )
                    it.getButton(-2).setTextColor(
                        ContextCompat.getColor(
                            activity as Context,
                            R.color.colorPrimary
                        )
                    )
                }
            }
            26 -> {
                val bitmapProcessCallback = this.b as CALPhotoBookFragment
                val result = c as IntArray
                val imageView = d as ImageView
                // A uniform scale makes the image width match the root view's measured width. For
                // example, a 1080 px root and a result[0] of 540 give a scale of 2.0. Before
                // layout, measuredWidth is 0, so the scale is 0.
                val scale = bitmapProcessCallback.rootView.measuredWidth.toFloat() / result[0]
                // MATRIX is needed for imageMatrix to take effect, since other scale types ignore
                // it.
                imageView.scaleType = ImageView.ScaleType.MATRIX
                val mx = Matrix()
                mx.postScale(scale, scale)
                imageView.imageMatrix = mx
            }
            28 -> {
                val maxGallerySize = c as GDialogSelectedGalleryBinding
                val mCurrentIndex = d as Ref.IntRef
                val vb = this.b as SelectedGalleryDialog
                vb.galleryAdapter.notifyDataSetChanged()
                // Posting to the pager queues the follow-up behind work already waiting on the
                // main thread, so it runs after this refresh call returns.
                maxGallerySize.vpGallery.post(
                    TwoArgDispatchingRunnable(
                        24,
                        maxGallerySize,
                        mCurrentIndex
                    )
                )
            }
            else -> {
                val dao = b as TaskSpecDao
                val taskerWrapper = c as TaskerWrapper
                val ignore = d as Ref.BooleanRef
                taskerWrapper.taskSpecId.let {
                    // Only an ENQUEUED task is claimed: its state becomes RUNNING, its update time
                    // is stamped, and the shared flag is set true. Any other state leaves the
                    // record and the flag unchanged.
                    if (dao.getState(it) === TaskInfo.State.ENQUEUED) {
                        dao.updateState(TaskInfo.State.RUNNING, it)
                        dao.setUpdateTime(System.currentTimeMillis(), it)
                        ignore.element = true
                    }
                }
            }
        }

    }
}
