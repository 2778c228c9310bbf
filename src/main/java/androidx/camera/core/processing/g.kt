package androidx.camera.core.processing

import android.content.Context
import android.content.Intent
import android.graphics.Matrix
import android.os.Bundle
import android.text.Layout
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.media3.common.Format
import androidx.media3.common.util.Util
import androidx.media3.exoplayer.DecoderReuseEvaluation
import androidx.media3.exoplayer.audio.AudioRendererEventListener
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.video.VideoRendererEventListener
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Logger
import androidx.work.impl.ExecutionListener
import androidx.work.impl.Processor
import androidx.work.impl.WorkerWrapper
import androidx.work.impl.model.WorkSpecKt

import com.appsflyer.internal.AFa1ySDK
import com.appsflyer.internal.AFd1wSDK
import com.appsflyer.internal.AFi1aSDK
import com.appsflyer.internal.AFj1sSDK
import com.dropbox.core.android.AuthActivity
import com.facebook.appevents.iap.InAppPurchaseAutoLogger
import com.facebook.appevents.iap.InAppPurchaseUtils
import com.facebook.bolts.CancellationToken
import com.facebook.bolts.Task
import com.facebook.bolts.TaskCompletionSource
import com.facebook.login.CustomTabLoginMethodHandler
import com.facebook.login.LoginClient
import com.facebook.login.NativeAppLoginMethodHandler
import com.google.android.gms.common.util.BiConsumer
import com.google.common.util.concurrent.ListenableFuture
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore
import com.google.firebase.perf.session.PerfSession
import com.google.firebase.perf.session.SessionManager
import com.google.firebase.perf.transport.TransportManager
import com.google.firebase.perf.v1.ApplicationProcessState
import com.google.firebase.perf.v1.GaugeMetric
import com.google.firebase.perf.v1.NetworkRequestMetric
import com.google.firebase.perf.v1.TraceMetric
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.google.firebase.remoteconfig.internal.ConfigGetParameterHandler
import com.google.mlkit.vision.text.a_2
import com.microsoft.clarity.managers.LiveSessionManager
import com.microsoft.clarity.utils.EntryPoint
import com.alnoro.jallator.tools.PersistData
import com.alnoro.jallator.workflow.pages.orderconfirm.OrderConfirmActivity
import com.alnoro.jallator.workflow.pages.orderconfirm.OrderConfirmOverlayDialog
import com.alnoro.jallator.workflow.pages.shoppingcart.EditBackCaptionLivePreview
import com.alnoro.jallator.workflow.pages.shoppingcart.LivePreviewCaptionActivity
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.calendar.workflow.pages.designphotobook.CALPhotoBookFragment
import com.zalrolix.fpie.R
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.gallerylib.bean.GallerySource
import com.zalrolix.gallerylib.databinding.GDialogSelectedGalleryBinding
import com.zalrolix.gallerylib.exp.dp2px
import com.zalrolix.gallerylib.fragment.GallerysFragment
import com.zalrolix.gallerylib.fragment.SelectedGalleryDialog
import com.zalrolix.screens.mydeals.upsell.product.custommessage.CustomEditText
import com.zalrolix.taskmanager.TaskInfo
import com.zalrolix.taskmanager.impl.TaskerWrapper
import com.zalrolix.taskmanager.impl.datastore.TaskSpecDao

import app.dialogs.DialogClickHandler

import java.nio.charset.Charset
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException

import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref

import org.json.JSONArray
import org.json.JSONObject

/**
 * Runnable that runs the action selected by [a], taking its arguments from [b], [c] and [d].
 */
class g : Runnable {
    /**
     * Picks the branch in run(). Each constructor sets it once, and any value outside 0 to 28
     * falls through to the task-state branch at the end.
     */
    @JvmField
    val a: Int
    @JvmField
    val b: Any?
    @JvmField
    val d: Any?
    @JvmField
    val c: Any?

    constructor(sdk: AFj1sSDK?, task: AFi1aSDK?, runnable: Runnable?) {
        // Fixed selector 9. The runnable is stored in c and the task in d, which is the order
        // branch 9 reads them back.
        this.a = 9
        this.b = sdk
        this.c = runnable
        this.d = task
    }

    // owner is not used; it only tells this overload apart.
    constructor(editText: CustomEditText?, cursor: Ref.IntRef?, lastText: Ref.ObjectRef<Any?>?, owner: EditBackCaptionLivePreview?) {
        // Fixed selector 25. The cursor goes to c and the last text to d, matching the casts in
        // branch 25.
        this.a = 25
        this.b = editText
        this.c = cursor
        this.d = lastText
    }

    /**
     * General form: caseId selects the branch and first, second, third land in b, c, d in that
     * order. Callers must pass the types that branch casts to, or run() throws ClassCastException.
     */
    constructor(first: Any?, caseId: Int, second: Any?, third: Any?) {
        this.a = caseId
        this.b = first
        this.c = second
        this.d = third
    }

    override fun run() {
        when (a) {
            0 -> {
                val dSP = b as DefaultSurfaceProcessor
                // Exactly one of the two runnables runs, c when j is set and d otherwise.
                if (dSP.j) {
                    (c as Runnable).run()
                } else {
                    (d as Runnable).run()
                }
            }
            1 -> {
                val entry = d as Map.Entry<*, *>
                (b as SurfaceProcessorNode).a(
                    c as SurfaceEdge,
                    entry
                )
            }
            2 -> {
                val dSP = b as DualSurfaceProcessor
                if (dSP.f) {
                    (c as Runnable).run()
                } else {
                    (d as Runnable).run()
                }
            }
            3 -> {
                val listener = c as Format
                val decorate = d as DecoderReuseEvaluation
                val eventDispatcher = b as AudioRendererEventListener.EventDispatcher
                // castNonNull does no check, so a null listener shows up as a NullPointerException
                // on this call.
                Util.castNonNull(eventDispatcher.listener).onAudioInputFormatChanged(listener, decorate)
            }
            4 -> {
                val eventDispatcher = (b as DrmSessionEventListener.EventDispatcher)
                val listener = c as DrmSessionEventListener
                val exception = d as java.lang.Exception
                listener.onDrmSessionManagerError(eventDispatcher.windowIndex, eventDispatcher.mediaPeriodId, exception)
            }
            5 -> {
                val listener = c as Format
                val decorate = d as DecoderReuseEvaluation
                val eventDispatcher = b as VideoRendererEventListener.EventDispatcher
                Util.castNonNull(eventDispatcher.listener).onVideoInputFormatChanged(listener, decorate)
            }
            6 -> {
                val p = b as Processor
                val future = c as ListenableFuture<*>
                val wrapper = d as WorkerWrapper

                // Interruption or a failed future both count as reschedule = true. A null result
                // throws NullPointerException from the non-null assertion before the lock is
                // taken.
                val reschedule = try {
                    (future.get() as Boolean?)!!
                } catch (unused: InterruptedException) {
                    true
                } catch (unused: ExecutionException) {
                    true
                }

                // Removal, logging and listener calls all run while p.k is held, so every listener
                // is called with that lock held.
                synchronized(p.k) {
                    val workSpec = wrapper.d
                    val id = WorkSpecKt.generationalId(workSpec)
                    val workSpecId = id.workSpecId

                    // Identity check: the entry is removed only while it still maps to this
                    // wrapper, so another wrapper stored under the same id stays in place.
                    if (p.d(workSpecId) === wrapper) {
                        p.c(workSpecId)
                    }

                    Logger.get().a(Processor.l, p.javaClass.getSimpleName() + " " + workSpecId + " executed; reschedule = " + reschedule)

                    // Every listener gets the same generational id and reschedule flag.
                    for (next in p.j as ArrayList<ExecutionListener>) {
                        next.onExecuted(id, reschedule)
                    }
                }
            }
            7 -> {
                AFa1ySDK.h(b as AFa1ySDK, c as Context?, d as Intent?)
            }
            8 -> {
                AFd1wSDK.d(b as AFd1wSDK, c as Throwable?, d as String?)
            }
            9 -> {
                val runnable = c as Runnable
                val task = d as AFi1aSDK
                val sdk = this.b as AFj1sSDK
                AFj1sSDK.d(sdk, task, runnable)
            }
            10 -> {
                val intent = c as Intent
                val intentId = (d as String)
                val authActivity = this.b as AuthActivity
                AuthActivity.a(authActivity, intent, intentId)
            }
            11 -> {
                val clientRef = this.b as Ref.ObjectRef<*>
                val billingClientVersion = this.c as InAppPurchaseUtils.BillingClientVersion
                val context = this.d as Context
                InAppPurchaseAutoLogger.a(clientRef, billingClientVersion, context)
            }
            12 -> {
                val cancellationToken = b as CancellationToken
                val taskCompletionSource = c as TaskCompletionSource<*>
                val function = this.d as Callable<*>
                Task.Companion.a(
                    cancellationToken,
                    taskCompletionSource,
                    function
                )
            }
            13 -> {
                val request = c as LoginClient.Request
                val bundle = this.d as Bundle
                val customTabLoginMethodHandler = this.b as CustomTabLoginMethodHandler
                CustomTabLoginMethodHandler.a(
                    customTabLoginMethodHandler,
                    request,
                    bundle
                )
            }
            14 -> {
                val nativeAppLoginMethodHandler = this.b as NativeAppLoginMethodHandler
                val request = c as LoginClient.Request
                val bundle = d as Bundle
                NativeAppLoginMethodHandler.a(
                    nativeAppLoginMethodHandler,
                    request,
                    bundle
                )
            }
            15 -> {
                val crashlyticsCore = this.b as CrashlyticsCore
                val exception = c as Throwable
                val customAttributes = this.d as Map<*, *>
                CrashlyticsCore.i(
                    crashlyticsCore,
                    exception,
                    customAttributes
                )
            }
            16 -> {
                val context = c as Context
                val perfSession = this.d as PerfSession
                val sessionManager = this.b as SessionManager
                SessionManager.a(sessionManager, context, perfSession)
            }
            17 -> {
                val gaugeMetric = c as GaugeMetric
                val applicationProcessState = this.d as ApplicationProcessState
                val transportManager = this.b as TransportManager
                TransportManager.f(
                    transportManager,
                    gaugeMetric,
                    applicationProcessState
                )
            }
            18 -> {
                val transportManager = b as TransportManager
                val traceMetric = this.c as TraceMetric
                val applicationProcessState = this.d as ApplicationProcessState
                TransportManager.c(
                    transportManager,
                    traceMetric,
                    applicationProcessState
                )
            }
            19 -> {
                val transportManager = b as TransportManager
                val networkRequestMetric = c as NetworkRequestMetric
                val applicationProcessState = this.d as ApplicationProcessState
                TransportManager.d(
                    transportManager,
                    networkRequestMetric,
                    applicationProcessState
                )
            }
            20 -> {
                val value = this.b as BiConsumer<String?, ConfigContainer?>
                val key = this.c as String?
                val configContainer = this.d as ConfigContainer
                val charset: Charset = ConfigGetParameterHandler.FRC_BYTE_ARRAY_ENCODING
                value.accept(key, configContainer)
            }
            21 -> {
                val sourceCallback = this.b as Function0<*>
                val offsetCallback = this.c as Function1<*, *>
                val reviewCallback = this.d as Function0<*>
                EntryPoint.a.run(
                    sourceCallback,
                    false,
                    offsetCallback,
                    reviewCallback
                )
            }
            22 -> {
                val liveSessionManager = this.b as LiveSessionManager
                val path = c as String
                val content = d as ByteArray
                // This action always fails.
                throw NullPointerException()
            }
            23 -> {
                val hostActivity = b as OrderConfirmActivity
                val text = c as String
                val activity = d as OrderConfirmActivity
                val overlayDialog = OrderConfirmOverlayDialog(activity, text)
                overlayDialog.setCancelable(true)
                // The dialog is built either way, but it is shown and the history written only
                // while the host activity is not finishing.
                if (!hostActivity.isFinishing) {
                    hostActivity.viewModel
                    // Append the shown url to the stored PO url history
                    if (text.isNotEmpty()) {
                        try {
                            // History is a JSON array of {"url": ...} objects, and a missing or
                            // empty value starts a new array. Each call appends, so a repeated url
                            // is stored again.
                            val history = PersistData.instance().store.getString("orderconfirm_po_url_history", null)
                            val array = if (!history.isNullOrEmpty()) JSONArray(history) else JSONArray()
                            val entry = JSONObject()
                            entry.put("url", text)
                            array.put(entry)
                            PersistData.instance().putString("orderconfirm_po_url_history", array.toString())
                        } catch (e: Exception) {
                            // A parse or store failure is only logged; the dialog is still shown.
                            LoggerUtil.logException("exception", e)
                        }
                    }
                    overlayDialog.show()
                }
            }
            24 -> {
                val type = c as SelectPhotoPicker.PhotoWillSelectReturnType
                val callback = d as DialogClickHandler
                val activity = this.b as FragmentActivity
                val builder = AlertDialog.Builder(activity)
                val title = type.dialogTitle
                // The title is set only when non-null, while the message is always set.
                title?.let(builder::setTitle)
                builder.setMessage(type.dialogMessage)
                builder.setPositiveButton(
                    activity.getString(R.string.TXT_YES),
                    callback
                )
                builder.setNegativeButton(activity.getString(R.string.TXT_NO), null)

                builder.create()

                builder.show().also {
                    // -1 and -2 are the positive and negative button ids. Buttons exist only once
                    // the dialog is shown, which is why the colours are set after show().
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
            25 -> {
                val editText = b as CustomEditText
                val cursor = c as Ref.IntRef
                val lastText = d as Ref.ObjectRef<Any?>
                // Layout is null before the view has been laid out. The line check is then skipped
                // and the current text becomes the new last text.
                val layout: Layout? = editText.layout
                // Over the line limit: restore the last accepted text and cursor
                if (layout != null && layout.lineCount > LivePreviewCaptionActivity.MAX_CAPTION_LINES) {
                    // The saved cursor is read before setText replaces the contents.
                    val selection = cursor.element
                    editText.setText(lastText.element as CharSequence?)
                    // setSelection throws when the saved cursor is past the end of the restored
                    // text. That failure is logged and the restored text stays.
                    runCatching {
                        editText.setSelection(selection)
                    }.exceptionOrNull()?.let {
                        LoggerUtil.logException(it)
                    }
                } else {
                    lastText.element = editText.text.toString()
                }
            }
            26 -> {
                val bitmapProcessCallback = this.b as CALPhotoBookFragment
                val result = c as IntArray
                val imageView = d as ImageView
                // Fits the image to the root width on both axes, for example 1080 / 540 = 2.0.
                // Float division means a zero result[0] gives an infinite scale rather than an
                // exception.
                val scale = bitmapProcessCallback.rootView.measuredWidth.toFloat() / result[0]
                // imageMatrix only takes effect with the MATRIX scale type.
                imageView.scaleType = ImageView.ScaleType.MATRIX
                val mx = Matrix()
                mx.postScale(scale, scale)
                imageView.imageMatrix = mx
            }
            27 -> {
                val currentCall = c as GallerysFragment
                val data = d as List<GallerySource?>
                val galleryListView = this.b as RecyclerView

                // Nothing is padded or scrolled once the list is detached from its window.
                if (galleryListView.isAttachedToWindow()) {
                    currentCall.let {
                        it.getViewBinding()?.rvGallerySource?.let {
                            val baseOffset = dp2px(12f)
                            val width = it.width
                            // Width is 0 before layout, and the padding is then left as it was.
                            if (width > 0) {
                                // Centres the content using half of the unused width on each side,
                                // never less than 12dp. For example, width 1000 and range 600 give
                                // 200, while a range of 1000 or more gives 12dp.
                                val offset = ((width - it.computeHorizontalScrollRange()) / 2).coerceAtLeast(baseOffset)
                                it.setPadding(offset, it.getPaddingTop(), offset, it.getPaddingBottom())
                            }
                        }
                    }

                    // Index of the first selected source, where -1 means none and no scroll
                    // happens. A null element throws from the non-null assertion.
                    var selectPosition = -1
                    var index = 0
                    for (indexOfFirst in data as Iterable<GallerySource?>) {
                        if (indexOfFirst!!.isSelected) {
                            selectPosition = index
                            break
                        }
                        index++
                    }
                    if (selectPosition >= 0) {
                        galleryListView.scrollToPosition(selectPosition)
                    }
                }
            }
            28 -> {
                val maxGallerySize = c as GDialogSelectedGalleryBinding
                val mCurrentIndex = d as Ref.IntRef
                val vb = this.b as SelectedGalleryDialog
                // The follow-up is posted to vpGallery, so it runs on a later pass of the message
                // queue, after this refresh.
                vb.galleryAdapter.notifyDataSetChanged()
                maxGallerySize.vpGallery.post(
                    a_2(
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
                    // Only an ENQUEUED task moves to RUNNING and gets a new update time. ignore is
                    // set only in that case and is left as it was for any other state.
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
