/*
 * Runs one of five unrelated jobs, picked in run() by the type code: 3 cancels and reschedules
 * work, 13 reports the result of a background-removal call, 16 selects and schedules pending
 * tasks, 17 refreshes a cached LiveData value, and 19 loads dialog price data. The four Any? slots
 * are only cast when run() executes, so a wrong slot type surfaces as a ClassCastException on the
 * executing thread, not at construction. No state is shared between cases, and the object holds no
 * mutable fields.
 */
package androidx.camera.core.processing

import android.graphics.Typeface
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MediatorLiveData
import androidx.work.Configuration
import androidx.work.impl.Scheduler
import androidx.work.impl.Schedulers
import androidx.work.impl.WorkDatabase
import androidx.work.impl.model.WorkGenerationalId
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.fplib.workflow.slazzer.SlazzerApiHelper
import com.zalrolix.taskmanager.MaxSchedulerLimitStrategy
import com.zalrolix.taskmanager.NamedCategory
import com.zalrolix.taskmanager.TaskConfiguration
import com.zalrolix.taskmanager.impl.datastore.TaskSpecDao
import com.zalrolix.taskmanager.impl.model.TaskSpec
import com.zalrolix.mydeaslib.databinding.DialogPdpPriceListBinding
import com.zalrolix.ucd.model.MorePriceTableValue
import com.zalrolix.ucd.utils.UcdDialogFactory
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Runnable whose work is chosen by type. The four slots carry that case's arguments and are cast
 * in run(). Slots that don't match the chosen case fail with ClassCastException only when run, not
 * at construction. Types that no caller builds and whose bodies stand in the libraries (CameraX
 * processors, billing, auth, data transport) or name members of another version are left out.
 */
public class FourArgDispatchingRunnable(
    @JvmField public val first: Any?,
    @JvmField public val second: Any?,
    @JvmField public val third: Any?,
    @JvmField public val fourth: Any?,
    @JvmField public val type: Int
) : Runnable {

    override fun run() {

        // A type code with no matching branch falls through the when and does nothing.
        when (type) {
            3 -> {
        val schedulers: MutableList<Scheduler> = this.first as MutableList<Scheduler>
        val generationalId: WorkGenerationalId = this.second as WorkGenerationalId
        val configuration: Configuration = this.third as Configuration
        val workDatabase: WorkDatabase = this.fourth as WorkDatabase
        // Every scheduler cancels the same work spec id before Schedulers.schedule runs, so the
        // work is scheduled afresh rather than alongside an existing copy.
        val iterator = schedulers.iterator()
        while (iterator.hasNext()) {
            iterator.next().cancel(generationalId.workSpecId)
        }
        Schedulers.schedule(configuration, workDatabase, schedulers)
            }
            13 -> {
            val slazzerId: String? = this.first as String?
            val resultUrl : String? = this.second as String?
            val slazzerListener: SlazzerApiHelper.OnSlazzerListener? = this.third as SlazzerApiHelper.OnSlazzerListener?
            val params: SlazzerApiHelper.SlazzerParams = this.fourth as SlazzerApiHelper.SlazzerParams
            // This message is stored only on the path where the id equals the result URL; the
            // other path stores the numeric errNumber instead.
            val errMsg = "no subjects found"
            var errNumber = 0
            // TextUtils.equals treats two nulls as equal, but the null check on slazzerId means a
            // null id always takes the else branch.
            if (slazzerId != null && TextUtils.equals(slazzerId, resultUrl) && slazzerListener != null) {
               errNumber = 1
               // A failing analytics put is logged and swallowed, so the listener callbacks below
               // still run.
               try {
                    params.analyticsParams.put("slazzer_failed", errMsg)
                } catch (exception2: Exception) {
                LoggerUtil.logException("exception:", exception2)
                   }
                    slazzerListener.onProgress(4, 100)
                    slazzerListener.onError(6)
                } else {
                    // TextUtils.isEmpty returns true for null, which short-circuits before
                    // File(resultUrl) is built. For example, an empty resultUrl gives errNumber 1,
                    // and the listener then receives onError(3).
                    if (!TextUtils.isEmpty(resultUrl) && File(resultUrl).exists()) {
                          errNumber = 0
                    } else {
                         errNumber=1
                    }
                    try {
                        params.analyticsParams.put("slazzer_failed", errNumber)
                    } catch (exception: Exception) {
                        LoggerUtil.logException("exception:", exception)
                     }
                    // With a null listener, only the analytics value is recorded.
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
            16-> {
                 val taskSpecDao: TaskSpecDao = this.first as TaskSpecDao
         val tasks: ArrayList<TaskSpec> = this.second as ArrayList<TaskSpec>
         val mTaskConfiguration: TaskConfiguration = this.third as TaskConfiguration
         val scheduler: com.zalrolix.taskmanager.impl.Scheduler = this.fourth as com.zalrolix.taskmanager.impl.Scheduler

            var maxSchedulerLimit:Int = 0
            val pendingCategories: List<String>  = taskSpecDao.getAllPending()
            // With no pending categories, only the oldest tasks are taken, capped at the global
            // limit. Otherwise each pending category is queried under its own limit, and then
            // recent tasks are appended.
            if (pendingCategories.isEmpty()) {
                tasks.addAll(taskSpecDao.getOldest(mTaskConfiguration.maxSchedulerLimit))
            } else {
                for (categoryName in pendingCategories) {
                    val category = NamedCategory(categoryName)
                    // The global limit is the default, and a non-null strategy overrides it per
                    // category. For example, a global limit of 5 with a strategy returning 2 for a
                    // category queries 2 tasks for that category.
                    maxSchedulerLimit  = mTaskConfiguration.maxSchedulerLimit
                    val limitStrategy: MaxSchedulerLimitStrategy? = mTaskConfiguration.maxSchedulerLimitStrategy
                    if (limitStrategy != null) {
                        maxSchedulerLimit  = limitStrategy.getLimit(category)
                    }
                    // A zero or negative limit throws here, leaving the tasks already added to the
                    // caller's list and skipping scheduler.schedule.
                    if (maxSchedulerLimit  <= 0) {
                        throw IllegalStateException("Max scheduler limit count must greater than 0")
                    }
                    tasks.addAll(taskSpecDao.queryTasks(maxSchedulerLimit,  categoryName))
                }
                tasks.addAll(taskSpecDao.getRecent(mTaskConfiguration.maxSchedulerLimit))
            }
            // All selected specs get the same timestamp for both next-run and update time.
            if (!tasks.isEmpty()) {
                val currentTime = System.currentTimeMillis()
                for (spec in tasks) {
                    taskSpecDao.setNextRunTime(currentTime, spec.id)
                    taskSpecDao.setUpdateTime(currentTime, spec.id)
                }
            }
            // This call is reached even when tasks is empty, so the scheduler is then invoked with
            // no arguments.
            scheduler.schedule(*tasks.toTypedArray())
            }
            17 -> {
                val mediatorLiveData: MediatorLiveData<Any?> = this.first as MediatorLiveData<Any?>
                val rawLock : Any = this.second as Any
                val supplier: Function0<Any?>  = this.third as Function0<Any?>
                val cachedValue: Ref.ObjectRef<Any?>  = this.fourth as Ref.ObjectRef<Any?>
                // Without observers, the supplier is not invoked and the cache is left untouched.
                if (mediatorLiveData.hasObservers()) {
                    // The check of the cached value and its write happen under rawLock, so
                    // concurrent runs sharing that lock update it one at a time.
                    synchronized(rawLock) {
                        val newValue = supplier.invoke()
                        val oldValue: Any? = cachedValue.element
                        // A value is posted when it goes from null to non-null, or when a non-null
                        // cached value differs by equals from the new one, including a change to
                        // null. When both are null or equal, nothing is posted.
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
            19 ->{
           val activity: FragmentActivity  = this.first as FragmentActivity
           val normalTypeface: Typeface =  this.second as Typeface
            val binding: DialogPdpPriceListBinding  =  this.third as DialogPdpPriceListBinding
           val prices: ArrayList<MorePriceTableValue>  = this.fourth as ArrayList<MorePriceTableValue>
                // Only the first entry of prices is used, and an empty list throws
                // IndexOutOfBoundsException here.
                UcdDialogFactory.loadPriceData(activity, normalTypeface, binding, prices[0])
            }
        }
    }
}
