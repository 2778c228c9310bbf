/*
 * One function object picks a body by the integer kind on each call and casts its three captured
 * values to the types that body needs. The bodies start an upsell flow from an activity, compute
 * an offset or a size from layout state, set up a design view, handle album clicks in two
 * adapters, post LiveData work, filter job map entries, update option selections, fill a lazy grid
 * and run a bound SQL statement. Any kind that is not matched falls to the last branch. A kind
 * paired with values of the wrong types fails with a ClassCastException only when the object is
 * invoked.
 */
package androidx.compose.foundation.gestures

import android.app.Activity
import android.graphics.RectF
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.IntOffset
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.alnoro.jallator.workflow.pages.upsell.mydeals.MyDealsHelper
import com.alnoro.wrenda.commonlibrary.base.BaseActivity
import com.alnoro.wrenda.commonlibrary.tools.LoggerUtil
import com.zalrolix.gallerylib.smartalbum.SmartAlbum
import com.zalrolix.gallerylib.smartalbum.ui.SmartAlbumAdapter
import com.zalrolix.gallerylib.smartalbum.ui.SmartAlbumGridAdapter
import com.zalrolix.gallerylib.smartalbum.ui.SmartAlbumViewHolder
import com.zalrolix.screens.mydeals.upsell.MDProductFactory
import com.zalrolix.screens.mydeals.upsell.MDUpsellFrom
import com.zalrolix.screens.mydeals.upsell.MDUpsellManager
import com.zalrolix.taskmanager.TaskInfo
import com.zalrolix.taskmanager.impl.datastore.db.TaskTypeConverters
import com.zalrolix.taskmanager.impl.utils.LiveDataUtils
import com.zalrolix.ucd.fragment.UCDViewModelUIState
import com.zalrolix.ucd.model.UCDFullData
import com.zalrolix.ucd.view.UCDDesignView
import com.zalrolix.ucd.view.UCDEditorInitParam
import com.zalrolix.ucd.view.mduucd.OptionItem
import com.zalrolix.ucd.view.mduucd.OptionItemsContent
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import kotlinx.coroutines.Job
import org.json.JSONObject

/**
 * Function object shared by several call sites; [a] selects which body runs
 * and [b], [c] and [d] hold the values captured for it. Kinds that no caller builds and whose bodies
 * stand in the libraries (scrolling, text selection, navigation, lifecycle, LiveData, the HTTP
 * inspector) or name classes of another version are left out.
 */
@Suppress("UNCHECKED_CAST")
class OneArgDispatchingLambda(
    @JvmField val b: Any?,
    @JvmField val a: Int,
    @JvmField val c: Any?,
    @JvmField val d: Any?
) : (Any?) -> Any? {
    /**
     * Fixes kind 23 and stores the job in c and the excluded key in d, which is the order the
     * entry filter reads them back in, even though the parameters are listed differently.
     */
    constructor(prefixId: String, excludedKey: String, job: Job) : this(prefixId, 23, job, excludedKey)

    /**
     * Each body either ignores p1 or casts it to one specific type: layout coordinates, a view, a
     * grid scope, a map entry, a connection or an index.
     */
    override fun invoke(p1: Any?): Any? {
        return when (a) {
            // Runs the captured no-argument function and returns Unit in place of its result.
            3 -> {
                (b as Function0<*>).invoke()
                Unit
            }
            // Every path of this kind returns null, so callers get no result from it.
            12 -> {
                val helper = b as MyDealsHelper
                val activity = c as Activity?
                val product = d as JSONObject?
                try {
                    // A null activity makes the non-null assertion throw, and the outer catch logs
                    // it. A finishing or destroyed activity returns at once, so the progress
                    // dialog is not dismissed.
                    if (activity!!.isFinishing || activity.isDestroyed) return null
                    // A failure while building the product or starting the flow is logged here, so
                    // the observer below is still unregistered.
                    try {
                        val info = MDProductFactory.createProductFromSkus(product, false)
                        MDUpsellManager.getInstance().startUpsellFlow(
                            activity,
                            product,
                            info,
                            MDUpsellFrom.DEALS_BEFORE_CHECKOUT,
                            false,
                            false,
                            "shopping_cart",
                            null
                        )
                    } catch (e: Exception) {
                        LoggerUtil.logException("exception", e)
                    }
                    helper.unregisterBeforeCheckoutUpsellObserver()
                } catch (e: Exception) {
                    LoggerUtil.logException("exception", e)
                }
                try {
                    // Runs after any logged failure, so the dialog is dismissed whenever the early
                    // return was not taken. Errors from the dismissal itself are dropped.
                    if (activity is BaseActivity) {
                        activity.dismissProgressLoadDialog()
                    }
                } catch (e: Exception) {
                }
                null
            }
            15 -> {
                val rectF = b as RectF
                val ratioX = c as MutableState<Int>
                val ratioY = d as MutableState<Int>
                // Scales the rectangle's left and top by the two state values and rounds them. For
                // example, a left of 0.25 with a ratio of 400 gives x = 100.
                val x = (rectF.left * ratioX.value).roundToInt()
                val y = (rectF.top * ratioY.value).roundToInt()
                IntOffset(x, y)
            }
            16 -> {
                val item = b as Float?
                val width = c as MutableState<Int>
                val height = d as MutableState<Int>
                val layoutCoordinates = p1 as LayoutCoordinates

                // Both states are filled only while either one is still zero, so later calls keep
                // the first measurement. A measured width of zero leaves the condition true, and
                // the next call measures again.
                if (width.value == 0 || height.value == 0) {
                    width.value = layoutCoordinates.size.width
                    val size1 = layoutCoordinates.size
                    // With no item, the measured height is used. Otherwise the height is the width
                    // divided by item: a width of 300 with item 1.5 gives 200.
                    height.value = if (item == null) {
                        size1.height
                    } else {
                        (size1.width / item).roundToInt()
                    }
                }
                Unit
            }
            17 -> {
                val state = b as UCDViewModelUIState
                val data = c as UCDFullData?
                val params = d as UCDEditorInitParam?
                (p1 as UCDDesignView).initView(state, data, params!!)
                Unit
            }
            19 -> {
                val adapter = b as SmartAlbumAdapter
                val album = c as SmartAlbum
                val holder = d as SmartAlbumViewHolder
                adapter.onAlbumClick.invoke(album)
                // A position of -1 means the holder is no longer bound to an item, so no refresh
                // is requested.
                val itemIndex = holder.bindingAdapterPosition
                if (itemIndex != -1) {
                    adapter.notifyItemChanged(itemIndex)
                }
                Unit
            }
            20 -> {
                val adapter = b as SmartAlbumGridAdapter
                val album = c as SmartAlbum
                val holder = d as SmartAlbumViewHolder
                // When the listener is null, the callback is skipped but the item is still
                // refreshed.
                adapter.onAlbumClickListener?.invoke(album)
                val itemIndex = holder.bindingAdapterPosition
                if (itemIndex != -1) {
                    adapter.notifyItemChanged(itemIndex)
                }
                Unit
            }
            21 -> {
                val data = b as MediatorLiveData<*>
                val task = d as Function0<*>

                // Work is posted to the shared executor only while the mediator has observers. A
                // fresh reference object goes with the value in c and the task, and nothing is
                // returned to the caller.
                if (data.hasObservers()) {
                    val ref = Ref.ObjectRef<Any?>()
                    LiveDataUtils.executor.execute(androidx.camera.core.processing.FourArgDispatchingRunnable(data, c, task, ref, 17))
                }
                Unit
            }
            23 -> {
                val prefixId = b as String
                val excludedKey = d as String
                val job = c as Job
                val entry = p1 as Map.Entry<*, *>
                val key = entry.key as String
                val value = entry.value as Job?
                key.startsWith("indesign_${prefixId}_") && key != excludedKey && value == job
            }
            24 -> {
                val valueChange = b as (String?) -> Unit
                val savedNewValue = c as MutableState<String?>
                val newOptionItem = d as MutableState<Boolean>
                val option = p1 as OptionItem

                // Picking the value already saved does nothing. A new value is stored first, the
                // flag is cleared and then the stored value is reported.
                if (savedNewValue.value != option.value) {
                    savedNewValue.value = option.value
                    newOptionItem.value = false
                    valueChange(savedNewValue.value)
                }
                Unit
            }
            25 -> {
                val options = b as List<Any?>
                val selectedItem = c as Function2<*, *, *>
                val savedNewValue = d as MutableState<*>

                // Builds one content object and registers one grid item per option, and each item
                // renders by its index. An empty list adds no items.
                val content = OptionItemsContent(options as List<Any>, selectedItem, savedNewValue as MutableState<String>, 2)
                (p1 as LazyGridScope).items(options.size) { index -> content(this, index) }
                Unit
            }
            28 -> {
                val sql = b as String
                val taskInfoState = c as TaskInfo.State
                val taskIdS = d as Array<String>

                val _connection: SQLiteConnection = p1 as SQLiteConnection
                // The statement needs one placeholder for the state plus one for each id. For
                // example, three ids are bound at indices 2, 3 and 4.
                val _stmt: SQLiteStatement = _connection.prepare(sql)
                try {
                    var _argIndex: Int = 1
                    val _tmp: Int = TaskTypeConverters.stateToInt(taskInfoState)
                    _stmt.bindLong(_argIndex, _tmp.toLong())
                    _argIndex = 2
                    for (ss: String in taskIdS) {
                        _stmt.bindText(_argIndex, ss)
                        _argIndex++
                    }
                    // Executes the statement once. The finally block closes it even when binding
                    // or stepping throws.
                    _stmt.step()
                } finally {
                    _stmt.close()
                }
                Unit
            }
            else -> {
                // Every kind not listed above lands here, including unused numbers. The item is
                // stored before the action runs, so the action sees the updated selection.
                val item = b as String
                val action = c as (String, Int) -> Unit
                val selectedItem = d as MutableState<String?>
                val index = p1 as Int

                selectedItem.value = item
                action(item, index)
                Unit
            }
        }
    }
}
