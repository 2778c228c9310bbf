package androidx.camera.core.processing

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.Typeface
import android.media.AudioTrack
import android.os.Handler
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.camera.core.DynamicRange
import androidx.camera.core.processing.concurrent.DualSurfaceProcessor
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MediatorLiveData
import androidx.media3.exoplayer.audio.AudioSink
import androidx.media3.exoplayer.audio.DefaultAudioSink
import androidx.work.Configuration
import androidx.work.impl.Scheduler
import androidx.work.impl.Schedulers
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.WorkGenerationalId
import com.appsflyer.internal.AFd1zSDK
import com.appsflyer.internal.AFj1sSDK
import com.chuckerteam.chucker.internal.support.LiveDataUtilsKt
import com.facebook.appevents.iap.InAppPurchaseBillingClientWrapperV2V4
import com.facebook.appevents.iap.InAppPurchaseBillingClientWrapperV5V7
import com.facebook.appevents.iap.InAppPurchaseUtils
import com.facebook.appevents.suggestedevents.ViewOnClickListener
import com.google.android.datatransport.TransportScheduleCallback
import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import com.google.android.datatransport.runtime.scheduling.DefaultScheduler
import com.google.common.util.concurrent.SettableFuture
import com.google.firebase.crashlytics.internal.metadata.UserMetadata
import com.microsoft.identity.common.internal.fido.AuthFidoChallengeHandler
import com.alnoro.wrenda.commonlibrary.data.Localize
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtil
import com.alnoro.wrenda.commonlibrary.tools.graphics.ColorUtil
import com.zalrolix.calendar.databinding.CalItemBookSizeImageBinding
import com.zalrolix.calendar.mode.CALPhotoBook
import com.zalrolix.calendar.tools.CALUtils
import com.zalrolix.calendar.workflow.pages.selectsize.model.CALSizeImage
import com.zalrolix.fpie.R
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoPicker
import com.zalrolix.fplib.workflow.selectphoto.v2.BaseSelectPhotoView
import com.zalrolix.fplib.workflow.slazzer.SlazzerApiHelper
import com.zalrolix.mydeaslib.databinding.DialogPdpPriceListBinding
import com.zalrolix.order.OrderSummaryViewModel
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicViewPagerFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicUiCell
import com.zalrolix.taskmanager.Category
import com.zalrolix.taskmanager.Data
import com.zalrolix.taskmanager.Logger
import com.zalrolix.taskmanager.MaxSchedulerLimitStrategy
import com.zalrolix.taskmanager.TaskConfiguration
import com.zalrolix.taskmanager.TaskInfo
import com.zalrolix.taskmanager.impl.datastore.TaskDataStore
import com.zalrolix.taskmanager.impl.datastore.TaskSpecDao
import com.zalrolix.taskmanager.impl.model.TaskProgress
import com.zalrolix.taskmanager.impl.model.TaskSpec
import com.zalrolix.taskmanager.impl.utils.TaskProgressUpdater
import com.zalrolix.ucd.model.MorePriceTableValue
import com.zalrolix.ucd.utils.UcdDialogFactory
import com.zalrolix.utils.IntentUtils
import com.zalrolix.views.pcuview.PCUView
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.view.CALBookSizeImageView
import com.zalrolix.wrenda.workflow.pages.chooseyourphotobook.view.CALBookSizeImageViewInitData
import java.io.File
import java.util.Collections
import java.util.UUID
import kotlin.jvm.internal.Ref
import org.json.JSONObject

/**
 * Runnable whose work is chosen by type. The four slots carry that case's arguments and are cast
 * in run(). Slots that don't match the chosen case fail with ClassCastException only when run, not
 * at construction.
 */
public class a_2(
    @JvmField public val first: Any?,
    @JvmField public val second: Any?,
    @JvmField public val third: Any?,
    @JvmField public val fourth: Any?,
    @JvmField public val type: Int
) : Runnable {

    override fun run() {

        when (type) {
            // The completer always finishes: null on success, the exception on RuntimeException.
            // Other throwables escape without completing it. The third slot is not read here.
            0 -> {
    val defaultSurfaceProcessor: DefaultSurfaceProcessor = this.first as DefaultSurfaceProcessor
    val dynamicRange: DynamicRange = this.second as DynamicRange
    val completer: CallbackToFutureAdapter.Completer<Any?> = this.fourth as CallbackToFutureAdapter.Completer<Any?>
    try {
        defaultSurfaceProcessor.a.d(dynamicRange);
        completer.set(null);
    } catch (e: RuntimeException) {
        completer.setException(e);
    }
            }
            // Same completion rule as type 0, for the dual processor.
            1 -> {
        val dualSurfaceProcessor: DualSurfaceProcessor = this.first as DualSurfaceProcessor
        val dynamicRange: DynamicRange = this.second as DynamicRange
        val completer: CallbackToFutureAdapter.Completer<Any?> = this.fourth as CallbackToFutureAdapter.Completer<Any?>
        try {
                dualSurfaceProcessor.a.d(dynamicRange)
            completer.set(null)
        } catch (e: RuntimeException) {
            completer.setException(e)
        }
            }
            // Flush comes before release. The finally block makes sure the listener post and the
            // counter decrement still happen when flush or release throws.
            2 -> {
        val audioTrack: AudioTrack = this.first as AudioTrack
        val listener: AudioSink.Listener? = this.second as AudioSink.Listener?
        val releaseHandler: Handler = this.third as Handler
        val config: AudioSink.AudioTrackConfig = this.fourth as AudioSink.AudioTrackConfig
        try {
                audioTrack.flush()
            audioTrack.release()
        } finally {
        // No callback is sent when there is no listener or the release handler's thread has
        // already ended.
        if (listener != null && releaseHandler.looper.thread.isAlive()) {
                    releaseHandler.post {
                listener.onAudioTrackReleased(
                        config
        )
        }
          }
                // n0 is decremented under the l0 lock. When it reaches 0, m0 is shut down and set
                // to null inside the same lock.
                synchronized(DefaultAudioSink.l0) {
                DefaultAudioSink.n0 = DefaultAudioSink.n0 - 1
                if (DefaultAudioSink.n0 == 0) {
                    DefaultAudioSink.m0.shutdown()
                    DefaultAudioSink.m0 = null
                }
                }
           }
            }
            3 -> {
        val schedulers: MutableList<Scheduler> = this.first as MutableList<Scheduler>
        val generationalId: WorkGenerationalId = this.second as WorkGenerationalId
        val configuration: Configuration = this.third as Configuration
        val workDatabase: WorkDatabase = this.fourth as WorkDatabase
        // Every scheduler cancels this work spec id before the whole list is scheduled again from
        // the database.
        val iterator = schedulers.iterator()
        while (iterator.hasNext()) {
            iterator.next().cancel(generationalId.workSpecId)
        }
        Schedulers.schedule(configuration, workDatabase, schedulers)
            }
            4 -> {
        val view: CALBookSizeImageView = this.first as CALBookSizeImageView
        val imageSize: RectF = this.second as RectF
        val sizeImage: CALSizeImage = this.third as CALSizeImage
        val book: CALPhotoBook = this.fourth as CALPhotoBook

        val binding: CalItemBookSizeImageBinding = view.binding
        val matrix: Matrix = binding.bookImageView.imageMatrix
        val matrixValues = FloatArray(9)
        matrix.getValues(matrixValues)
            // Index 2 * 2 + 1 = 5, which is MTRANS_Y in the row-major 3x3 android.graphics.Matrix.
            // This is the image's vertical translation.
            val bookImageViewScrollY = matrixValues[2
            * 2 + 1]
            val scale: Float = view.computeScale(sizeImage)
            // For example, imageSize (10, 20, 110, 70) with scale 1.5 gives (15, 30, 165, 105), so
            // the view is 150 x 75.
            val rect = RectF(
                imageSize.left * scale,
                imageSize.top * scale,
                imageSize.right * scale,
                imageSize.bottom * scale
        )
        // Ceil rounds fractional sizes up, so 150.2 becomes 151, while the margins below are
        // truncated toward zero.
        val layoutParams: FrameLayout.LayoutParams = FrameLayout.LayoutParams(
        Math.ceil(rect.width().toDouble()).toInt(),
        Math.ceil(rect.height().toDouble()).toInt()
           )
           // 51 is Gravity.TOP | Gravity.LEFT (48 | 3), so the margins act as absolute offsets.
           layoutParams.gravity = 51
           layoutParams.leftMargin = rect.left.toInt()
           // The top offset adds the image's vertical translation. With rect.top 30 and
           // translation -12.5, the margin is 17.
           layoutParams.topMargin = (rect.top + bookImageViewScrollY).toInt()
          val page = book.getPageAt(sizeImage.pageIndex)
          CALUtils.getPageViewByWDPageForPCU(view.getContext(), page,
        layoutParams.width, layoutParams.height, true, true, sizeImage.pageGap, CALBookSizeImageViewInitData(
        layoutParams, page, view, sizeImage
            ))
            }
            5 -> {
            AFj1sSDK.b(this.first as AFj1sSDK?, this.second as Context?, this.third as Runnable?, this.fourth as AFd1zSDK?)
            }
            6 -> {
            val objectRef: Ref.ObjectRef<Any?> = this.first as Ref.ObjectRef<Any?>
            val function: Function2<Any?, Any?, Boolean> = this.second as Function2<Any?, Any?, Boolean>
            val newValue: Any? = this.third
            val result: MediatorLiveData<Any?> = this.fourth as MediatorLiveData<Any?>
            val oldValue: Any? = objectRef.element
            // Emits only when the ref still holds LiveDataUtilsKt.a or when function reports the
            // values as not equal. The ref is updated before posting, so the next run compares
            // against this value.
            if (oldValue === LiveDataUtilsKt.a || !function.invoke(oldValue, newValue)) {
                    objectRef.element = newValue
                    result.postValue(newValue)
            }
            }
            7 -> {
            val db : InAppPurchaseBillingClientWrapperV2V4 = this.first as InAppPurchaseBillingClientWrapperV2V4
               val runnable : Runnable? = this.second as Runnable?
               val productType: InAppPurchaseUtils.IAPProductType? = this.third as InAppPurchaseUtils.IAPProductType?
               val purchaseHistoryRecords: List<*>? = this.fourth as List<*>?
    InAppPurchaseBillingClientWrapperV2V4.c(db, runnable, productType, purchaseHistoryRecords)
            }
            8 -> {
            val db : InAppPurchaseBillingClientWrapperV5V7 = this.first as InAppPurchaseBillingClientWrapperV5V7
               val runnable : Runnable? = this.second as Runnable?
               val productType: InAppPurchaseUtils.IAPProductType? = this.third as InAppPurchaseUtils.IAPProductType?
               val purchaseHistoryRecords: List<*>? = this.fourth as List<*>?
    InAppPurchaseBillingClientWrapperV5V7.b(db, runnable, productType, purchaseHistoryRecords)
            }
            9 -> {
            val userMetadata : UserMetadata? = this.first as UserMetadata?
            val sessionId : String? = this.second as String?
               val keysToSync: Map<*, *>? = this.third as Map<*, *>?
         val rolloutsToSync: List<*>? = this.fourth as List<*>?
           UserMetadata.c(userMetadata, sessionId, keysToSync, rolloutsToSync)
        }
            10 -> {
            val tenantId: String? = this.first as String?
            val fidoHandler: AuthFidoChallengeHandler? = this.second as AuthFidoChallengeHandler?
            val requestParams: Map<*, *>? = this.third as Map<*, *>?
            val sharedDeviceDeviceInfo: String? = this.fourth as String?
           AuthFidoChallengeHandler.a(tenantId, fidoHandler, sharedDeviceDeviceInfo, requestParams)
        }
            11 -> {
            val selectPhotoView: BaseSelectPhotoView? = this.first as BaseSelectPhotoView?
            val activity: Activity? = this.second as Activity?
            val readType: SelectPhotoPicker.PhotoWillSelectReturnType? = this.third as SelectPhotoPicker.PhotoWillSelectReturnType?
            val listener: DialogInterface.OnClickListener? = this.fourth as DialogInterface.OnClickListener?
           BaseSelectPhotoView.showPhotoWillSelectDialog(selectPhotoView, activity, readType, listener)
            }
            12 -> {
            val activity: Activity? = this.first as Activity?
            val readType: SelectPhotoPicker.PhotoWillSelectReturnType? = this.second as SelectPhotoPicker.PhotoWillSelectReturnType?
            val listenerOnOK: DialogInterface.OnClickListener? = this.third as DialogInterface.OnClickListener?
            val listenerOnCancel: DialogInterface.OnClickListener? = this.fourth as DialogInterface.OnClickListener?
            BaseSelectPhotoView.showConfirmDialogFor(activity, readType, listenerOnOK, listenerOnCancel)
            }
            13 -> {
            val slazzerId: String? = this.first as String?
            val resultUrl : String? = this.second as String?
            val slazzerListener: SlazzerApiHelper.OnSlazzerListener? = this.third as SlazzerApiHelper.OnSlazzerListener?
            val params: SlazzerApiHelper.SlazzerParams = this.fourth as SlazzerApiHelper.SlazzerParams
            val errMsg = "no subjects found"
            var errNumber = 0
            // A non-null id equal to the result URL, with a listener present, is reported as "no
            // subjects found" and error 6. If the listener is null, this case falls to the else
            // branch instead.
            if (slazzerId != null && TextUtils.equals(slazzerId, resultUrl) && slazzerListener != null) {
               errNumber = 1
               try {
                    params.analyticsParams.put("slazzer_failed", errMsg)
                } catch (exception2: Exception) {
                LoggerUtil.logException("exception:", exception2)
                   }
                    // Progress is sent before the error, both here and in the else branch.
                    slazzerListener.onProgress(4, 100)
                    slazzerListener.onError(6)
                } else {
                    // Success needs a non-empty result URL that also passes b_2.t. Anything else
                    // is error 3.
                    if (!TextUtils.isEmpty(resultUrl) && com.solretix.a.b_2.t(resultUrl)) {
                          errNumber = 0
                    } else {
                         errNumber=1
                    }
                    // A failed analytics put is only logged, so the listener is still notified.
                    try {
                        params.analyticsParams.put("slazzer_failed", errNumber)
                    } catch (exception: Exception) {
                        LoggerUtil.logException("exception:", exception)
                     }
                    if (slazzerListener != null) {
                        slazzerListener.onProgress(4, 100)
                        if (errNumber != 0) {
                            slazzerListener.onError(3)
                        } else {
                             slazzerListener.onCompleted(false, resultUrl)
                        }
                    }
                }
            }
            14 -> {
                       val viewModel: OrderSummaryViewModel = this.first as OrderSummaryViewModel
                val activity: Activity = this.second as Activity
                val title: String? = this.third as String?
                val imageToSummonView: File = this.fourth as File
                    val progressDismissAction = viewModel.progressDismissAction
                // The progress indicator is dismissed before the toast and the viewer intent.
                if (progressDismissAction != null) {
                    progressDismissAction.invoke()
                }
                Toast.makeText(activity, Localize.getString(R.string.SAVED_TO_ALBUM), Toast.LENGTH_SHORT).show()
                val str = imageToSummonView.getPath()
                IntentUtils.summonViewAction(activity, title, str, "image/*")
            }
            15 -> {
                val imagePagerAdapter:DynamicViewPagerFragment.ImagePagerAdapter = this.first as DynamicViewPagerFragment.ImagePagerAdapter
                val pcuView:PCUView = this.second as PCUView
                val viewParam: DynamicUiCell.ViewParam  = this.third as DynamicUiCell.ViewParam
                val template: DynamicTemplate = this.fourth as DynamicTemplate
                // The description view is created once and found by id on later runs, so repeated
                // runs only update its text.
                val fragment: DynamicViewPagerFragment = imagePagerAdapter.fragment
                var findViewById = pcuView.findViewById<TextView>(R.id.template_desc_text)
                if (findViewById == null) {
                    // Nothing is added when the fragment has no context or the overlay has no
                    // drawable, because placement depends on the drawable's bounds.
                    if (fragment.context  == null) {
                        return
                    }
                    val imageView = pcuView.findViewById<ImageView>(R.id.overlay_view)
                    if (imageView == null || imageView.getDrawable() == null) {
                        return
                    }
                         val textSize = viewParam.attributes.optDouble("text_size_android", 0.0).toFloat()
            var f = 19.0f
                    // Sizes of 1 or less, including a missing "text_size_android" (0.0), fall back
                    // to 19.
                    if (textSize > 1.0f) {
                        f = textSize
                    }
                    findViewById = TextView(fragment.context)
                    findViewById.setId(R.id.template_desc_text)
                    // 17 is Gravity.CENTER.
                    findViewById.setGravity(17)
                                        findViewById.setTextColor(ColorUtil.colorWithHexString(viewParam.textColor))
                                        findViewById.typeface =  Typeface.DEFAULT_BOLD
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP.
            findViewById.setTextSize(2, f)
            // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height.
            val layoutParams = FrameLayout.LayoutParams(-1, -2)
            val rect = RectF(imageView.getDrawable().getBounds())
            imageView.getImageMatrix().mapRect(rect)
            // Bounds are mapped through the image matrix to reach on-screen position. For example,
            // a mapped bottom of 300 px plus 4 dp at density 2 (8 px) gives a top margin of 308.
            layoutParams.topMargin = rect.bottom.toInt() + DeviceUtil.dp2px(4.0f)
                    pcuView.addView(findViewById, layoutParams)
                }
                findViewById.setText(template.templateId)
            }
            16-> {
                 val taskSpecDao: TaskSpecDao = this.first as TaskSpecDao
         val tasks: ArrayList<TaskSpec> = this.second as ArrayList<TaskSpec>
         val mTaskConfiguration: TaskConfiguration = this.third as TaskConfiguration
         val scheduler: com.zalrolix.taskmanager.impl.Scheduler = this.fourth as com.zalrolix.taskmanager.impl.Scheduler

            var maxSchedulerLimit:Int = 0
            val pendingCategories: List<String>  = taskSpecDao.getAllPending()
            // With no pending categories, only the oldest tasks up to the global limit are taken.
            if (pendingCategories.isEmpty()) {
                tasks.addAll(taskSpecDao.getOldest(mTaskConfiguration.maxSchedulerLimit))
            } else {
                for (categoryName in pendingCategories) {
                    val category: Category = Category.fromName(categoryName)
                    // Each category starts from the global limit, which is replaced by the
                    // strategy's limit when a strategy is set.
                    maxSchedulerLimit  = mTaskConfiguration.maxSchedulerLimit
                    val limitStrategy: MaxSchedulerLimitStrategy? = mTaskConfiguration.maxSchedulerLimitStrategy
                    if (limitStrategy != null) {
                        maxSchedulerLimit  = limitStrategy.getLimit(category)
                    }
                    // A limit of 0 or less throws, so nothing from this run is stamped or
                    // scheduled.
                    if (maxSchedulerLimit  <= 0) {
                        throw IllegalStateException("Max scheduler limit count must greater than 0")
                    }
                    tasks.addAll(taskSpecDao.queryTasks(maxSchedulerLimit,  categoryName))
                }
                // After the per-category queries, recent tasks up to the global limit are
                // appended.
                tasks.addAll(taskSpecDao.getRecent(mTaskConfiguration.maxSchedulerLimit))
            }
            if (!tasks.isEmpty()) {
                // All selected tasks get one shared timestamp for both next-run and update time.
                val currentTime = System.currentTimeMillis()
                for (spec in tasks) {
                    taskSpecDao.setNextRunTime(currentTime, spec.id)
                    taskSpecDao.setUpdateTime(currentTime, spec.id)
                }
            }
            // schedule is called even when the list is empty, with no arguments.
            scheduler.schedule(*tasks.toTypedArray())
            }
            17 -> {
                val mediatorLiveData: MediatorLiveData<Any?> = this.first as MediatorLiveData<Any?>
                val rawLock : Any = this.second as Any
                val supplier: Function0<Any?>  = this.third as Function0<Any?>
                val cachedValue: Ref.ObjectRef<Any?>  = this.fourth as Ref.ObjectRef<Any?>
                // Without observers, the supplier is not called and the cached value stays
                // unchanged.
                if (mediatorLiveData.hasObservers()) {
                    // The compare-and-store runs under rawLock, so concurrent runs see a
                    // consistent cached value.
                    synchronized(rawLock) {
                        val newValue = supplier.invoke()
                        val oldValue: Any? = cachedValue.element
                        // Posts on the first non-null value and on any later change by equals(). A
                        // change from non-null to null posts null. Null to null posts nothing.
                        if (oldValue == null && newValue != null) {
                            cachedValue.element = newValue
                            mediatorLiveData.postValue(newValue)
                        } else if (oldValue != null && oldValue != newValue) {
                            cachedValue.element = newValue
                            mediatorLiveData.postValue(newValue)
                        }
                    }
                }
            }
            18 -> {
                val taskId: UUID = this.first as UUID
                val data: Data = this.second as Data
                val progressUpdater:TaskProgressUpdater  = this.third as TaskProgressUpdater
                val taskSettable: SettableFuture<Void?>  = this.fourth as SettableFuture<Void?>

                val taskIdStr = taskId.toString()
                val tagConst = TaskProgressUpdater.logTag
                val instance = Logger.getInstance()
                instance.debug(tagConst, "Updating progress for $taskId ($data)")
                val dataStore: TaskDataStore = progressUpdater.dataStore
                dataStore.beginTransaction()
                try {
                    val spec = dataStore.getTaskSpecDao().getTaskSpec(taskIdStr)
                    if (spec != null) {
                        // Progress is stored only while the task is RUNNING. Otherwise a warning
                        // is logged, but the future still completes with null.
                        if (spec.state == TaskInfo.State.RUNNING) {
                            val taskProgress = TaskProgress(taskIdStr, data)
                            dataStore.getTaskProgressDao().insert(taskProgress)
                        } else {
                            val logger = Logger.getInstance()
                            logger.warning(tagConst, "Ignoring setProgressAsync(...). TaskSpec ($taskIdStr) is not in a RUNNING state.")
                        }
                        taskSettable.set(null)
                        dataStore.clearAllTables()
                    } else {
                        // A missing spec throws here. The catch below logs it and fails the future
                        // with it.
                        throw IllegalStateException("Calls to setProgressAsync() must complete before a ListenableTasker signals completion of task by returning an instance of Result.")
                    }
                } catch (th: Throwable) {
                    try {
                     val logger = Logger.getInstance()
                        logger.error(TaskProgressUpdater.logTag, "Error updating Tasker progress", th)
                        taskSettable.setException(th)
                    } catch (th2: Throwable) {
                        // If logging or setException throws, the transaction ends before that
                        // throwable is rethrown. Otherwise it ends once, below.
                        dataStore.endTransaction()
                        throw th2
                    }
                }
                dataStore.endTransaction()
            }
            19 ->{
           val activity: FragmentActivity  = this.first as FragmentActivity
           val normalTypeface: Typeface =  this.second as Typeface
            val binding: DialogPdpPriceListBinding  =  this.third as DialogPdpPriceListBinding
           val prices: ArrayList<MorePriceTableValue>  = this.fourth as ArrayList<MorePriceTableValue>
                // Only the first price entry is loaded. An empty list throws
                // IndexOutOfBoundsException.
                UcdDialogFactory.loadPriceData(activity, normalTypeface, binding, prices[0])
            }
            20 -> {
        	    val jsonObject: JSONObject? = this.first as JSONObject?
                val activityName: String? = this.second as String?
                val viewOnClickListener: ViewOnClickListener? = this.third as ViewOnClickListener?
                val eventName: String? = this.fourth as String?
                ViewOnClickListener.a(jsonObject, activityName, viewOnClickListener, eventName)
           }

            else -> {
                // Any type outside 0 to 20 lands here and must carry these four types.
                val defaultScheduler:DefaultScheduler = this.first as DefaultScheduler
                val transportContext:TransportContext = this.second as TransportContext
                val transportScheduleCallback: TransportScheduleCallback = this.third as TransportScheduleCallback
                val ntelEvent: EventInternal  = this.fourth as EventInternal
                DefaultScheduler.b(defaultScheduler, transportContext, transportScheduleCallback, ntelEvent)
            }
        }
    }

     /**
      * Builds type 0. The unused third slot gets the empty map.
      */
     public constructor(
            processor: DefaultSurfaceProcessor,
            range: DynamicRange,
            completer: CallbackToFutureAdapter.Completer<*>
        ) : this(processor, range, Collections.EMPTY_MAP, completer, 0)

    /**
     * Builds type 1, with the same unused third slot.
     */
    public constructor(
            processor: DualSurfaceProcessor,
            range: DynamicRange,
            completer: CallbackToFutureAdapter.Completer<*>
    ) : this(processor, range, Collections.EMPTY_MAP, completer, 1)

    /**
     * The last two arguments trade places in the slots: requestParams goes third and
     * sharedDeviceDeviceInfo goes fourth, which is how type 10 reads them back.
     */
    public constructor(
     tenantId: String?,
     fidoHandler: AuthFidoChallengeHandler?,
     sharedDeviceDeviceInfo: String?,
     requestParams: Map<*, *>?
    ) : this(tenantId,
            fidoHandler,
            requestParams,
            sharedDeviceDeviceInfo, 10)
}
